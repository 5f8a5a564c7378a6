// Stand-in for sytetix_progressive_player's UpgradePreview: what an allocation would give, whether
// it is allowed, and the next automatic level bonus.
package com.sytetix.player;

import com.sytetix.leveling.Settings;
import com.sytetix.leveling.StatText;

import java.util.Comparator;
import java.util.stream.Collectors;

import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;

public final class UpgradePreview {
    private UpgradePreview() {}

    /** The attribute's value if the preview points (per configured stat) were spent too. */
    public static double value(ServerPlayer player, Holder<Attribute> attribute, int[] preview) {
        AttributeInstance instance = player.getAttribute(attribute);
        AttributeInstance copy = new AttributeInstance(attribute, instance.getBaseValue());
        instance.getModifiers().forEach(copy::addOrReplacePermanentModifier);
        int[] points = Progression.spent(player);
        for (int index = 0; index < points.length; index++) points[index] += preview[index];
        Progression.modifiers(points, (holder, modifier) -> {
            if (holder.value() == attribute.value()) copy.addOrReplacePermanentModifier(modifier);
        });
        return copy.getValue();
    }

    /** One non-negative entry per stat, within each stat's maximum, costing no more than the points. */
    public static boolean valid(ServerPlayer player, int[] full) {
        var stats = Settings.INSTANCE.stats;
        if (full.length != stats.size()) return false;
        int[] spent = Progression.spent(player);
        long cost = 0;
        for (int index = 0; index < full.length; index++) {
            if (full[index] < 0 || (long) spent[index] + full[index] > stats.get(index).maximumPoints) return false;
            cost += (long) full[index] * stats.get(index).pointCost;
        }
        return cost <= Progression.data(player).getInt("points");
    }

    /** The next level with automatic bonuses and what they give, e.g. "Level 5: +0.1 Armor", or "". */
    public static String nextBonus(ServerPlayer player) {
        var settings = Settings.INSTANCE;
        int level = Progression.level(player);
        if (!settings.automaticBonuses) return "";
        return settings.levelBonuses.stream()
                .filter(bonus -> bonus.level > level && bonus.level <= settings.automaticBonusMaximumLevel && !bonus.effects.isEmpty())
                .min(Comparator.comparingInt(bonus -> bonus.level))
                .map(bonus -> "Level " + bonus.level + ": " + bonus.effects.stream()
                        .map(effect -> StatText.upgrade(Settings.effect(effect.attribute, effect.amount, effect.operation, 0, "")))
                        .collect(Collectors.joining(", ")))
                .orElse("");
    }
}
