// Stand-in for sytetix_progressive_player's Progression: a player's level, points, DP and spent
// stat points, kept in its persistent data, and the allocation of points to the configured stats.
package com.sytetix.player;

import com.sytetix.leveling.Settings;

import java.util.function.BiConsumer;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public final class Progression {
    private Progression() {}

    /** Ints "level", "points", doubles "dp", "total_dp", and "spent": points per stat id. */
    public static CompoundTag data(ServerPlayer player) { return player.getPersistentData().getCompound("sytetix_progressive_player"); }

    public static int level(ServerPlayer player) { return Math.max(1, data(player).getInt("level")); }

    /** Spent points per configured stat, in Settings order. */
    public static int[] spent(ServerPlayer player) {
        var stats = Settings.INSTANCE.stats;
        CompoundTag spent = data(player).getCompound("spent");
        int[] result = new int[stats.size()];
        for (int index = 0; index < result.length; index++) result[index] = spent.getInt(stats.get(index).id);
        return result;
    }

    /** How many more upgrades of the stat the player can buy with extra already chosen for it. */
    public static int upgrades(ServerPlayer player, int statIndex, int extra) {
        var stat = Settings.INSTANCE.stats.get(statIndex);
        int room = stat.maximumPoints - spent(player)[statIndex] - extra;
        int affordable = data(player).getInt("points") / stat.pointCost - extra;
        return Math.max(0, Math.min(room, affordable));
    }

    public static boolean available(ServerPlayer player, int statIndex, int extra) { return upgrades(player, statIndex, extra) > 0; }

    /** The registered attribute with this id, or null for an unknown or invalid id. */
    public static Holder<Attribute> attribute(String id) {
        try {
            return BuiltInRegistries.ATTRIBUTE.getHolder(ResourceLocation.parse(id)).orElse(null);
        } catch (IllegalArgumentException invalid) {
            return null;
        }
    }

    /** Spends points on the stats (full: points per configured stat), applies them and resyncs. */
    public static boolean allocate(ServerPlayer player, int[] full) {
        if (!UpgradePreview.valid(player, full)) return false;
        var stats = Settings.INSTANCE.stats;
        var data = data(player);
        int[] spent = spent(player);
        int cost = 0;
        for (int index = 0; index < full.length; index++) {
            spent[index] += full[index];
            cost += full[index] * stats.get(index).pointCost;
            data.getCompound("spent").putInt(stats.get(index).id, spent[index]);
        }
        data.putInt("points", data.getInt("points") - cost);
        modifiers(spent, (attribute, modifier) -> {
            var instance = player.getAttribute(attribute);
            if (instance == null) return;
            if (modifier.amount() == 0) instance.removeModifier(modifier.id());
            else instance.addOrReplacePermanentModifier(modifier);
        });
        Network.sync(player, false, 0, 0);
        return true;
    }

    /**
     * The modifiers of the stat effects for these points per stat: amount times points, capped at
     * the effect's maximum bonus. Effects with an unknown attribute are left out.
     */
    static void modifiers(int[] points, BiConsumer<Holder<Attribute>, AttributeModifier> action) {
        var stats = Settings.INSTANCE.stats;
        for (int index = 0; index < points.length; index++) {
            var stat = stats.get(index);
            for (int effect = 0; effect < stat.effects.size(); effect++) {
                var config = stat.effects.get(effect);
                var attribute = attribute(config.attribute);
                if (attribute == null) continue;
                action.accept(attribute, new AttributeModifier(
                        ResourceLocation.fromNamespaceAndPath("sytetix_progressive_player", stat.id + "/" + effect),
                        Math.min(config.amount * points[index], config.maximumBonus), AttributeModifier.Operation.valueOf(config.operation)));
            }
        }
    }
}
