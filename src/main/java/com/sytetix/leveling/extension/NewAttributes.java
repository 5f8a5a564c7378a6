/*
 * Registers six attributes under one namespace through a DeferredRegister: three flat pierce
 * values and three percentage values. It adds each of them to every living entity type that lacks
 * it, and hooks NewCombat's handlers onto the game bus. init takes the mod event bus, because both
 * the register and the attribute-modification listener depend on it. It must therefore run during
 * mod construction, before registration events fire. CombatSupport reads the pierce and resistance
 * holders when it resolves damage.
 */
package com.sytetix.leveling.extension;

import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.TextColor;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.PercentageAttribute;
import net.neoforged.neoforge.event.entity.EntityAttributeModificationEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Native attributes, attached to every living entity type, and their combat listeners. */
public final class NewAttributes {
    /**
     * Ids land under sytetix_attributes, which is the namespace CombatStats looks them up by.
     */
    private static final DeferredRegister<Attribute> REG = DeferredRegister.create(Registries.ATTRIBUTE, "sytetix_attributes");
    /**
     * Flat attributes default to 0, are clamped to the range 0 to 1,000,000, and are marked
     * syncable so their values reach clients.
     */
    public static final DeferredHolder<Attribute, Attribute> PHYSICAL_PIERCE = flat("physical_pierce", ChatFormatting.GOLD);
    public static final DeferredHolder<Attribute, Attribute> ARROW_PIERCE = flat("arrow_pierce", ChatFormatting.GOLD);
    public static final DeferredHolder<Attribute, Attribute> MAGIC_PIERCE = flat("magic_pierce", ChatFormatting.AQUA);
    /**
     * The registry id is physical_pierce_resistance, the id CombatStats looks up. CombatSupport
     * reads it as the target's resistance against physical and arrow hits.
     */
    public static final DeferredHolder<Attribute, Attribute> PHYSICAL_RESIST = percent("physical_pierce_resistance", ChatFormatting.GOLD);
    public static final DeferredHolder<Attribute, Attribute> MAGIC_RESIST = percent("magic_pierce_resistance", ChatFormatting.AQUA);
    public static final DeferredHolder<Attribute, Attribute> MAGIC_LIFE_STEAL = percent("magic_life_steal", ChatFormatting.AQUA);

    private static DeferredHolder<Attribute, Attribute> flat(String key, ChatFormatting color) {
        // The supplier runs when registration fires, so the attribute object does not exist before
        // then. Holders must not be resolved earlier.
        return REG.register(key, () -> new ColoredFlat(key, color).setSyncable(true));
    }
    private static DeferredHolder<Attribute, Attribute> percent(String key, ChatFormatting color) {
        return REG.register(key, () -> new ColoredPercent(key, color).setSyncable(true));
    }

    public static void init(IEventBus bus) {
        REG.register(bus);
        bus.addListener(NewAttributes::attach);
        // incoming runs at HIGH, ahead of normal-priority listeners of its event. before and after
        // run at LOWEST, so they see changes other listeners made first. stop uses the default
        // priority.
        NeoForge.EVENT_BUS.addListener(EventPriority.HIGH, NewCombat::incoming);
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, NewCombat::before);
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, NewCombat::after);
        NeoForge.EVENT_BUS.addListener(NewCombat::stop);
    }

    private static void attach(EntityAttributeModificationEvent event) {
        // The has check skips types that already carry an attribute, for example from another mod,
        // so nothing is added twice. Every entry in REG is covered, including any registered later
        // through flat or percent.
        for (EntityType<? extends LivingEntity> type : event.getTypes()) for (DeferredHolder<Attribute, ? extends Attribute> attr : REG.getEntries()) if (!event.has(type, attr)) event.add(type, attr);
    }

    private static final class ColoredFlat extends RangedAttribute {
        private final ChatFormatting color;
        /**
         * The description id becomes the translation key, attribute.name.sytetix_attributes.<key>.
         */
        ColoredFlat(String key, ChatFormatting color) { super("attribute.name.sytetix_attributes." + key, 0.0, 0.0, 1_000_000.0); this.color = color; }
        /**
         * Negative modifiers render red and positive ones render in the attribute's own color. The
         * merged style converts the same choice to a TextColor.
         */
        @Override public ChatFormatting getStyle(boolean positive) { return positive ? color : ChatFormatting.RED; }
        @Override public TextColor getMergedStyle(boolean positive) { return TextColor.fromLegacyFormat(getStyle(positive)); }
    }

    private static final class ColoredPercent extends PercentageAttribute {
        private final ChatFormatting color;
        /**
         * Same range, default and coloring as ColoredFlat. The difference is that
         * PercentageAttribute formats its modifier amounts as percentages in tooltips.
         */
        ColoredPercent(String key, ChatFormatting color) { super("attribute.name.sytetix_attributes." + key, 0.0, 0.0, 1_000_000.0); this.color = color; }
        @Override public ChatFormatting getStyle(boolean positive) { return positive ? color : ChatFormatting.RED; }
        @Override public TextColor getMergedStyle(boolean positive) { return TextColor.fromLegacyFormat(getStyle(positive)); }
    }
}
