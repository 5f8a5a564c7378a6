/*
 * Awards DP to a player for each living kill, sizing the reward from the victim's base maximum
 * health and passing it to RewardBridge. Player, armor stand, villager and wandering trader deaths
 * never pay out.
 */
package com.sytetix.core;

import com.sytetix.leveling.RewardBridge;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.WanderingTrader;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;

@EventBusSubscriber(modid = SytetixCore.MOD_ID)
public final class PlayerDpFallback {
    private PlayerDpFallback() {}

    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        // Only awards DP when Progressive Player is loaded and Progressive Mobs
        // is absent.
        if (!ModList.get().isLoaded("sytetix_progressive_player")
                || ModList.get().isLoaded("sytetix_progressive_mobs")) {
            return;
        }

        LivingEntity killed = event.getEntity();
        if (killed instanceof ServerPlayer
                || killed instanceof ArmorStand
                || killed instanceof Villager
                || killed instanceof WanderingTrader) {
            return;
        }

        // Uses the source's causing entity, so a kill made through something like a projectile
        // still counts when the source names a player as its cause.
        if (!(event.getSource().getEntity() instanceof ServerPlayer killer)) {
            return;
        }

        // Reads the base value, so health modifiers on the victim do not change the reward. If the
        // entity has no max-health instance, its current max health is used instead.
        AttributeInstance maxHealth = killed.getAttribute(Attributes.MAX_HEALTH);
        double baselineHealth = maxHealth == null
                ? killed.getMaxHealth() : maxHealth.getBaseValue();
        // Floored at 1 DP, so a base health of 0.5 pays 1.0 and a base health of 20 pays 20.0.
        double levelOneDp = Math.max(1.0, baselineHealth);
        RewardBridge.award(killer, levelOneDp);
    }
}
