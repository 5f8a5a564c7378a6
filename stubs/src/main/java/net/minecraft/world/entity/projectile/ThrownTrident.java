// Stand-in for Minecraft 1.21.1's ThrownTrident: an arrow-like projectile with trident damage.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class ThrownTrident extends AbstractArrow {
    public ThrownTrident(EntityType<? extends ThrownTrident> type, Level level) {
        super(type, level);
        setBaseDamage(8.0);
        shoot(1.0);
    }

    @Override protected DamageSource damageSource() { return damageSources().trident(this, getOwner()); }
}
