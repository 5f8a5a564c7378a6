/*
 * Server-side combat tweaks driven by events: faster bow draws, arrow damage scaling, critical
 * hits, healing scaling, life steal and a follow-up hit scaled by the victim's current health. The
 * Pre damage handler pushes the victim's health and the planned extra damage onto per-victim
 * stacks. The Post handler pops them to measure the health actually lost, grant life steal and
 * deal the extra as HP_DAMAGE. That follow-up type gets no extra of its own and is reduced by the
 * victim's resistance.
 */
package com.sytetix.leveling;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.BowItem;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent;
import net.neoforged.neoforge.event.entity.living.LivingHealEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;

@EventBusSubscriber(modid = "sytetix_attributes")
public final class ExtraCombat {
    /**
     * Marks the follow-up current-health hit, so handlers can skip PvP arrow scaling and extra
     * damage for it and apply resistance to it.
     */
    public static final ResourceKey<DamageType> HP_DAMAGE = ResourceKey.create(Registries.DAMAGE_TYPE, ResourceLocation.fromNamespaceAndPath("sytetix_attributes", "current_hp_damage"));
    /**
     * Keys are held weakly, so entities no longer referenced elsewhere can be collected; an entry
     * is removed as soon as its stack empties.
     */
    private static final Map<LivingEntity, Deque<Float>> HEALTH = new WeakHashMap<>();
    private static final Map<LivingEntity, Deque<Float>> EXTRA = new WeakHashMap<>();

    /**
     * Speeds up bow drawing by lowering the remaining use duration; a speed of 1 or below adds no
     * skipped ticks, so draws are never slowed.
     */
    @SubscribeEvent public static void bow(LivingEntityUseItemEvent.Tick event) {
        if (!(event.getItem().getItem() instanceof BowItem) || event.getDuration() <= 0) return;
        LivingEntity entity = event.getEntity();
        double speed = entity.getAttributeValue(SytetixLeveling.BOW_SPEED);
        // Ticks spent drawing: the ticks drawn so far, skipped ones included, divided by the speed.
        int used = (int) Math.ceil((event.getItem().getUseDuration(entity) - event.getDuration()) / Math.max(1.0, speed) - 1.0E-9);
        // Extra ticks to skip this tick, so that the draw advances by "speed" ticks per tick on average
        int skip = (int) Math.floor((used + 1) * Math.max(0.0, speed - 1.0)) - (int) Math.floor(used * Math.max(0.0, speed - 1.0));
        // Worked example: speed 1.5 has an excess of 0.5, so skip alternates 0, 1, 0, 1 as used
        // grows, averaging 1.5 ticks per tick; speed 2 skips exactly 1 each tick. The floor of 1
        // stops skipping from driving the duration to zero, and the 1000 cap bounds a single tick.
        event.setDuration(Math.max(1, event.getDuration() - Math.min(1000, skip)));
    }

    /**
     * Multiplies the arrow's base damage by the shooter's arrow damage attribute and stores the
     * shooter's arrow current-health fraction for before to read on hit. The persistent flag stops
     * the multiplication from being applied again if the same arrow joins a level a second time.
     */
    @SubscribeEvent public static void arrow(EntityJoinLevelEvent event) {
        if (event.getLevel().isClientSide()
                || !(event.getEntity() instanceof AbstractArrow arrow)
                || !(arrow.getOwner() instanceof LivingEntity shooter)
                || arrow.getPersistentData().getBoolean("sytetix_arrow_initialized")) return;
        arrow.getPersistentData().putBoolean("sytetix_arrow_initialized", true);
        arrow.getPersistentData().putDouble("sytetix_hp_fraction", shooter.getAttributeValue(SytetixLeveling.ARROW_HP_DAMAGE));
        arrow.setBaseDamage(arrow.getBaseDamage() * shooter.getAttributeValue(SytetixLeveling.ARROW_DAMAGE));
    }

    /**
     * HIGH priority runs this ahead of critical at NORMAL; the PvP arrow multiplier never touches
     * the follow-up hit.
     */
    @SubscribeEvent(priority = EventPriority.HIGH) public static void incoming(LivingIncomingDamageEvent event) {
        LivingEntity victim = event.getEntity();
        if (victim.level().isClientSide()) return;
        if (victim instanceof Player
                && event.getSource().getEntity() instanceof Player
                && event.getSource().getDirectEntity() instanceof AbstractArrow
                && !event.getSource().is(HP_DAMAGE)) {
            event.setAmount((float) (event.getAmount() * Settings.INSTANCE.pvpArrowDamageMultiplier));
        }
        if (event.getSource().is(HP_DAMAGE)) {
            // Resistance is clamped to 0..1, so 0.25 leaves 75% of the current-health damage and
            // 1.0 removes it entirely.
            event.setAmount((float) (event.getAmount() * (1.0 - LevelMath.clamp(victim.getAttributeValue(SytetixLeveling.CURRENT_HP_RESISTANCE), 0.0, 1.0))));
        }
    }

