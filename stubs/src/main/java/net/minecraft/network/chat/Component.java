// Stand-in for Minecraft 1.21.1's Component: literal and translatable text; translations come from
// the loaded language (Language), falling back to the key.
package net.minecraft.network.chat;

public interface Component {
    String getString();

    static MutableComponent literal(String text) { return new MutableComponent(text, false); }

    static MutableComponent translatable(String key) { return new MutableComponent(key, true); }
}
