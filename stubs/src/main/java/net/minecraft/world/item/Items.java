// Stand-in for Minecraft 1.21.1's Items: the items the jobs use.
package net.minecraft.world.item;

public final class Items {
    public static final Item AIR = new Item("air");
    public static final Item BOW = new BowItem();
    public static final Item CROSSBOW = new CrossbowItem();
    public static final Item ARROW = new ArrowItem("arrow");
    public static final Item IRON_SWORD = new Item("iron_sword");

    private Items() {}
}
