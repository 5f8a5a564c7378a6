// Stand-in for Minecraft 1.21.1's Mth: the clamps and floors the code uses.
package net.minecraft.util;

public final class Mth {
    public static float clamp(float value, float min, float max) { return value < min ? min : Math.min(value, max); }

    public static double clamp(double value, double min, double max) { return value < min ? min : Math.min(value, max); }

    public static int clamp(int value, int min, int max) { return Math.min(Math.max(value, min), max); }

    public static int floor(float value) { return (int) Math.floor(value); }

    private Mth() {}
}
