// Stand-in for Minecraft 1.21.1's DamageTypes: the vanilla damage type keys the jobs use, and their
// registration with the vanilla tags.
package net.minecraft.world.damagesource;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.DamageTypeTags;
import net.neoforged.neoforge.common.Tags;

public final class DamageTypes {
    public static final ResourceKey<DamageType> GENERIC = key("generic");
    public static final ResourceKey<DamageType> MAGIC = key("magic");
    public static final ResourceKey<DamageType> INDIRECT_MAGIC = key("indirect_magic");
    public static final ResourceKey<DamageType> PLAYER_ATTACK = key("player_attack");
    public static final ResourceKey<DamageType> MOB_ATTACK = key("mob_attack");
    public static final ResourceKey<DamageType> ARROW = key("arrow");
    public static final ResourceKey<DamageType> TRIDENT = key("trident");
    public static final ResourceKey<DamageType> EXPLOSION = key("explosion");

    private static ResourceKey<DamageType> key(String name) { return ResourceKey.create(Registries.DAMAGE_TYPE, ResourceLocation.withDefaultNamespace(name)); }

    public static void bootstrap(Registry<DamageType> registry) {
        for (var key : new ResourceKey[] {GENERIC, MAGIC, INDIRECT_MAGIC, PLAYER_ATTACK, MOB_ATTACK, ARROW, TRIDENT, EXPLOSION}) {
            // Every type gets its path as message id and exhaustion 0.1 here, while vanilla's
            // differ for some, such as the message id indirectMagic and exhaustion 0 for generic
            // and magic.
            registry.register(key.location(), new DamageType(key.location().getPath(), 0.1F));
        }
        for (var key : new ResourceKey[] {GENERIC, MAGIC, INDIRECT_MAGIC}) registry.bind(DamageTypeTags.BYPASSES_ARMOR, key.location());
        for (var key : new ResourceKey[] {MAGIC, INDIRECT_MAGIC}) registry.bind(Tags.DamageTypes.IS_MAGIC, key.location());
        for (var key : new ResourceKey[] {ARROW, TRIDENT}) registry.bind(DamageTypeTags.IS_PROJECTILE, key.location());
    }

    private DamageTypes() {}
}
