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

public final class NewAttributes {
    /**
     * Every attribute here uses the "sytetix_attributes" namespace, the same one StatText formats.
     */
    private static final DeferredRegister<Attribute> REG = DeferredRegister.create(Registries.ATTRIBUTE, "sytetix_attributes");
    public static final DeferredHolder<Attribute, Attribute> PHYSICAL_PIERCE = flat("physical_pierce", ChatFormatting.GOLD);
    public static final DeferredHolder<Attribute, Attribute> MAGIC_PIERCE = flat("magic_pierce", ChatFormatting.AQUA);
    /**
     * Stored up to 1,000,000, but PierceMath clamps resistance to 1 when it is used.
     */
    public static final DeferredHolder<Attribute, Attribute> PHYSICAL_RESIST = percent("physical_pierce_resistance", ChatFormatting.GOLD);
    public static final DeferredHolder<Attribute, Attribute> MAGIC_RESIST = percent("magic_pierce_resistance", ChatFormatting.AQUA);
    public static final DeferredHolder<Attribute, Attribute> MAGIC_LIFE_STEAL = percent("magic_life_steal", ChatFormatting.AQUA);

    private static DeferredHolder<Attribute, Attribute> flat(String id, ChatFormatting color) {
        // Marked syncable so the values are sent to clients.
        return REG.register(id, () -> new ColoredFlat(id, color).setSyncable(true));
    }
    private static DeferredHolder<Attribute, Attribute> percent(String id, ChatFormatting color) {
        return REG.register(id, () -> new ColoredPercent(id, color).setSyncable(true));
    }
    public static void init(IEventBus bus) {
        REG.register(bus);
        bus.addListener(NewAttributes::attach);
        // Runs at HIGH so current-HP resistance changes the amount before lower-priority incoming
        // listeners see it.
        NeoForge.EVENT_BUS.addListener(EventPriority.HIGH, NewCombat::incoming);
        // Pre and Post run at LOWEST, so health is recorded after other Pre listeners and life
        // steal is computed after other Post listeners.
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, NewCombat::before);
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, NewCombat::after);
        // Drops all recorded health when the server stops.
        NeoForge.EVENT_BUS.addListener(NewCombat::stop);
    }
    private static void attach(EntityAttributeModificationEvent event) {
        for (EntityType<? extends LivingEntity> type : event.getTypes()) {
            for (DeferredHolder<Attribute, ? extends Attribute> attribute : REG.getEntries()) {
                // Gives every registered attribute to every living type that lacks it, so lookups
                // on those entities find an instance.
                if (!event.has(type, attribute)) event.add(type, attribute);
            }
        }
    }
    private static final class ColoredFlat extends RangedAttribute {
        private final ChatFormatting color;
        /**
         * Flat values default to 0 and range from 0 to 1,000,000.
         */
        ColoredFlat(String id, ChatFormatting color) { super("attribute.name.sytetix_attributes." + id, 0D, 0D, 1_000_000D); this.color = color; }
        /**
         * Positive values show in the attribute's colour, negative ones in red.
         */
        @Override public ChatFormatting getStyle(boolean positive) { return positive ? color : ChatFormatting.RED; }
        @Override public TextColor getMergedStyle(boolean positive) { return TextColor.fromLegacyFormat(getStyle(positive)); }
    }
    private static final class ColoredPercent extends PercentageAttribute {
        private final ChatFormatting color;
        ColoredPercent(String id, ChatFormatting color) { super("attribute.name.sytetix_attributes." + id, 0D, 0D, 1_000_000D); this.color = color; }
        @Override public ChatFormatting getStyle(boolean positive) { return positive ? color : ChatFormatting.RED; }
        @Override public TextColor getMergedStyle(boolean positive) { return TextColor.fromLegacyFormat(getStyle(positive)); }
    }
}
