/*
 * Draws a menu button styled from the client's menu color settings. It paints a one-pixel border
 * rectangle, an inner fill and the label. Colors depend on whether the button is active and
 * hovered, and each hex string goes through a fixed remapping before it is parsed.
 */
package com.sytetix.leveling.stats;

import com.sytetix.leveling.ClientSettings;

import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;

final class CombatMenuButton extends Button {
    CombatMenuButton(Builder builder) {
        super(builder);
    }

    @Override
    protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partial) {
        ClientSettings.Menu menu = ClientSettings.INSTANCE.menu;
        int border = color(this.active ? menu.accent : menu.frame);

        int fill = color(this.active && this.isHoveredOrFocused() ? menu.cardHover : menu.card);
        g.fill(getX(), getY(), getX() + getWidth(), getY() + getHeight(), border);
        // The inset fill is painted over the first rectangle, which leaves a one-pixel edge in the
        // border color, so the two fills must stay in this order.
        g.fill(getX() + 1, getY() + 1, getX() + getWidth() - 1, getY() + getHeight() - 1, fill);

        renderString(g, Minecraft.getInstance().font, color(this.active ? menu.accent : menu.muted));
    }

    private static int color(String hex) {
        // Matching is case-insensitive because the input is uppercased with Locale.ROOT, so
        // "#19222d" also maps to "#252F35". Any unlisted string reaches ClientSettings.Menu.color
        // unchanged.
        String resolved = switch (hex.toUpperCase(Locale.ROOT)) {
            case "#253241", "#19222D" -> "#252F35";
            case "#111A24" -> "#172126";
            case "#212E3B", "#354352" -> "#303E45";
            case "#F3E5C4" -> "#E8D6AF";
            case "#9B8357" -> "#BDA371";
            case "#2A3A49", "#425466" -> "#455247";
            case "#AEB9C5" -> "#AAAAAA";
            case "#080D13" -> "#10171B";
            case "#76B99A" -> "#7DB38D";
            default -> hex;
        };
        return ClientSettings.Menu.color(resolved);
    }
}
