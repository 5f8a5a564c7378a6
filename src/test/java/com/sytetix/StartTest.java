/*
 * Checks that one game start does three things. It constructs the core mod, the leveling mod and
 * the client attributes classes. It registers the new attributes with their default values on mobs
 * and players. It raises the vanilla attribute caps to the configured limits. Each expected value
 * is read through a freshly spawned zombie and a new player.
 */
package com.sytetix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sytetix.core.SytetixCore;
import com.sytetix.leveling.AttributesClient;
import com.sytetix.leveling.Settings;
import com.sytetix.leveling.SytetixLeveling;
import com.sytetix.leveling.extension.NewAttributes;
import com.sytetix.leveling.update.mixin.RangeAccessor;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;
import org.junit.jupiter.api.Test;
import standin.Launcher;

/** J1: the start loads both mods with their mixins, attributes and raised caps. */
class StartTest {
    @Test
    void modsStartWithTheirAttributesMixinsAndCaps() {
        var zombie = Game.spawn(EntityType.ZOMBIE);
        var player = Game.player();
        var constructed = Launcher.MODS.stream().map(Object::getClass).toList();
        // Launcher.MODS holds the constructed mod instances; matching by class still passes when
        // other mods were constructed too.
        assertTrue(constructed.containsAll(java.util.List.of(SytetixCore.class, SytetixLeveling.class, AttributesClient.class)));
        assertEquals(1.0, zombie.getAttributeValue(SytetixLeveling.MOB_LEVEL));
        assertEquals(0.03, zombie.getAttributeValue(SytetixLeveling.RECOVERY_LIFE), 1e-9);
        assertEquals(1.0, player.getAttributeValue(SytetixLeveling.BOW_SPEED));
        assertEquals(0.5, player.getAttributeValue(SytetixLeveling.CRIT_DAMAGE));
        assertEquals(0.0, player.getAttributeValue(NewAttributes.ARROW_PIERCE));
        assertEquals(0.0, zombie.getAttributeValue(NewAttributes.MAGIC_LIFE_STEAL));
        // Each vanilla ranged attribute's maximum must equal the matching Settings limit, showing
        // the caps were rewritten at start.
        assertEquals(Settings.INSTANCE.healthAttributeLimit, ((RangedAttribute) Attributes.MAX_HEALTH.value()).getMaxValue());
        assertEquals(Settings.INSTANCE.damageAttributeLimit, ((RangedAttribute) Attributes.ATTACK_DAMAGE.value()).getMaxValue());
        assertEquals(Settings.INSTANCE.armorAttributeLimit, ((RangedAttribute) Attributes.ARMOR.value()).getMaxValue());
        assertEquals(Settings.INSTANCE.toughnessAttributeLimit, ((RangedAttribute) Attributes.ARMOR_TOUGHNESS.value()).getMaxValue());
        assertEquals(Settings.INSTANCE.attackSpeedAttributeLimit, ((RangedAttribute) Attributes.ATTACK_SPEED.value()).getMaxValue());
        // LUCK's attribute implementing RangeAccessor shows that the accessor mixin reached that
        // attribute class.
        assertInstanceOf(RangeAccessor.class, Attributes.LUCK.value());
    }
}
