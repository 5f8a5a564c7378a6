/*
 * At server start, reads a TOML config (writing a default one when absent) and raises the upper
 * cap of qualifying registered ranged attributes to a configured maximum. Each attribute's
 * registry path is checked against a deny pattern, a name-based allow test and the config's
 * include and exclude ids. Attributes that pass get their cap rewritten through the mixin
 * accessor. A failure is logged, and caps already raised stay raised.
 */
package com.sytetix.leveling.update;

import com.electronwill.nightconfig.toml.TomlParser;
import com.sytetix.leveling.update.mixin.RangeAccessor;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Locale;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.server.ServerStartedEvent;

import org.slf4j.LoggerFactory;

@EventBusSubscriber(modid = "sytetix_attributes")
public final class AttributeLimits {
    @SubscribeEvent
    public static void start(ServerStartedEvent event) {
        try {
            // Relative path, so it resolves against the server's working directory.
            var path = Path.of("config/sytetix_attributes/attribute-limits.toml");
            Files.createDirectories(path.getParent());
            if (!Files.exists(path)) Files.writeString(path, "# Restart to apply. Suitable damage, mana, pierce, health, armor and toughness attributes can exceed 100%.\nenabled = true\nmaximum = 1000000.0\ninclude = []\nexclude = []\n");
            var c = new TomlParser().parse(Files.readString(path));
            // With enabled = false, no attribute is touched.
            if (!c.<Boolean>getOrElse("enabled", true)) return;
            // Read as Number so that an integer value such as 1000000 also parses.
            var max = c.<Number>getOrElse("maximum", 1000000D).doubleValue();
            var include = c.<List<String>>getOrElse("include", List.of());
            var exclude = c.<List<String>>getOrElse("exclude", List.of());
            for (Attribute a : BuiltInRegistries.ATTRIBUTE) {
                var id = BuiltInRegistries.ATTRIBUTE.getKey(a).toString();
                // The namespace is stripped and the rest lowercased, e.g. "mod:Fire_Damage"
                // becomes "fire_damage", but include and exclude still compare full ids.
                var n = id.substring(id.indexOf(':') + 1).toLowerCase(Locale.ROOT);
                // Attributes that would break gameplay if their cap were raised
                var unsafe = n.matches(".*(speed|velocity|count|amount|quantity|projectile.*(number|count|amount)|summon.*(number|count|amount)|cooldown|frequency|radius|range|area|size|scale|reach|chance|probability|resist|dodge|evasion|duration|current_hp|life_steal|critical_chance|healing_received).*");
                // Include only adds candidates; the unsafe pattern and the exclude list can still
                // reject them.
                var allow = include.contains(id) || n.contains("damage") || n.contains("pierce") || n.contains("mana") || n.contains("generic.max_health") || n.contains("generic.armor");
                // Caps are only ever raised. With the default maximum, a cap of 1024 becomes
                // 1000000, while a cap at or below 1 or already at or above the maximum stays as
                // it is.
                if (a instanceof RangedAttribute r && !unsafe && !exclude.contains(id) && allow && r.getMaxValue() > 1D && r.getMaxValue() < max) ((RangeAccessor) r).sytetix$setMax(max);
            }
        } catch (Exception x) { LoggerFactory.getLogger("Sytetix").error("Failed to load attribute limits", x); }
    }
}
