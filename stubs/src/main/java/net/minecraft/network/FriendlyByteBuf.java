// Stand-in for Minecraft 1.21.1's FriendlyByteBuf: the wire, here a queue of the values written,
// read back in the same order.
package net.minecraft.network;

import java.util.ArrayDeque;
import java.util.Queue;
import java.util.UUID;

public class FriendlyByteBuf {
    private final Queue<Object> values = new ArrayDeque<>();

    public void writeInt(int value) { values.add(value); }
    public void writeDouble(double value) { values.add(value); }
    public void writeBoolean(boolean value) { values.add(value); }
    public void writeUtf(String value) { values.add(value); }
    public void writeUUID(UUID value) { values.add(value); }
    public void writeVarIntArray(int[] value) { values.add(value.clone()); }
    /**
     * A mistyped read throws ClassCastException here, whereas Minecraft's byte buffer decodes
     * whatever bytes come next.
     */
    public int readInt() { return (Integer) values.remove(); }
    public double readDouble() { return (Double) values.remove(); }
    public boolean readBoolean() { return (Boolean) values.remove(); }
    public String readUtf() { return (String) values.remove(); }
    public UUID readUUID() { return (UUID) values.remove(); }
    public int[] readVarIntArray() { return (int[]) values.remove(); }
}
