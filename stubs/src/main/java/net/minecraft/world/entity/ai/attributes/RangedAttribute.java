// Stand-in for Minecraft 1.21.1's RangedAttribute: clamps values to its range. maxValue is public
// and not final, as the mod's access transformer leaves it.
package net.minecraft.world.entity.ai.attributes;

public class RangedAttribute extends Attribute {
    private final double minValue;
    public double maxValue;

    public RangedAttribute(String descriptionId, double defaultValue, double min, double max) {
        super(descriptionId, defaultValue);
        this.minValue = min;
        this.maxValue = max;
        if (min > max || defaultValue < min || defaultValue > max) throw new IllegalArgumentException("Invalid range for " + descriptionId);
    }

    public double getMinValue() { return minValue; }
    public double getMaxValue() { return maxValue; }

    @Override
    public double sanitizeValue(double value) { return Double.isNaN(value) ? minValue : Math.max(minValue, Math.min(maxValue, value)); }
}
