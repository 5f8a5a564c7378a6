/*
 * Classifies a damage source as magic, arrow or current-HP damage, then reads the matching pierce
 * attribute from the attacker or resistance attribute from the target. Every attribute read goes
 * through value, so an entity without the attribute counts as 0. It also supplies the
 * negative-armor factor, which is read by reflection from Apothic Attributes' config when that mod
 * is loaded. Otherwise a fixed value is used.
 */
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
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.ThrownTrident;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.common.Tags;

public final class CombatSupport {
    /**
     * Only ever tested through source.is, so a source can be checked against it even when no such
     * damage type is registered.
     */
    public static final ResourceKey<DamageType> APOTHIC_HP = ResourceKey.create(
            Registries.DAMAGE_TYPE, ResourceLocation.fromNamespaceAndPath("apothic_attributes", "current_hp_damage"));

    public static boolean magic(DamageSource source) { return source.is(Tags.DamageTypes.IS_MAGIC); }

    public static double value(LivingEntity entity, Holder<Attribute> attribute) {
        AttributeInstance instance = entity.getAttribute(attribute);
        // A missing instance yields 0.0, so every helper here can be called on any living entity.
        return instance == null ? 0.0 : instance.getValue();
    }

    public static boolean hpDamage(DamageSource source) {
        return source.is(APOTHIC_HP) || source.is(ExtraCombat.HP_DAMAGE);
    }

    public static boolean arrow(DamageSource source) {
        // ThrownTrident extends AbstractArrow, so it is excluded explicitly; a trident hit then
        // falls through to the magic or physical choice.
        return source.getDirectEntity() instanceof AbstractArrow && !(source.getDirectEntity() instanceof ThrownTrident);
    }

    public static double ownPierce(LivingEntity attacker, DamageSource source) {
        // The order of checks decides the result. Current-HP damage gets no pierce at all, and an
        // arrow gets arrow pierce even if its type is tagged magic.
        if (hpDamage(source)) return 0.0;
        if (arrow(source)) return value(attacker, NewAttributes.ARROW_PIERCE);
        return value(attacker, magic(source) ? NewAttributes.MAGIC_PIERCE : NewAttributes.PHYSICAL_PIERCE);
    }

    public static double resistance(LivingEntity target, DamageSource source) {
        // Arrows always meet physical resistance, even when their damage type is tagged magic.
        if (arrow(source)) return value(target, NewAttributes.PHYSICAL_RESIST);
        return magic(source) ? value(target, NewAttributes.MAGIC_RESIST) : value(target, NewAttributes.PHYSICAL_RESIST);
    }

    public static double hpResistance(LivingEntity target) {
        return value(target, SytetixLeveling.CURRENT_HP_RESISTANCE);
    }

    public static boolean apothicLoaded() {
        return ModList.get().isLoaded("apothic_attributes");
    }

    private static final class ApothicConfigBridge {
        /**
         * Resolved once, when the nested class first initializes. A missing class or field throws
         * IllegalStateException, which the JVM then surfaces as ExceptionInInitializerError.
         */
        private static final Field FACTOR = field();

        private static Field field() {
            try {
                return Class.forName("dev.shadowsoffire.apothic_attributes.ALConfig")
                        .getField("negativeArmorFactor");
            } catch (ReflectiveOperationException exception) {
                throw new IllegalStateException(
                        "Unsupported Apothic Attributes armor configuration", exception);
            }
        }

        static float negativeArmorFactor() {
            try {
                // The config field is static, so it is read with a null receiver.
                return FACTOR.getFloat(null);
            } catch (IllegalAccessException exception) {
                throw new IllegalStateException(exception);
            }
        }
    }

    /**
     * Apothic's configured factor when installed, otherwise 0.015.
     */
    public static float negativeArmorFactor() {
        // The nested class is touched only after apothicLoaded returns true, so the reflective
        // lookup never runs without Apothic.
        return apothicLoaded() ? ApothicConfigBridge.negativeArmorFactor() : 0.015F;
    }
}
