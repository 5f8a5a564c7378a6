// Stand-in for Minecraft 1.21.1's BuiltInRegistries: the static attribute registry.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;

public final class BuiltInRegistries {
    /**
     * Only attributes here; Minecraft's class holds many registries.
     */
    public static final Registry<Attribute> ATTRIBUTE = new Registry<>(Registries.ATTRIBUTE);

    static {
        Attributes.bootstrap();
    }

    private BuiltInRegistries() {}
}
