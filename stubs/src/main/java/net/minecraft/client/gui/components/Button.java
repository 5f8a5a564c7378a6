// Stand-in for Minecraft 1.21.1's Button: a widget that runs its action when pressed, made through
// its builder.
package net.minecraft.client.gui.components;

import java.util.function.Function;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class Button extends AbstractWidget {
    public interface OnPress {
        void onPress(Button button);
    }

    private final OnPress onPress;

    protected Button(Builder builder) {
        super(builder.x, builder.y, builder.width, builder.height, builder.message);
        onPress = builder.onPress;
    }

    public static Builder builder(Component message, OnPress onPress) { return new Builder(message, onPress); }

    public void onPress() { onPress.onPress(this); }
    @Override public void onClick(double mouseX, double mouseY) { onPress(); }

    /** A plain gray button with a white label, or a gray one while inactive. */
    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Fills a flat colour, unlike Minecraft, which draws a sprite chosen by the same active
        // and hover state.
        graphics.fill(getX(), getY(), getX() + getWidth(), getY() + getHeight(), isHoveredOrFocused() && active ? 0xFF808080 : 0xFF555555);
        renderString(graphics, Minecraft.getInstance().font, active ? 0xFFFFFFFF : 0xFFA0A0A0);
    }

    /** The message, centred on the button. */
    public void renderString(GuiGraphics graphics, Font font, int color) {
        // Draws the message once, centred; Minecraft scrolls a label too wide for the button.
        graphics.drawCenteredString(font, getMessage(), getX() + getWidth() / 2, getY() + (getHeight() - 8) / 2, color);
    }

    public static class Builder {
        private final Component message;
        private final OnPress onPress;
        private int x, y, width = 150, height = 20;

        public Builder(Component message, OnPress onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        public Builder bounds(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            return this;
        }

        public Button build() { return build(Button::new); }
        public Button build(Function<Builder, Button> factory) { return factory.apply(this); }
    }
}
