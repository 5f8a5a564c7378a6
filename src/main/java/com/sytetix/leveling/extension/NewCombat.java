/*
 * Server-side damage handlers for current-HP resistance and magic life steal. incoming scales
 * damage by the target's current-HP resistance, using either an Apothic HP source or the fraction
 * recorded in HpDamageContext. before and after must pair for each hit: before pushes the target's
 * health onto a per-entity stack, and after pops it to measure the health actually lost, which
 * caps the life steal heal.
 */
package com.sytetix.leveling.extension;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;

public final class NewCombat {
    /**
     * Weak keys let entities be collected, and the stack is last-in first-out, so nested damage
     * pairs each Post with its own Pre.
     */
    private static final Map<LivingEntity, Deque<Float>> HEALTH = new WeakHashMap<>();
    public static void incoming(LivingIncomingDamageEvent e) {
        if (e.getEntity().level().isClientSide()) return;
        DamageSource source = e.getSource();
        if (source.is(CombatSupport.APOTHIC_HP)) {
            // Apothic current-HP damage is treated as entirely current-HP based.
            e.setAmount(PierceMath.resistHpPortion(e.getAmount(), 1D, CombatSupport.hpResistance(e.getEntity())));
            return;
        }
        double fraction = HpDamageContext.fraction(source);
        if (fraction > 0D) e.setAmount(PierceMath.resistHpPortion(e.getAmount(), fraction, CombatSupport.hpResistance(e.getEntity())));
    }
    public static void before(LivingDamageEvent.Pre e) {
        if (!e.getEntity().level().isClientSide()) HEALTH.computeIfAbsent(e.getEntity(), x -> new ArrayDeque<>()).push(e.getEntity().getHealth());
    }
    public static void after(LivingDamageEvent.Post e) {
        LivingEntity target = e.getEntity();
        if (target.level().isClientSide()) return;
        Deque<Float> stack = HEALTH.get(target);
        // With no recorded health, the current health is used, so the loss is zero and lifeSteal
        // returns 0.
        float before = stack == null || stack.isEmpty() ? target.getHealth() : stack.pop();
        // The entry is dropped once its stack empties so the map only holds entities that have a
        // hit in progress.
        if (stack != null && stack.isEmpty()) HEALTH.remove(target);
        // Popping happens before this filter so the stack stays balanced for every hit. Only magic
        // damage that is not current-HP damage, from a living attacker that is alive and is not
        // the target, heals.
        if (!CombatSupport.magic(e.getSource()) || CombatSupport.hpDamage(e.getSource()) || !(e.getSource().getEntity() instanceof LivingEntity attacker) || attacker == target || !attacker.isAlive()) return;
        float heal = PierceMath.lifeSteal(before, target.getHealth(), e.getNewDamage(), CombatSupport.value(attacker, NewAttributes.MAGIC_LIFE_STEAL));
        if (heal > 0F) attacker.heal(heal);
    }
    /**
     * Clears the recorded health stacks when the server stops.
     */
    public static void stop(ServerStoppedEvent e) { HEALTH.clear(); }
}
