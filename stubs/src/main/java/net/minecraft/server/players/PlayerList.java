// Stand-in for Minecraft 1.21.1's PlayerList: joining players get a connection; respawn makes a new
// player entity and posts NeoForge's PlayerEvent.Clone.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();

    public PlayerList(MinecraftServer server) { this.server = server; }

    public List<ServerPlayer> getPlayers() { return players; }

    public ServerPlayer placeNewPlayer(ServerPlayer player) {
        player.connection = new ServerGamePacketListenerImpl(server, player);
        player.connection.channels.addAll(NetworkRegistry.channels());
        players.add(player);
        server.overworld().addFreshEntity(player);
        return player;
    }

    public ServerPlayer respawn(ServerPlayer old, boolean keepAllPlayerData) {
        // Nothing is copied from the old player here, unlike Minecraft, whose restoreFrom carries
        // state such as the inventory over to the new player.
        ServerPlayer player = new ServerPlayer(server, server.overworld());
        player.connection = old.connection;
        old.connection.player = player;
        NeoForge.EVENT_BUS.post(new PlayerEvent.Clone(player, old, !keepAllPlayerData));
        players.set(players.indexOf(old), player);
        old.discard();
        server.overworld().addFreshEntity(player);
        return player;
    }
}
