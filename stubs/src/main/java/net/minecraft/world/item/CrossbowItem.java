// Stand-in for Minecraft 1.21.1's CrossbowItem: charged while used, loaded on release when fully
// charged, and shot by the next use.
package net.minecraft.world.item;

import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class CrossbowItem extends Item {
    public CrossbowItem() { super("crossbow"); }

    /**
     * This is fixed at 25 ticks and both arguments are ignored, whereas Minecraft shortens the
     * charge time with the Quick Charge enchantment.
     */
    public static int getChargeDuration(ItemStack stack, LivingEntity shooter) { return Mth.floor(1.25F * 20.0F); }

    public static boolean isCharged(ItemStack stack) { return stack.chargedProjectiles > 0; }

    @Override public int getUseDuration(ItemStack stack, LivingEntity entity) { return getChargeDuration(stack, entity) + 3; }

    @Override
    public void use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (isCharged(stack)) {
            stack.chargedProjectiles = 0;
            BowItem.shoot(level, player, 3.15);
        } else if (!player.getProjectile(stack).isEmpty()) {
            player.startUsingItem(hand);
        }
    }

    @Override
    public void releaseUsing(ItemStack stack, Level level, LivingEntity entity, int timeLeft) {
        int ticks = getUseDuration(stack, entity) - timeLeft;
        ItemStack ammo = entity.getProjectile(stack);
        if (ticks >= getChargeDuration(stack, entity) && !isCharged(stack) && !ammo.isEmpty()) {
            ammo.shrink(1);
            stack.chargedProjectiles = 1;
        }
    }
}
