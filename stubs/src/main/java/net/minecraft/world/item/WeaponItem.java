// Stand-in helper (no vanilla class of this name): an item that adds attack damage when held in the main hand.
package net.minecraft.world.item;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;
import java.util.UUID;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

/** Base of swords, tools and the trident: attack damage added in the main hand. */
public class WeaponItem extends Item {
    /** The id vanilla uses for the main-hand attack damage modifier. */
    protected static final UUID BASE_ATTACK_DAMAGE_UUID = UUID.fromString("CB3F55D3-645C-4F38-A497-9C13A33DB5CF");

    private final double attackDamage;

    public WeaponItem(double attackDamage, Properties props) { super(props); this.attackDamage = attackDamage; }

    @Override public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot) {
        if (slot != EquipmentSlot.MAINHAND) return ImmutableMultimap.of();
        return ImmutableMultimap.of(Attributes.f_22281_, new AttributeModifier(BASE_ATTACK_DAMAGE_UUID,
                "Weapon modifier", attackDamage, AttributeModifier.Operation.ADDITION));
    }
}
