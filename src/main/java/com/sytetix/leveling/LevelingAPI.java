/*
 * Public entry points that delegate to RewardBridge or read attributes and persistent data, so
 * callers need not touch those directly.
 */
package com.sytetix.leveling;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;

public final class LevelingAPI {
    public static int playerLevel(ServerPlayer player) { return RewardBridge.playerLevel(player); }
    public static int mobLevel(LivingEntity entity) { return (int) Math.max(1.0, entity.getAttributeValue(SytetixLeveling.MOB_LEVEL)); }
    public static double defeatPoints(LivingEntity entity) { return entity.getAttributeValue(SytetixLeveling.DP); }
    public static void addDP(ServerPlayer player, double amount) { if (!player.level().isClientSide()) RewardBridge.award(player, amount); }
    /**
     * Has no effect unless RewardBridge.setMob has been replaced, since its default does nothing
     * and returns false.
     */
    public static void setMobLevel(LivingEntity entity, int level) { RewardBridge.setMob.test(entity, level); }
    public static double unclaimedDP(ServerPlayer player) { return player.getPersistentData().getDouble("sytetix_dp_bank"); }
    public static double takeUnclaimedDP(ServerPlayer player) { return RewardBridge.takeBank(player); }
}
