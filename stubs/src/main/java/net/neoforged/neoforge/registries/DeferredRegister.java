// Stand-in for NeoForge's DeferredRegister: entries registered into the built-in registry when the
// mod bus posts RegisterEvent.
package net.neoforged.neoforge.registries;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.IEventBus;

public class DeferredRegister<T> {
    private final Registry<T> registry;
    private final String namespace;
    private final List<DeferredHolder<T, ? extends T>> entries = new ArrayList<>();
    private final List<Supplier<? extends T>> factories = new ArrayList<>();

    @SuppressWarnings("unchecked")
    private DeferredRegister(ResourceKey<? extends Registry<T>> key, String namespace) {
        // Only the attribute registry is served here; NeoForge's DeferredRegister accepts any
        // registry key.
        if (!key.equals(Registries.ATTRIBUTE)) throw new IllegalArgumentException("No built-in registry " + key.location());
        this.registry = (Registry<T>) BuiltInRegistries.ATTRIBUTE;
        this.namespace = namespace;
    }

    public static <T> DeferredRegister<T> create(ResourceKey<? extends Registry<T>> key, String namespace) { return new DeferredRegister<>(key, namespace); }

    public <I extends T> DeferredHolder<T, I> register(String name, Supplier<? extends I> factory) {
        DeferredHolder<T, I> holder = new DeferredHolder<>(ResourceKey.create(registry.key(), ResourceLocation.fromNamespaceAndPath(namespace, name)), registry);
        entries.add(holder);
        factories.add(factory);
        return holder;
    }

    public void register(IEventBus bus) {
        bus.addListener((RegisterEvent event) -> {
            // This listener runs on every RegisterEvent without checking which registry it is for,
            // unlike NeoForge, which registers only on its own registry's event.
            for (int i = 0; i < entries.size(); i++) registry.register(entries.get(i).getId(), factories.get(i).get());
        });
    }

    public Collection<DeferredHolder<T, ? extends T>> getEntries() { return Collections.unmodifiableList(entries); }
}
