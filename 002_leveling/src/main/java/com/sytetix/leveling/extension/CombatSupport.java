package com.sytetix.leveling.extension;

import com.sytetix.leveling.ExtraCombat;
import com.sytetix.leveling.SytetixLeveling;

import java.lang.reflect.Field;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.common.Tags;

public final class CombatSupport {
    /**
     * Built from the id alone, so this key can be checked whether or not that mod is loaded.
     */
    public static final ResourceKey<DamageType> APOTHIC_HP = ResourceKey.create(Registries.DAMAGE_TYPE, ResourceLocation.fromNamespaceAndPath("apothic_attributes", "current_hp_damage"));
    public static boolean magic(DamageSource source) { return source.is(Tags.DamageTypes.IS_MAGIC); }
    /**
     * Entities without the attribute count as 0.
     */
    public static double value(LivingEntity entity, Holder<Attribute> attribute) { AttributeInstance instance = entity.getAttribute(attribute); return instance == null ? 0 : instance.getValue(); }
    public static boolean hpDamage(DamageSource source) { return source.is(APOTHIC_HP) || source.is(ExtraCombat.HP_DAMAGE); }
    public static double ownPierce(LivingEntity attacker, DamageSource source) {
        // Current-HP damage is never pierced, whatever the attacker's pierce.
        if (hpDamage(source)) return 0;
        return value(attacker, magic(source) ? NewAttributes.MAGIC_PIERCE : NewAttributes.PHYSICAL_PIERCE);
    }
    public static double resistance(LivingEntity target, DamageSource source) {
        return value(target, magic(source) ? NewAttributes.MAGIC_RESIST : NewAttributes.PHYSICAL_RESIST);
    }
    public static double hpResistance(LivingEntity target) { return value(target, SytetixLeveling.CURRENT_HP_RESISTANCE); }
    public static boolean apothicLoaded() { return ModList.get().isLoaded("apothic_attributes"); }
    public static float negativeArmorFactor() {
        // Without Apothic Attributes, each armor point below zero adds 1.5% damage.
        return apothicLoaded() ? ApothicConfigBridge.negativeArmorFactor() : 0.015F;
    }
    /**
     * Nested so the reflective lookup runs only when the factor is first needed, which happens
     * only with the mod loaded.
     */
    private static final class ApothicConfigBridge {
        private static final Field FACTOR = field();
        private static Field field() {
            // Looks up the mod's public static config field by name. If it is missing, the class
            // fails to initialise instead of falling back to the default factor.
            try { return Class.forName("dev.shadowsoffire.apothic_attributes.ALConfig").getField("negativeArmorFactor"); }
            catch (ReflectiveOperationException e) { throw new IllegalStateException("Unsupported Apothic Attributes armor configuration", e); }
        }
        static float negativeArmorFactor() {
            // Static field, hence the null receiver. It is read on every call, so config changes
            // are seen.
            try { return FACTOR.getFloat(null); }
            catch (IllegalAccessException e) { throw new IllegalStateException(e); }
        }
    }
}
