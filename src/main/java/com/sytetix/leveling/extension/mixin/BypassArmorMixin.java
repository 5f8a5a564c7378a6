/*
 * After vanilla armor absorption, adds pierce to damage that bypasses armor. Pierce comes from
 * PierceMath.reducedPierce with a base of 0 and is scaled down by the target's toughness. It is
 * then applied as negative armor through PierceMath.negativeArmorDamage, replacing the returned
 * damage.
 */
package com.sytetix.leveling.extension.mixin;

import com.sytetix.leveling.extension.CombatSupport;
import com.sytetix.leveling.extension.PierceMath;

import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(LivingEntity.class)
public abstract class BypassArmorMixin {
    @Inject(method = "getDamageAfterArmorAbsorb", at = @At("RETURN"), cancellable = true)
    private void sytetix$bypassPierce(DamageSource source, float amount,
            CallbackInfoReturnable<Float> cir) {
        // Skipped when the source doesn't bypass armor, counts as HP damage per
        // CombatSupport.hpDamage, or has no living attacker.
        if (!source.is(DamageTypeTags.BYPASSES_ARMOR) || CombatSupport.hpDamage(source)
                || !(source.getEntity() instanceof LivingEntity attacker)) return;
        LivingEntity target = (LivingEntity) (Object) this;
        double pierce = PierceMath.reducedPierce(CombatSupport.ownPierce(attacker, source), 0.0,
                CombatSupport.resistance(target, source));
        double toughness = target.getAttributeValue(Attributes.ARMOR_TOUGHNESS);
        // Each point of toughness cuts pierce by 2%, up to 60%; toughness 12 removes 24%, and 30
        // or more hits the cap.
        pierce *= 1.0 - Math.min(toughness * 0.02, 0.6);
        // Written as !(pierce > 0) so zero, negative and NaN pierce all leave the result alone.
        if (!(pierce > 0)) return;
        cir.setReturnValue(PierceMath.negativeArmorDamage(cir.getReturnValueF(), -pierce,
                CombatSupport.negativeArmorFactor()));
    }
}