    /**
     * At LOWEST priority this sees the damage after other Pre handlers have changed it. Arrows use
     * the fraction stored by arrow, player and mob melee use the attacker's attribute, and any
     * other source gets 0.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST) public static void before(LivingDamageEvent.Pre event) {
        LivingEntity victim = event.getEntity();
        if (victim.level().isClientSide()) return;
        float extra = 0.0F;
        if (event.getSource().getEntity() instanceof LivingEntity attacker && !event.getSource().is(HP_DAMAGE)) {
            double percent = 0.0;
            if (event.getSource().getDirectEntity() instanceof AbstractArrow arrow) {
                percent = arrow.getPersistentData().getDouble("sytetix_hp_fraction");
            } else if (event.getSource().is(DamageTypes.PLAYER_ATTACK) || event.getSource().is(DamageTypes.MOB_ATTACK)) {
                percent = attacker.getAttributeValue(SytetixLeveling.CURRENT_HP_DAMAGE);
            }
            if (victim instanceof Player && attacker instanceof Player) {
                percent *= Settings.INSTANCE.pvpCurrentHpDamageMultiplier;
            }
            // Uses health before the hit lands: a victim at 40 health with percent 0.1 is owed a
            // later extra of 4; zero if the hit was reduced to nothing.
            if (event.getNewDamage() > 0.0F) extra = (float) (victim.getHealth() * percent);
        }
        // Stacks, since nested damage can happen before the matching Post event
        EXTRA.computeIfAbsent(victim, e -> new ArrayDeque<>()).push(extra);
        // Both stacks are pushed on every server-side Pre, even with zero extra, so each Post pops
        // entries from its own hit.
        HEALTH.computeIfAbsent(victim, e -> new ArrayDeque<>()).push(victim.getHealth());
    }

    @SubscribeEvent(priority = EventPriority.LOWEST) public static void after(LivingDamageEvent.Post event) {
        LivingEntity victim = event.getEntity();
        if (victim.level().isClientSide()) return;
        Deque<Float> extras = EXTRA.get(victim);
        float extra = extras == null || extras.isEmpty() ? 0.0F : extras.pop();
        if (extras != null && extras.isEmpty()) EXTRA.remove(victim);
        Deque<Float> health = HEALTH.get(victim);
        float before = health == null || health.isEmpty() ? victim.getHealth() : health.pop();
        if (health != null && health.isEmpty()) HEALTH.remove(victim);
        // Health actually lost, capped by the reported damage: a victim at 10 health taking 15 and
        // dying loses 10, so actual is 10.
        double actual = Math.max(0.0F, Math.min(event.getNewDamage(), before - victim.getHealth()));
        if (actual > 0.0 && event.getSource().getEntity() instanceof ServerPlayer player) {
            // With life_steal at 0 and the 0.03 percentage base, 10 health lost heals 0.3. This
            // also runs for the follow-up hit, whose source keeps the player as the attacker.
            double amount = actual * (player.getAttributeValue(SytetixLeveling.LIFE_STEAL) + player.getAttributeValue(SytetixLeveling.RECOVERY_LIFE));
            if (victim instanceof Player) amount *= Settings.INSTANCE.pvpLifeStealMultiplier;
            player.heal((float) amount);
        }
        if (extra <= 0.0F || !victim.isAlive() || event.getNewDamage() <= 0.0F) return;
        int oldInvulnerable = victim.invulnerableTime;
        float oldHurt = victim.lastHurt;
        // Bypass invulnerability frames for the follow-up current-health damage
        victim.invulnerableTime = 0;
        try {
            // The new source keeps the original direct and causing entities, so the nested Pre and
            // Post events treat the player as attacker but plan no further extra.
            victim.hurt(new DamageSource(victim.level().registryAccess().registryOrThrow(Registries.DAMAGE_TYPE).getHolderOrThrow(HP_DAMAGE),
                    event.getSource().getDirectEntity(), event.getSource().getEntity()), extra);
        } finally {
            // Keeps whichever invulnerability window is longer and restores lastHurt, so the
            // follow-up amount does not become the threshold for later hits in that window.
            victim.invulnerableTime = Math.max(oldInvulnerable, victim.invulnerableTime);
            victim.lastHurt = oldHurt;
        }
    }

    /**
     * A roll below critical chance multiplies by 1 plus crit damage, so the 0.5 base gives 1.5x;
     * against players the bonus part is first scaled by the PvP multiplier.
     */
    @SubscribeEvent(priority = EventPriority.NORMAL) public static void critical(LivingIncomingDamageEvent event) {
        if (event.getEntity().level().isClientSide()) return;
        if (!(event.getSource().getEntity() instanceof ServerPlayer player)) return;
        if (!event.getSource().is(DamageTypes.PLAYER_ATTACK)) return;
        if (player.getRandom().nextDouble() >= player.getAttributeValue(SytetixLeveling.CRIT_CHANCE)) return;
        double multiplier = player.getAttributeValue(SytetixLeveling.CRIT_DAMAGE);
        if (event.getEntity() instanceof Player) multiplier *= Settings.INSTANCE.pvpCriticalDamageMultiplier;
        event.setAmount((float) (event.getAmount() * (1.0 + multiplier)));
    }

    /**
     * Players only: 2 health with HEALING 0.5 and RECOVERY_HEALING 1.0 becomes 2 × 1.5 × 1.0 = 3.
     */
    @SubscribeEvent public static void heal(LivingHealEvent event) {
        if (event.getEntity().level().isClientSide() || !(event.getEntity() instanceof Player player)) return;
        double amount = event.getAmount() * (1.0 + player.getAttributeValue(SytetixLeveling.HEALING));
        amount *= player.getAttributeValue(SytetixLeveling.RECOVERY_HEALING);
        event.setAmount((float) amount);
    }

    /**
     * Empties both stacks when the server stops, so no entries carry over to the next server.
     */
    @SubscribeEvent public static void stop(ServerStoppedEvent event) { EXTRA.clear(); HEALTH.clear(); }
}
