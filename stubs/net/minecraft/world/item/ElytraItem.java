// Stand-in for the host class net.minecraft.world.item.ElytraItem (Minecraft 1.20.1): the wings worn in the chest slot.
package net.minecraft.world.item;

public class ElytraItem extends Item {
    public ElytraItem(Item.Properties properties) {
        super(properties);
    }
}
