// Stand-in for the host class net.minecraft.world.item.TieredItem (Minecraft 1.20.1): an item made of a tier, durable by the tier's uses.
package net.minecraft.world.item;

public class TieredItem extends Item {
    private final Tier tier;

    public TieredItem(Tier tier, Item.Properties properties) {
        super(properties.durability(tier.getUses()));
        this.tier = tier;
    }

}
