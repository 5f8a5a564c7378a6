// Stand-in for NeoForge's EntityAttributeModificationEvent: adds attributes to living types.
package net.neoforged.neoforge.event.entity;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.neoforged.bus.api.Event;

public class EntityAttributeModificationEvent extends Event {
    public List<EntityType<? extends LivingEntity>> getTypes() { return List.copyOf(EntityType.LIVING); }

    public boolean has(EntityType<? extends LivingEntity> type, Holder<? extends Attribute> attribute) {
        return DefaultAttributes.getSupplier(type).hasAttribute(cast(attribute));
    }

    /**
     * Only the default-value form exists here, whereas NeoForge also has an overload that takes
     * the base value.
     */
    public void add(EntityType<? extends LivingEntity> type, Holder<? extends Attribute> attribute) {
        AttributeSupplier supplier = DefaultAttributes.getSupplier(type);
        AttributeSupplier.Builder builder = AttributeSupplier.builder();
        supplier.holders().forEach((value, holder) -> builder.add(holder, supplier.getBaseValue(holder)));
        DefaultAttributes.put(type, builder.add(cast(attribute)).build());
    }

    @SuppressWarnings("unchecked")
    private static Holder<Attribute> cast(Holder<? extends Attribute> attribute) { return (Holder<Attribute>) attribute; }
}
