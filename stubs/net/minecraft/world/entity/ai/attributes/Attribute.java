// Stand-in for the host class net.minecraft.world.entity.ai.attributes.Attribute (Minecraft 1.20.1): an attribute type with its default value.
package net.minecraft.world.entity.ai.attributes;

public class Attribute {
    private final String descriptionId;
    private final double defaultValue;

    public Attribute(String descriptionId, double defaultValue) {
        this.descriptionId = descriptionId;
        this.defaultValue = defaultValue;
    }

    public String getDescriptionId() { return descriptionId; }

    public double getDefaultValue() { return defaultValue; }

    @Override
    public String toString() { return descriptionId; }
}
