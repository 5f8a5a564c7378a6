// Stand-in for Minecraft 1.21.1's Item: use, use duration and release.
package net.minecraft.world.item;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class Item {
    private final String name;

    public Item(String name) { this.name = name; }

    public String getDescriptionId() { return "item.minecraft." + name; }
    public int getUseDuration(ItemStack stack, LivingEntity entity) { return 0; }
    /**
     * Minecraft's use returns an InteractionResultHolder, while this stub returns nothing.
     */
    public void use(Level level, Player player, InteractionHand hand) {}
    public void releaseUsing(ItemStack stack, Level level, LivingEntity entity, int timeLeft) {}

    @Override public String toString() { return "minecraft:" + name; }
}
