/*
 * Scores how wealthy a player looks from worn armor and inventory stacks, caps the score at 100,
 * and maps it to one of four ranks. The rank then sets a caution multiplier and a lowercase memory
 * key. rank, lethalCaution and key each recompute the score from scratch, so calling them one
 * after another scans the gear and inventory again each time.
 */
package com.example.toddfang.todd.brain;

import java.util.Locale;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Il topolino valuta CHI ha davanti: punteggio 0-100 di fortuna apparente, in base
 * a cosa porta addosso (armatura) e agli oggetti che ha nell'inventario.
 */
public final class ToddStanding {
    private ToddStanding() {}

    public enum Rank { NOBODY, COMMONER, WELL_OFF, NOBLE }

    /** Punteggio di fortuna apparente, 0-100. */
    public static int score(ServerPlayer player) {
        int score = 0;
        // Armatura indossata.
        for (EquipmentSlot slot : new EquipmentSlot[] {
                EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET }) {
            // Each of the four armor slots is checked once, and empty slots add nothing. Three
            // item groups give 14, 10 or 8 points, and any other worn piece gives 2. A piece that
            // passes m_41793_ adds 3 more, so armor can reach at most 4*(14+3)=68.
            ItemStack gear = player.m_6844_(slot);
            if (gear.m_41619_()) continue;
            if (gear.m_150930_(Items.f_42480_) || gear.m_150930_(Items.f_42481_)
                    || gear.m_150930_(Items.f_42482_) || gear.m_150930_(Items.f_42483_)) {
                score += 14;
            } else if (gear.m_150930_(Items.f_42472_) || gear.m_150930_(Items.f_42473_)
                    || gear.m_150930_(Items.f_42474_) || gear.m_150930_(Items.f_42475_)) {
                score += 10;
            } else if (gear.m_150930_(Items.f_42476_) || gear.m_150930_(Items.f_42477_)
                    || gear.m_150930_(Items.f_42478_) || gear.m_150930_(Items.f_42479_)) {
                score += 8;
            } else {
                score += 2; // qualunque altro pezzo indossato
            }
            if (gear.m_41793_()) score += 3;
        }
        // Oggetti di valore nell'inventario.
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            // Points are added per non-empty stack, not per item count, so a single item and a
            // full stack score the same. Items outside the listed ones add nothing.
            ItemStack s = player.m_150109_().m_8020_(i);
            if (s.m_41619_()) continue;
            if (s.m_150930_(Items.f_42437_)) score += 12;
            else if (s.m_150930_(Items.f_42747_)) score += 10;
            else if (s.m_150930_(Items.f_42686_) || s.m_150930_(Items.f_42741_)) score += 15;
            else if (s.m_150930_(Items.f_42616_) || s.m_150930_(Items.f_42110_)) score += 4;
            else if (s.m_150930_(Items.f_42415_) || s.m_150930_(Items.f_41959_)) score += 3;
            else if (s.m_150930_(Items.f_42417_) || s.m_150930_(Items.f_41912_)) score += 2;
        }
        // For example, 68 from armor plus three 15-point stacks totals 113, which is returned as
        // 100.
        return Math.min(100, score);
    }

    public static Rank rank(ServerPlayer player) {
        int s = score(player);
        // Thresholds are checked from the top down. A score of 45 fails 60 but passes 30, giving
        // WELL_OFF, and a score of 7 gives NOBODY.
        if (s >= 60) return Rank.NOBLE;
        if (s >= 30) return Rank.WELL_OFF;
        if (s >= 8) return Rank.COMMONER;
        return Rank.NOBODY;
    }

    /** Moltiplicatore di cautela letale: più alto il rango, più basso il valore. */
    public static float lethalCaution(ServerPlayer player) {
        return switch (rank(player)) {
            case NOBLE -> 0.55f;
            case WELL_OFF -> 0.8f;
            case COMMONER -> 1.0f;
            case NOBODY -> 1.15f;
        };
    }

    /** Chiave di memoria: il nome del rango in minuscolo. */
    public static String key(ServerPlayer player) {
        return rank(player).name().toLowerCase(Locale.ROOT);
    }
}
