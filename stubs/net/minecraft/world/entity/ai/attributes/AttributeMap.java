// Stand-in for the host class net.minecraft.world.entity.ai.attributes.AttributeMap (Minecraft 1.20.1): an entity's attribute instances, made on demand.
package net.minecraft.world.entity.ai.attributes;

import com.google.common.collect.Multimap;
import java.util.LinkedHashMap;
import java.util.Map;

public class AttributeMap {
    private final Map<Attribute, AttributeInstance> instances = new LinkedHashMap<>();

    public AttributeInstance getInstance(Attribute attribute) {
        // Vanilla returns null for an attribute the entity's type lacks; here one is made with the
        // default.
        return instances.computeIfAbsent(attribute, AttributeInstance::new);
    }

    public double getValue(Attribute attribute) { return getInstance(attribute).getValue(); }

    public void addModifiers(Multimap<Attribute, AttributeModifier> modifiers) {
        modifiers.entries().forEach(e -> getInstance(e.getKey()).addModifier(e.getValue()));
    }

    public void removeModifiers(Multimap<Attribute, AttributeModifier> modifiers) {
        modifiers.entries().forEach(e -> getInstance(e.getKey()).removeModifier(e.getValue().getId()));
    }
}
