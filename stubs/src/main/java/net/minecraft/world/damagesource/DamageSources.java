// Stand-in for Minecraft 1.21.1's DamageSources: the level's factory of common damage sources.
package net.minecraft.world.damagesource;

import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;

public class DamageSources {
    private final Registry<DamageType> types;

    public DamageSources(RegistryAccess access) { this.types = access.registryOrThrow(Registries.DAMAGE_TYPE); }

    public DamageSource source(ResourceKey<DamageType> key, Entity direct, Entity causing) { return new DamageSource(types.getHolderOrThrow(key), direct, causing); }

    public DamageSource generic() { return source(DamageTypes.GENERIC, null, null); }
    public DamageSource magic() { return source(DamageTypes.MAGIC, null, null); }
    public DamageSource indirectMagic(Entity direct, Entity causing) { return source(DamageTypes.INDIRECT_MAGIC, direct, causing); }
    public DamageSource playerAttack(Player player) { return source(DamageTypes.PLAYER_ATTACK, player, player); }
    public DamageSource mobAttack(LivingEntity mob) { return source(DamageTypes.MOB_ATTACK, mob, mob); }
    public DamageSource arrow(AbstractArrow arrow, Entity owner) { return source(DamageTypes.ARROW, arrow, owner); }
    public DamageSource trident(Entity trident, Entity owner) { return source(DamageTypes.TRIDENT, trident, owner); }
    /**
     * This stub always uses the explosion type, whereas vanilla picks the player explosion type
     * when both the direct and the causing entity are given.
     */
    public DamageSource explosion(Entity direct, Entity causing) { return source(DamageTypes.EXPLOSION, direct, causing); }
}
