/*
 * Checks how physical and magic pierce, resistances and current-health damage change what a hit
 * takes off a zombie. It does this alone and with apothic_attributes or irons_spellbooks counted
 * as installed, and also checks how magic life steal heals. Helpers build 100-health zombies with
 * chosen armor, toughness or one attribute, and make melee or indirect-magic sources from an
 * attacker. They measure health lost by one hurt call or one arrow hit. Tests that change the mod
 * list or ALConfig restore it in finally, because every test shares one game.
 */
package com.sytetix;

import static com.sytetix.leveling.extension.NewAttributes.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sytetix.leveling.ExtraCombat;
import com.sytetix.leveling.SytetixLeveling;
import com.sytetix.leveling.extension.CombatSupport;

import dev.shadowsoffire.apothic_attributes.ALConfig;
import dev.shadowsoffire.apothic_attributes.ApothicAttributes;
import io.redspace.ironsspellbooks.spells.blood.SacrificeSpell;
import net.minecraft.core.Holder;
import net.minecraft.world.damagesource.CombatRules;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.projectile.Arrow;
import org.junit.jupiter.api.Test;

/** J11 to J14: pierce against armor, apothic_attributes and irons_spellbooks, magic life steal. */
class PierceTest {
    /**
     * Sets both base maximum health and current health to 100, so losses read directly as damage
     * and current-health effects have a fixed base.
     */
    static Zombie zombie(double armor, double toughness) {
        Zombie z = Game.spawn(EntityType.ZOMBIE);
        Game.base(z, Attributes.MAX_HEALTH, 100);
        z.setHealth(100);
        Game.base(z, Attributes.ARMOR, armor);
        Game.base(z, Attributes.ARMOR_TOUGHNESS, toughness);
        return z;
    }

    /**
     * Builds an unarmored zombie carrying one attribute, used either as an attacker or as a target
     * with a resistance.
     */
    static Zombie with(Holder<Attribute> attribute, double value) {
        Zombie z = zombie(0, 0);
        Game.base(z, attribute, value);
        return z;
    }

    /**
     * Returns the health lost by one hurt call. Every amount used in this file stays well below
     * 100, so no measured zombie dies mid-hit.
     */
    static float lost(LivingEntity target, DamageSource source, float amount) {
        float before = target.getHealth();
        target.hurt(source, amount);
        return before - target.getHealth();
    }

    static DamageSource melee(LivingEntity a) { return a.damageSources().mobAttack(a); }
    static DamageSource magic(LivingEntity a) { return a.damageSources().indirectMagic(a, a); }

    /**
     * Builds an arrow owned by the shooter with base damage 10 and applies its hit to the target
     * directly, returning the health lost.
     */
    static float arrowHit(LivingEntity shooter, LivingEntity target) {
        Arrow arrow = EntityType.ARROW.create(Game.level());
        arrow.setOwner(shooter);
        arrow.setBaseDamage(10);
        arrow.shoot(1);
        Game.level().addFreshEntity(arrow);
        float before = target.getHealth();
        arrow.hit(target);
        return before - target.getHealth();
    }

    @Test
    void physicalPierceLowersArmorAndRaisesDamageBelowZero() {
        // Vanilla armor 10 against 10 damage gives 10*(1 - max(2, 10 - 10/2)/25) = 8. Pierce 10
        // cancels the armor for the full 10, and pierce 20 drives armor to -10, which raises the
        // hit to 11.5.
        assertEquals(8, lost(zombie(10, 0), melee(zombie(0, 0)), 10), 1e-4);
        assertEquals(10, lost(zombie(10, 0), melee(with(PHYSICAL_PIERCE, 10)), 10), 1e-4);
        assertEquals(11.5, lost(zombie(10, 0), melee(with(PHYSICAL_PIERCE, 20)), 10), 1e-4);
    }

