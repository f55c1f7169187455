package com.example.toddfang.todd;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Todd's quiet work on villages: passing near one, he swaps the food in one of its containers for
 * tainted food, up to two stacks as plan AVVELENA_LA_SCORTA swaps a mark's stash at home (that plan
 * puts a vanilla item, Items.f_42583_, in their place). Called every 200 ticks from his tick.
 */
public final class ToddVillageHandler {

    public static void tryPoisonVillage(ToddFangEntity todd) {
        if (todd.villagePoisonCooldown > 0 || todd.isWerewolf() || !(todd.m_9236_() instanceof ServerLevel level)) return;
        BlockPos village = ToddCampDialogue.findNearbyVillage(level, todd.m_20183_());
        if (village == null) return;
        // The first container holding food within 16 blocks of the village gets up to two stacks
        // swapped, each keeping its count.
        for (BlockPos p : BlockPos.m_121940_(village.m_7918_(-16, -4, -16), village.m_7918_(16, 4, 16))) {
            if (!(level.m_7702_(p) instanceof Container c)) continue;
            int tainted = 0;
            for (int i = 0; i < c.m_6643_() && tainted < 2; i++) {
                ItemStack st = c.m_8020_(i);
                if (!st.m_41619_() && st.m_41614_() && !(st.m_41720_() instanceof TaintedFoodItem)) {
                    Item bad = st.m_41720_().m_41473_().m_38746_() ? ToddItems.TAINTED_BEEF.get() : ToddItems.TAINTED_BREAD.get();
                    c.m_6836_(i, new ItemStack(bad, st.m_41613_()));
                    tainted++;
                }
            }
            if (tainted > 0) {
                // A village is worked once a day at most.
                todd.villagePoisonCooldown = 24000;
                ToddMemory mem = ToddMemory.get(level.m_7654_());
                if (mem != null) mem.logEvent("village_poisoned");
                return;
            }
        }
    }

    private ToddVillageHandler() {}
}
