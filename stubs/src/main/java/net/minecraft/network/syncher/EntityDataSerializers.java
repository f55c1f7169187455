// Stand-in for Minecraft's EntityDataSerializers: only what the mod calls, plain behaviour.
package net.minecraft.network.syncher;

/** The value kinds of synched data. */
public class EntityDataSerializers {
    /** BYTE, INT, STRING, BOOLEAN */
    public static final EntityDataSerializer<Byte> f_135027_ = new EntityDataSerializer<>() {};
    public static final EntityDataSerializer<Integer> f_135028_ = new EntityDataSerializer<>() {};
    public static final EntityDataSerializer<String> f_135030_ = new EntityDataSerializer<>() {};
    public static final EntityDataSerializer<Boolean> f_135035_ = new EntityDataSerializer<>() {};
}