    @Test
    void toughnessResistanceAndDamageKindShapePierce() {
        // Toughness 10 shrinks the below-zero bonus: the same pierce 20 gives 10.9 instead of
        // 11.5.
        assertEquals(10.9, lost(zombie(10, 10), melee(with(PHYSICAL_PIERCE, 20)), 10), 1e-4);
        Zombie resistant = zombie(10, 0);
        // Physical resistance 0.5 halves the pierce, so 20 acts as 10, armor 10 drops to 0, and
        // the hit lands at 10.
        Game.base(resistant, PHYSICAL_RESIST, 0.5);
        assertEquals(10, lost(resistant, melee(with(PHYSICAL_PIERCE, 20)), 10), 1e-4);
        // Magic pierce does nothing for melee (8, as with no pierce) but lifts a magic hit to
        // 11.5. Physical pierce leaves a magic hit at a flat 10, and magic resistance 1 cancels
        // magic pierce entirely.
        Zombie mage = with(MAGIC_PIERCE, 10);
        assertEquals(8, lost(zombie(10, 0), melee(mage), 10), 1e-4);
        assertEquals(11.5, lost(zombie(10, 0), magic(mage), 10), 1e-4);
        assertEquals(11.2, lost(zombie(10, 10), magic(mage), 10), 1e-4);
        assertEquals(10, lost(zombie(10, 0), magic(with(PHYSICAL_PIERCE, 10)), 10), 1e-4);
        Zombie warded = zombie(10, 0);
        Game.base(warded, MAGIC_RESIST, 1);
        assertEquals(10, lost(warded, magic(mage), 10), 1e-4);
    }

    @Test
    void arrowsUsePhysicalPierceAndCurrentHpFollowUpsOnlyFromArrows() {
        Zombie archer = with(PHYSICAL_PIERCE, 10);
        // Arrows use physical pierce: 10 cancels armor 10 for the full 10.
        assertEquals(10, arrowHit(archer, zombie(10, 0)), 1e-4);
        Zombie resistant = zombie(10, 0);
        Game.base(resistant, PHYSICAL_RESIST, 0.5);
        // Resistance halves pierce 10 to 5, leaving armor 5. Vanilla then gives 10*(1 - max(1, 5 -
        // 10/2)/25) = 9.6.
        assertEquals(9.6, arrowHit(archer, resistant), 1e-4);
        // A magic-tagged arrow bypasses armor, yet still meets physical, not magic, resistance.
        DamageSource magicArrow = Game.level().damageSources().source(DamageTypes.INDIRECT_MAGIC, EntityType.ARROW.create(Game.level()), archer);
        // With no armor, the halved pierce of 5 leaves armor -5, and the hit rises to 10.75.
        assertEquals(10.75, lost(with(PHYSICAL_RESIST, 0.5), magicArrow, 10), 1e-4);
        // Hit 11.5 with pierce 20, then a follow-up of 10% of 100: unpierced 8 in melee, 11.5 by arrow.
        Zombie fighter = with(PHYSICAL_PIERCE, 20);
        Game.base(fighter, SytetixLeveling.CURRENT_HP_DAMAGE, 0.1);
        assertEquals(19.5, lost(zombie(10, 0), melee(fighter), 10), 1e-4);
        Zombie hunter = with(PHYSICAL_PIERCE, 20);
        Game.base(hunter, SytetixLeveling.ARROW_HP_DAMAGE, 0.1);
        assertEquals(23, arrowHit(hunter, zombie(10, 0)), 1e-4);
    }

    @Test
    void apothicArmorRulesReadItsPiercePlusTypedPierce() {
        // Counting apothic_attributes as installed hands the armor rules to it. Its own
        // ARMOR_PIERCE 10 adds to PHYSICAL_PIERCE 10, matching the pierce-20 result of 11.5.
        Game.mods("sytetix_progressive_player", "apothic_attributes");
        try {
            Zombie attacker = with(PHYSICAL_PIERCE, 10);
            Game.base(attacker, ApothicAttributes.ARMOR_PIERCE, 10);
            assertEquals(11.5, lost(zombie(10, 0), melee(attacker), 10), 1e-4);
        } finally {
            Game.mods(Game.DEFAULT_MODS);
        }
    }

