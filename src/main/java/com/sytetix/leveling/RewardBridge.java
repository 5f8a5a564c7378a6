/*
 * Routes defeat-point awards through a DefeatPointEvent and, unless a listener handles it, banks
 * the amount in the player's persistent data. The public static function fields are replaceable
 * hooks. Their defaults bank points, take the level from the mob level attribute, and leave mob
 * level setting and mob refresh as no-ops.
 */
package com.sytetix.leveling;

import java.util.function.BiConsumer;
import java.util.function.BiPredicate;
import java.util.function.Consumer;
import java.util.function.ToIntFunction;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

@EventBusSubscriber(modid = "sytetix_attributes")
public final class RewardBridge {
    /**
     * Default banking adds the amount to the stored total, capped at 1E15.
     */
    public static BiConsumer<ServerPlayer, Double> consumer = (player, amount) -> {
        player.getPersistentData().putDouble("sytetix_dp_bank",
                Math.min(1E15, player.getPersistentData().getDouble("sytetix_dp_bank") + amount));
    };
    public static ToIntFunction<ServerPlayer> level = player -> (int) Math.max(1.0, player.getAttributeValue(SytetixLeveling.MOB_LEVEL));
    public static BiPredicate<LivingEntity, Integer> setMob = (entity, value) -> false;
    public static Consumer<MinecraftServer> refreshMobs = server -> {};

    public static int playerLevel(ServerPlayer player) { return level.applyAsInt(player); }

    public static void award(ServerPlayer player, double amount) {
        // Non-finite, zero and negative amounts are dropped before any event is posted.
        if (!Double.isFinite(amount) || amount <= 0.0) return;
        DefeatPointEvent event = new DefeatPointEvent(player, amount);
        NeoForge.EVENT_BUS.post(event);
        // Listeners may change the amount or set handled to store it themselves instead of
        // banking.
        if (!event.handled) consumer.accept(player, event.amount);
    }

    public static double takeBank(ServerPlayer player) {
        double value = player.getPersistentData().getDouble("sytetix_dp_bank");
        player.getPersistentData().remove("sytetix_dp_bank");
        return value;
    }

    /**
     * Copies the bank onto the replacement player on clone, so it is kept.
     */
    @SubscribeEvent public static void cloneBank(PlayerEvent.Clone event) {
        event.getEntity().getPersistentData().putDouble("sytetix_dp_bank", event.getOriginal().getPersistentData().getDouble("sytetix_dp_bank"));
    }

    public static class DefeatPointEvent extends Event {
        public final ServerPlayer player;
        public double amount;
        public boolean handled;

        public DefeatPointEvent(ServerPlayer player, double amount) {
            this.player = player;
            this.amount = amount;
        }

        public ServerPlayer getPlayer() { return player; }
        public double getAmount() { return amount; }
        /**
         * Rejects non-finite and negative values, leaving the current amount unchanged.
         */
        public void setAmount(double value) { if (Double.isFinite(value) && value >= 0.0) amount = value; }
        public void setHandled(boolean value) { handled = value; }
    }
}
