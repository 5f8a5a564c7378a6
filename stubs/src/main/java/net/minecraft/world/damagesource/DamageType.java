// Stand-in for Minecraft 1.21.1's DamageType: its message id and exhaustion, as in the data files.
package net.minecraft.world.damagesource;

public record DamageType(String msgId, float exhaustion) {}
