package com.dortaza.addedsmp.backpack;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

import java.util.UUID;

/** Reads and writes a backpack's data in its stack tag. */
public class BackpackWrapper {
    private static final String CONTENTS_UUID = "ContentsUUID";

    private final ItemStack stack;

    public BackpackWrapper(ItemStack stack) {
        this.stack = stack;
    }

    /** The UUID of this backpack's contents, made once and kept in the stack's tag. */
    public UUID getOrCreateContentsUuid() {
        CompoundTag tag = this.stack.m_41784_();
        if (!tag.m_128403_(CONTENTS_UUID)) {
            tag.m_128362_(CONTENTS_UUID, UUID.randomUUID());
        }
        return tag.m_128342_(CONTENTS_UUID);
    }

    public BackpackInventoryHandler getInventoryHandler() {
        return new BackpackInventoryHandler(this.stack);
    }
}
