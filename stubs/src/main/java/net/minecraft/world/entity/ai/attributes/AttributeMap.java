// Stand-in for Minecraft 1.21.1's AttributeMap: an entity's attribute instances, from its supplier.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Holder;

public class AttributeMap {
    private final Map<Attribute, AttributeInstance> instances = new LinkedHashMap<>();

    public AttributeMap(AttributeSupplier supplier) {
        supplier.holders.forEach((attribute, holder) -> instances.put(attribute, new AttributeInstance(holder, supplier.bases.get(attribute))));
    }

    public AttributeInstance getInstance(Holder<Attribute> attribute) { return instances.get(attribute.value()); }

    public Iterable<AttributeInstance> getInstances() { return instances.values(); }
}
