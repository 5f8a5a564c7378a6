// Stand-in for Minecraft 1.21.1's Registry: entries by id, holders, keys and tags.
package net.minecraft.core;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public class Registry<T> implements Iterable<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, Holder.Reference<T>> byId = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new LinkedHashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key) { this.key = key; }

    public ResourceKey<? extends Registry<T>> key() { return key; }

    public Holder.Reference<T> register(ResourceLocation id, T value) {
        // Only a repeated id is refused; Minecraft also refuses any registration once the registry
        // is frozen.
        if (byId.containsKey(id)) throw new IllegalStateException("Duplicate registration " + id + " in " + key.location());
        Holder.Reference<T> holder = new Holder.Reference<>(ResourceKey.create(key, id), value);
        byId.put(id, holder);
        byValue.put(value, holder);
        return holder;
    }

    public void bind(TagKey<T> tag, ResourceLocation id) { byId.get(id).tags.add(tag); }

    public T get(ResourceLocation id) { var holder = byId.get(id); return holder == null ? null : holder.value(); }

    public Optional<Holder.Reference<T>> getHolder(ResourceLocation id) { return Optional.ofNullable(byId.get(id)); }

    public Optional<Holder.Reference<T>> getHolder(ResourceKey<T> key) { return getHolder(key.location()); }

    public Holder.Reference<T> getHolderOrThrow(ResourceKey<T> key) {
        return getHolder(key).orElseThrow(() -> new IllegalStateException("Missing key in " + this.key.location() + ": " + key.location()));
    }

    /**
     * An unregistered value gives null, unlike Minecraft, which wraps it in a direct holder.
     */
    public Holder<T> wrapAsHolder(T value) { return byValue.get(value); }

    public ResourceLocation getKey(T value) { var holder = byValue.get(value); return holder == null ? null : holder.key().location(); }

    public boolean containsKey(ResourceLocation id) { return byId.containsKey(id); }

    public Stream<Holder.Reference<T>> holders() { return byId.values().stream(); }

    public int size() { return byId.size(); }

    @Override public Iterator<T> iterator() { return byValue.keySet().iterator(); }
}
