// Stand-in for Minecraft 1.21.1's ArrowItem: ammunition for bows and crossbows.
package net.minecraft.world.item;

public class ArrowItem extends Item {
    public ArrowItem(String name) { super(name); }
}
