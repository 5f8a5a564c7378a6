// Stand-in for irons_spellbooks' Sacrifice spell: casting makes the caster's summon explode; the
// explosion deals its damage to every other living entity within the radius.
package io.redspace.ironsspellbooks.spells.blood;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class SacrificeSpell {
    /** The summon explodes with the given damage and radius, credited to the caster. */
    public void onCast(Level level, LivingEntity caster, LivingEntity summon, float damage, float radius) {
        DamageSource source = level.damageSources().explosion(summon, caster);
        doSacrificeExplosion(level, source, damage, radius, summon.position());
        summon.discard();
    }

    public static void doSacrificeExplosion(Level level, DamageSource source, float damage, float radius, Vec3 origin) {
        for (Entity entity : level.getAllEntities()) {
            if (entity instanceof LivingEntity living && entity != source.getDirectEntity() && entity != source.getEntity()
                    && entity.position().distanceTo(origin) <= radius) {
                living.hurt(source, damage);
            }
        }
    }
}
