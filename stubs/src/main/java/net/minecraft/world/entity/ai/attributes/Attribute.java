// Stand-in for Minecraft 1.21.1's Attribute: a description id, a default value and a display style.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.TextColor;

public class Attribute {
    private final double defaultValue;
    private final String descriptionId;
    private boolean syncable;

    protected Attribute(String descriptionId, double defaultValue) {
        this.descriptionId = descriptionId;
        this.defaultValue = defaultValue;
    }

    public double getDefaultValue() { return defaultValue; }
    public String getDescriptionId() { return descriptionId; }
    public boolean isClientSyncable() { return syncable; }

    public Attribute setSyncable(boolean syncable) {
        this.syncable = syncable;
        return this;
    }

    public double sanitizeValue(double value) { return value; }

    public ChatFormatting getStyle(boolean positive) { return positive ? ChatFormatting.BLUE : ChatFormatting.RED; }

    public TextColor getMergedStyle(boolean positive) { return TextColor.fromLegacyFormat(getStyle(positive)); }
}
