// Stand-in for sytetix_progressive_player's Network: the stats menu payloads, their registration
// and the state sync. This project's PlayerMenuMixin replaces the five-argument sync and the
// Request handler (lambda$register$6, so register's lambdas keep their order and come first).
package com.sytetix.player;

import com.sytetix.leveling.LevelMath;
import com.sytetix.leveling.Settings;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public final class Network {
    /** What the client last received: the menu state, and the levels of the players it sees. */
    public static State state;
    public static final Map<UUID, Integer> levels = new HashMap<>();

    private Network() {}

    public static void register(RegisterPayloadHandlersEvent event) {
        event.registrar("1")
                .playToClient(PlayerLevel.TYPE, StreamCodec.of((buffer, payload) -> {
                    buffer.writeUUID(payload.player());
                    buffer.writeInt(payload.level());
                }, buffer -> new PlayerLevel(buffer.readUUID(), buffer.readInt())), Network::showLevel)
                .playToClient(State.TYPE, StreamCodec.of((buffer, payload) -> {
                    buffer.writeInt(payload.level());
                    buffer.writeInt(payload.points());
                    buffer.writeDouble(payload.dp());
                    buffer.writeDouble(payload.requiredDp());
                    buffer.writeDouble(payload.totalDp());
                    buffer.writeDouble(payload.gain());
                    buffer.writeInt(payload.gainedLevels());
                    buffer.writeBoolean(payload.open());
                    buffer.writeBoolean(payload.displayMobLevels());
                    buffer.writeInt(payload.rows().length);
                    for (Row row : payload.rows()) {
                        buffer.writeUtf(row.name());
                        buffer.writeUtf(row.id());
                        buffer.writeUtf(row.tooltip());
                        buffer.writeUtf(row.unit());
                        buffer.writeDouble(row.value());
                        buffer.writeDouble(row.scale());
                        buffer.writeInt(row.maximumPoints());
                        buffer.writeInt(row.upgrades());
                        buffer.writeBoolean(row.pending());
                        buffer.writeInt(row.pendingPoints());
                        buffer.writeInt(row.spent());
                        buffer.writeBoolean(row.available());
                        buffer.writeInt(row.pointCost());
                        buffer.writeInt(row.color());
                        buffer.writeUtf(row.card());
                    }
                    buffer.writeInt(payload.layout());
                    buffer.writeUtf(payload.nextBonus());
                }, buffer -> {
                    int level = buffer.readInt(), points = buffer.readInt();
                    double dp = buffer.readDouble(), required = buffer.readDouble(), total = buffer.readDouble(), gain = buffer.readDouble();
                    int gained = buffer.readInt();
                    boolean open = buffer.readBoolean(), mobLevels = buffer.readBoolean();
                    Row[] rows = new Row[buffer.readInt()];
                    for (int index = 0; index < rows.length; index++) {
                        rows[index] = new Row(buffer.readUtf(), buffer.readUtf(), buffer.readUtf(), buffer.readUtf(),
                                buffer.readDouble(), buffer.readDouble(), buffer.readInt(), buffer.readInt(), buffer.readBoolean(),
                                buffer.readInt(), buffer.readInt(), buffer.readBoolean(), buffer.readInt(), buffer.readInt(), buffer.readUtf());
                    }
                    return new State(level, points, dp, required, total, gain, gained, open, mobLevels, rows, buffer.readInt(), buffer.readUtf());
                }), Network::showState)
                .playToServer(Request.TYPE, StreamCodec.of((buffer, payload) -> {
                    buffer.writeInt(payload.action());
                    buffer.writeVarIntArray(payload.points());
                    buffer.writeInt(payload.layout());
                }, buffer -> new Request(buffer.readInt(), buffer.readVarIntArray(), buffer.readInt())),
                        (request, context) -> {
                            // Opens (0), allocates (1) or previews (2) points on the full stat list.
                            if (!(context.player() instanceof ServerPlayer player)
                                    || request.action() == 1 && Progression.allocate(player, request.points())) return;
                            sync(player, request.action() == 0, 0, 0, request.action() == 2 ? request.points() : new int[0]);
                        });
    }

    private static void showLevel(PlayerLevel payload, IPayloadContext context) { levels.put(payload.player(), payload.level()); }

    private static void showState(State payload, IPayloadContext context) { state = payload; }

    /** A stable value from the configured stat ids; a request built for another layout carries another. */
    public static int layoutSignature() {
        int result = 1;
        for (var stat : Settings.INSTANCE.stats) result = 31 * result + stat.id.hashCode();
        return result;
    }

    public static void sync(ServerPlayer player, boolean open, double gain, int gainedLevels) {
        sync(player, open, gain, gainedLevels, new int[0]);
    }

    /** Sends the player every configured stat, whether or not it has the stat's attributes. */
    public static void sync(ServerPlayer player, boolean open, double gain, int gainedLevels, int[] preview) {
        if (player.connection == null) return;
        var settings = Settings.INSTANCE;
        int[] spent = Progression.spent(player);
        Row[] rows = new Row[settings.stats.size()];
        for (int index = 0; index < rows.length; index++) {
            var stat = settings.stats.get(index);
            var first = stat.effects.getFirst();
            var attribute = Progression.attribute(first.attribute);
            var instance = attribute == null ? null : player.getAttribute(attribute);
            rows[index] = new Row(stat.name, stat.id, stat.description, first.unit, instance == null ? 0 : instance.getValue(), 1.0,
                    stat.maximumPoints, Progression.upgrades(player, index, 0), false, 0, spent[index],
                    Progression.available(player, index, 0), stat.pointCost, Integer.parseInt(stat.titleColor.substring(1), 16), stat.description);
        }
        var data = Progression.data(player);
        int level = Progression.level(player);
        PacketDistributor.sendToPlayer(player, new State(level, data.getInt("points"), data.getDouble("dp"),
                LevelMath.required(level, settings.dpRequiredPerCurrentLevel), data.getDouble("total_dp"), gain, gainedLevels, open,
                settings.displayMobLevels, rows, layoutSignature(), UpgradePreview.nextBonus(player)));
    }

    private static ResourceLocation id(String path) { return ResourceLocation.fromNamespaceAndPath("sytetix_progressive_player", path); }

    /**
     * One stat card: its value, points (spent, still possible, pending in the menu) and texts.
     * upgrades and available say how many more upgrades the player can buy and whether one can.
     */
    public record Row(String name, String id, String tooltip, String unit, double value, double scale, int maximumPoints,
            int upgrades, boolean pending, int pendingPoints, int spent, boolean available, int pointCost, int color, String card) {}

    /** The menu: level, points and DP figures, the rows, the layout signature and the next level bonus. */
    public record State(int level, int points, double dp, double requiredDp, double totalDp, double gain, int gainedLevels,
            boolean open, boolean displayMobLevels, Row[] rows, int layout, String nextBonus) implements CustomPacketPayload {
        public static final Type<State> TYPE = new Type<>(id("state"));
        @Override public Type<State> type() { return TYPE; }
    }

    /** A player's level, for those who see that player. */
    public record PlayerLevel(UUID player, int level) implements CustomPacketPayload {
        public static final Type<PlayerLevel> TYPE = new Type<>(id("player_level"));
        @Override public Type<PlayerLevel> type() { return TYPE; }
    }

    /** A menu request: action 0 opens, 1 allocates, 2 previews points, for the given layout. */
    public record Request(int action, int[] points, int layout) implements CustomPacketPayload {
        public static final Type<Request> TYPE = new Type<>(id("request"));
        @Override public Type<Request> type() { return TYPE; }
    }
}
