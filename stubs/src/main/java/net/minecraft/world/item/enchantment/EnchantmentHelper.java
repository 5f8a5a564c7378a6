// Stand-in for Minecraft 1.21.1's EnchantmentHelper: the stand-in has no enchantments, so armor
// effectiveness is left as it is.
package net.minecraft.world.item.enchantment;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;

public final class EnchantmentHelper {
    public static float modifyArmorEffectiveness(ServerLevel level, ItemStack weapon, Entity target, DamageSource source, float effectiveness) { return effectiveness; }

    private EnchantmentHelper() {}
}
