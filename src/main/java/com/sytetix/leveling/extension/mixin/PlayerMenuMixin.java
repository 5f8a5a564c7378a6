/*
 * Replaces two Network entry points with the versions in PlayerMenuSupport: the sync that takes a
 * preview array, and the request handler. Each injection calls the replacement and then cancels,
 * so the original body never runs and only the visible-stat layout reaches clients.
 */
package com.sytetix.leveling.extension.mixin;

import com.sytetix.leveling.extension.PlayerMenuSupport;
import com.sytetix.player.Network;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = "com.sytetix.player.Network", remap = false)
public abstract class PlayerMenuMixin {
    @Inject(method = "sync(Lnet/minecraft/server/level/ServerPlayer;ZDI[I)V",
            at = @At("HEAD"), cancellable = true, remap = false)
    private static void sytetix$visibleStats(ServerPlayer player, boolean open, double gain,
            int gainedLevels, int[] preview, CallbackInfo ci) {
        PlayerMenuSupport.sync(player, open, gain, gainedLevels, preview);
        // Without the cancel the original sync would run afterward and send a second state.
        ci.cancel();
    }

    /**
     * The handler is matched by the exact name lambda$register$6; if Network's handler ends up
     * under another name, this injection has nothing to bind to.
     */
    @Inject(method = "lambda$register$6",
            at = @At("HEAD"), cancellable = true, remap = false)
    private static void sytetix$visibleRequest(Network.Request request,
            IPayloadContext context, CallbackInfo ci) {
        PlayerMenuSupport.handle(request, context);
        ci.cancel();
    }
}
