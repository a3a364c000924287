// Stand-in for Minecraft.
package net.minecraft.network;

import java.io.ByteArrayOutputStream;

public class RegistryFriendlyByteBuf {
    private final ByteArrayOutputStream written = new ByteArrayOutputStream();
    private int readerIndex;

    public void writeByte(int value) {
        written.write(value);
    }

    public byte readByte() {
        return written.toByteArray()[readerIndex++];
    }
}
