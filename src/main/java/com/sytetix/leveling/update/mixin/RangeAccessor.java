/*
 * Mixin accessor that gives a setter for RangedAttribute's final maxValue field, so its cap can be
 * changed at runtime.
 */
package com.sytetix.leveling.update.mixin;

import net.minecraft.world.entity.ai.attributes.RangedAttribute;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(RangedAttribute.class)
public interface RangeAccessor {
    @Accessor("maxValue")
    @Mutable
    void sytetix$setMax(double max);
}
