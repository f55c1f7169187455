// Stand-in for Minecraft's ArmorItem: only what the mod calls, plain behaviour.
package net.minecraft.world.item;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;
import java.util.UUID;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

/** A wearable armor piece of some material. */
public class ArmorItem extends Item {
    /** The armor piece kinds and the slot each is worn in. */
    public enum Type {
        HELMET(EquipmentSlot.HEAD), CHESTPLATE(EquipmentSlot.CHEST), LEGGINGS(EquipmentSlot.LEGS), BOOTS(EquipmentSlot.FEET);

        private final EquipmentSlot slot;
        Type(EquipmentSlot slot) { this.slot = slot; }
        public EquipmentSlot m_266308_() { return slot; } // getSlot
    }

    private final ArmorMaterials material;
    private final Type type;

    public ArmorItem(ArmorMaterials material, Type type, Properties props) {
        super(props);
        this.material = material;
        this.type = type;
    }

    public ArmorMaterials m_40401_() { return material; }          // getMaterial
    public EquipmentSlot m_40402_() { return type.m_266308_(); }    // getEquipmentSlot
    public int m_40404_() { return material.m_7365_(type); }        // getDefense

    /** Worn in its slot, the piece adds its defense to ARMOR. */
    @Override public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot) {
        if (slot != m_40402_()) return ImmutableMultimap.of();
        return ImmutableMultimap.of(Attributes.f_22284_, new AttributeModifier(
                UUID.nameUUIDFromBytes(("armor " + type).getBytes()), "Armor modifier", m_40404_(), AttributeModifier.Operation.ADDITION));
    }
}
