/*
 * Shortens crossbow charge time from the shooter's BOW_SPEED attribute, converting the vanilla
 * tick count through PierceMath.crossbowTicks.
 */
package com.sytetix.leveling.extension.mixin;

import com.sytetix.leveling.SytetixLeveling;
import com.sytetix.leveling.extension.PierceMath;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(CrossbowItem.class)
public abstract class CrossbowMixin {
    @Inject(method = "getChargeDuration", at = @At("RETURN"), cancellable = true)
    private static void sytetix$crossbowSpeed(ItemStack stack, LivingEntity shooter,
            CallbackInfoReturnable<Integer> cir) {
        // With no shooter there is no attribute to read, so the vanilla duration stands.
        if (shooter == null) return;
        var instance = shooter.getAttribute(SytetixLeveling.BOW_SPEED);
        // Only values above 1 change the duration; a missing attribute, 1 or less, or NaN keep the
        // vanilla ticks.
        if (instance == null || !(instance.getValue() > 1)) return;
        cir.setReturnValue(PierceMath.crossbowTicks(cir.getReturnValueI(), instance.getValue()));
    }
}
