// Stand-in for Minecraft's NbtIo: only what the mod calls, plain behaviour.
package net.minecraft.nbt;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;

/** Writes and reads a CompoundTag as a plain file: a type byte before each value. */
public class NbtIo {
    private static final int BYTE = 1, INT = 3, LONG = 4, FLOAT = 5, DOUBLE = 6, STRING = 8, LIST = 9,
            COMPOUND = 10, INT_ARRAY = 11, LONG_ARRAY = 12, END = 0;

    /** write: the whole tag to the file (written to a temp file, then moved in place). */
    public static void m_128944_(CompoundTag tag, File file) throws IOException {
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null) parent.mkdirs();
        File tmp = new File(file.getPath() + ".tmp");
        try (DataOutputStream out = new DataOutputStream(Files.newOutputStream(tmp.toPath()))) {
            // Writes only the root's entries and its end byte, unlike vanilla NbtIo, which first
            // writes the root's type byte 10 and an empty name, so vanilla and this stub cannot
            // read each other's files.
            writeCompound(out, tag);
        }
        Files.move(tmp.toPath(), file.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
    }

    /** read: the tag stored in the file, or null when the file does not exist. */
    public static CompoundTag m_128937_(File file) throws IOException {
        if (!file.exists()) return null;
        try (DataInputStream in = new DataInputStream(Files.newInputStream(file.toPath()))) {
            // Expects the root's entries straight away, with no leading type byte or name, unlike
            // vanilla, which reads that header first.
            return readCompound(in);
        }
    }

    private static void writeCompound(DataOutputStream out, CompoundTag tag) throws IOException {
        for (Map.Entry<String, Object> e : tag.values.entrySet()) {
            out.writeByte(typeOf(e.getValue()));
            out.writeUTF(e.getKey());
            writeValue(out, e.getValue());
        }
        out.writeByte(END);
    }

    private static int typeOf(Object v) {
        if (v instanceof Byte) return BYTE;
        if (v instanceof Integer) return INT;
        if (v instanceof Long) return LONG;
        if (v instanceof Float) return FLOAT;
        if (v instanceof Double) return DOUBLE;
        if (v instanceof int[]) return INT_ARRAY;
        if (v instanceof long[]) return LONG_ARRAY;
        return ((Tag) v).m_7060_();
    }

    private static void writeValue(DataOutputStream out, Object v) throws IOException {
        switch (typeOf(v)) {
            case BYTE -> out.writeByte((Byte) v);
            case INT -> out.writeInt((Integer) v);
            case LONG -> out.writeLong((Long) v);
            case FLOAT -> out.writeFloat((Float) v);
            case DOUBLE -> out.writeDouble((Double) v);
            case STRING -> out.writeUTF(((StringTag) v).m_7916_());
            case INT_ARRAY -> { int[] a = (int[]) v; out.writeInt(a.length); for (int x : a) out.writeInt(x); }
            case LONG_ARRAY -> { long[] a = (long[]) v; out.writeInt(a.length); for (long x : a) out.writeLong(x); }
            case LIST -> {
                ListTag l = (ListTag) v;
                out.writeByte(l.elementType());
                out.writeInt(l.size());
                for (Tag t : l) writeValue(out, t);
            }
            case COMPOUND -> writeCompound(out, (CompoundTag) v);
            default -> throw new IOException("Unknown tag value " + v);
        }
    }

    private static CompoundTag readCompound(DataInputStream in) throws IOException {
        CompoundTag tag = new CompoundTag();
        for (int type = in.readByte(); type != END; type = in.readByte()) {
            String key = in.readUTF();
            tag.values.put(key, readValue(in, type));
        }
        return tag;
    }

    private static Object readValue(DataInputStream in, int type) throws IOException {
        switch (type) {
            case BYTE: return in.readByte();
            case INT: return in.readInt();
            case LONG: return in.readLong();
            case FLOAT: return in.readFloat();
            case DOUBLE: return in.readDouble();
            case STRING: return StringTag.m_129297_(in.readUTF());
            case INT_ARRAY: { int[] a = new int[in.readInt()]; for (int i = 0; i < a.length; i++) a[i] = in.readInt(); return a; }
            case LONG_ARRAY: { long[] a = new long[in.readInt()]; for (int i = 0; i < a.length; i++) a[i] = in.readLong(); return a; }
            case LIST: {
                int elem = in.readByte(), n = in.readInt();
                ListTag l = new ListTag();
                for (int i = 0; i < n; i++) l.add((Tag) readValue(in, elem));
                return l;
            }
            case COMPOUND: return readCompound(in);
            default: throw new IOException("Unknown tag type " + type);
        }
    }
}
