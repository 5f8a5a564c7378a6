// Stand-in for Minecraft 1.21.1's ThrownTrident: an arrow-like projectile whose hit deals a fixed
// 8 with the trident damage source, whatever its base damage and speed.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class ThrownTrident extends AbstractArrow {
    public ThrownTrident(EntityType<? extends ThrownTrident> type, Level level) {
        super(type, level);
        setBaseDamage(8.0);
    }

    @Override protected DamageSource damageSource() { return damageSources().trident(this, getOwner()); }
    @Override protected float hitDamage() { return 8.0F; }
}
