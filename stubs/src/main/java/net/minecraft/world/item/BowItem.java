// Stand-in for Minecraft 1.21.1's BowItem: drawn while used, shooting an arrow on release.
package net.minecraft.world.item;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.level.Level;

public class BowItem extends Item {
    public BowItem() { super("bow"); }

    public static float getPowerForTime(int ticks) {
        float power = ticks / 20.0F;
        power = (power * power + power * 2.0F) / 3.0F;
        return Math.min(power, 1.0F);
    }

    @Override public int getUseDuration(ItemStack stack, LivingEntity entity) { return 72000; }

    @Override
    public void use(Level level, Player player, InteractionHand hand) {
        if (!player.getProjectile(player.getItemInHand(hand)).isEmpty()) player.startUsingItem(hand);
    }

    @Override
    public void releaseUsing(ItemStack stack, Level level, LivingEntity entity, int timeLeft) {
        ItemStack ammo = entity.getProjectile(stack);
        float power = getPowerForTime(getUseDuration(stack, entity) - timeLeft);
        if (ammo.isEmpty() || power < 0.1F) return;
        // Unlike Minecraft, a full draw makes no critical arrow, the bow loses no durability, and
        // ammunition is used up even in creative mode.
        shoot(level, entity, power * 3.0F);
        ammo.shrink(1);
    }

    static void shoot(Level level, LivingEntity shooter, double speed) {
        if (level.isClientSide()) return;
        Arrow arrow = EntityType.ARROW.create(level);
        arrow.setOwner(shooter);
        arrow.setPos(shooter.position().x(), shooter.position().y(), shooter.position().z());
        arrow.shoot(speed);
        level.addFreshEntity(arrow);
    }
}
