// Stand-in for sytetix_progressive_player's StatsScreen: its stats menu, which rereads the client
// display settings each time it opens.
package com.sytetix.player;

import com.sytetix.leveling.ClientSettings;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class StatsScreen extends Screen {
    public StatsScreen() { super(Component.literal("Stats")); }

    @Override
    protected void init() { ClientSettings.load(); }
}
