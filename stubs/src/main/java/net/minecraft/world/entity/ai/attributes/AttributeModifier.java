// Stand-in for Minecraft's AttributeModifier: only what the mod calls, plain behaviour.
package net.minecraft.world.entity.ai.attributes;

import java.util.UUID;

/** A change to an attribute's value: an amount and how it applies. */
public class AttributeModifier {
    private final UUID id;
    private final String name;
    private final double amount;
    private final Operation operation;

    public AttributeModifier(UUID id, String name, double amount, Operation operation) {
        this.id = id;
        this.name = name;
        this.amount = amount;
        this.operation = operation;
    }

    /** getId */
    public UUID m_22209_() { return id; }

    /** getName */
    public String m_22214_() { return name; }

    /** getAmount */
    public double m_22218_() { return amount; }

    /** getOperation */
    public Operation m_22217_() { return operation; }

    /** ADDITION adds to the base; MULTIPLY_BASE adds base x amount; MULTIPLY_TOTAL multiplies by (1 + amount). */
    public enum Operation { ADDITION, MULTIPLY_BASE, MULTIPLY_TOTAL }
}
