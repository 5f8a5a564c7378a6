/*
 * Attributes are looked up by id string, so ids from mods that are not installed yield 0 or no
 * row. A fixed list of known attributes comes first, with custom labels, formats and colors, and
 * some pierce, life steal and healing values are merged into one row. Every other registered
 * attribute that differs from its default follows, sorted by label.
 */
package com.sytetix.leveling.stats;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;

/** Builds the combat stat rows for an entity, listing only attributes that differ from their defaults. */
public final class CombatStats {
    /**
     * For a single-attribute row, detail holds the attribute id. For a combined row, it holds a
     * description. rows depends on this to map each known row back to its ids.
     */
    public record Row(String label, String value, int color, String detail) {}

    /**
     * Includes modifiers. Returns 0.0 when the id is not registered or the entity has no instance
     * of it. ResourceLocation.parse throws on a malformed id.
     */
    public static double value(LivingEntity e, String id) {
        Optional<Holder.Reference<Attribute>> attr = BuiltInRegistries.ATTRIBUTE.getHolder(ResourceLocation.parse(id));
        return attr.isPresent() && e.getAttribute(attr.get()) != null ? e.getAttributeValue(attr.get()) : 0.0;
    }

    private static boolean present(LivingEntity e, String id) {
        Optional<Holder.Reference<Attribute>> attr = BuiltInRegistries.ATTRIBUTE.getHolder(ResourceLocation.parse(id));
        return attr.isPresent() && e.getAttribute(attr.get()) != null;
    }

    /**
     * Formats with two decimals and grouping, then strips trailing zeros and the dot: 1234.5
     * becomes "1,234.50" and then "1,234.5", and 3.0 becomes "3".
     */
    private static String number(double value) { return String.format(Locale.ROOT, "%,.2f", value).replaceAll("\\.?0+$", ""); }

    private static void add(List<Row> rows, LivingEntity e, String label, String id, String format, int color) {
        if (!present(e, id)) return;
        // "%" scales by 100, so 0.25 shows as "25%". "x" prefixes the value, so 1.5 shows as
        // "x1.5". Any other format shows the plain number.
        String value = switch (format) {
            case "%" -> number(value(e, id) * 100.0) + "%";
            case "x" -> "x" + number(value(e, id));
            default -> number(value(e, id));
        };
        rows.add(new Row(label, value, color, id));
    }

    private static List<Row> knownRows(LivingEntity e) {
        List<Row> rows = new ArrayList<>();
        // Apothic pierce is added to both pierce totals. For example, physical 3 plus Apothic 2
        // shows "5".
        double apothic = value(e, "apothic_attributes:armor_pierce");
        rows.add(new Row("Physical Pierce", number(value(e, "sytetix_attributes:physical_pierce") + apothic), 0xFFFFCB69, "Total Sytetix Physical Pierce plus Apothic Pierce, before target resistance."));
        rows.add(new Row("Magic Pierce", number(value(e, "sytetix_attributes:magic_pierce") + apothic), 0xFF78DCFF, "Total Sytetix Magic Pierce plus Apothic Pierce, before target resistance."));
        add(rows, e, "Physical Pierce Resistance", "sytetix_attributes:physical_pierce_resistance", "%", 0xFFFFCB69);
        add(rows, e, "Magic Pierce Resistance", "sytetix_attributes:magic_pierce_resistance", "%", 0xFF78DCFF);
        // Both life steal values are summed, so 0.05 plus 0.1 shows "15%". Rows built directly
        // like this are always created, and rows later filters them by change.
        double lifeSteal = value(e, "sytetix_attributes:life_steal") + value(e, "fennixleveling:life_steal");
        rows.add(new Row("Life Steal", number(lifeSteal * 100.0) + "%", 0xFF72D6A0, "Combined Sytetix Life Steal. Based on actual health damage."));
        add(rows, e, "Magic Life Steal", "sytetix_attributes:magic_life_steal", "%", 0xFF78DCFF);
        add(rows, e, "Current HP Damage", "sytetix_attributes:current_hp_damage", "%", 0xFFDFB0FF);
        add(rows, e, "Current HP Damage Resistance", "sytetix_attributes:current_hp_damage_resistance", "%", 0xFFDFB0FF);
        add(rows, e, "Attack Damage", "minecraft:generic.attack_damage", "", 0xFFF4F5FC);
        add(rows, e, "Attack Speed", "minecraft:generic.attack_speed", "", 0xFFF4F5FC);
        add(rows, e, "Maximum Health", "minecraft:generic.max_health", "", 0xFF72D6A0);
        add(rows, e, "Armor", "minecraft:generic.armor", "", 0xFFF4F5FC);
        add(rows, e, "Armor Toughness", "minecraft:generic.armor_toughness", "", 0xFFF4F5FC);
        add(rows, e, "Arrow Damage", "sytetix_attributes:arrow_damage", "x", 0xFFFFCB69);
        add(rows, e, "Draw Speed", "sytetix_attributes:bow_draw_speed", "x", 0xFFFFCB69);
        add(rows, e, "Critical Chance", "fennixleveling:critical_chance", "%", 0xFFFFCB69);
        add(rows, e, "Extra Critical Damage", "fennixleveling:critical_damage", "%", 0xFFFFCB69);
        // Sytetix healing is multiplied by 1 plus the leveling bonus. For example, 1.0 and 0.2
        // display as "120%".
        double healing = value(e, "sytetix_attributes:healing_received") * (1.0 + value(e, "fennixleveling:healing_received"));
        rows.add(new Row("Healing Received", number(healing * 100.0) + "%", 0xFF72D6A0, "Sytetix healing multiplier, including both healing attributes."));
        add(rows, e, "Apothic Life Steal", "apothic_attributes:life_steal", "%", 0xFF72D6A0);
        add(rows, e, "Apothic Current HP Damage", "apothic_attributes:current_hp_damage", "%", 0xFFDFB0FF);
        add(rows, e, "Apothic Pierce", "apothic_attributes:armor_pierce", "", 0xFFFFCB69);
        add(rows, e, "Maximum Mana", "irons_spellbooks:max_mana", "", 0xFF78DCFF);
        add(rows, e, "Spell Power", "irons_spellbooks:spell_power", "x", 0xFF78DCFF);
        return List.copyOf(rows);
    }

