// Stand-in for sytetix_progressive_player's mod class: registers the mod's payloads.
package com.sytetix.player;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;

@Mod("sytetix_progressive_player")
public class ProgressivePlayer {
    public ProgressivePlayer(IEventBus modBus) { modBus.addListener(Network::register); }
}
