// Stand-in for NeoForge's PacketDistributor: sends payloads to players' clients, each recorded on
// the player's connection (and handled by this game's own client for its player), and from the
// client to the integrated server.
package net.neoforged.neoforge.network;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

public final class PacketDistributor {
    private PacketDistributor() {}

    /** Refuses a payload the player's client has no channel for. */
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        if (!NetworkRegistry.hasChannel(player.connection, payload.type().id())) {
            throw new IllegalStateException("The client has no channel " + payload.type().id());
        }
        Minecraft client = Minecraft.getInstance();
        boolean own = client != null && host(client.getSingleplayerServer()) == player;
        player.connection.send(NetworkRegistry.receive(payload, own ? client.player : null, false));
    }

    /** Every player in the entity's level tracks it here; those without the channel are skipped. */
    public static void sendToPlayersTrackingEntityAndSelf(Entity entity, CustomPacketPayload payload) {
        if (entity instanceof ServerPlayer self) sendToPlayer(self, payload);
        for (ServerPlayer player : ((ServerLevel) entity.level()).getServer().getPlayerList().getPlayers()) {
            if (player != entity && player.level() == entity.level() && player.connection != null
                    && NetworkRegistry.hasChannel(player.connection, payload.type().id())) sendToPlayer(player, payload);
        }
    }

    /** From this game's client to its integrated server, handled there for the client's player. */
    public static void sendToServer(CustomPacketPayload payload) {
        NetworkRegistry.receive(payload, host(Minecraft.getInstance().getSingleplayerServer()), true);
    }

    /** The player of this game's own client: in single player the host, who joins first. */
    private static ServerPlayer host(MinecraftServer server) {
        var players = server.getPlayerList().getPlayers();
        return players.isEmpty() ? null : players.getFirst();
    }
}