    /**
     * Uses the entity type's registered default base value. If the type has no supplier, or the
     * supplier lacks this attribute, the attribute's own default is used instead.
     */
    private static double baseline(LivingEntity entity, Holder<Attribute> attribute) {
        AttributeSupplier supplier = DefaultAttributes.getSupplier((EntityType<? extends LivingEntity>) entity.getType());
        return supplier != null && supplier.hasAttribute(attribute) ? supplier.getBaseValue(attribute) : attribute.value().getDefaultValue();
    }

    private static boolean changed(LivingEntity e, String id) {
        var attr = BuiltInRegistries.ATTRIBUTE.getHolder(ResourceLocation.parse(id));
        if (attr.isEmpty() || e.getAttribute(attr.get()) == null) return false;
        double value = e.getAttributeValue(attr.get());
        double base = baseline(e, attr.get());
        // The tolerance is relative to the base value's size. A base of 20 needs a difference
        // above 2e-6, while a base of 0 needs one above 1e-7, so float noise does not surface as a
        // change.
        return Math.abs(value - base) > 1.0E-7 * Math.max(1.0, Math.abs(base));
    }

    public static List<Row> rows(LivingEntity e) {
        List<Row> result = new ArrayList<>();
        Set<String> used = new HashSet<>();
        // Marked as used up front, so arrow pierce never appears among the generic rows.
        used.add("sytetix_attributes:arrow_pierce");
        for (Row row : knownRows(e)) {
            // Combined rows are matched by label to their source ids. Every other known row uses
            // its detail, which is its id.
            String[] ids = switch (row.label()) {
                case "Physical Pierce" -> new String[]{"sytetix_attributes:physical_pierce", "apothic_attributes:armor_pierce"};
                case "Magic Pierce" -> new String[]{"sytetix_attributes:magic_pierce", "apothic_attributes:armor_pierce"};
                case "Life Steal" -> new String[]{"sytetix_attributes:life_steal", "fennixleveling:life_steal"};
                case "Healing Received" -> new String[]{"sytetix_attributes:healing_received", "fennixleveling:healing_received"};
                default -> new String[]{row.detail()};
            };
            boolean show = false;
            // Every id is recorded as used even when unchanged, so the generic pass never lists it
            // again. A row is shown if any one of its ids changed.
            for (String id : ids) { used.add(id); show |= changed(e, id); }
            // The Apothic Pierce row is always dropped. Its id is already marked used, so Apothic
            // pierce shows only inside the two pierce totals.
            if (!show || row.label().equals("Apothic Pierce")) continue;
            result.add(row);
        }
        List<Row> others = new ArrayList<>();
        for (var attr : BuiltInRegistries.ATTRIBUTE.holders().toList()) {
            String id = BuiltInRegistries.ATTRIBUTE.getKey(attr.value()).toString();
            if (used.contains(id) || !changed(e, id)) continue;
            String key = attr.value().getDescriptionId();
            // When the current language has no entry, getString returns the key itself, and the
            // raw id is shown instead.
            String label = Component.translatable(key).getString();
            if (label.equals(key)) label = id;
            others.add(new Row(label, number(e.getAttributeValue(attr)), 0xFFDFE4FF, id));
        }
        // Only the generic rows are sorted. Known rows keep their fixed order ahead of them.
        others.sort(Comparator.comparing(Row::label));
        result.addAll(others);
        return List.copyOf(result);
    }

    private CombatStats() {}
}
