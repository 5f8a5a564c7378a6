/*
 * Takes over vanilla's armor formula at its start whenever the attacker has positive pierce,
 * returning ArmorRules.vanillaWithPierce instead. It does nothing when Apothic Attributes is
 * loaded. Pierce is PierceMath.reducedPierce of the attacker's own pierce for this source, with a
 * base of 0, against the target's resistance.
 */
package com.sytetix.leveling.extension.mixin;

import com.sytetix.leveling.extension.ArmorRules;
import com.sytetix.leveling.extension.CombatSupport;
import com.sytetix.leveling.extension.PierceMath;

import net.minecraft.world.damagesource.CombatRules;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = CombatRules.class, priority = 900)
public abstract class CombatRulesMixin {
    @Inject(method = "getDamageAfterAbsorb", at = @At("HEAD"), cancellable = true)
    private static void sytetix$vanillaPierce(LivingEntity target, float amount, DamageSource source,
            float armor, float toughness, CallbackInfoReturnable<Float> cir) {
        // With Apothic loaded, pierce goes through its combat rules (see ApothicArmorMixin), so
        // handling it here too would apply it twice.
        if (CombatSupport.apothicLoaded()
                || !(source.getEntity() instanceof LivingEntity attacker)) return;
        double pierce = PierceMath.reducedPierce(CombatSupport.ownPierce(attacker, source), 0.0,
                CombatSupport.resistance(target, source));
        // Zero or NaN pierce lets the vanilla method run unchanged.
        if (!(pierce > 0)) return;
        cir.setReturnValue(ArmorRules.vanillaWithPierce(target, amount, source, armor, toughness, pierce));
    }
}
