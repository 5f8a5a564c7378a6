/*
 * Wraps the explosion call in Iron's Spellbooks' Sacrifice spell so that HpDamageContext carries
 * the share of damage that comes from the sacrificed summon's health. The same explosion is then
 * run inside that context with unchanged arguments. @Pseudo lets the mixin be skipped when the
 * spell class is absent.
 */
package com.sytetix.leveling.extension.mixin;

import com.sytetix.leveling.extension.HpDamageContext;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Pseudo
@Mixin(targets = "io.redspace.ironsspellbooks.spells.blood.SacrificeSpell", remap = false)
public abstract class SacrificeMixin {
    /**
     * Shadow stub: Mixin links calls to the real method, so this body is not expected to run.
     */
    @Shadow
    public static void doSacrificeExplosion(Level level, DamageSource source, float damage,
            float radius, Vec3 origin) {
        throw new AssertionError("Mixin shadow");
    }

    @Redirect(method = "onCast",
            at = @At(value = "INVOKE",
                    target = "Lio/redspace/ironsspellbooks/spells/blood/SacrificeSpell;doSacrificeExplosion(Lnet/minecraft/world/level/Level;Lnet/minecraft/world/damagesource/DamageSource;FFLnet/minecraft/world/phys/Vec3;)V"),
            remap = false)
    private void sytetix$hpDamagePortion(Level level, DamageSource source, float damage,
            float radius, Vec3 origin) {
        // The health part is half the current health of the direct entity when it is living,
        // otherwise 0.
        double hpPart = source.getDirectEntity() instanceof LivingEntity summon
                ? summon.getHealth() * 0.5 : 0;
        // A summon with 20 health in a 40-damage explosion gives 10 / 40 = 0.25; damage of zero or
        // less gives 0 rather than dividing by zero.
        double fraction = damage > 0 ? hpPart / damage : 0;
        // The explosion runs inside the callback so the portion is attached to this source for its
        // duration.
        HpDamageContext.withPortion(source, fraction, () ->
                doSacrificeExplosion(level, source, damage, radius, origin));
    }
}
