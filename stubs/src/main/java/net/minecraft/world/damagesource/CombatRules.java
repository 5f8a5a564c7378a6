// Stand-in for Minecraft 1.21.1's CombatRules: the vanilla armor formula.
package net.minecraft.world.damagesource;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;

public class CombatRules {
    public static float getDamageAfterAbsorb(LivingEntity entity, float damage, DamageSource source, float armor, float toughness) {
        float shield = 2.0F + toughness / 4.0F;
        float effective = Mth.clamp(armor - damage / shield, armor * 0.2F, 20.0F);
        float reduction = effective / 25.0F;
        ItemStack weapon = source.getWeaponItem();
        if (weapon != null && entity.level() instanceof ServerLevel level) {
            reduction = Mth.clamp(EnchantmentHelper.modifyArmorEffectiveness(level, weapon, entity, source, reduction), 0.0F, 1.0F);
        }
        return damage * (1.0F - reduction);
    }
}
