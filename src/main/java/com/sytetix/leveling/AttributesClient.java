/*
 * Client-only mod entry point that reads three local preferences, then registers a per-tick
 * handler that automates bow and crossbow use while the use key is held, and a tooltip handler
 * that adds gray descriptions for recognized attributes. The tick handler keeps a small state
 * machine in static fields. restartBow remembers which hand to redraw after a full-power bow
 * release. crossbowHand, waitingForLoad and waitingForShot follow a crossbow across ticks through
 * charging, loading and firing. Any interruption, such as no player, an open screen, the key
 * released, spectator mode or an unfocused window, clears all of that state through reset.
 */
package com.sytetix.leveling;

import com.electronwill.nightconfig.toml.TomlParser;

import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

@Mod(value = "sytetix_attributes", dist = Dist.CLIENT)
public final class AttributesClient {
    private static boolean autoBow = true;
    private static boolean autoCrossbow = true;
    private static boolean tooltips = true;
    private static InteractionHand restartBow;
    private static InteractionHand crossbowHand;
    private static boolean waitingForLoad;
    private static boolean waitingForShot;

    public AttributesClient() {
        // Preferences are read only here, so edits take effect on restart, as the generated file
        // says.
        load();
        NeoForge.EVENT_BUS.addListener(AttributesClient::tick);
        NeoForge.EVENT_BUS.addListener(AttributesClient::tooltip);
    }

    private static void load() {
        try {
            var path = SplitConfig.DIRECTORY.resolve("sytetix_attributes/client.toml");
            Files.createDirectories(path.getParent());
            // A missing file is written with all three options true before being read, so a first
            // run parses the same defaults the fields already hold.
            if (!Files.exists(path)) {
                Files.writeString(path, "# Local preferences; restart after editing.\nautoBow = true\nautoCrossbow = true\nattributeTooltips = true\n");
            }
            var config = new TomlParser().parse(Files.readString(path));
            // Keys absent from the file fall back to true; on any exception the error is only
            // logged, fields assigned before the failure keep their parsed values, and the rest
            // keep their previous values.
            autoBow = config.getOrElse("autoBow", true);
            autoCrossbow = config.getOrElse("autoCrossbow", true);
            tooltips = config.getOrElse("attributeTooltips", true);
        } catch (Exception exception) {
            SytetixLeveling.LOG.error("Invalid Attributes client preferences", exception);
        }
    }

    /**
     * Clears every automation field so the next held press starts from an idle state instead of
     * resuming a half-finished bow or crossbow sequence.
     */
    private static void reset() {
        restartBow = null;
        crossbowHand = null;
        waitingForLoad = false;
        waitingForShot = false;
    }

