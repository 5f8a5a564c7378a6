// Stand-in for NeoForge's NetworkRegistry: the registered payloads, the channels a client has, and
// the passage of a payload through its codec to the receiving side's handler.
package net.neoforged.neoforge.network.registration;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public final class NetworkRegistry {
    static final Map<ResourceLocation, Payload<?>> PAYLOADS = new LinkedHashMap<>();

    record Payload<T extends CustomPacketPayload>(StreamCodec<? super FriendlyByteBuf, T> codec,
            IPayloadHandler<T> handler, boolean toServer) {}

    private NetworkRegistry() {}

    public static boolean hasChannel(ServerGamePacketListenerImpl listener, ResourceLocation id) {
        return listener.channels.contains(id);
    }

    /** The channels of every registered payload: those a joining client has. */
    public static Set<ResourceLocation> channels() { return PAYLOADS.keySet(); }

    /**
     * The payload as the receiving side reads it, written with its codec and read back; its
     * handler runs there for the receiving player, if that side is running.
     */
    public static CustomPacketPayload receive(CustomPacketPayload payload, Player receiver, boolean toServer) {
        Payload<?> registered = PAYLOADS.get(payload.type().id());
        if (registered == null || registered.toServer() != toServer) {
            throw new IllegalStateException("No " + (toServer ? "server" : "client") + "-bound payload " + payload.type().id());
        }
        return receive(registered, payload, receiver);
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> T receive(Payload<T> registered, CustomPacketPayload payload, Player receiver) {
        FriendlyByteBuf buffer = new FriendlyByteBuf();
        registered.codec().encode(buffer, (T) payload);
        T read = registered.codec().decode(buffer);
        if (receiver != null) registered.handler().handle(read, () -> receiver);
        return read;
    }
}
