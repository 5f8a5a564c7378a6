/*
 * In Apothic Attributes' armor damage calculation, replaces the attacker's armor-pierce attribute
 * read with a value from PierceMath.reducedPierce that combines the attacker's own pierce for this
 * damage source with the target's resistance. @Pseudo lets the mixin be skipped when that class is
 * absent.
 */
package com.sytetix.leveling.extension.mixin;

import com.sytetix.leveling.extension.CombatSupport;
import com.sytetix.leveling.extension.PierceMath;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Pseudo
@Mixin(targets = "dev.shadowsoffire.apothic_attributes.api.ALCombatRules", remap = false)
public abstract class ApothicArmorMixin {
    @Redirect(method = "getDamageAfterArmor",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/world/entity/LivingEntity;getAttributeValue(Lnet/minecraft/core/Holder;)D"),
            remap = false)
    private static double sytetix$typedPierce(LivingEntity attacker, Holder<Attribute> attribute,
            LivingEntity target, DamageSource source, float amount, float armor, float toughness) {
        // The attribute is read first so calls for any other attribute return exactly what the
        // original call would.
        double original = attacker.getAttributeValue(attribute);
        var id = BuiltInRegistries.ATTRIBUTE.getKey(attribute.value());
        // Matching is by registry id string, so no reference to Apothic's attribute field is
        // needed; an unregistered attribute with a null id passes through.
        if (id == null || !id.toString().equals("apothic_attributes:armor_pierce")) return original;
        return PierceMath.reducedPierce(CombatSupport.ownPierce(attacker, source), original,
                CombatSupport.resistance(target, source));
    }
}
