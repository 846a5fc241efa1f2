// Stand-in for the host class net.minecraft.world.entity.ai.attributes.Attributes (Minecraft 1.20.1): the vanilla attributes, with player defaults.
package net.minecraft.world.entity.ai.attributes;

public class Attributes {
    public static final Attribute f_22276_ = new Attribute("attribute.name.generic.max_health", 20.0);
    /**
     * Vanilla's default is 0.7; 0.1 is the player's base, here used for every entity.
     */
    public static final Attribute f_22279_ = new Attribute("attribute.name.generic.movement_speed", 0.1);
    public static final Attribute f_22281_ = new Attribute("attribute.name.generic.attack_damage", 1.0);
    public static final Attribute ATTACK_SPEED = new Attribute("attribute.name.generic.attack_speed", 4.0);
    public static final Attribute ARMOR = new Attribute("attribute.name.generic.armor", 0.0);
    public static final Attribute LUCK = new Attribute("attribute.name.generic.luck", 0.0);
}
