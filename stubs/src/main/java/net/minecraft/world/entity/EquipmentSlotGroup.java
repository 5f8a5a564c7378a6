// Stand-in for Minecraft 1.21.1's EquipmentSlotGroup: the slots an item modifier applies in.
package net.minecraft.world.entity;

public enum EquipmentSlotGroup { ANY, MAINHAND, OFFHAND, HAND, FEET, LEGS, CHEST, HEAD, ARMOR, BODY }
