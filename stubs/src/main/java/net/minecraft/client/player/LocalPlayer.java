// Stand-in for Minecraft 1.21.1's LocalPlayer: the client's own player, whose item cooldowns count
// down as it ticks.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    public LocalPlayer(ClientLevel level) { super(level); }

    @Override
    public void tick() {
        super.tick();
        getCooldowns().tick();
    }
}
