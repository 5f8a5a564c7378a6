/*
 * Builds and sends the server-side stat menu for a player, showing only stats that have at least
 * one effect whose attribute resolves and exists on that player, and answers the client's menu
 * requests. visibleIndices and expand translate between the full stat list in Settings.INSTANCE
 * and the compact list the client sees. signature hashes that layout, so a request built against a
 * different layout is discarded. state assembles one Row per visible stat plus level and point
 * totals; sync sends it only when the client has the channel, and handle throttles, then
 * dispatches open, allocate and preview requests.
 */
package com.sytetix.leveling.extension;

import com.sytetix.leveling.LevelMath;
import com.sytetix.leveling.Settings;
import com.sytetix.leveling.StatText;
import com.sytetix.player.Network;
import com.sytetix.player.Progression;
import com.sytetix.player.UpgradePreview;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

public final class PlayerMenuSupport {
    private PlayerMenuSupport() {}

    /**
     * Keeps a stat's effects whose attribute id resolves through Progression.attribute and which
     * the player has an instance of, in the order of stat.effects, so the first entry stays first.
     */
    private static List<Settings.Effect> effects(ServerPlayer player, Settings.StatConfig stat) {
        return stat.effects.stream().filter(effect -> {
            var attribute = Progression.attribute(effect.attribute);
            return attribute != null && player.getAttribute(attribute) != null;
        }).toList();
    }

    /**
     * Result is ascending positions in Settings.INSTANCE.stats; with three stats where only the
     * middle one has no usable effect, it is {0, 2}.
     */
    public static int[] visibleIndices(ServerPlayer player) {
        ArrayList<Integer> indices = new ArrayList<>();
        for (int index = 0; index < Settings.INSTANCE.stats.size(); index++) {
            if (!effects(player, Settings.INSTANCE.stats.get(index)).isEmpty()) indices.add(index);
        }
        return indices.stream().mapToInt(Integer::intValue).toArray();
    }

    /**
     * Stats with no usable effects still fold in their id, so a change in either the id or the
     * list of usable attribute ids changes the value.
     */
    public static int signature(ServerPlayer player) {
        int result = Network.layoutSignature();
        for (var stat : Settings.INSTANCE.stats) {
            result = 31 * result + stat.id.hashCode();
            result = 31 * result + effects(player, stat).stream().map(effect -> effect.attribute).toList().hashCode();
        }
        return result;
    }

    /**
     * Hidden stats stay at zero; e.g. visible {0, 2} and compact {3, 5} give {3, 0, 5}, while a
     * compact array of any other length yields null.
     */
    public static int[] expand(ServerPlayer player, int[] compact) {
        int[] visible = visibleIndices(player);
        if (compact.length != visible.length) return null;
        int[] full = new int[Settings.INSTANCE.stats.size()];
        for (int index = 0; index < visible.length; index++) full[visible[index]] = compact[index];
        return full;
    }

