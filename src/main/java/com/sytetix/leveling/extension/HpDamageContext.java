/*
 * Tags one damage source with the share of its damage that comes from current HP, but only while a
 * given damage action runs on the current thread. A lookup matches only the identical source
 * object and returns 0 for any other source.
 */
package com.sytetix.leveling.extension;

import net.minecraft.world.damagesource.DamageSource;

/** Records the current-HP share of a damage source while that damage is being dealt. */
public final class HpDamageContext {
    public record Portion(DamageSource source, double fraction) {}
    private static final ThreadLocal<Portion> CURRENT = new ThreadLocal<>();
    public static double fraction(DamageSource source) {
        Portion portion = CURRENT.get();
        return portion != null && portion.source() == source ? portion.fraction() : 0D;
    }
    public static void withPortion(DamageSource source, double fraction, Runnable damage) {
        Portion previous = CURRENT.get();
        // The fraction is clamped to between 0 and 1, so 1.5 is stored as 1.
        CURRENT.set(new Portion(source, Math.max(0D, Math.min(1D, fraction))));
        try { damage.run(); }
        finally {
            // The previous tag is restored rather than cleared, so nested withPortion calls leave
            // the outer call's portion in place.
            if (previous == null) CURRENT.remove();
            else CURRENT.set(previous);
        }
    }
}
