/*
 * Drives the stats menu through its network messages. A Network.Request with action 0 opens the
 * menu, 2 previews an allocation and 1 spends it, and the server answers with a Network.State. The
 * first test sends from the host client and reads the client-held Network.state. The others feed
 * requests straight into NetworkRegistry for a fresh player and read the newest State in that
 * player's sent packets. Two server ticks run between requests, because a request arriving right
 * after the previous one only resyncs.
 */
package com.sytetix;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sytetix.leveling.LevelMath;
import com.sytetix.leveling.Settings;
import com.sytetix.player.Network;
import com.sytetix.player.Progression;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import org.junit.jupiter.api.Test;

/** J18: the stats menu of sytetix_progressive_player, replaced by PlayerMenuMixin. */
class StatsMenuTest {
    /**
     * Visible stat ids in menu row order; the compact point arrays index into this order.
     */
    private static final List<String> STATS = List.of("vitality", "guard", "strength", "bow", "haste", "recovery");

    /**
     * Separates requests; staleEarlyOrWronglySizedRequestsOnlyResync shows that a request sent
     * without these ticks only resyncs.
     */
    private static void ticks() {
        Game.server().tickServer();
        Game.server().tickServer();
    }

    /** What this player's client would send, received by the server. */
    private static void request(ServerPlayer player, int action, int[] points, int layout) {
        NetworkRegistry.receive(new Network.Request(action, points, layout), player, true);
    }

    /**
     * Returns the newest State sent to the player by scanning the sent list from the end; it
     * throws if none was sent.
     */
    private static Network.State last(ServerPlayer player) {
        return (Network.State) player.connection.sent.reversed().stream().filter(Network.State.class::isInstance).findFirst().orElseThrow();
    }

    private static ServerPlayer withPoints(int points) {
        ServerPlayer player = Game.player();
        // Gives the fresh player unspent points through its progression data.
        Progression.data(player).putInt("points", points);
        return player;
    }

    @Test
    void playerOpensPreviewsAndSpendsPointsFromTheMenu() {
        // The first listed player is the host, whose client sends through PacketDistributor. Its
        // data, packet count and shown state are saved, so finally can undo what this test does to
        // the shared host.
        ServerPlayer host = Game.server().getPlayerList().getPlayers().get(0);
        var saved = Progression.data(host).copy();
        int sent = host.connection.sent.size();
        Network.State shown = Network.state;
        try {
            var data = Progression.data(host);
            data.putInt("level", 4);
            data.putInt("points", 3);
            data.putDouble("dp", 12.5);
            ticks();
            PacketDistributor.sendToServer(new Network.Request(0, new int[0], 0));
            Network.State open = Network.state;
            assertTrue(open.open());
            assertEquals(STATS, Arrays.stream(open.rows()).map(Network.Row::id).toList());
            // Level 4, points 3 and dp 12.5 come back as set, with requiredDp taken from
            // LevelMath.required for level 4.
            assertEquals(List.of(4, 3, 12.5, LevelMath.required(4, Settings.INSTANCE.dpRequiredPerCurrentLevel)),
                    List.of(open.level(), open.points(), open.dp(), open.requiredDp()));
            Network.Row vitality = open.rows()[0];
            assertTrue(vitality.tooltip().startsWith("Maximum Health: 20 HP\n"), vitality.tooltip());
            assertTrue(vitality.tooltip().contains("Each upgrade:\n+10% Maximum Health\n"), vitality.tooltip());
            assertTrue(vitality.card().startsWith("MH: 20\n"), vitality.card());

            // Two points go into vitality, the first row.
            int[] two = {2, 0, 0, 0, 0, 0};
            ticks();
            PacketDistributor.sendToServer(new Network.Request(2, two, open.layout()));
            // The preview applies +10% twice to 20, giving 24, shown with an arrow. Points stay 3
            // and real health stays 20.
            assertTrue(Network.state.rows()[0].tooltip().startsWith("Maximum Health: 20 HP → 24 HP\n"), Network.state.rows()[0].tooltip());
            assertTrue(Network.state.rows()[0].card().startsWith("MH: 20 → 24\n"), Network.state.rows()[0].card());
            assertEquals(3, Network.state.points());
            assertEquals(20.0, host.getAttributeValue(Attributes.MAX_HEALTH));

            ticks();
            PacketDistributor.sendToServer(new Network.Request(1, two, open.layout()));
            // Spending applies the same two points: health becomes 24, points fall from 3 to 1,
            // and vitality shows 2 spent.
            assertEquals(24.0, host.getAttributeValue(Attributes.MAX_HEALTH), 1e-9);
            assertEquals(List.of(1, 2), List.of(Network.state.points(), Network.state.rows()[0].spent()));
            assertTrue(Network.state.rows()[0].tooltip().startsWith("Maximum Health: 24 HP\n"));
        } finally {
            host.getPersistentData().put("sytetix_progressive_player", saved);
            // An all-zero allocation resets what the host has spent, so later tests see the base
            // stats.
            Progression.allocate(host, new int[Settings.INSTANCE.stats.size()]);
            host.connection.sent.subList(sent, host.connection.sent.size()).clear();
            Network.state = shown;
        }
    }

