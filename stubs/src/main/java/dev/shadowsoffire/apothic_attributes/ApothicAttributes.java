// Stand-in for the apothic_attributes mod's entry class: registers its armor pierce attribute and
// gives it to every living type; the key of its current-HP damage type (defined in its data).
package dev.shadowsoffire.apothic_attributes;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.event.entity.EntityAttributeModificationEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

@Mod("apothic_attributes")
public final class ApothicAttributes {
    public static final ResourceKey<DamageType> CURRENT_HP_DAMAGE = ResourceKey.create(Registries.DAMAGE_TYPE, ResourceLocation.fromNamespaceAndPath("apothic_attributes", "current_hp_damage"));
    /**
     * This stub registers only armor pierce, while the real mod registers many more attributes,
     * such as crit chance and life steal.
     */
    private static final DeferredRegister<Attribute> ATTRIBUTES = DeferredRegister.create(Registries.ATTRIBUTE, "apothic_attributes");
    public static final DeferredHolder<Attribute, Attribute> ARMOR_PIERCE = ATTRIBUTES.register("armor_pierce",
            () -> new RangedAttribute("attribute.name.apothic_attributes.armor_pierce", 0.0, 0.0, 1000.0).setSyncable(true));

    public ApothicAttributes(IEventBus bus) {
        ATTRIBUTES.register(bus);
        bus.addListener((EntityAttributeModificationEvent event) -> event.getTypes().forEach(type -> event.add(type, ARMOR_PIERCE)));
    }
}
