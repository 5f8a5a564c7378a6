/*
 * Pure math helpers for combat adjustments. Each helper clamps its inputs: resistances and
 * portions to between 0 and 1, and rates and factors to at least 0.
 */
package com.sytetix.leveling.extension;

public final class PierceMath {
    public static double clampResistance(double value) { return Math.max(0D, Math.min(1D, value)); }
    // Both pierce values are summed before resistance scales them.
    public static double reducedPierce(double ownPierce, double otherPierce, double resistance) {
        // For example, pierce values of 3 and 2 with a resistance of 0.4 give 5 × 0.6 = 3.
        return Math.max(0D, ownPierce + otherPierce) * (1D - clampResistance(resistance));
    }
    // Only eighty percent of the draw speed bonus applies to crossbow loading speed.
    public static double crossbowSpeed(double drawSpeed) { return 1D + 0.8D * Math.max(0D, drawSpeed - 1D); }
    public static int crossbowTicks(int unmodifiedTicks, double drawSpeed) {
        // Twenty-five ticks at a draw speed of 1.5 become 25 / 1.4 ≈ 17.86, rounded up to 18. The
        // result is never below 1.
        return Math.max(1, (int) Math.ceil(unmodifiedTicks / crossbowSpeed(drawSpeed)));
    }
    public static float negativeArmorDamage(float damage, double effectiveArmor, double factor) {
        // Damage of 10 against an effective armor of -5 with a factor of 0.02 gives 10 × 1.1 = 11.
        return (float)(damage * (1D + Math.max(0D, -effectiveArmor) * Math.max(0D, factor)));
    }
    public static float resistHpPortion(float damage, double portion, double resistance) {
        // Damage of 10 with a portion of 0.5 and a resistance of 0.4 gives 10 × (1 − 0.2) = 8.
        return (float)(damage * (1D - Math.max(0D, Math.min(1D, portion)) * clampResistance(resistance)));
    }
    public static float lifeSteal(float beforeHealth, float afterHealth, float damage, double rate) {
        // The heal is based on the health actually lost, capped at the damage dealt. Going from 20
        // to 14 health with 8 damage at a rate of 0.25 gives 6 × 0.25 = 1.5.
        return (float)(Math.max(0F, Math.min(damage, beforeHealth - afterHealth)) * Math.max(0D, rate));
    }
    private PierceMath() {}
}