    @Test
    void statsWithoutUsableAttributesAreHiddenAndCompactPointsFollowTheVisibleOrder() {
        var stats = Settings.INSTANCE.stats;
        Settings.INSTANCE.stats = new ArrayList<>(stats);
        try {
            // A mana stat that needs an irons_spellbooks attribute is inserted second. Because
            // that mod is not counted as installed, the stat is hidden and the rows stay STATS.
            Settings.INSTANCE.stats.add(1, Settings.group("mana", "Mana", "Mana", 100,
                    Settings.effect("irons_spellbooks:max_mana", 5, "ADD_VALUE", 500, "MP")));
            ServerPlayer player = withPoints(5);
            request(player, 0, new int[0], 0);
            Network.State open = last(player);
            assertEquals(STATS, Arrays.stream(open.rows()).map(Network.Row::id).toList());
            ticks();
            // A seven-entry array matches the full stat list, not the six visible rows, so it is
            // refused and nothing is spent.
            request(player, 1, new int[] {0, 1, 0, 0, 0, 0, 0}, open.layout());
            assertArrayEquals(new int[7], Progression.spent(player));
            ticks();
            // Compact index 1 (guard) maps to full index 2 and compact index 5 (recovery) maps to
            // full index 6, past the hidden mana stat. Spending 3 of the 5 points leaves 2.
            request(player, 1, new int[] {0, 1, 0, 0, 0, 2}, open.layout());
            assertArrayEquals(new int[] {0, 0, 1, 0, 0, 0, 2}, Progression.spent(player));
            assertEquals(0.2 * 1.04, player.getAttributeValue(Attributes.ARMOR), 1e-9);
            assertEquals(2, last(player).points());
        } finally {
            // Settings.INSTANCE is shared, so the original stat list is put back.
            Settings.INSTANCE.stats = stats;
        }
    }

    @Test
    void staleEarlyOrWronglySizedRequestsOnlyResync() {
        ServerPlayer player = withPoints(3);
        request(player, 0, new int[0], 0);
        int layout = last(player).layout();
        int[] one = {1, 0, 0, 0, 0, 0};
        // Sent with no ticks after opening, so it arrives too early.
        request(player, 1, one, layout);
        ticks();
        // A stale layout, then a five-entry array, then a preview with a stale layout.
        request(player, 1, one, layout + 1);
        ticks();
        request(player, 1, new int[] {1, 0, 0, 0, 0}, layout);
        ticks();
        request(player, 2, one, layout + 1);
        List<Network.State> states = player.connection.sent.stream().filter(Network.State.class::isInstance).map(Network.State.class::cast).toList();
        // Five states: the open reply plus one resync per rejected request. Each resync keeps 3
        // points, is closed and shows no preview arrow.
        assertEquals(5, states.size());
        for (Network.State state : states.subList(1, 5)) {
            assertEquals(3, state.points());
            assertTrue(!state.open() && Arrays.stream(state.rows()).noneMatch(row -> row.tooltip().contains("→")));
        }
        assertArrayEquals(new int[6], Progression.spent(player));
        assertEquals(20.0, player.getAttributeValue(Attributes.MAX_HEALTH));
    }

    @Test
    void nothingIsSentToAClientWithoutTheChannel() {
        ServerPlayer player = withPoints(3);
        // With the State channel removed from the connection, nothing is sent, neither the open
        // reply nor an explicit sync.
        player.connection.channels.remove(Network.State.TYPE.id());
        request(player, 0, new int[0], 0);
        Network.sync(player, true, 0, 0);
        assertEquals(List.of(), player.connection.sent);
    }
}
