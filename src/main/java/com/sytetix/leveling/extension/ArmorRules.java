package com.sytetix.leveling.extension;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.enchantment.EnchantmentHelper;

/** Vanilla armor formula applied to armor that has been reduced by pierce. */
public final class ArmorRules {
    public static float vanillaWithPierce(LivingEntity target, float damage, DamageSource source, float armor, float toughness, double pierce) {
        // Toughness shields armor from pierce at 2% per point, up to 60%. For example, 10 pierce
        // against 10 toughness removes 8 armor.
        double effectiveArmor = armor - pierce * (1D - Math.min(toughness * 0.02D, 0.6D));
        if (effectiveArmor <= 0D) {
            // Armor pierced to zero or below increases the damage instead of reducing it.
            return PierceMath.negativeArmorDamage(damage, effectiveArmor, CombatSupport.negativeArmorFactor());
        }
        // Vanilla clamp on the pierced armor: at least 20% of it and at most 20 points. Each point
        // then blocks 4%.
        float clampedArmor = Mth.clamp((float) effectiveArmor - damage / (2 + toughness / 4), (float) effectiveArmor * 0.2F, 20);
        float reduction = clampedArmor / 25;
        if (source.getWeaponItem() != null && target.level() instanceof ServerLevel level) {
            reduction = Mth.clamp(EnchantmentHelper.modifyArmorEffectiveness(level, source.getWeaponItem(), target, source, reduction), 0, 1);
        }
        return damage * (1 - reduction);
    }
}
