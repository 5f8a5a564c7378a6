// Stand-in for sytetix_progressive_player's client mod class: loads the client display settings
// when the client starts.
package com.sytetix.player;

import com.sytetix.leveling.ClientSettings;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.common.Mod;

@Mod(value = "sytetix_progressive_player", dist = Dist.CLIENT)
public class ProgressivePlayerClient {
    public ProgressivePlayerClient() { ClientSettings.load(); }
}