    private static void tick(ClientTickEvent.Post event) {
        var minecraft = Minecraft.getInstance();
        if (minecraft.player == null || minecraft.gameMode == null || minecraft.screen != null
                || !minecraft.options.keyUse.isDown() || minecraft.player.isSpectator()
                || !minecraft.isWindowActive()) {
            reset();
            return;
        }
        // A crossbow sequence in progress takes priority, and each of its states returns early, so
        // the bow logic and the idle scan below do not run until the sequence finishes.
        if (autoCrossbow && crossbowHand != null) {
            ItemStack stack = minecraft.player.getItemInHand(crossbowHand);
            // Switching the tracked hand away from a crossbow abandons the whole sequence.
            if (!(stack.getItem() instanceof CrossbowItem)) {
                reset();
                return;
            }
            // While on cooldown the state is held unchanged and checked again next tick.
            if (minecraft.player.getCooldowns().isOnCooldown(stack.getItem())) return;
            if (waitingForLoad) {
                // After release the crossbow loads; once use has ended and it reports charged,
                // useItem fires it and the state moves on to waiting for the shot.
                if (!minecraft.player.isUsingItem() && CrossbowItem.isCharged(stack)) {
                    minecraft.gameMode.useItem(minecraft.player, crossbowHand);
                    waitingForLoad = false;
                    waitingForShot = true;
                }
                return;
            }
            if (waitingForShot) {
                // An uncharged, idle crossbow means the shot has happened; if ammunition remains,
                // useItem starts the next charge, and clearing the state lets the using branch
                // below detect that charge reaching full.
                if (!minecraft.player.isUsingItem() && !CrossbowItem.isCharged(stack)) {
                    if (!minecraft.player.getProjectile(stack).isEmpty()) {
                        minecraft.gameMode.useItem(minecraft.player, crossbowHand);
                    }
                    crossbowHand = null;
                    waitingForShot = false;
                }
                return;
            }
        }
        if (autoBow && restartBow != null) {
            // restartBow is cleared before its checks, so a redraw is tried once and dropped, not
            // retried, if the hand no longer holds a bow, the bow is on cooldown, or an item is
            // already in use.
            var hand = restartBow;
            restartBow = null;
            ItemStack stack = minecraft.player.getItemInHand(hand);
            if (!minecraft.player.isUsingItem() && stack.getItem() instanceof BowItem
                    && !minecraft.player.getCooldowns().isOnCooldown(stack.getItem())) {
                minecraft.gameMode.useItem(minecraft.player, hand);
            }
        }
        if (minecraft.player.isUsingItem()) {
            ItemStack use = minecraft.player.getUseItem();
            // A bow is released only at full power, meaning getPowerForTime reaches 1, and its
            // hand is stored so the next tick starts drawing again.
            if (autoBow && use.getItem() instanceof BowItem
                    && BowItem.getPowerForTime(minecraft.player.getTicksUsingItem()) >= 1F) {
                restartBow = minecraft.player.getUsedItemHand();
                minecraft.gameMode.releaseUsingItem(minecraft.player);
            } else if (autoCrossbow && use.getItem() instanceof CrossbowItem
                    && minecraft.player.getTicksUsingItem() >= CrossbowItem.getChargeDuration(use, minecraft.player)) {
                // Fully charged: release so the crossbow loads, then fire it on a later tick.
                crossbowHand = minecraft.player.getUsedItemHand();
                waitingForLoad = true;
                minecraft.gameMode.releaseUsingItem(minecraft.player);
            }
            // Returning while an item is in use keeps the idle scan below from starting a second
            // use.
            return;
        }
        if (autoCrossbow) {
            // Hands are checked in InteractionHand order, and the first crossbow not on cooldown
            // ends the scan, so a second crossbow in the other hand is not considered on that
            // tick.
            for (var hand : InteractionHand.values()) {
                ItemStack stack = minecraft.player.getItemInHand(hand);
                if (stack.getItem() instanceof CrossbowItem
                        && !minecraft.player.getCooldowns().isOnCooldown(stack.getItem())) {
                    // A charged crossbow is not fired here; the sequence waits in the shot state
                    // until its charge clears, then reloads.
                    if (CrossbowItem.isCharged(stack)) {
                        crossbowHand = hand;
                        waitingForShot = true;
                        return;
                    }
                    // Charging starts only when getProjectile finds ammunition, so an empty
                    // crossbow is left alone.
                    if (!minecraft.player.getProjectile(stack).isEmpty()) {
                        minecraft.gameMode.useItem(minecraft.player, hand);
                    }
                    return;
                }
            }
        }
    }

    private static void tooltip(ItemTooltipEvent event) {
        if (!tooltips) return;
        // Modifiers are visited for every slot group, and the same attribute can appear in several
        // groups; the seen set keeps each description to a single line.
        Set<String> seen = new HashSet<>();
        for (EquipmentSlotGroup group : EquipmentSlotGroup.values()) event.getItemStack().forEachModifier(group, (holder, modifier) -> {
            ResourceLocation id = BuiltInRegistries.ATTRIBUTE.getKey(holder.value());
            // Attributes missing from the registry are skipped, and ids not listed below map to
            // null and add nothing.
            if (id == null || !seen.add(id.toString())) return;
            String description = switch (id.toString()) {
                case "sytetix_attributes:physical_pierce" -> "Ignores armor on physical hits. Excess pierce increases damage.";
                case "sytetix_attributes:magic_pierce" -> "Ignores armor on magic hits. Excess pierce increases damage.";
                case "sytetix_attributes:physical_pierce_resistance" -> "Reduces incoming Physical Pierce and Apothic Armor Pierce on physical hits.";
                case "sytetix_attributes:magic_pierce_resistance" -> "Reduces incoming Magic Pierce and Apothic Armor Pierce on magic hits.";
                case "sytetix_attributes:magic_life_steal" -> "Restores health from actual magic damage dealt. Healing received applies.";
                case "sytetix_attributes:healing_received" -> "Multiplies healing, including life steal. 100% is normal.";
                case "sytetix_attributes:arrow_damage" -> "Multiplies ordinary arrow damage.";
                case "sytetix_attributes:bow_draw_speed" -> "Multiplies bow charging speed. Crossbows receive 80% of the extra bonus.";
                case "sytetix_attributes:current_hp_damage" -> "Adds melee damage based on the target's current HP.";
                case "sytetix_attributes:arrow_current_hp_damage" -> "Adds arrow damage based on the target's current HP.";
                case "sytetix_attributes:current_hp_damage_resistance" -> "Resists current-HP damage from Sytetix and Apothic, plus Sacrifice's HP-derived bonus.";
                case "fennixleveling:critical_chance" -> "Chance for this mod's additional melee critical.";
                case "fennixleveling:critical_damage" -> "Extra damage for this mod's melee criticals.";
                // Two different ids share this one description.
                case "fennixleveling:life_steal", "sytetix_attributes:life_steal" -> "Restores health from actual health damage dealt.";
                case "fennixleveling:healing_received" -> "Increases healing received.";
                default -> null;
            };
            if (description != null) {
                event.getToolTip().add(Component.literal(description).withStyle(ChatFormatting.GRAY));
            }
        });
    }
}
