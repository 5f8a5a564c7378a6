package com.sytetix.leveling.stats;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;

/**
 * Builds the rows shown on the combat stats screen from the entity's attributes.
 */
public final class CombatStats {
    /**
     * For rows built by add and by the generic pass, detail is the attribute id; for the four
     * combined rows it is descriptive text instead.
     */
    public record Row(String label, String value, int color, String detail) {}

    /**
     * Returns 0.0 when the id is not registered or the entity does not have the attribute.
     */
    public static double value(LivingEntity entity, String id) {
        Optional<Holder.Reference<Attribute>> holder = BuiltInRegistries.ATTRIBUTE.getHolder(ResourceLocation.parse(id));
        return holder.isPresent() && entity.getAttribute(holder.get()) != null ? entity.getAttributeValue(holder.get()) : 0.0;
    }

    private static boolean present(LivingEntity entity, String id) {
        Optional<Holder.Reference<Attribute>> holder = BuiltInRegistries.ATTRIBUTE.getHolder(ResourceLocation.parse(id));
        return holder.isPresent() && entity.getAttribute(holder.get()) != null;
    }

    private static String number(double value) {
        // Two decimals with grouping, then trailing zeros and a bare point are stripped: 1234.5
        // gives "1,234.5", 2.0 gives "2".
        return String.format(Locale.ROOT, "%,.2f", value).replaceAll("\\.?0+$", "");
    }

    /**
     * Skips attributes the entity lacks. "%" scales by 100, so 0.15 gives "15%"; "x" prefixes the
     * value, so 1.5 gives "x1.5".
     */
    private static void add(List<Row> rows, LivingEntity e, String label, String id, String format, int color) {
        if (!present(e, id)) {
            return;
        }
        var text = switch (format) {
            case "%" -> number(value(e, id) * 100.0) + "%";
            case "x" -> "x" + number(value(e, id));
            default -> number(value(e, id));
        };
        rows.add(new Row(label, text, color, id));
    }

    private static List<Row> knownRows(LivingEntity e) {
        var rows = new ArrayList<Row>();

        // Apothic pierce counts toward both pierce totals. These rows are always added, with
        // missing parts read as 0, and rows() drops them when nothing changed.
        double apothicPierce = value(e, "apothic_attributes:armor_pierce");
        rows.add(new Row("Physical Pierce", number(value(e, "sytetix_attributes:physical_pierce") + apothicPierce),
                0xFFFFCB69, "Total Sytetix Physical Pierce plus Apothic Pierce, before target resistance."));
        rows.add(new Row("Magic Pierce", number(value(e, "sytetix_attributes:magic_pierce") + apothicPierce),
                0xFF78DCFF, "Total Sytetix Magic Pierce plus Apothic Pierce, before target resistance."));
        add(rows, e, "Physical Pierce Resistance", "sytetix_attributes:physical_pierce_resistance", "%", 0xFFFFCB69);
        add(rows, e, "Magic Pierce Resistance", "sytetix_attributes:magic_pierce_resistance", "%", 0xFF78DCFF);

        double life = value(e, "sytetix_attributes:life_steal") + value(e, "fennixleveling:life_steal");
        rows.add(new Row("Life Steal", number(life * 100.0) + "%", 0xFF72D6A0,
                "Combined Sytetix Life Steal. Based on actual health damage."));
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

        // The second attribute acts as a bonus on the first: 1.0 × (1 + 0.2) = 1.2, shown as
        // "120%". If the first is missing, the product is 0.
        double healing = value(e, "sytetix_attributes:healing_received") * (1.0 + value(e, "fennixleveling:healing_received"));
        rows.add(new Row("Healing Received", number(healing * 100.0) + "%", 0xFF72D6A0,
                "Sytetix healing multiplier, including both healing attributes."));

        add(rows, e, "Apothic Life Steal", "apothic_attributes:life_steal", "%", 0xFF72D6A0);
        add(rows, e, "Apothic Current HP Damage", "apothic_attributes:current_hp_damage", "%", 0xFFDFB0FF);
        // This row is never displayed, because rows() drops it by label. Its value already appears
        // in both pierce totals.
        add(rows, e, "Apothic Pierce", "apothic_attributes:armor_pierce", "", 0xFFFFCB69);

        add(rows, e, "Maximum Mana", "irons_spellbooks:max_mana", "", 0xFF78DCFF);
        add(rows, e, "Spell Power", "irons_spellbooks:spell_power", "x", 0xFF78DCFF);
        return List.copyOf(rows);
    }

    private static double baseline(LivingEntity entity, Holder<Attribute> holder) {
        AttributeSupplier supplier = DefaultAttributes.getSupplier(entity.getType());
        // Uses the entity type's default base value when one exists, otherwise the attribute's
        // registered default.
        return supplier != null && supplier.hasAttribute(holder) ? supplier.getBaseValue(holder) : holder.value().getDefaultValue();
    }

    private static boolean changed(LivingEntity e, String id) {
        var holder = BuiltInRegistries.ATTRIBUTE.getHolder(ResourceLocation.parse(id));
        if (holder.isEmpty() || e.getAttribute(holder.get()) == null) {
            return false;
        }
        double value = e.getAttributeValue(holder.get());
        double base = baseline(e, holder.get());
        // This is a relative tolerance. For base 20, differences up to 2e-6 count as unchanged;
        // for bases up to 1, the limit is 1e-7.
        return Math.abs(value - base) > 1.0E-7 * Math.max(1.0, Math.abs(base));
    }

    /**
     * Known rows come first, in fixed order, and only when one of their attributes differs from
     * baseline. Every other changed attribute follows, sorted by name.
     */
    public static List<Row> rows(LivingEntity e) {
        var result = new ArrayList<Row>();
        var used = new HashSet<String>();
        for (var row : knownRows(e)) {
            // These labels must match knownRows. A combined row left out here would have its
            // descriptive text treated as an attribute id.
            var ids = switch (row.label()) {
                case "Physical Pierce" -> new String[] {"sytetix_attributes:physical_pierce", "apothic_attributes:armor_pierce"};
                case "Magic Pierce" -> new String[] {"sytetix_attributes:magic_pierce", "apothic_attributes:armor_pierce"};
                case "Life Steal" -> new String[] {"sytetix_attributes:life_steal", "fennixleveling:life_steal"};
                case "Healing Received" -> new String[] {"sytetix_attributes:healing_received", "fennixleveling:healing_received"};
                default -> new String[] {row.detail()};
            };
            boolean modified = false;
            for (var id : ids) {
                // Ids are marked used even when unchanged, so the generic pass never lists them
                // separately.
                used.add(id);
                modified |= changed(e, id);
            }
            if (modified && !row.label().equals("Apothic Pierce")) {
                result.add(row);
            }
        }

        var others = new ArrayList<Row>();
        for (var holder : BuiltInRegistries.ATTRIBUTE.holders().toList()) {
            String id = BuiltInRegistries.ATTRIBUTE.getKey(holder.value()).toString();
            if (used.contains(id) || !changed(e, id)) {
                continue;
            }
            String key = holder.value().getDescriptionId();
            String name = Component.translatable(key).getString();
            // An untranslated key falls back to the registry id as the name.
            if (name.equals(key)) {
                name = id;
            }
            others.add(new Row(name, number(e.getAttributeValue(holder)), 0xFFDFE4FF, id));
        }
        others.sort(Comparator.comparing(Row::label));
        result.addAll(others);
        return List.copyOf(result);
    }

    private CombatStats() {
    }
}
