// Stand-in for Minecraft's TamableAnimal: only what the mod calls, plain behaviour.
package net.minecraft.world.entity;

import java.util.UUID;
import javax.annotation.Nullable;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.level.Level;

/** An animal a player can tame: whether it is tame and its owner's UUID (kept in the save data). */
public abstract class TamableAnimal extends Animal {
    private boolean tame;
    @Nullable private UUID ownerUUID;

    protected TamableAnimal(EntityType<? extends TamableAnimal> type, Level level) {
        super(type, level);
    }

    /** isTame */
    public boolean m_21824_() { return tame; }

    /** setTame */
    public void m_7105_(boolean tame) { this.tame = tame; }

    /** getOwnerUUID */
    @Nullable
    public UUID m_21805_() { return ownerUUID; }

    /** setOwnerUUID */
    public void m_21816_(@Nullable UUID owner) { this.ownerUUID = owner; }

    @Override
    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128379_("Tame", tame);
        if (ownerUUID != null) tag.m_128362_("Owner", ownerUUID);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        tame = tag.m_128471_("Tame");
        ownerUUID = tag.m_128403_("Owner") ? tag.m_128342_("Owner") : null;
    }
}
