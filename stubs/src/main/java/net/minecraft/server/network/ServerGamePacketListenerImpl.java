// Stand-in for Minecraft 1.21.1's ServerGamePacketListenerImpl: a player's connection, recording
// the payloads sent to it and the channels its client has.
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    private final MinecraftServer server;
    public ServerPlayer player;
    public final List<CustomPacketPayload> sent = new ArrayList<>();
    public final Set<ResourceLocation> channels = new HashSet<>();

    public ServerGamePacketListenerImpl(MinecraftServer server, ServerPlayer player) {
        this.server = server;
        this.player = player;
    }

    public MinecraftServer getServer() { return server; }
    public void send(CustomPacketPayload payload) { sent.add(payload); }
}
