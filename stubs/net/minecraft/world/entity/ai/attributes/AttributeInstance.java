// Stand-in for the host class net.minecraft.world.entity.ai.attributes.AttributeInstance (Minecraft 1.20.1): one attribute's base value and modifiers.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class AttributeInstance {
    private final Map<UUID, AttributeModifier> modifiers = new LinkedHashMap<>();
    private double baseValue;

    public AttributeInstance(Attribute attribute) {
        this.baseValue = attribute.getDefaultValue();
    }

    public void setBaseValue(double value) { baseValue = value; }

    /**
     * Vanilla throws when a modifier with this UUID is already applied; here it is replaced.
     */
    public void addModifier(AttributeModifier modifier) { modifiers.put(modifier.getId(), modifier); }

    public void removeModifier(UUID id) { modifiers.remove(id); }

    /** base + ADDITION, then * (1 + sum of MULTIPLY_BASE), then * (1 + each MULTIPLY_TOTAL). */
    public double getValue() {
        double base = baseValue, multiplyBase = 0, total = 1;
        for (AttributeModifier m : modifiers.values()) {
            switch (m.getOperation()) {
                case ADDITION -> base += m.getAmount();
                case MULTIPLY_BASE -> multiplyBase += m.getAmount();
                case MULTIPLY_TOTAL -> total *= 1 + m.getAmount();
            }
        }
        // Vanilla clamps the result to the attribute's range; no clamp here.
        return base * (1 + multiplyBase) * total;
    }
}
