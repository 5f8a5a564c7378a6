// Stand-in for Minecraft 1.21.1's MultiPlayerGameMode: the client's item use and release.
package net.minecraft.client.multiplayer;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class MultiPlayerGameMode {
    /** Uses the item in the hand, unless the player is a spectator or the item is cooling down. */
    public void useItem(Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (player.isSpectator() || player.getCooldowns().isOnCooldown(stack.getItem())) return;
        stack.use(player.level(), player, hand);
    }

    public void releaseUsingItem(Player player) { player.releaseUsingItem(); }
}
