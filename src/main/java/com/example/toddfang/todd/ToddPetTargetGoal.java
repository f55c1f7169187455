package com.example.toddfang.todd;

import java.util.Comparator;
import java.util.EnumSet;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.animal.horse.AbstractHorse;
import net.minecraft.world.entity.decoration.ItemFrame;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * While stalking or ambushing, Todd sometimes turns on the player's pets:
 * the owner's tamed animals, or failing that a tamed horse near the owner.
 * Never while he is a werewolf.
 */
public class ToddPetTargetGoal extends Goal {
    /**
     * Follows the pet to within 2 blocks, then swings at it every 13th in-range tick; the kill is
     * handled in the same tick as the hit.
     */
    private final ToddFangEntity todd;
    @Nullable private LivingEntity pet;
    private int attackCd;

    public ToddPetTargetGoal(ToddFangEntity todd) {
        this.todd = todd;
        // Claims TARGET as well as MOVE and LOOK, so no other goal holding those flags runs while
        // Todd is going after a pet.
        m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK, Goal.Flag.TARGET));
    }

    @Override
    public boolean m_8036_() {
        if (todd.isWerewolf()) return false;
        ToddFangEntity.State s = todd.getToddState();
        if (s != ToddFangEntity.State.STALK && s != ToddFangEntity.State.AMBUSH) return false;
        // Checks run cheapest first. The entity search in findOwnedPet happens only after state,
        // suspicion and owner all pass, and the random roll comes last.
        if (todd.getSuspicion() < 55) return false;
        Player owner = todd.getMarkPlayer();
        if (owner == null) return false;
        // pet is assigned even when the roll below fails. It is only used once this returns true.
        pet = findOwnedPet(owner);
        return pet != null && todd.m_217043_().m_188503_(400) == 0;
    }

    /** The closest of the owner's tamed animals, or else the closest tamed horse near the owner. */
    private LivingEntity findOwnedPet(Player owner) {
        List<TamableAnimal> tamed = todd.m_9236_().m_6443_(TamableAnimal.class,
                owner.m_20191_().m_82400_(40),
                t -> t.m_21824_() && owner.m_20148_().equals(t.m_21805_()) && t.m_6084_());
        List<AbstractHorse> horses = todd.m_9236_().m_6443_(AbstractHorse.class,
                owner.m_20191_().m_82400_(40),
                h -> h.m_30614_() && h.m_6084_());
        LivingEntity best = tamed.stream().min(Comparator.comparingDouble(todd::m_20280_)).orElse(null);
        if (best == null) {
            best = horses.stream().min(Comparator.comparingDouble(todd::m_20280_)).orElse(null);
        }
        return best;
    }

    @Override
    public boolean m_8045_() {
        // Only the pet dying or Todd switching to HUNT ends the chase. Suspicion and the other
        // start conditions are not checked again.
        return pet != null && pet.m_6084_()
                && todd.getToddState() != ToddFangEntity.State.HUNT;
    }

    @Override
    public void m_8041_() {
        pet = null;
        todd.m_21573_().m_26573_();
    }

    @Override
    public boolean m_183429_() { return true; }

    @Override
    public void m_8037_() {
        // stop() clears pet, so a tick after a kill has nothing to act on.
        if (pet == null) return;
        todd.m_21563_().m_148051_(pet);

        double distSq = todd.m_20280_(pet);
        // distSq is squared: 4.0 means a 2-block reach.
        if (distSq > 4.0D) {
            todd.m_21573_().m_5624_(pet, 1.15D);
            return;
        }
        // Stops moving so Todd does not push the pet while swinging.
        todd.m_21573_().m_26573_();

        // Ticks spent out of reach do not count down the cooldown. Only in-range ticks decrement
        // it: 12 down to 0, then a hit on the next tick.
        if (attackCd > 0) { attackCd--; return; }
        attackCd = 12;

        todd.m_6674_(InteractionHand.MAIN_HAND);

        // Capture identity before the hit resolves.
        boolean wasDog = pet instanceof Wolf;
        // Only preserve a name the player actually set — never store the
        // generic entity type name as if it were a name.
        String petName = pet.m_8077_() ? pet.m_7770_().getString() : null;

        pet.m_6469_(todd.m_269291_().m_269333_(todd), 8.0F);

        // Either sign of death counts as a kill, so the trophy and log happen exactly once, before
        // stop() drops the reference.
        if (pet.m_21224_() || !pet.m_6084_()) {
            // Trophy: leave a killed wolf's collar in an item frame.
            if (wasDog) {
                placeCollar(pet.m_20183_(), petName);
            }
            Player owner = todd.getMarkPlayer();
            if (owner instanceof ServerPlayer sp) {
                todd.addSuspicion(0, "pet_kill");
                if (todd.m_217043_().m_188501_() < 0.3F) {
                    ToddDialogue.say(todd, sp, "...");
                }
            }
            ToddMemory mem = ToddMemory.get(todd.m_9236_().m_7654_());
            if (mem != null) mem.logEvent("pet_kill" + (wasDog ? ":dog" : ""));
            m_8041_();
        }
    }

    /**
     * Hang the dog's collar in an item frame against an adjacent wall, or on
     * the floor. If the frame can't survive there, the collar is dropped instead.
     */
    private void placeCollar(BlockPos where, @Nullable String dogName) {
        // Entities can only be added on the server, so on any other level nothing is placed or
        // dropped.
        if (!(todd.m_9236_() instanceof ServerLevel level)) return;
        Direction facing = Direction.NORTH;
        BlockPos framePos = where;
        boolean placed = false;
        // Find an adjacent wall the frame can hang on.
        for (Direction d : Direction.Plane.HORIZONTAL) {
            BlockPos wall = where.m_121945_(d);
            // A solid wall beside the death spot is needed, and the spot itself must be air. The
            // frame faces away from the wall it hangs on.
            if (level.m_8055_(wall).m_60804_(level, wall)
                    && level.m_8055_(where).m_60795_()) {
                framePos = where;
                facing = d.m_122424_();
                placed = true;
                break;
            }
        }
        // Floor placement is tried only when no wall worked. If neither works, the frame keeps
        // NORTH at the same spot and the survival check below decides whether it is used.
        if (!placed && level.m_8055_(where.m_7495_()).m_60804_(level, where.m_7495_())) {
            framePos = where;
            facing = Direction.UP;
        }
        ItemFrame frame = new ItemFrame(level, framePos, facing);
        ItemStack collar = DogCollarItem.forDog(dogName);
        frame.m_31789_(collar, false);
        // The same collar stack goes either into the frame or onto the ground, never both.
        if (frame.m_7088_()) {
            level.m_7967_(frame);
        } else {
            level.m_7967_(new ItemEntity(level,
                    where.m_123341_() + 0.5, where.m_123342_() + 0.5, where.m_123343_() + 0.5, collar));
        }
    }
}
