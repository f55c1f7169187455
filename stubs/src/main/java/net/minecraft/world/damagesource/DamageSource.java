// Stand-in for Minecraft's DamageSource: only what the mod calls, plain behaviour.
package net.minecraft.world.damagesource;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;

/** What hurt an entity: a kind (msgId) and the entity responsible, if any. */
public class DamageSource {
    private final String msgId;
    @Nullable private final Entity causingEntity;
    private final boolean bypassesResistance;

    public DamageSource(String msgId, @Nullable Entity causingEntity, boolean bypassesResistance) {
        this.msgId = msgId;
        this.causingEntity = causingEntity;
        this.bypassesResistance = bypassesResistance;
    }

    /** getEntity: who is responsible (the attacker) */
    @Nullable public Entity m_7639_() { return causingEntity; }

    /** Not reduced by resistance (/kill style damage). */
    public boolean bypassesResistance() { return bypassesResistance; }
}
