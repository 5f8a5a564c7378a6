// Stand-in for Minecraft 1.21.1's Level: side, registries, damage sources, game time and entities;
// a fresh entity joins through NeoForge's EntityJoinLevelEvent.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.RegistryAccess;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;

public abstract class Level {
    private final boolean clientSide;
    private final RegistryAccess registryAccess;
    private final DamageSources damageSources;
    private final List<Entity> entities = new ArrayList<>();
    private long gameTime;

    protected Level(RegistryAccess registryAccess, boolean clientSide) {
        this.registryAccess = registryAccess;
        this.clientSide = clientSide;
        this.damageSources = new DamageSources(registryAccess);
    }

    public boolean isClientSide() { return clientSide; }
    public RegistryAccess registryAccess() { return registryAccess; }
    public DamageSources damageSources() { return damageSources; }
    public long getGameTime() { return gameTime; }
    public Iterable<Entity> getAllEntities() { return List.copyOf(entities); }

    public boolean addFreshEntity(Entity entity) {
        if (NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this)).isCanceled()) return false;
        entity.setLevel(this);
        entities.add(entity);
        return true;
    }

    /**
     * This tick takes no argument, whereas Minecraft ticks its server level through
     * ServerLevel.tick, which takes a BooleanSupplier telling whether tick time remains.
     */
    public void tick() {
        gameTime++;
        entities.removeIf(Entity::isRemoved);
        for (Entity entity : List.copyOf(entities)) entity.tick();
    }
}
