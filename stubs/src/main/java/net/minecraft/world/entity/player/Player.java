// Stand-in for Minecraft 1.21.1's Player: inventory ammunition, item cooldowns and melee attacks.
package net.minecraft.world.entity.player;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ArrowItem;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final Inventory inventory = new Inventory();
    private final ItemCooldowns cooldowns = new ItemCooldowns();

    protected Player(Level level) { super(EntityType.PLAYER, level); }

    public static AttributeSupplier.Builder createAttributes() {
        return createLivingAttributes().add(Attributes.ATTACK_DAMAGE, 1.0).add(Attributes.MOVEMENT_SPEED, 0.1).add(Attributes.ATTACK_SPEED).add(Attributes.LUCK);
    }

    public Inventory getInventory() { return inventory; }
    public ItemCooldowns getCooldowns() { return cooldowns; }

    /** The first arrow stack in the inventory, or EMPTY. */
    @Override
    public ItemStack getProjectile(ItemStack weapon) {
        // This stub ignores the weapon and the hands, while vanilla checks held projectiles first,
        // applies the weapon's own ammo rule and gives an arrow in creative mode.
        for (ItemStack stack : inventory.items) if (!stack.isEmpty() && stack.getItem() instanceof ArrowItem) return stack;
        return ItemStack.EMPTY;
    }

    public void attack(Entity target) { target.hurt(damageSources().playerAttack(this), (float) getAttributeValue(Attributes.ATTACK_DAMAGE)); }
}
