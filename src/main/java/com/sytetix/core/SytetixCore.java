/*
 * Mod entry class that exposes only the mod id used by the event subscriber.
 */
package com.sytetix.core;

import net.neoforged.fml.common.Mod;

@Mod(SytetixCore.MOD_ID)
public final class SytetixCore {
    public static final String MOD_ID = "sytetix_core";
}
