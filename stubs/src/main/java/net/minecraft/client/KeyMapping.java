// Stand-in for Minecraft 1.21.1's KeyMapping: a named key in a category, held down or not, counting
// the clicks not yet consumed. The host presses it through setDown and click.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

public class KeyMapping {
    private final String name;
    private final String category;
    private boolean down;
    private int clickCount;

    public KeyMapping(String name, InputConstants.Type type, int key, String category) {
        this.name = name;
        this.category = category;
    }

    public String getName() { return name; }
    public String getCategory() { return category; }
    public boolean isDown() { return down; }
    public void setDown(boolean down) { this.down = down; }

    /** One press of the key, as the host's input handling sees it. */
    public void click() { clickCount++; }

    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }
}
