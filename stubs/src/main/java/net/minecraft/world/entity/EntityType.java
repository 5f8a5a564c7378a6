// Stand-in for Minecraft 1.21.1's EntityType: the entity types the jobs use, with a factory and the
// default attributes of the living ones.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;

import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.WanderingTrader;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.entity.projectile.ThrownTrident;
import net.minecraft.world.level.Level;

public final class EntityType<T extends Entity> {
    public static final List<EntityType<? extends LivingEntity>> LIVING = new ArrayList<>();
    /**
     * PLAYER has no factory, so create throws a NullPointerException here, where vanilla's create
     * gives null for the player type.
     */
    public static final EntityType<Player> PLAYER = living("player", null, Player.createAttributes());
    public static final EntityType<Zombie> ZOMBIE = living("zombie", Zombie::new, Zombie.createAttributes());
    /**
     * Follow range stays at the mob default of 16 here, while vanilla villagers have 48.
     */
    public static final EntityType<Villager> VILLAGER = living("villager", Villager::new, Mob.createMobAttributes().add(Attributes.MOVEMENT_SPEED, 0.5));
    public static final EntityType<WanderingTrader> WANDERING_TRADER = living("wandering_trader", WanderingTrader::new, Mob.createMobAttributes());
    public static final EntityType<ArmorStand> ARMOR_STAND = living("armor_stand", ArmorStand::new, LivingEntity.createLivingAttributes());
    public static final EntityType<Arrow> ARROW = new EntityType<>("arrow", Arrow::new);
    public static final EntityType<ThrownTrident> TRIDENT = new EntityType<>("trident", ThrownTrident::new);

    private final String name;
    private final BiFunction<EntityType<T>, Level, T> factory;

    private EntityType(String name, BiFunction<EntityType<T>, Level, T> factory) {
        this.name = name;
        this.factory = factory;
    }

    private static <T extends LivingEntity> EntityType<T> living(String name, BiFunction<EntityType<T>, Level, T> factory, AttributeSupplier.Builder attributes) {
        EntityType<T> type = new EntityType<>(name, factory);
        DefaultAttributes.put(type, attributes.build());
        LIVING.add(type);
        return type;
    }

    public T create(Level level) { return factory.apply(this, level); }

    public String getDescriptionId() { return "entity.minecraft." + name; }

    @Override public String toString() { return "minecraft:" + name; }
}
