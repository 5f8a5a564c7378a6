/*
 * Mod entry point that registers the custom attributes, attaches each of them to every living
 * entity type, loads settings and raises the upper limits of several vanilla attributes from those
 * settings. Attributes live in two deferred registers: ATTRIBUTES under the ID namespace and
 * EXTRA_ATTRIBUTES under sytetix_attributes. So life_steal and healing_received each exist once
 * per namespace, as separate attributes. Both registers are attached to the mod bus in the
 * constructor so their entries are created during registration.
 */
package com.sytetix.leveling;

import com.sytetix.leveling.extension.NewAttributes;
import com.mojang.logging.LogUtils;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.common.PercentageAttribute;
import net.neoforged.neoforge.event.entity.EntityAttributeModificationEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

import org.slf4j.Logger;

@Mod("sytetix_attributes")
public class SytetixLeveling {
    public static final String ID = "fennixleveling";
    public static final Logger LOG = LogUtils.getLogger();
    public static final DeferredRegister<Attribute> ATTRIBUTES = DeferredRegister.create(Registries.ATTRIBUTE, ID);
    public static final DeferredRegister<Attribute> EXTRA_ATTRIBUTES = DeferredRegister.create(Registries.ATTRIBUTE, "sytetix_attributes");

    /**
     * A ranged attribute in the ID namespace, synced to clients, whose minimum and maximum bound
     * any computed value.
     */
    private static DeferredHolder<Attribute, Attribute> attribute(String name, double base, double minimum, double maximum) {
        return ATTRIBUTES.register(name, () -> new RangedAttribute("attribute.name." + ID + "." + name, base, minimum, maximum).setSyncable(true));
    }
    /**
     * Mob level starts at 1 and never drops below it; RewardBridge also reads it as the default
     * player level.
     */
    public static final DeferredHolder<Attribute, Attribute> MOB_LEVEL = attribute("mob_level", 1.0, 1.0, 1_000_000.0);
    public static final DeferredHolder<Attribute, Attribute> DP = attribute("defeat_point", 0.0, 0.0, 1_000_000_000_000_000.0);
    public static final DeferredHolder<Attribute, Attribute> DAMAGE_CAP = attribute("damage_cap", 0.0, 0.0, 1_000_000_000.0);
    /**
     * These are fractions from 0 to 1; critical damage is the bonus on top of 1x, so its 0.5 base
     * means a 1.5x crit.
     */
    public static final DeferredHolder<Attribute, Attribute> LIFE_STEAL = attribute("life_steal", 0.0, 0.0, 1.0);
    public static final DeferredHolder<Attribute, Attribute> CRIT_CHANCE = attribute("critical_chance", 0.0, 0.0, 1.0);
    public static final DeferredHolder<Attribute, Attribute> CRIT_DAMAGE = attribute("critical_damage", 0.5, 0.0, 10.0);
    public static final DeferredHolder<Attribute, Attribute> HEALING = attribute("healing_received", 0.0, 0.0, 10.0);

    /**
     * A PercentageAttribute in the sytetix_attributes namespace with a 0 minimum; extra builds a
     * plain ranged one there instead.
     */
    private static DeferredHolder<Attribute, Attribute> percentage(String name, double base, double maximum) {
        return EXTRA_ATTRIBUTES.register(name, () -> new PercentageAttribute("attribute.name.sytetix_attributes." + name, base, 0.0, maximum).setSyncable(true));
    }
    private static DeferredHolder<Attribute, Attribute> extra(String name, double base, double maximum) {
        return EXTRA_ATTRIBUTES.register(name, () -> new RangedAttribute("attribute.name.sytetix_attributes." + name, base, 0.0, maximum).setSyncable(true));
    }
    public static final DeferredHolder<Attribute, Attribute> CURRENT_HP_DAMAGE = extra("current_hp_damage", 0.0, 1.0);
    public static final DeferredHolder<Attribute, Attribute> CURRENT_HP_RESISTANCE = extra("current_hp_damage_resistance", 0.0, 1.0);
    /**
     * Multipliers with a base of 1 leave draw speed and arrow damage unchanged until modified.
     */
    public static final DeferredHolder<Attribute, Attribute> BOW_SPEED = extra("bow_draw_speed", 1.0, 100.0);
    public static final DeferredHolder<Attribute, Attribute> ARROW_DAMAGE = extra("arrow_damage", 1.0, 1000.0);
    public static final DeferredHolder<Attribute, Attribute> ARROW_HP_DAMAGE = extra("arrow_current_hp_damage", 0.0, 1.0);
    public static final DeferredHolder<Attribute, Attribute> RECOVERY_HEALING = percentage("healing_received", 1.0, 1000.0);
    /**
     * The 0.03 base gives each player attacker 3% life steal in ExtraCombat even with no
     * modifiers.
     */
    public static final DeferredHolder<Attribute, Attribute> RECOVERY_LIFE = percentage("life_steal", 0.03, 1.0);

    public static ResourceLocation id(String path) { return ResourceLocation.fromNamespaceAndPath(ID, path); }

    public SytetixLeveling(IEventBus bus) {
        ATTRIBUTES.register(bus);
        EXTRA_ATTRIBUTES.register(bus);
        bus.addListener(this::attributes);
        // enqueueWork edits the vanilla attribute caps on the main thread during common setup;
        // Settings.load below runs earlier, in the constructor, so INSTANCE is loaded by then.
        bus.addListener((FMLCommonSetupEvent event) -> event.enqueueWork(() -> {
            ((RangedAttribute) Attributes.MAX_HEALTH.value()).maxValue = Settings.INSTANCE.healthAttributeLimit;
            ((RangedAttribute) Attributes.ATTACK_DAMAGE.value()).maxValue = Settings.INSTANCE.damageAttributeLimit;
            ((RangedAttribute) Attributes.ARMOR.value()).maxValue = Settings.INSTANCE.armorAttributeLimit;
            ((RangedAttribute) Attributes.ARMOR_TOUGHNESS.value()).maxValue = Settings.INSTANCE.toughnessAttributeLimit;
            ((RangedAttribute) Attributes.ATTACK_SPEED.value()).maxValue = Settings.INSTANCE.attackSpeedAttributeLimit;
        }));
        Settings.load();
        NewAttributes.init(bus);
    }

    /**
     * Adds each attribute from both registers to every entity type the event offers, skipping ones
     * already present so existing defaults are kept.
     */
    private void attributes(EntityAttributeModificationEvent event) {
        for (EntityType<? extends LivingEntity> type : event.getTypes()) {
            for (DeferredHolder<Attribute, ? extends Attribute> attribute : ATTRIBUTES.getEntries()) {
                if (!event.has(type, attribute)) event.add(type, attribute);
            }
            for (DeferredHolder<Attribute, ? extends Attribute> attribute : EXTRA_ATTRIBUTES.getEntries()) {
                if (!event.has(type, attribute)) event.add(type, attribute);
            }
        }
    }
}
