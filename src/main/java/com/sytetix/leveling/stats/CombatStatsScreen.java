/*
 * Screen listing the player's CombatStats rows in a scrollable panel with alternating row colors
 * and a scrollbar. A Back button returns to the parent screen, or closes to the game when the
 * parent is null. The scroll field holds the index of the first visible row. mouseScrolled moves
 * it, and render clamps it against the current row count every frame.
 */
package com.sytetix.leveling.stats;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public final class CombatStatsScreen extends Screen {
    private final Screen parent;
    /**
     * This is only floored at 0 while scrolling. The upper bound is applied in render, where the
     * row list is recomputed.
     */
    private int scroll;

    public CombatStatsScreen(Screen parent) {
        super(Component.literal("Combat Stats"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        addRenderableWidget(Button.builder(Component.literal("Back"), b -> onClose())
                .bounds(width / 2 - 50, height - 28, 100, 18)
                .build(CombatMenuButton::new));
    }

    @Override
    public void onClose() {
        minecraft.setScreen(parent);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    public boolean mouseScrolled(double x, double y, double horizontal, double vertical) {
        // Each wheel notch moves two rows. Scrolling up (positive vertical) lowers the index.
        scroll = Math.max(0, scroll - (int) Math.signum(vertical) * 2);
        return true;
    }

    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partial) {
        super.renderBackground(g, mouseX, mouseY, partial);
        // A translucent black overlay is drawn on top of the default background to darken it.
        g.fill(0, 0, width, height, 0x70000000);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partial) {
        super.render(g, mouseX, mouseY, partial);
        int panelWidth = Math.min(480, width - 20);
        int left = (width - panelWidth) / 2;
        int top = 44;
        int bottom = height - 36;

        g.drawCenteredString(font, title, width / 2, 14, 0xFFF2F3FF);
        g.drawCenteredString(font, "Changed attributes, including equipment and bonuses", width / 2, 28, 0xFFA5B1C9);

        var rows = minecraft.player == null ? List.<CombatStats.Row>of() : CombatStats.rows(minecraft.player);
        if (rows.isEmpty()) {
            g.drawCenteredString(font, "No changed attributes", width / 2, top + 12, 0xFFA5B1C9);
        }

        // Rows are 20 px apart. For example, a height of 240 gives top 44 and bottom 204, so 8
        // rows are shown. At least one row is shown even on a tiny window.
        int shown = Math.max(1, (bottom - top) / 20);
        // The clamp keeps the last page full. With 12 rows and 8 shown, scroll is at most 4; with
        // no rows it becomes 0.
        scroll = Math.min(scroll, Math.max(0, rows.size() - shown));
        for (int i = 0; i < shown && scroll + i < rows.size(); i++) {
            var row = rows.get(scroll + i);
            int y = top + i * 20;
            g.fill(left, y, left + panelWidth, y + 19, i % 2 == 0 ? 0xFF151E2D : 0xFF101725);
            g.fill(left, y, left + 2, y + 19, row.color());
            // The label is cut to leave room for the right-aligned value plus margins, but it
            // never gets narrower than 20 px.
            g.drawString(font, font.plainSubstrByWidth(row.label(), Math.max(20, panelWidth - 30 - font.width(row.value()))),
                    left + 9, y + 6, 0xFFDFE4F1, false);
            g.drawString(font, row.value(), left + panelWidth - 10 - font.width(row.value()), y + 6, row.color(), false);
        }

        if (rows.size() > shown) {
            int h = bottom - top;
            // The handle height is proportional to the visible share, with a minimum of 12 px. For
            // example, with h 160 and 8 of 12 rows shown the handle is 106 px. At scroll 4 the
            // offset is (160-106)*4/4 = 54, so the handle ends exactly at the track bottom.
            int handle = Math.max(12, h * shown / rows.size());
            int offset = (h - handle) * scroll / Math.max(1, rows.size() - shown);
            g.fill(left + panelWidth + 3, top, left + panelWidth + 5, bottom, 0xFF263348);
            g.fill(left + panelWidth + 3, top + offset, left + panelWidth + 5, top + offset + handle, 0xFFAD8FFF);
        }
    }
}
