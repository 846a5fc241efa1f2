// Stand-in for the host class net.minecraft.world.entity.item.ItemEntity (Minecraft 1.20.1): a dropped stack with a pickup delay.
package net.minecraft.world.entity.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
    private ItemStack stack = ItemStack.f_41583_;
    private int pickupDelay;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) { super(type, level); }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(EntityType.f_20461_, level);
        m_6034_(x, y, z);
        this.stack = stack;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Vanilla also ages the item, removing it after 6000 ticks, and merges nearby stacks; this
        // stub only counts down the pickup delay.
        if (pickupDelay > 0) pickupDelay--;
    }

    @Override
    public void saveData(CompoundTag tag) {
        super.saveData(tag);
        tag.m_128365_("Item", stack.m_41739_(new CompoundTag()));
        tag.m_128405_("PickupDelay", pickupDelay);
    }
    @Override
    public void loadData(CompoundTag tag) {
        super.loadData(tag);
        stack = ItemStack.m_41712_(tag.m_128469_("Item"));
        pickupDelay = tag.m_128451_("PickupDelay");
    }

    public void m_32045_(ItemStack stack) { this.stack = stack; }
    public ItemStack m_32055_() { return stack; }
    public void m_32010_(int ticks) { pickupDelay = ticks; }
}
