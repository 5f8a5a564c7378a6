/*
 * Pins LevelMath results and StatText formatting at chosen inputs, including the clamps at the low
 * and high ends and a zero total in share.
 */
package com.sytetix.leveling;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** J19: the level math and stat text that the dependent mods call. */
class LevelMathTest {
    @Test
    void levelMathFollowsItsComments() {
        // Negative progress still yields level 1, and large progress stops at the cap of 10.
        assertEquals(3, LevelMath.level(250, 100, 10));
        assertEquals(1, LevelMath.level(-50, 100, 10));
        assertEquals(10, LevelMath.level(5000, 100, 10));
        assertEquals(0.75, LevelMath.rewardMultiplier(5, 10, 10, 0.5), 1e-9);
        assertEquals(1.5, LevelMath.rewardMultiplier(100, 1, 10, 0.5), 1e-9);
        // 60 matches 10 + 20 + 30, the required amounts for levels 1 to 3 at 10 per level.
        // required(0, 100) returns the same 100 as level 1.
        assertEquals(60, LevelMath.totalRequired(4, 10));
        assertEquals(300, LevelMath.required(3, 100));
        assertEquals(100, LevelMath.required(0, 100));
        // The health bonus grows from none at level 1 to the full 150 at level 300.
        assertEquals(0.0, LevelMath.healthBonus(1, 300, 150), 1e-9);
        assertEquals(150.0, LevelMath.healthBonus(300, 300, 150), 1e-9);
        assertEquals(1.0, LevelMath.speedBonus(500, 50, 1.0), 1e-9);
        assertEquals(21.0, LevelMath.bossCap(300, 300, 80, 21), 1e-9);
        // A zero total returns 0 instead of dividing by zero.
        assertEquals(5.0, LevelMath.share(10, 3, 6), 1e-9);
        assertEquals(0.0, LevelMath.share(10, 3, 0), 1e-9);
    }

    @Test
    void statTextFormatsValuesUpgradesAndNames() {
        var health = Settings.effect("minecraft:generic.max_health", .1, "ADD_MULTIPLIED_TOTAL", 10, "HP");
        var resist = Settings.effect("sytetix_attributes:current_hp_damage_resistance", .01, "ADD_VALUE", 1, "%");
        var draw = Settings.effect("sytetix_attributes:bow_draw_speed", .05, "ADD_MULTIPLIED_TOTAL", 5, "x");
        var armor = Settings.effect("minecraft:generic.armor", .2, "ADD_VALUE", 20, "ARM");
        var luck = Settings.effect("minecraft:generic.luck", 1, "ADD_VALUE", 5, "");
        // Whole numbers drop the decimal part, and other numbers round to three places.
        assertEquals("2", StatText.number(2.0));
        assertEquals("0.123", StatText.number(0.12345));
        // The HP unit follows the number after a space, while % and x attach directly, and % also
        // scales 0.25 up to 25.
        assertEquals("20 HP", StatText.value(health, 20));
        assertEquals("25%", StatText.value(resist, 0.25));
        assertEquals("1.5x", StatText.value(draw, 1.5));
        assertEquals("+10% Maximum Health", StatText.upgrade(health));
        assertEquals("+1% Current HP Damage Resistance", StatText.upgrade(resist));
        assertEquals("+0.2 Armor", StatText.upgrade(armor));
        // With no label, the name falls back to the attribute path and the short name uppercases
        // it. A label that is set takes over, and MH is built from Maximum Health.
        assertEquals("luck", StatText.label(luck));
        assertEquals("LUCK", StatText.shortName(luck));
        luck.label = "Fortune";
        assertEquals("Fortune", StatText.label(luck));
        assertEquals("MH", StatText.shortName(health));
    }
}
