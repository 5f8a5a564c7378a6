// Stand-in for Minecraft 1.21.1's TextColor: an RGB text colour.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public record TextColor(int value) {
    public static TextColor fromLegacyFormat(ChatFormatting format) { return new TextColor(format.getColor()); }

    public static TextColor fromRgb(int rgb) { return new TextColor(rgb & 0xFFFFFF); }
}
