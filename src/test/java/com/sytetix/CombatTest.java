/*
 * Checks on the server how the combat attributes change play: draw speed, arrow damage, current-HP
 * follow-up damage, life steal, healing, critical hits and the PvP multipliers. Each test makes
 * fresh players and zombies through Game and sets attribute bases. Expected health is written as
 * arithmetic on the values set, such as 40 − 1 − 4. zombie() removes armor so hit damage reaches
 * health unreduced. The PvP test changes the shared Settings.INSTANCE and restores all four
 * multipliers in a finally block.
 */
package com.sytetix;

import static com.sytetix.leveling.SytetixLeveling.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sytetix.leveling.Settings;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;

/** J6 to J10: draw speed, arrows, current-HP damage, life steal, healing and critical hits. */
class CombatTest {
    private static final InteractionHand HAND = InteractionHand.MAIN_HAND;

    /** An unarmored zombie at full health. */
    private static Zombie zombie(double health) {
        Zombie zombie = Game.spawn(EntityType.ZOMBIE);
        // Armor 0 keeps the expected damage figures exact.
        Game.base(zombie, Attributes.ARMOR, 0);
        // Max health is raised before setHealth, which clamps to the current maximum.
        Game.base(zombie, Attributes.MAX_HEALTH, health);
        zombie.setHealth((float) health);
        return zombie;
    }

    /** Draws a bow for 20 ticks (full power, arrow speed 3) and returns the arrow it shot. */
    private static Arrow shoot(ServerPlayer shooter) {
        shooter.setItemInHand(HAND, new ItemStack(Items.BOW));
        shooter.getInventory().add(new ItemStack(Items.ARROW));
        // Starts the draw. The ticks that follow advance the shooter alone, without ticking the
        // server.
        shooter.getMainHandItem().use(Game.level(), shooter, HAND);
        for (int i = 0; i < 20; i++) shooter.tick();
        shooter.releaseUsingItem();
        Arrow shot = null;
        // Keeps the last arrow owned by this shooter, and returns null if none was shot.
        for (Entity entity : Game.level().getAllEntities()) if (entity instanceof Arrow arrow && arrow.getOwner() == shooter) shot = arrow;
        return shot;
    }

    @Test
    void drawSpeedSpeedsUpBowsAndCrossbows() {
        ServerPlayer player = Game.player();
        player.setItemInHand(HAND, new ItemStack(Items.BOW));
        player.getInventory().add(new ItemStack(Items.ARROW));
        // Each pair is a draw speed and the use ticks expected after 10 server ticks. For example,
        // speed 1.5 counts 15 and speed 3 counts 30.
        for (double[] speedAndDrawn : new double[][] {{1.5, 15}, {1, 10}, {2, 20}, {3, 30}}) {
            Game.base(player, BOW_SPEED, speedAndDrawn[0]);
            player.getMainHandItem().use(Game.level(), player, HAND);
            for (int i = 0; i < 10; i++) Game.server().tickServer();
            assertEquals((int) speedAndDrawn[1], player.getTicksUsingItem(), "speed " + speedAndDrawn[0]);
            // Stopping between speeds makes each pass begin a new draw from zero.
            player.stopUsingItem();
        }
        ItemStack crossbow = new ItemStack(Items.CROSSBOW);
        Game.base(player, BOW_SPEED, 1.5);
        // A crossbow charges in 18 ticks at speed 1.5 and in 25 at speed 1. With no shooter it
        // stays at 25.
        assertEquals(18, CrossbowItem.getChargeDuration(crossbow, player));
        Game.base(player, BOW_SPEED, 1);
        assertEquals(25, CrossbowItem.getChargeDuration(crossbow, player));
        assertEquals(25, CrossbowItem.getChargeDuration(crossbow, null));
    }

    @Test
    void arrowsTakeTheShootersDamageAndFractionOnce() {
        ServerPlayer archer = Game.player();
        Game.base(archer, ARROW_DAMAGE, 2);
        Game.base(archer, ARROW_HP_DAMAGE, 0.1);
        Arrow arrow = shoot(archer);
        // Arrow damage 2 gives the arrow a base damage of 4.0 as it is shot.
        assertEquals(4.0, arrow.getBaseDamage(), 1e-9);
        assertEquals(0.1, arrow.getPersistentData().getDouble("sytetix_hp_fraction"), 1e-9);
        Game.level().addFreshEntity(arrow);
        // Adding the arrow to the level again leaves 4.0, so the shooter's damage is applied only
        // once.
        assertEquals(4.0, arrow.getBaseDamage(), 1e-9);
    }

    @Test
    void meleeHitIsFollowedByCurrentHpDamage() {
        ServerPlayer player = Game.player();
        Game.base(player, CURRENT_HP_DAMAGE, 0.1);
        Zombie zombie = zombie(40);
        player.attack(zombie);
        // The plain hit deals 1. The follow-up takes 0.1 of the zombie's 40 health, which is 4.
        assertEquals(40 - 1 - 4, zombie.getHealth(), 1e-4);
    }

