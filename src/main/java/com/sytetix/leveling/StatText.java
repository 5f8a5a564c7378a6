/*
 * Formats leveling stat effects as player-facing text: full labels, short codes, current values
 * and per-upgrade bonuses. A label or short name set on the effect takes precedence; otherwise
 * known attribute ids map to fixed strings, and unknown ids get a name derived from the id. Each
 * numeric output passes through number, so values are rounded to at most three decimals with no
 * trailing zeros or exponent.
 */
package com.sytetix.leveling;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Locale;

public final class StatText {
    /**
     * Rounds half-up to three places and then strips zeros, so 1.23456 gives "1.235" and 2.0 gives
     * "2"; toPlainString keeps 20 as "20" rather than "2E+1".
     */
    public static String number(double value) { return BigDecimal.valueOf(value).setScale(3, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString(); }
    public static String label(Settings.Effect e) {
        if (e.label != null && !e.label.isBlank()) return e.label;
        return switch (e.attribute) {
            case "minecraft:generic.max_health" -> "Maximum Health";
            case "minecraft:generic.armor" -> "Armor";
            case "minecraft:generic.armor_toughness" -> "Armor Toughness";
            case "minecraft:generic.attack_damage" -> "Attack Damage";
            case "minecraft:generic.attack_speed" -> "Attack Speed";
            case "sytetix_attributes:current_hp_damage_resistance" -> "Current HP Damage Resistance";
            case "sytetix_attributes:current_hp_damage" -> "Current HP Damage";
            case "sytetix_attributes:bow_draw_speed" -> "Draw Speed";
            case "sytetix_attributes:arrow_damage" -> "Arrow Damage";
            case "sytetix_attributes:arrow_current_hp_damage" -> "Current HP Arrow Damage";
            case "sytetix_attributes:healing_received" -> "Healing Received";
            case "sytetix_attributes:life_steal" -> "Life Steal";
            // Drops the namespace and any "generic." prefix and turns underscores into spaces, so
            // "foo:generic.move_speed" becomes "move speed"; an id with no colon is used whole,
            // because indexOf returns -1.
            default -> e.attribute.substring(e.attribute.indexOf(':') + 1).replace("generic.", "").replace('_', ' ');
        };
    }
    public static String shortName(Settings.Effect e) {
        if (e.shortName != null && !e.shortName.isBlank()) return e.shortName;
        return switch (e.attribute) {
            case "minecraft:generic.max_health" -> "MH";
            case "minecraft:generic.armor" -> "AR";
            case "minecraft:generic.armor_toughness" -> "AT";
            case "minecraft:generic.attack_damage" -> "AD";
            case "minecraft:generic.attack_speed" -> "AS";
            case "sytetix_attributes:current_hp_damage_resistance" -> "CHDR";
            case "sytetix_attributes:current_hp_damage" -> "CHD";
            case "sytetix_attributes:bow_draw_speed" -> "BDS";
            case "sytetix_attributes:arrow_damage" -> "ARD";
            case "sytetix_attributes:arrow_current_hp_damage" -> "CHAD";
            case "sytetix_attributes:healing_received" -> "HR";
            case "sytetix_attributes:life_steal" -> "LS";
            // Takes up to four leading characters of the label and uppercases them, so a label
            // "move speed" gives "MOVE" and "hp" gives "HP".
            default -> label(e).substring(0, Math.min(4, label(e).length())).toUpperCase(Locale.ROOT);
        };
    }
    public static String value(Settings.Effect e, double value) {
        // Draw speed and arrow damage are shown as multipliers, for example 1.25 gives "1.25x".
        if (e.attribute.equals("sytetix_attributes:bow_draw_speed") || e.attribute.equals("sytetix_attributes:arrow_damage")) return number(value) + "x";
        // Every attribute id containing "current_hp_damage", including the resistance and arrow
        // variants, is treated as a fraction and scaled by 100, so 0.155 gives "15.5%".
        if ((e.unit.equals("%") && e.operation.equals("ADD_VALUE")) || e.attribute.contains("current_hp_damage") || e.attribute.contains("arrow_current_hp_damage")) return number(value * 100.0) + "%";
        // A "%" unit that reaches here (not ADD_VALUE) and attack speed both show a bare number;
        // any other non-blank unit is appended after a space.
        String unit = e.attribute.equals("minecraft:generic.attack_speed") ? "" : e.unit.equals("%") ? "" : e.unit;
        return number(value) + (unit.isBlank() ? "" : " " + unit);
    }
    public static String upgrade(Settings.Effect e) {
        // Operations other than ADD_VALUE are shown as a percentage, so an amount of 0.05 gives
        // "+5% Attack Damage".
        if (!e.operation.equals("ADD_VALUE")) return "+" + number(e.amount * 100.0) + "% " + label(e);
        if (e.unit.equals("%") || e.attribute.contains("current_hp_damage")) return "+" + number(e.amount * 100.0) + "% " + label(e);
        // Flat bonuses append the label, except maximum health, which uses "HP": an amount of 2
        // gives "+2 HP".
        return "+" + number(e.amount) + (e.attribute.equals("minecraft:generic.max_health") ? " HP" : " " + label(e));
    }
}
