package com.sytetix;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModList;
import standin.Launcher;

/**
 * Starts the stand-in game once per test run, as a client with its integrated server, with the
 * other mods installed; tests then pick which of them count as installed.
 */
public final class Game {
    public static final List<String> OTHER_MODS = List.of("sytetix_progressive_player", "sytetix_progressive_mobs", "apothic_attributes", "irons_spellbooks");
    public static final String[] DEFAULT_MODS = {"sytetix_progressive_player"};

    static {
        Launcher.start(Dist.CLIENT, OTHER_MODS);
        mods(DEFAULT_MODS);
    }

    /** Installs exactly these other mods beside this project's two. */
    public static void mods(String... ids) {
        ModList.get().ids().removeAll(OTHER_MODS);
        ModList.get().ids().addAll(List.of(ids));
    }

    public static MinecraftServer server() { return Launcher.server; }

    public static ServerLevel level() { return server().overworld(); }

    public static ServerPlayer player() { return server().getPlayerList().placeNewPlayer(new ServerPlayer(server(), level())); }

    public static <T extends Entity> T spawn(EntityType<T> type) {
        T entity = type.create(level());
        level().addFreshEntity(entity);
        return entity;
    }

    public static void base(LivingEntity entity, Holder<Attribute> attribute, double value) { entity.getAttribute(attribute).setBaseValue(value); }

    private Game() {}
}
