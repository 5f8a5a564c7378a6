// Stand-in for Minecraft 1.21.1's GuiEventListener: a GUI element that may handle mouse clicks and
// wheel turns; it handles none unless it says so.
package net.minecraft.client.gui.components.events;

public interface GuiEventListener {
    default boolean mouseClicked(double mouseX, double mouseY, int button) { return false; }
    default boolean mouseScrolled(double mouseX, double mouseY, double horizontal, double vertical) { return false; }
}