    public static Network.State state(ServerPlayer player, boolean open, double gain, int gainedLevels, int[] preview) {
        var settings = Settings.INSTANCE;
        int[] spent = Progression.spent(player);
        int level = Progression.level(player);
        ArrayList<Network.Row> rows = new ArrayList<>();
        // The preview is only shown when it covers every configured stat and asks for at least one
        // point; otherwise rows show current values only.
        boolean showPreview = preview.length == settings.stats.size()
                && Arrays.stream(preview).anyMatch(value -> value > 0);

        for (int index : visibleIndices(player)) {
            var stat = settings.stats.get(index);
            var effects = effects(player, stat);
            // visibleIndices only yields stats with a usable effect, so getFirst has an element;
            // the first effect supplies the displayed primary value and unit.
            var first = effects.getFirst();
            var primary = player.getAttribute(Progression.attribute(first.attribute));

            StringBuilder description = new StringBuilder();
            StringBuilder shortDescription = new StringBuilder();
            HashSet<String> seen = new HashSet<>();
            // Maximum points is the largest ceil(maximumBonus / amount) over effects with a
            // positive amount, capped by stat.maximumPoints; maximumBonus 10 and amount 3 give 4.
            // It stays 0 if no amount is positive.
            int maximumPoints = 0;
            for (var effect : effects) {
                if (effect.amount > 0) {
                    maximumPoints = Math.max(maximumPoints,
                            (int) Math.min(stat.maximumPoints, Math.ceil(effect.maximumBonus / effect.amount)));
                }
                // The cap is computed before this check, so repeated attribute entries still count
                // toward maximum points while each attribute gets only one description line.
                if (!seen.add(effect.attribute)) continue;
                var attribute = Progression.attribute(effect.attribute);
                var instance = player.getAttribute(attribute);
                String current = StatText.value(effect, instance.getValue());
                // Max health shows as a bare number on the card but as a formatted value in the
                // tooltip.
                String shortCurrent = effect.attribute.equals("minecraft:generic.max_health")
                        ? StatText.number(instance.getValue()) : current;
                if (showPreview) {
                    double future = UpgradePreview.value(player, attribute, preview);
                    // The arrow is added only when the previewed value differs by more than 1e-8,
                    // so rounding noise doesn't show an unchanged attribute as changing.
                    if (Math.abs(future - instance.getValue()) > 1.0E-8) {
                        current += " → " + StatText.value(effect, future);
                        shortCurrent += " → " + (effect.attribute.equals("minecraft:generic.max_health")
                                ? StatText.number(future) : StatText.value(effect, future));
                    }
                }
                if (!description.isEmpty()) description.append('\n');
                description.append(StatText.label(effect)).append(": ").append(current);
                if (!shortDescription.isEmpty()) shortDescription.append('\n');
                shortDescription.append(StatText.shortName(effect)).append(": ").append(shortCurrent);
            }
            // Unlike the value lines above, this section lists every effect, repeated attributes
            // included.
            description.append("\n\nEach upgrade:");
            for (var effect : effects) description.append('\n').append(StatText.upgrade(effect));
            // All configured stats share a 150,000-character budget, at most 6,000 each; 50 stats
            // give 3,000 per tooltip, and the max(1, …) keeps zero stats from dividing by zero.
            int maximumLength = Math.min(6_000, 150_000 / Math.max(1, settings.stats.size()));
            String tooltip = description.toString();
            if (tooltip.length() > maximumLength) {
                tooltip = tooltip.substring(0, maximumLength) + "\nMore bonuses in config";
            }
            String cardDescription = shortDescription.toString();
            // Card text is cut at 2,000 characters with no marker.
            if (cardDescription.length() > 2_000) cardDescription = cardDescription.substring(0, 2_000);
            // The title color is parsed as hex after dropping the first character, so "#FF8800"
            // becomes 0xFF8800; a string without that shape throws NumberFormatException.
            rows.add(new Network.Row(stat.name, stat.id, tooltip, first.unit,
                    primary.getValue(), 1.0, maximumPoints, Progression.upgrades(player, index, 0), false, 0,
                    spent[index], Progression.available(player, index, 0), stat.pointCost,
                    Integer.parseInt(stat.titleColor.substring(1), 16), cardDescription));
        }

        var data = Progression.data(player);
        // At or above the maximum player level the required amount is sent as 0.
        return new Network.State(level, data.getInt("points"), data.getDouble("dp"),
                level >= settings.maximumPlayerLevel ? 0.0
                        : LevelMath.required(level, settings.dpRequiredPerCurrentLevel),
                data.getDouble("total_dp"), gain, gainedLevels, open, settings.displayMobLevels,
                rows.toArray(Network.Row[]::new),
                signature(player), UpgradePreview.nextBonus(player));
    }

    public static void sync(ServerPlayer player, boolean open, double gain, int gainedLevels, int[] preview) {
        // Skips players without a connection or whose client never registered the state channel.
        if (player.connection == null
                || !NetworkRegistry.hasChannel(player.connection, Network.State.TYPE.id())) return;
        // The level goes to everyone tracking the player as well as the player; the full state
        // goes only to the player.
        PacketDistributor.sendToPlayersTrackingEntityAndSelf(player,
                new Network.PlayerLevel(player.getUUID(), Progression.level(player)));
        PacketDistributor.sendToPlayer(player,
                state(player, open, gain, gainedLevels, preview));
    }

    public static void handle(Network.Request request, IPayloadContext context) {
        if (!(context.player() instanceof ServerPlayer player)) return;
        var data = Progression.data(player);
        long gameTime = player.serverLevel().getGameTime();
        // Requests arriving within two ticks of the previous one only resend the current state
        if (data.contains("last_request") && gameTime - data.getLong("last_request") < 2) {
            Network.sync(player, false, 0, 0);
            return;
        }
        // Throttled requests do not move the timestamp, so a steady stream every tick gets through
        // on every second tick.
        data.putLong("last_request", gameTime);

        // Actions: 0 opens the menu, 1 allocates points, 2 previews an allocation
        if (request.action() == 0) {
            Network.sync(player, true, 0, 0);
            return;
        }
        // Points are only used when the client's layout signature matches the current one;
        // otherwise full is null and the request ends in a plain resync.
        int[] full = request.layout() == signature(player) ? expand(player, request.points()) : null;
        // Only a valid preview sends the preview state; an unknown action, a mismatched layout, an
        // invalid preview or a failed allocation all resend the plain state, and a successful
        // allocation sends nothing from here.
        if (request.action() == 2 && full != null && UpgradePreview.valid(player, full)) {
            Network.sync(player, false, 0, 0, full);
        } else if (request.action() != 1 || full == null
                || !Progression.allocate(player, full)) {
            Network.sync(player, false, 0, 0);
        }
    }
}
