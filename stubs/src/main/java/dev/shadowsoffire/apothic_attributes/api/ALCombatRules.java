// Stand-in for apothic_attributes' ALCombatRules: its armor calculation, which reads the
// attacker's armor pierce and lets armor pierced below zero raise the damage by ALConfig's factor.
package dev.shadowsoffire.apothic_attributes.api;

import dev.shadowsoffire.apothic_attributes.ALConfig;
import dev.shadowsoffire.apothic_attributes.ApothicAttributes;

import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

public final class ALCombatRules {
    public static float getDamageAfterArmor(LivingEntity target, DamageSource source, float amount, float armor, float toughness) {
        if (source.getEntity() instanceof LivingEntity attacker) {
            armor -= (float) attacker.getAttributeValue(ApothicAttributes.ARMOR_PIERCE);
        }
        if (armor <= 0) return amount * (1 - armor * ALConfig.negativeArmorFactor);
        float effective = Mth.clamp(armor - amount / (2 + toughness / 4), armor * 0.2F, 20);
        return amount * (1 - effective / 25);
    }

    private ALCombatRules() {}
}
