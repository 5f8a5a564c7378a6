// Stand-in for Minecraft 1.21.1's MutableComponent: text with a style colour.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public class MutableComponent implements Component {
    private final String text;
    private final boolean translatable;
    private TextColor color;

    MutableComponent(String text, boolean translatable) {
        this.text = text;
        this.translatable = translatable;
    }

    public MutableComponent withStyle(ChatFormatting format) {
        // Keeps only the colour; Minecraft also applies non-colour formats such as bold.
        color = TextColor.fromLegacyFormat(format);
        return this;
    }

    public TextColor getColor() { return color; }

    @Override public String getString() { return translatable ? Language.getInstance().getOrDefault(text) : text; }

    @Override public String toString() { return getString(); }
}
