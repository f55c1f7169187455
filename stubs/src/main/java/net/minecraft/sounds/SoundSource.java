// Stand-in for Minecraft's SoundSource: only what the mod calls, plain behaviour.
package net.minecraft.sounds;

public enum SoundSource {
    AMBIENT, BLOCKS, HOSTILE, NEUTRAL, PLAYERS
}
