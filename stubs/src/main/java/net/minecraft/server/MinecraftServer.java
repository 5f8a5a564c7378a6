// Stand-in for Minecraft 1.21.1's MinecraftServer: its registries, one level, its players, and ticks.
package net.minecraft.server;

import net.minecraft.core.RegistryAccess;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;

public class MinecraftServer {
    private final RegistryAccess registryAccess;
    private final ServerLevel overworld;
    private final PlayerList playerList;

    public MinecraftServer(RegistryAccess registryAccess) {
        this.registryAccess = registryAccess;
        this.overworld = new ServerLevel(this);
        this.playerList = new PlayerList(this);
    }

    public RegistryAccess registryAccess() { return registryAccess; }
    public ServerLevel overworld() { return overworld; }
    public PlayerList getPlayerList() { return playerList; }

    /**
     * Ticks just the overworld and player cooldowns; Minecraft ticks all its levels, connections
     * and players.
     */
    public void tickServer() {
        overworld.tick();
        playerList.getPlayers().forEach(player -> player.getCooldowns().tick());
    }
}
