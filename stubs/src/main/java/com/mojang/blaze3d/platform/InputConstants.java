// Stand-in for Mojang's InputConstants: the kinds of input a key mapping can be bound to.
package com.mojang.blaze3d.platform;

public final class InputConstants {
    public static final int KEY_K = 75;

    public enum Type { KEYSYM, SCANCODE, MOUSE }

    private InputConstants() {}
}
