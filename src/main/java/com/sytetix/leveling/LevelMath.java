/*
 * Pure numeric helpers for levels, level-scaled bonuses, reward multipliers and point sharing.
 */
package com.sytetix.leveling;

public final class LevelMath {
    private LevelMath() {}
    public static double clamp(double value, double minimum, double maximum) { return Math.max(minimum, Math.min(maximum, value)); }
    /**
     * Level rises by one per levelDp points and is clamped to 1..max: 250 points at 100 per level
     * gives 3.
     */
    public static int level(double dp, double levelDp, int max) { return (int) clamp(1.0 + Math.floor(Math.max(0.0, dp) / levelDp), 1.0, max); }
    public static double healthBonus(int level, int maxLevel, double value) { return Math.max(0, level - 1) * value / Math.max(1, maxLevel - 1); }
    public static double speedBonus(int level, int maxLevel, double value) { return clamp((level - 1.0) / Math.max(1, maxLevel - 1), 0.0, 1.0) * value; }
    public static double bossCap(int level, int maxLevel, double start, double end) {
        return start - (start - end) * clamp((level - 1.0) / Math.max(1, maxLevel - 1), 0.0, 1.0);
    }
    public static double rewardMultiplier(int player, int mob, double levelDiff, double maximum) {
        // The level gap is normalised and clamped to ±1: player 10, mob 5, levelDiff 10 and
        // maximum 0.5 give 1.25.
        return 1.0 + clamp(((double) player - mob) / levelDiff, -1.0, 1.0) * maximum;
    }
    public static double share(double base, double contribution, double total) {
        return total > 0.0 ? base * clamp(contribution / total, 0.0, 1.0) : 0.0;
    }
    public static double required(int level, double perLevel) { return perLevel * Math.max(1, level); }
    /**
     * Sum of required for levels 1 to level-1: level 4 at 100 gives 600.
     */
    public static long totalRequired(int level, long perLevel) { return perLevel * level * (level - 1L) / 2L; }
}
