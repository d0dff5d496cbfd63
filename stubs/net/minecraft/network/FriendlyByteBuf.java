// Stand-in of Minecraft for running the mod here: the bytes of a message, with VarInts and packed
// block positions.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import net.minecraft.core.BlockPos;

public class FriendlyByteBuf {
    /**
     * Always a fresh buffer of its own; Minecraft's FriendlyByteBuf wraps a ByteBuf it is given.
     */
    private final ByteBuf buf = Unpooled.buffer();

    public void writeBoolean(boolean b) { buf.writeBoolean(b); }
    public boolean readBoolean() { return buf.readBoolean(); }
    public void writeByte(int b) { buf.writeByte(b); }
    public byte readByte() { return buf.readByte(); }
    public void writeFloat(float f) { buf.writeFloat(f); }
    public float readFloat() { return buf.readFloat(); }
    public void writeDouble(double d) { buf.writeDouble(d); }
    public double readDouble() { return buf.readDouble(); }

    /** Seven bits a byte, low bits first; the top bit says that more follow. */
    public void writeVarInt(int value) {
        while ((value & ~0x7F) != 0) {
            buf.writeByte((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        buf.writeByte(value);
    }

    public int readVarInt() {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            // Throws IllegalStateException after five bytes; Minecraft throws a RuntimeException
            // with this message.
            if (shift >= 35) throw new IllegalStateException("VarInt too big");
            byte b = buf.readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
        }
    }

    /** X in the top 26 bits, Z in the next 26, Y in the low 12. */
    public void writeBlockPos(BlockPos pos) {
        buf.writeLong(((long) (pos.getX() & 0x3FFFFFF) << 38) | ((long) (pos.getZ() & 0x3FFFFFF) << 12)
                | (pos.getY() & 0xFFF));
    }

    public BlockPos readBlockPos() {
        long packed = buf.readLong();
        return new BlockPos((int) (packed >> 38), (int) (packed << 52 >> 52), (int) (packed << 26 >> 38));
    }
}
