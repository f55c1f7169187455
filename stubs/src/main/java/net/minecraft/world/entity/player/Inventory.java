// Stand-in for Minecraft's Inventory: only what the mod calls, plain behaviour.
package net.minecraft.world.entity.player;

import java.util.Arrays;
import java.util.List;
import net.minecraft.world.item.ItemStack;

public class Inventory {
    public static final int INVENTORY_SIZE = 36;
    /** items: the 36 main slots (0-8 are the hotbar). */
    public final List<ItemStack> f_35974_ = slots(INVENTORY_SIZE);
    /** armor: feet, legs, chest, head. */
    public final List<ItemStack> f_35975_ = slots(4);
    /** offhand: one slot. */
    public final List<ItemStack> f_35976_ = slots(1);
    /** selected: the hotbar slot in the main hand. */
    public int f_35977_;
    /** player: the owner. */
    public final Player f_35978_;

    public Inventory(Player player) { this.f_35978_ = player; }

    private static List<ItemStack> slots(int n) {
        ItemStack[] a = new ItemStack[n];
        Arrays.fill(a, ItemStack.f_41583_);
        return Arrays.asList(a);
    }

    /** getSelected: the main-hand stack. */
    public ItemStack m_36056_() { return this.f_35974_.get(this.f_35977_); }

    /** getContainerSize: main slots, then armor, then offhand. */
    public int m_6643_() { return this.f_35974_.size() + this.f_35975_.size() + this.f_35976_.size(); }

    private List<ItemStack> listFor(int slot) {
        if (slot < this.f_35974_.size()) return this.f_35974_;
        if (slot < this.f_35974_.size() + this.f_35975_.size()) return this.f_35975_;
        return this.f_35976_;
    }

    private int indexFor(int slot) {
        if (slot < this.f_35974_.size()) return slot;
        if (slot < this.f_35974_.size() + this.f_35975_.size()) return slot - this.f_35974_.size();
        return slot - this.f_35974_.size() - this.f_35975_.size();
    }

    /** getItem. */
    public ItemStack m_8020_(int slot) {
        if (slot < 0 || slot >= this.m_6643_()) return ItemStack.f_41583_;
        return this.listFor(slot).get(this.indexFor(slot));
    }

    /**
     * add: put the stack into the main slots, first onto matching stacks, then into empty ones.
     * The given stack shrinks by what was stored; true if all of it was stored.
     */
    public boolean m_36054_(ItemStack stack) {
        if (stack.m_41619_()) return false;
        for (int i = 0; i < this.f_35974_.size() && !stack.m_41619_(); i++) {
            ItemStack st = this.f_35974_.get(i);
            if (!st.m_41619_() && ItemStack.m_150942_(st, stack) && st.m_41613_() < st.m_41741_()) {
                int n = Math.min(stack.m_41613_(), st.m_41741_() - st.m_41613_());
                st.m_41764_(st.m_41613_() + n);
                stack.m_41774_(n);
            }
        }
        for (int i = 0; i < this.f_35974_.size() && !stack.m_41619_(); i++) {
            if (this.f_35974_.get(i).m_41619_()) {
                ItemStack put = stack.m_41777_();
                int n = Math.min(stack.m_41613_(), stack.m_41741_());
                put.m_41764_(n);
                this.f_35974_.set(i, put);
                stack.m_41774_(n);
            }
        }
        return stack.m_41619_();
    }
}