    @Test
    void apothicResistanceConfigCurrentHpAndVanillaStandingAside() {
        Game.mods("sytetix_progressive_player", "apothic_attributes");
        // negativeArmorFactor is a static config value changed below, so it is saved here and
        // restored in finally.
        float factor = ALConfig.negativeArmorFactor;
        try {
            Zombie attacker = with(PHYSICAL_PIERCE, 10);
            Game.base(attacker, ApothicAttributes.ARMOR_PIERCE, 10);
            Zombie resistant = zombie(10, 0);
            Game.base(resistant, PHYSICAL_RESIST, 0.5);
            // With apothic_attributes installed, physical resistance 0.5 still halves the combined
            // pierce 20 to 10, for a flat 10.
            assertEquals(10, lost(resistant, melee(attacker), 10), 1e-4);
            // Calling vanilla CombatRules directly gives the plain 8, so no pierce is applied
            // there while apothic_attributes is counted as installed.
            assertEquals(8, CombatRules.getDamageAfterAbsorb(zombie(10, 0), 10, melee(attacker), 10, 0), 1e-4);
            ALConfig.negativeArmorFactor = 0.03F;
            // With the factor at 0.03, magic pierce 10 yields 13 rather than 11.5.
            assertEquals(13, lost(zombie(10, 0), magic(with(MAGIC_PIERCE, 10)), 10), 1e-4);
            Zombie hardy = with(SytetixLeveling.CURRENT_HP_RESISTANCE, 0.5);
            // Damage from a CombatSupport.APOTHIC_HP source with no entities is halved from 10 to
            // 5 by current-HP resistance 0.5.
            assertEquals(5, lost(hardy, Game.level().damageSources().source(CombatSupport.APOTHIC_HP, null, null), 10), 1e-4);
        } finally {
            ALConfig.negativeArmorFactor = factor;
            Game.mods(Game.DEFAULT_MODS);
        }
    }

    @Test
    void magicDamageHealsByMagicLifeSteal() {
        // A caster at 10 health with life steal 0.5 deals 6 magic damage to an unarmored zombie
        // and heals 3, reaching 13.
        Zombie caster = with(MAGIC_LIFE_STEAL, 0.5);
        caster.setHealth(10);
        lost(zombie(0, 0), magic(caster), 6);
        assertEquals(13, caster.getHealth(), 1e-4);
    }

    @Test
    void noMagicLifeStealForCurrentHpSelfDamageOrDeadAttacker() {
        Zombie caster = with(MAGIC_LIFE_STEAL, 0.5);
        caster.setHealth(10);
        // Damage of type ExtraCombat.HP_DAMAGE heals nothing, even when the caster is its source.
        lost(zombie(0, 0), caster.damageSources().source(ExtraCombat.HP_DAMAGE, caster, caster), 6);
        assertEquals(10, caster.getHealth(), 1e-4);
        // Hitting itself with magic costs the caster 6 and gives nothing back: 10 falls to 4.
        caster.hurt(magic(caster), 6);
        assertEquals(4, caster.getHealth(), 1e-4);
        // Once discarded, the caster gains nothing from its magic hit and stays at 4.
        caster.discard();
        lost(zombie(0, 0), magic(caster), 6);
        assertEquals(4, caster.getHealth(), 1e-4);
    }

    @Test
    void sacrificeResistsOnlyTheSummonsHealthShare() {
        Game.mods("sytetix_progressive_player", "irons_spellbooks");
        try {
            Zombie caster = zombie(0, 0);
            Zombie summon = Game.spawn(EntityType.ZOMBIE);
            // The summon and the target are placed one block apart, far from the origin.
            summon.setPos(5000, 0, 5000);
            Zombie target = with(SytetixLeveling.CURRENT_HP_RESISTANCE, 0.5);
            target.setPos(5000, 0, 5001);
            new SacrificeSpell().onCast(Game.level(), caster, summon, 40, 3);
            // The target keeps 65 of its 100 health after the cast.
            assertEquals(65, target.getHealth(), 1e-4);
            Zombie other = with(SytetixLeveling.CURRENT_HP_RESISTANCE, 0.5);
            // An ordinary explosion from the summon takes the full 40 despite the same resistance
            // of 0.5.
            assertEquals(40, lost(other, other.damageSources().explosion(summon, caster), 40), 1e-4);
            // Removes the target from the shared level before the mod list is restored.
            target.discard();
        } finally {
            Game.mods(Game.DEFAULT_MODS);
        }
    }
}
