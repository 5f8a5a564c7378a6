/*
 * Static helpers for other code: an API version string and a mod-loaded check that returns false
 * for a null id.
 */
package com.sytetix.core.api;

import net.neoforged.fml.ModList;

public final class SytetixCoreApi {
    public static final String API_VERSION = "1.0.0";

    public static boolean isModLoaded(String modId) {
        return modId != null && ModList.get().isLoaded(modId);
    }

    private SytetixCoreApi() {}
}
