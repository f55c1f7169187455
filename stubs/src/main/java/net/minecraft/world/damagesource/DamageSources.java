// Stand-in for Minecraft's DamageSources: only what the mod calls, plain behaviour.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/** A level's damage sources (Level.m_269111_()). */
public class DamageSources {
    /**
     * Each source here is only a name and a resistance flag, while vanilla ties each source to a
     * damage type whose tags decide armor, resistance and other effects.
     */
    private final DamageSource magic = new DamageSource("magic", null, false);
    private final DamageSource genericKill = new DamageSource("genericKill", null, true);
    private final DamageSource fall = new DamageSource("fall", null, false);
    private final DamageSource lava = new DamageSource("lava", null, false);
    private final DamageSource onFire = new DamageSource("onFire", null, false);
    private final DamageSource drown = new DamageSource("drown", null, false);
    private final DamageSource wither = new DamageSource("wither", null, false);

    /** magic */
    public DamageSource m_269425_() { return magic; }

    /** genericKill */
    public DamageSource m_287172_() { return genericKill; }

    /** mobAttack */
    public DamageSource m_269333_(LivingEntity mob) { return new DamageSource("mob", mob, false); }

    /** playerAttack */
    public DamageSource m_269075_(Player player) { return new DamageSource("player", player, false); }

    public DamageSource fall() { return fall; }
    public DamageSource lava() { return lava; }
    public DamageSource onFire() { return onFire; }
    public DamageSource drown() { return drown; }
    public DamageSource wither() { return wither; }
}
