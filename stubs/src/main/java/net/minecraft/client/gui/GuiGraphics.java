// Stand-in for Minecraft 1.21.1's GuiGraphics: instead of drawing, it records each fill and each
// text in order, so what a screen shows can be read back.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public class GuiGraphics {
    public record Fill(int x1, int y1, int x2, int y2, int color) {}
    /** A text drawn with its left edge at x. */
    public record Text(String text, int x, int y, int color) {}

    public final List<Fill> fills = new ArrayList<>();
    public final List<Text> texts = new ArrayList<>();

    public void fill(int x1, int y1, int x2, int y2, int color) { fills.add(new Fill(x1, y1, x2, y2, color)); }

    public void drawString(Font font, String text, int x, int y, int color, boolean shadow) { texts.add(new Text(text, x, y, color)); }
    public void drawString(Font font, String text, int x, int y, int color) { drawString(font, text, x, y, color, true); }

    public void drawCenteredString(Font font, String text, int x, int y, int color) { drawString(font, text, x - font.width(text) / 2, y, color); }
    public void drawCenteredString(Font font, Component text, int x, int y, int color) { drawCenteredString(font, text.getString(), x, y, color); }
}