    @Test
    void followUpIsResistedCarriedByArrowsAndMobsNeverChainedAndKeepsTheWindow() {
        ServerPlayer player = Game.player();
        Game.base(player, CURRENT_HP_DAMAGE, 0.1);
        Zombie resistant = zombie(40);
        Game.base(resistant, CURRENT_HP_RESISTANCE, 0.25);
        player.attack(resistant);
        // Resistance of 0.25 cuts the 4-point follow-up to 3.
        assertEquals(40 - 1 - 3, resistant.getHealth(), 1e-4);
        // The follow-up leaves the invulnerability window open, and the recorded hurt amount is
        // still the first hit's 1.
        assertTrue(resistant.invulnerableTime >= 20);
        assertEquals(1.0F, resistant.lastHurt, "later hits in the window compare with the first hit");

        // An arrow's follow-up keeps the arrow as direct entity; a chained follow-up would take 3.4 more.
        ServerPlayer archer = Game.player();
        Game.base(archer, ARROW_HP_DAMAGE, 0.1);
        Zombie target = zombie(40);
        shoot(archer).hit(target);
        // A full-power arrow deals 6, followed by a 4-point follow-up.
        assertEquals(40 - 6 - 4, target.getHealth(), 1e-4);

        Zombie attacker = zombie(20);
        Game.base(attacker, CURRENT_HP_DAMAGE, 0.1);
        ServerPlayer victim = Game.player();
        attacker.doHurtTarget(victim);
        // A zombie's 3-point hit is followed by 0.1 of the player's 20 health, which is 2.
        assertEquals(20 - 3 - 2, victim.getHealth(), 1e-4);
    }

    @Test
    void lifeStealHealsByTheDamageDealt() {
        ServerPlayer player = Game.player();
        player.setHealth(10);
        Game.base(player, Attributes.ATTACK_DAMAGE, 8);
        player.attack(zombie(20));
        // No life steal base is set here, yet 8 damage heals 8 × 0.03, so the player starts with a
        // combined life steal of 0.03.
        assertEquals(10 + 8 * 0.03, player.getHealth(), 1e-4);
    }

    @Test
    void lifeStealSumsBothNamespacesStopsAtVictimHealthAndHealingIsMultiplied() {
        ServerPlayer player = Game.player();
        player.setHealth(10);
        Game.base(player, Attributes.ATTACK_DAMAGE, 8);
        Game.base(player, LIFE_STEAL, 0.22);
        // 0.22 plus that 0.03 gives 0.25. The zombie has only 2 health, so 2 damage counts: 10 +
        // 0.5.
        player.attack(zombie(2));
        assertEquals(10 + 2 * 0.25, player.getHealth(), 1e-4);

        player.setHealth(5);
        Game.base(player, HEALING, 0.5);
        Game.base(player, RECOVERY_HEALING, 2.0);
        player.heal(4);
        // The heal of 4 is scaled by 1.5 and by 2.0, giving 12, so health goes from 5 to 17.
        assertEquals(5 + 4 * 1.5 * 2.0, player.getHealth(), 1e-4);
    }

    @Test
    void criticalHitDealsOneAndAHalfTimes() {
        ServerPlayer player = Game.player();
        Game.base(player, Attributes.ATTACK_DAMAGE, 4);
        Game.base(player, CRIT_CHANCE, 1);
        Zombie zombie = zombie(20);
        player.attack(zombie);
        // A guaranteed crit multiplies 4 damage by 1.5, so 6 is taken.
        assertEquals(20 - 6, zombie.getHealth(), 1e-4);
    }

    @Test
    void zeroCriticalChanceNeverCrits() {
        ServerPlayer player = Game.player();
        Game.base(player, Attributes.ATTACK_DAMAGE, 4);
        Zombie zombie = zombie(100);
        for (int i = 0; i < 10; i++) {
            // Resetting the window each time makes all ten 4-point hits land, removing 40 in all.
            zombie.invulnerableTime = 0;
            player.attack(zombie);
        }
        assertEquals(100 - 40, zombie.getHealth(), 1e-4);
    }

    @Test
    void pvpMultipliersScaleArrowsCurrentHpLifeStealAndCrits() {
        ServerPlayer shot = Game.player(); // starts the game (and loads Settings) when run alone
        Settings s = Settings.INSTANCE;
        double[] old = {s.pvpArrowDamageMultiplier, s.pvpCurrentHpDamageMultiplier, s.pvpLifeStealMultiplier, s.pvpCriticalDamageMultiplier};
        // All four PvP multipliers are halved. The old values are restored in the finally block.
        s.pvpArrowDamageMultiplier = s.pvpCurrentHpDamageMultiplier = s.pvpLifeStealMultiplier = s.pvpCriticalDamageMultiplier = 0.5;
        try {
            shoot(Game.player()).hit(shot);
            // A 6-point arrow against a player deals half, which is 3.
            assertEquals(20 - 6 * 0.5, shot.getHealth(), 1e-4);

            ServerPlayer hp = Game.player(), hpAttacker = Game.player();
            Game.base(hpAttacker, CURRENT_HP_DAMAGE, 0.1);
            hpAttacker.attack(hp);
            // The follow-up 20 × 0.1 is halved to 1, on top of the plain 1.
            assertEquals(20 - 1 - 20 * 0.1 * 0.5, hp.getHealth(), 1e-4);

            // A crit with bonus 0.5 * 0.5 deals 5; the attacker steals 5 * 0.25 * 0.5.
            ServerPlayer victim = Game.player(), attacker = Game.player();
            attacker.setHealth(10);
            Game.base(attacker, Attributes.ATTACK_DAMAGE, 4);
            Game.base(attacker, CRIT_CHANCE, 1);
            Game.base(attacker, LIFE_STEAL, 0.22);
            attacker.attack(victim);
            assertEquals(20 - 5, victim.getHealth(), 1e-4);
            assertEquals(10 + 5 * 0.25 * 0.5, attacker.getHealth(), 1e-4);
        } finally {
            s.pvpArrowDamageMultiplier = old[0];
            s.pvpCurrentHpDamageMultiplier = old[1];
            s.pvpLifeStealMultiplier = old[2];
            s.pvpCriticalDamageMultiplier = old[3];
        }
    }
}
