/*
 * Hooks every return of CombatSupport.ownPierce. When the hit's direct entity is any
 * AbstractArrow, which includes thrown tridents, the result is replaced by pierce computed for a
 * synthetic player-attack source.
 */
package com.sytetix.leveling.extension.mixin;

import com.sytetix.leveling.extension.CombatSupport;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.AbstractArrow;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Makes any damage whose direct entity is an {@link AbstractArrow} use the
 * attacker's physical pierce instead of the default pierce selection.
 */
@Mixin(targets = "com.sytetix.leveling.extension.CombatSupport", remap = false)
public abstract class ArrowPhysicalPierceMixin {
    @Inject(
            method = "ownPierce(Lnet/minecraft/world/entity/LivingEntity;"
                    + "Lnet/minecraft/world/damagesource/DamageSource;)D",
            at = @At("RETURN"),
            cancellable = true,
            remap = false
    )
    private static void sytetix$usePhysicalPierceForArrows(LivingEntity attacker,
            DamageSource source, CallbackInfoReturnable<Double> cir) {
        // A null attacker or a non-arrow hit keeps the value ownPierce already computed.
        if (attacker == null || !(source.getDirectEntity() instanceof AbstractArrow)) {
            return;
        }

        // Re-evaluate pierce against a plain player-attack source so the
        // physical pierce attribute is selected.
        var damageTypes = attacker.level().registryAccess()
                .registryOrThrow(Registries.DAMAGE_TYPE);
        // Both lookups throw if the entry is absent, but player_attack is a vanilla damage type.
        Holder<DamageType> physicalType = damageTypes.getHolderOrThrow(
                DamageTypes.PLAYER_ATTACK);
        // The attacker is both the direct and the causing entity, so the nested ownPierce call
        // reaches this hook again and returns early instead of recursing. player_attack is neither
        // magic nor current-HP damage, so the nested call selects PHYSICAL_PIERCE.
        DamageSource physicalSelection = new DamageSource(
                physicalType, attacker, attacker);
        cir.setReturnValue(CombatSupport.ownPierce(attacker, physicalSelection));
    }

    private ArrowPhysicalPierceMixin() {
    }
}
