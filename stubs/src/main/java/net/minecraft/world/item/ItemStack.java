// Stand-in for Minecraft's ItemStack: only what the mod calls, plain behaviour.
package net.minecraft.world.item;

import com.google.common.collect.Multimap;
import java.util.Objects;
import javax.annotation.Nullable;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

/** A count of one item, with its damage and NBT tag (custom name, book pages...). */
public final class ItemStack {
    /** EMPTY */
    public static final ItemStack f_41583_ = new ItemStack(null, 0);

    @Nullable private final Item item;
    private int count;
    @Nullable private CompoundTag tag;

    public ItemStack(Item item) { this(item, 1); }
    public ItemStack(@Nullable Item item, int count) { this.item = item; this.count = count; }

    /** getItem (AIR when empty) */
    public Item m_41720_() { return m_41619_() ? Items.f_41852_ : item; }
    /** isEmpty */
    public boolean m_41619_() { return this == f_41583_ || item == null || item == Items.f_41852_ || count <= 0; }
    /** is(item) */
    public boolean m_150930_(Item i) { return m_41720_() == i; }

    public int m_41613_() { return m_41619_() ? 0 : count; } // getCount
    public void m_41764_(int n) { if (this != f_41583_) count = n; } // setCount
    public void m_41774_(int n) { m_41764_(count - n); }     // shrink
    public int m_41741_() { return m_41720_().m_41459_(); }  // getMaxStackSize

    /** copy: same item, count and a copy of the tag. */
    public ItemStack m_41777_() {
        if (m_41619_()) return f_41583_;
        ItemStack c = new ItemStack(item, count);
        if (tag != null) c.tag = tag.m_6426_();
        return c;
    }

    /** isSameItemSameTags */
    public static boolean m_150942_(ItemStack a, ItemStack b) {
        return a.m_41720_() == b.m_41720_() && Objects.equals(a.tag, b.tag);
    }

    // NBT
    @Nullable public CompoundTag m_41783_() { return tag; }          // getTag
    public CompoundTag m_41784_() {                                  // getOrCreateTag
        if (tag == null) tag = new CompoundTag();
        return tag;
    }

    // Damage (stored in the tag as "Damage", as vanilla does)
    public int m_41776_() { return m_41720_().m_41462_(); }                      // getMaxDamage
    public boolean m_41763_() { return !m_41619_() && m_41720_().m_41465_(); }   // isDamageableItem
    public int m_41773_() { return tag == null ? 0 : tag.m_128451_("Damage"); }  // getDamageValue
    public void m_41721_(int d) { m_41784_().m_128405_("Damage", Math.max(0, d)); } // setDamageValue

    /** isEnchanted: has a non-empty "Enchantments" list. */
    public boolean m_41793_() {
        return tag != null && tag.m_128441_("Enchantments") && !tag.m_128437_("Enchantments", 10).isEmpty();
    }

    /** isEdible */
    public boolean m_41614_() { return m_41720_().m_41472_(); }

    /** setHoverName: a custom name kept in the tag (display.Name, as plain text). */
    public ItemStack m_41714_(@Nullable Component name) {
        if (name == null) {
            if (tag != null && tag.m_128441_("display")) tag.m_128469_("display").m_128473_("Name");
        } else {
            CompoundTag display = m_41784_().m_128469_("display");
            display.m_128359_("Name", name.getString());
            tag.m_128365_("display", display);
        }
        return this;
    }
    /** hasCustomHoverName */
    public boolean m_41788_() {
        return tag != null && tag.m_128441_("display") && tag.m_128469_("display").m_128441_("Name");
    }
    /** getHoverName: the custom name, else the item's name. */
    public Component m_41786_() {
        return m_41788_() ? Component.m_237113_(tag.m_128469_("display").m_128461_("Name")) : m_41720_().m_41466_();
    }

    /** getAttributeModifiers for a slot (the item's defaults). */
    public Multimap<Attribute, AttributeModifier> m_41638_(EquipmentSlot slot) { return m_41720_().m_7167_(slot); }
}
