/*
 * Client-only wiring for the combat stats screen. The nested Keys class registers a K key mapping
 * on the mod bus. A per-tick handler opens the screen when that key is pressed, and a screen-init
 * hook adds a Combat Stats button to a stats screen found by class name. Both paths build
 * CombatStatsScreen with the screen to return to on close, which is null when opened from the key.
 */
package com.sytetix.leveling.stats;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;

@EventBusSubscriber(modid = "sytetix_attributes", value = Dist.CLIENT)
public final class CombatStatsClient {
    public static final KeyMapping KEY = new KeyMapping("key.sytetix_attributes.combat_stats",
            InputConstants.Type.KEYSYM, InputConstants.KEY_K, "key.categories.sytetix_attributes");

    @SubscribeEvent
    public static void tick(ClientTickEvent.Post event) {
        var minecraft = Minecraft.getInstance();
        // The loop drains every queued press so none carry over to later ticks. A press only opens
        // the screen when a player exists and no screen is open; otherwise it is discarded.
        while (KEY.consumeClick()) {
            if (minecraft.player != null && minecraft.screen == null) {
                minecraft.setScreen(new CombatStatsScreen(null));
            }
        }
    }

    @SubscribeEvent
    public static void screen(ScreenEvent.Init.Post event) {
        // The screen is identified by its fully qualified class name string, so that class is
        // never referenced as a type here.
        if (!event.getScreen().getClass().getName().equals("com.sytetix.player.StatsScreen")) {
            return;
        }
        var parent = event.getScreen();
        // The button is placed 6 px from the top and right edges: x = width - 110 with a width of
        // 104. The captured parent becomes the Back target of the new screen.
        event.addListener(Button.builder(Component.literal("Combat Stats"),
                        b -> Minecraft.getInstance().setScreen(new CombatStatsScreen(parent)))
                .bounds(parent.width - 110, 6, 104, 18)
                .build(CombatMenuButton::new));
    }

    @EventBusSubscriber(modid = "sytetix_attributes", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
    public static final class Keys {
        @SubscribeEvent
        public static void register(RegisterKeyMappingsEvent event) {
            event.register(KEY);
        }
    }

    private CombatStatsClient() {
    }
}
