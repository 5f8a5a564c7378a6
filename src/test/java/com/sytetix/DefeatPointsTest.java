/*
 * Checks how defeat points are awarded for kills, banked per player and read back through
 * LevelingAPI, and how SytetixCoreApi answers mod queries. A static listener on the NeoForge event
 * bus records every RewardBridge.DefeatPointEvent amount into POSTED. Depending on the shared
 * listener switch, it can also double the amount or mark it handled. After each test, restore
 * clears the switch and POSTED and resets the installed mod list, because all tests share one
 * running game.
 */
package com.sytetix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sytetix.core.api.SytetixCoreApi;
import com.sytetix.leveling.LevelingAPI;
import com.sytetix.leveling.RewardBridge;
import com.sytetix.leveling.SytetixLeveling;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.neoforged.neoforge.common.NeoForge;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** J4 and J5: defeat points for kills, the leveling API and the core API. */
class DefeatPointsTest {
    /**
     * Holds each amount as it was posted, before this listener changes it, so tests can compare
     * what the award code offered with what ended up banked.
     */
    private static final List<Double> POSTED = new ArrayList<>();
    /**
     * Switch read by the listener: "double" doubles the amount, "handled" claims it, and any other
     * value leaves it alone.
     */
    private static String listener = "";

    static {
        NeoForge.EVENT_BUS.addListener((RewardBridge.DefeatPointEvent event) -> {
            POSTED.add(event.getAmount());
            if (listener.equals("double")) event.setAmount(event.getAmount() * 2);
            if (listener.equals("handled")) event.setHandled(true);
        });
    }

    @AfterEach
    void restore() {
        Game.mods(Game.DEFAULT_MODS);
        listener = "";
        POSTED.clear();
    }

    /**
     * 100_000 of player-attack damage is far above any health used here, so one hit kills the
     * victim and credits the killer.
     */
    private static void kill(LivingEntity victim, ServerPlayer killer) { victim.hurt(Game.level().damageSources().playerAttack(killer), 100_000); }

    @Test
    void killingAMobBanksItsBaseHealthAndTheBankSurvivesRespawn() {
        ServerPlayer player = Game.player();
        kill(Game.spawn(EntityType.ZOMBIE), player);
        // A zombie's base maximum health of 20 is banked unchanged as 20 unclaimed points.
        assertEquals(20.0, LevelingAPI.unclaimedDP(player));
        ServerPlayer respawned = Game.server().getPlayerList().respawn(player, false);
        assertEquals(20.0, LevelingAPI.unclaimedDP(respawned));
        // takeUnclaimedDP returns the whole bank and empties it, as the next line checks.
        assertEquals(20.0, LevelingAPI.takeUnclaimedDP(respawned));
        assertEquals(0.0, LevelingAPI.unclaimedDP(respawned));
    }

    @Test
    void awardIgnoresBuffsAndGivesAtLeastOne() {
        ServerPlayer player = Game.player();
        Zombie buffed = Game.spawn(EntityType.ZOMBIE);
        // The +30 modifier lifts maximum health to 50, yet the award stays 20 because only the
        // base value counts.
        buffed.getAttribute(Attributes.MAX_HEALTH).addPermanentModifier(new AttributeModifier(ResourceLocation.parse("test:buff"), 30, AttributeModifier.Operation.ADD_VALUE));
        kill(buffed, player);
        Zombie tiny = Game.spawn(EntityType.ZOMBIE);
        // A base health of 0.5 is raised to the floor of 1 point.
        Game.base(tiny, Attributes.MAX_HEALTH, 0.5);
        kill(tiny, player);
        assertEquals(List.of(20.0, 1.0), POSTED);
    }

    @Test
    void noAwardForExcludedVictimsOtherKillersOrOtherModLists() {
        ServerPlayer player = Game.player();
        for (var type : List.of(EntityType.ARMOR_STAND, EntityType.VILLAGER, EntityType.WANDERING_TRADER)) kill(Game.spawn(type), player);
        kill(Game.player(), player);
        Zombie other = Game.spawn(EntityType.ZOMBIE);
        Game.spawn(EntityType.ZOMBIE).hurt(Game.level().damageSources().mobAttack(other), 1000);
        Game.spawn(EntityType.ZOMBIE).hurt(Game.level().damageSources().generic(), 1000);
        // With sytetix_progressive_mobs installed beside the player mod, no kill is awarded. The
        // empty Game.mods() call two lines down installs neither mod, and that gives no award
        // either.
        Game.mods("sytetix_progressive_player", "sytetix_progressive_mobs");
        kill(Game.spawn(EntityType.ZOMBIE), player);
        Game.mods();
        kill(Game.spawn(EntityType.ZOMBIE), player);
        assertEquals(List.of(), POSTED);
        assertEquals(0.0, LevelingAPI.unclaimedDP(player));
    }

    @Test
    void listenersChangeOrClaimTheAwardAndBadAmountsNeverReachThem() {
        ServerPlayer player = Game.player();
        listener = "double";
        // The listener doubles 5 to 10, which is banked. The handled 7 is posted but not banked,
        // so the bank ends at 10.
        LevelingAPI.addDP(player, 5);
        listener = "handled";
        LevelingAPI.addDP(player, 7);
        listener = "";
        // NaN, infinity, zero and negative amounts are dropped before any event is posted.
        for (double bad : new double[] {Double.NaN, Double.POSITIVE_INFINITY, 0, -3}) LevelingAPI.addDP(player, bad);
        assertEquals(List.of(5.0, 7.0), POSTED);
        assertEquals(10.0, LevelingAPI.unclaimedDP(player));
        // Adding 2E15 onto 10 leaves exactly 1E15, so the bank is capped there.
        LevelingAPI.addDP(player, 2E15);
        assertEquals(1E15, LevelingAPI.unclaimedDP(player));
    }

    @Test
    void levelingApiReadsLevelsAndDelegatesMobLevels() {
        ServerPlayer player = Game.player();
        Zombie zombie = Game.spawn(EntityType.ZOMBIE);
        assertEquals(1, LevelingAPI.playerLevel(player));
        Game.base(zombie, SytetixLeveling.MOB_LEVEL, 7.9);
        Game.base(zombie, SytetixLeveling.DP, 12.5);
        // The mob level attribute of 7.9 reads back as 7, cut to an integer.
        assertEquals(7, LevelingAPI.mobLevel(zombie));
        assertEquals(12.5, LevelingAPI.defeatPoints(zombie));
        // setMob is static and shared, so it is swapped for a recorder and put back in finally.
        var before = RewardBridge.setMob;
        List<Integer> set = new ArrayList<>();
        RewardBridge.setMob = (entity, level) -> set.add(level);
        try {
            LevelingAPI.setMobLevel(zombie, 42);
        } finally {
            RewardBridge.setMob = before;
        }
        assertEquals(List.of(42), set);
    }

    @Test
    void coreApiAnswersFromTheModList() {
        // Under the default list, sytetix_attributes counts as loaded while
        // sytetix_progressive_mobs, absent from DEFAULT_MODS, does not. A null id gives false
        // rather than throwing.
        assertTrue(SytetixCoreApi.isModLoaded("sytetix_attributes"));
        assertFalse(SytetixCoreApi.isModLoaded("sytetix_progressive_mobs"));
        assertFalse(SytetixCoreApi.isModLoaded(null));
    }
}
