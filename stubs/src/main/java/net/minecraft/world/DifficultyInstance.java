// Stand-in for Minecraft's DifficultyInstance: only what the mod calls, plain behaviour.
package net.minecraft.world;

/** The local difficulty handed to a mob when it is spawned (ServerLevel.m_6436_). */
public class DifficultyInstance {
    private final float effectiveDifficulty;

    public DifficultyInstance(float effectiveDifficulty) { this.effectiveDifficulty = effectiveDifficulty; }
}
