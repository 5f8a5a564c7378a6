// Stand-in for Minecraft 1.21.1's AttributeSupplier: an entity type's attributes and base values.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Holder;

public class AttributeSupplier {
    final Map<Attribute, Holder<Attribute>> holders = new LinkedHashMap<>();
    final Map<Attribute, Double> bases = new LinkedHashMap<>();

    public static Builder builder() { return new Builder(); }

    public boolean hasAttribute(Holder<Attribute> attribute) { return bases.containsKey(attribute.value()); }

    public double getBaseValue(Holder<Attribute> attribute) {
        Double base = bases.get(attribute.value());
        if (base == null) throw new IllegalArgumentException("Can't find attribute " + attribute.getKey());
        return base;
    }

    public Map<Attribute, Holder<Attribute>> holders() { return holders; }

    public static class Builder {
        private final AttributeSupplier supplier = new AttributeSupplier();

        public Builder add(Holder<Attribute> attribute) { return add(attribute, attribute.value().getDefaultValue()); }

        public Builder add(Holder<Attribute> attribute, double base) {
            supplier.holders.put(attribute.value(), attribute);
            supplier.bases.put(attribute.value(), base);
            return this;
        }

        /**
         * This returns the builder's own supplier, so later adds still change it, while vanilla's
         * builder throws once built.
         */
        public AttributeSupplier build() { return supplier; }
    }
}
