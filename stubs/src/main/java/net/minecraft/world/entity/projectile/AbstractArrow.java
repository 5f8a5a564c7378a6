// Stand-in for Minecraft 1.21.1's AbstractArrow: base damage, speed, and a hit that deals
// ceil(speed x base damage) with the arrow's damage source.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public abstract class AbstractArrow extends Projectile {
    private double baseDamage = 2.0;
    private double speed = 3.0;

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, Level level) { super(type, level); }

    public double getBaseDamage() { return baseDamage; }
    public void setBaseDamage(double value) { baseDamage = value; }
    public double getSpeed() { return speed; }
    public void shoot(double speed) { this.speed = speed; }

    protected DamageSource damageSource() { return damageSources().arrow(this, getOwner()); }

    protected float hitDamage() { return (float) Math.ceil(speed * baseDamage); }

    public boolean hit(Entity target) {
        boolean hurt = target.hurt(damageSource(), hitDamage());
        discard();
        return hurt;
    }
}
