// Stand-in for NeoForge's DeferredHolder: a holder that resolves its registry entry once registered.
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public class DeferredHolder<R, T extends R> implements Holder<R>, Supplier<T> {
    private final ResourceKey<R> key;
    private final Registry<R> registry;

    DeferredHolder(ResourceKey<R> key, Registry<R> registry) {
        this.key = key;
        this.registry = registry;
    }

    /**
     * This stub looks the entry up on every call, while NeoForge's DeferredHolder binds once and
     * then keeps the holder.
     */
    private Holder.Reference<R> delegate() {
        return registry.getHolder(key.location()).orElseThrow(() -> new NullPointerException("Registry Object not present: " + key.location()));
    }

    @SuppressWarnings("unchecked")
    @Override public T get() { return (T) delegate().value(); }
    @Override public R value() { return delegate().value(); }
    @Override public ResourceKey<R> getKey() { return key; }
    @Override public boolean is(TagKey<R> tag) { return delegate().is(tag); }
    public ResourceLocation getId() { return key.location(); }
    @Override public String toString() { return "DeferredHolder{" + key.location() + "}"; }
}
