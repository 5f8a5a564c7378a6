// Stand-in for apothic_attributes' ALConfig: the configured damage factor per point of armor below zero.
package dev.shadowsoffire.apothic_attributes;

public final class ALConfig {
    public static float negativeArmorFactor = 0.015F;

    private ALConfig() {}
}
