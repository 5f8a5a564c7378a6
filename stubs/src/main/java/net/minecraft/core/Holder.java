// Stand-in for Minecraft 1.21.1's Holder: a registry entry, with its key and tags.
package net.minecraft.core;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public interface Holder<T> {
    T value();

    ResourceKey<T> getKey();

    boolean is(TagKey<T> tag);

    default boolean is(ResourceKey<T> key) { return key.equals(getKey()); }

    default boolean is(ResourceLocation id) { return id.equals(getKey().location()); }

    class Reference<T> implements Holder<T> {
        private final ResourceKey<T> key;
        private final T value;
        /**
         * Filled one tag at a time by Registry.bind; Minecraft replaces the whole set on each tag
         * load.
         */
        final Set<TagKey<T>> tags = new HashSet<>();

        Reference(ResourceKey<T> key, T value) {
            this.key = key;
            this.value = value;
        }

        public ResourceKey<T> key() { return key; }
        @Override public ResourceKey<T> getKey() { return key; }
        @Override public T value() { return value; }
        @Override public boolean is(TagKey<T> tag) { return tags.contains(tag); }
        @Override public String toString() { return "Reference{" + key + "=" + value + "}"; }
    }
}
