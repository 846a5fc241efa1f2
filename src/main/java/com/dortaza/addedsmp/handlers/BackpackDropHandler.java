/*
 * Takes every item in UNIQUE_RINGS out of the places handleForcedDrops searches, spawning each as
 * a RingItemEntity at the player and emptying the slot it came from. The search covers the
 * container from m_150109_, the enderChest container and each Curios slot. processItemStack also
 * looks inside backpacks through their BackpackInventoryHandler and inside shulker boxes through
 * their BlockEntityTag item list, including backpacks nested in either. One set of ring UUIDs is
 * passed through every call, so a ring whose UUID was already dropped has its slot cleared without
 * a second entity. convertRingDrop separately turns an existing ItemEntity that holds a ring into
 * a RingItemEntity.
 */
package com.dortaza.addedsmp.handlers;

import com.dortaza.addedsmp.backpack.BackpackInventoryHandler;
import com.dortaza.addedsmp.backpack.BackpackWrapper;
import com.dortaza.addedsmp.entities.RingItemEntity;
import com.dortaza.addedsmp.registry.AddedSMPItems;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.ShulkerBoxBlock;
import net.minecraftforge.registries.ForgeRegistries;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

public class BackpackDropHandler {

    /**
     * Filled once when the class is first loaded. Membership is by Item instance, so any stack of
     * these items counts whatever its NBT.
     */
    private static final Set<Item> UNIQUE_RINGS = new HashSet<>();

    static {
        UNIQUE_RINGS.add(AddedSMPItems.RING_OF_THE_SWORD_GOD.get());
        UNIQUE_RINGS.add(AddedSMPItems.RING_OF_THE_CHOSEN.get());
        UNIQUE_RINGS.add(AddedSMPItems.FATEBREAKER_RING.get());
        UNIQUE_RINGS.add(AddedSMPItems.RING_OF_THE_LUNAR_SUCCESSION.get());
        UNIQUE_RINGS.add(AddedSMPItems.RING_OF_THE_IDOL.get());
        UNIQUE_RINGS.add(AddedSMPItems.RING_OF_THE_EMBER_KITSUNE.get());
        UNIQUE_RINGS.add(AddedSMPItems.RING_OF_THE_ARCTIC_SEAL.get());
        UNIQUE_RINGS.add(AddedSMPItems.DARK_PHOENIX_RING.get());
        UNIQUE_RINGS.add(AddedSMPItems.RING_OF_THE_CURSED_MONARCH.get());
    }

    public static boolean isUniqueRing(Item item) {
        return UNIQUE_RINGS.contains(item);
    }

    /**
     * Returns an empty set without touching anything unless level is a ServerLevel. Otherwise the
     * set holds each UUID that was dropped. Containers are scanned before Curios slots, so when a
     * matching UUID turns up in both, the ring drops from the container and its Curios slot is
     * only cleared.
     */
    public static Set<UUID> handleForcedDrops(ServerPlayer player, Level level) {
        Set<UUID> droppedRingUUIDs = new HashSet<>();

        if (!(level instanceof ServerLevel serverLevel)) {
            return droppedRingUUIDs;
        }

        scanContainerForDrops(serverLevel, player, player.m_150109_(), droppedRingUUIDs);

        Container enderChest = player.m_36327_();
        scanContainerForDrops(serverLevel, player, enderChest, droppedRingUUIDs);

        CuriosApi.getCuriosInventory(player).ifPresent(curiosHandler -> {
            curiosHandler.getCurios().forEach((identifier, stacksHandler) -> {
                IDynamicStackHandler stacks = stacksHandler.getStacks();
                for (int i = 0; i < stacks.getSlots(); i++) {
                    ItemStack stack = stacks.getStackInSlot(i);
                    // Copied into its own local because the lambda below may capture only an
                    // effectively final variable.
                    int slot = i;
                    processItemStack(serverLevel, player, stack, droppedRingUUIDs, (newStack) -> {
                        stacks.setStackInSlot(slot, newStack);
                    });
                }
            });
        });

        return droppedRingUUIDs;
    }

    private static void scanContainerForDrops(ServerLevel level, ServerPlayer player, Container container, Set<UUID> droppedUUIDs) {
        for (int i = 0; i < container.m_6643_(); i++) {
            ItemStack stack = container.m_8020_(i);
            final int slot = i;
            processItemStack(level, player, stack, droppedUUIDs, (newStack) -> {
                container.m_6836_(slot, newStack);
            });
        }
    }

    /**
     * stackUpdater writes a replacement back to wherever stack lives, and is called only when
     * stack itself is a ring, with ItemStack.f_41583_. For backpacks and shulker boxes the updater
     * is not called; their contents are rewritten through the BackpackInventoryHandler or through
     * the stack's BlockEntityTag.
     */
    public static void processItemStack(ServerLevel level, ServerPlayer player, ItemStack stack, Set<UUID> droppedUUIDs, Consumer<ItemStack> stackUpdater) {
        if (stack.m_41619_()) {
            return;
        }

        if (isUniqueRing(stack.m_41720_())) {
            UUID ringUUID = getRingUUIDFromStack(stack);
            // The slot is emptied even when this UUID was already dropped. Two untagged rings
            // whose derived UUIDs match therefore spawn one entity, and both slots end up empty.
            if (!droppedUUIDs.contains(ringUUID)) {
                dropRing(level, player, stack, droppedUUIDs);
            }
            stackUpdater.accept(ItemStack.f_41583_);
            return;
        }

        if (stack.m_150930_(AddedSMPItems.BACKPACK.get()) || stack.m_150930_(AddedSMPItems.VOID_BACKPACK.get())) {
            BackpackWrapper wrapper = new BackpackWrapper(stack);
            BackpackInventoryHandler inventoryHandler = wrapper.getInventoryHandler();

            if (inventoryHandler != null) {
                boolean changed = false;
                // Rings inside the backpack are dropped and their slots set to ItemStack.f_41583_.
                // Nested backpacks and shulker boxes are processed and then written back into the
                // same slot.
                for (int i = 0; i < inventoryHandler.getSlots(); i++) {
                    ItemStack subStack = inventoryHandler.getStackInSlot(i);
                    final int slot = i;
                    if (!subStack.m_41619_()) {
                        if (isUniqueRing(subStack.m_41720_())) {
                            UUID ringUUID = getRingUUIDFromStack(subStack);
                            if (!droppedUUIDs.contains(ringUUID)) {
                                dropRing(level, player, subStack, droppedUUIDs);
                            }
                            inventoryHandler.setStackInSlot(i, ItemStack.f_41583_);
                            changed = true;
                        } else if (subStack.m_150930_(AddedSMPItems.BACKPACK.get()) || subStack.m_150930_(AddedSMPItems.VOID_BACKPACK.get())) {
                            processItemStack(level, player, subStack, droppedUUIDs, (newStack) -> {
                                inventoryHandler.setStackInSlot(slot, newStack);
                            });
                            inventoryHandler.setStackInSlot(i, subStack);
                        } else if (subStack.m_41720_() instanceof BlockItem blockItem && blockItem.m_40614_() instanceof ShulkerBoxBlock) {
                            processShulkerBox(level, player, subStack, droppedUUIDs);
                            inventoryHandler.setStackInSlot(i, subStack);
                        }
                    }
                }
            }
        }
        else if (stack.m_41720_() instanceof BlockItem blockItem && blockItem.m_40614_() instanceof ShulkerBoxBlock) {
            processShulkerBox(level, player, stack, droppedUUIDs);
        }
    }

    /**
     * Rebuilds the shulker's Items list without rings. Each kept entry gets its original Slot byte
     * back so items keep their positions. The list is replaced only when at least one ring was
     * removed or a backpack was searched.
     */
    private static void processShulkerBox(ServerLevel level, ServerPlayer player, ItemStack stack, Set<UUID> droppedUUIDs) {
        CompoundTag tag = stack.m_41783_();
        if (tag == null || !tag.m_128441_("BlockEntityTag")) {
            return;
        }

        CompoundTag blockEntityTag = tag.m_128469_("BlockEntityTag");
        if (!blockEntityTag.m_128441_("Items")) {
            return;
        }

        // Type 10 asks for a list of compound tags, one per stored stack.
        ListTag items = blockEntityTag.m_128437_("Items", 10);
        ListTag newItems = new ListTag();
        boolean changed = false;

        for (int i = 0; i < items.size(); i++) {
            CompoundTag itemTag = items.m_128728_(i);
            ItemStack subStack = ItemStack.m_41712_(itemTag);

            if (isUniqueRing(subStack.m_41720_())) {
                UUID ringUUID = getRingUUIDFromStack(subStack);
                if (!droppedUUIDs.contains(ringUUID)) {
                    dropRing(level, player, subStack, droppedUUIDs);
                }
                changed = true;
            } else {
                if (subStack.m_150930_(AddedSMPItems.BACKPACK.get()) || subStack.m_150930_(AddedSMPItems.VOID_BACKPACK.get())) {
                    // An empty updater is enough here because a backpack is never a ring, so
                    // processItemStack would not call it. The backpack's edits reach newItems only
                    // because subStack is serialized after this call.
                    processItemStack(level, player, subStack, droppedUUIDs, (newStack) -> {});
                    changed = true;
                }
                CompoundTag newItemTag = new CompoundTag();
                subStack.m_41739_(newItemTag);
                newItemTag.m_128344_("Slot", itemTag.m_128445_("Slot"));
                newItems.add(newItemTag);
            }
        }

        if (changed) {
            blockEntityTag.m_128365_("Items", newItems);
        }
    }

    /**
     * The entity starts 0.5 above the player's position and carries the result of m_41777_ rather
     * than stack itself. Recording the UUID only after spawning is what makes later finds of the
     * same UUID skip the spawn.
     */
    private static void dropRing(ServerLevel level, ServerPlayer player, ItemStack stack, Set<UUID> droppedUUIDs) {
        UUID ringUUID = getRingUUIDFromStack(stack);
        RingItemEntity ringEntity = new RingItemEntity(
                level,
                player.m_20185_(),
                player.m_20186_() + 0.5,
                player.m_20189_(),
                stack.m_41777_()
        );

        ringEntity.m_32010_(40);
        level.m_7967_(ringEntity);
        droppedUUIDs.add(ringUUID);
    }

    /**
     * Same as getRingUUIDFromStack when a RingUUID tag exists. For an untagged stack it mixes in
     * slot instead of the m_41613_ value, so the two methods give different UUIDs for the same
     * untagged stack.
     */
    public static UUID getRingUUID(ItemStack stack, int slot) {
        if (stack.m_41782_() && stack.m_41783_().m_128403_("RingUUID")) {
            return stack.m_41783_().m_128342_("RingUUID");
        }
        ResourceLocation itemKey = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        String itemName = itemKey != null ? itemKey.toString() : "unknown";
        String uuidString = itemName + "_" + slot + "_" + (stack.m_41782_() ? stack.m_41783_().toString().hashCode() : 0);
        return UUID.nameUUIDFromBytes(uuidString.getBytes());
    }

    /**
     * A RingUUID tag wins when present. Otherwise the UUID is name-based (version 3) from a string
     * of the registry key, the hash of the tag text and the m_41613_ value, joined by underscores.
     * "unknown" stands in for a missing key, and 0 for the hash when m_41782_ is false. Untagged
     * rings of one item with equal values share a UUID.
     */
    public static UUID getRingUUIDFromStack(ItemStack stack) {
        if (stack.m_41782_() && stack.m_41783_().m_128403_("RingUUID")) {
            return stack.m_41783_().m_128342_("RingUUID");
        }
        ResourceLocation itemKey = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        String itemName = itemKey != null ? itemKey.toString() : "unknown";
        String uuidString = itemName + "_" + (stack.m_41782_() ? stack.m_41783_().toString().hashCode() : 0) + "_" + stack.m_41613_();
        return UUID.nameUUIDFromBytes(uuidString.getBytes());
    }

    /**
     * Returns null when the stack is empty or not a unique ring, or when the entity's level is not
     * a ServerLevel. The new entity sits 0.3 above the original and receives the original's stack
     * object itself. Unlike dropRing, nothing here calls m_7967_ or records a UUID.
     */
    public static RingItemEntity convertRingDrop(ItemEntity originalEntity) {
        ItemStack stack = originalEntity.m_32055_();

        if (stack.m_41619_() || !isUniqueRing(stack.m_41720_())) {
            return null;
        }

        if (originalEntity.m_9236_() instanceof ServerLevel level) {
            RingItemEntity ringEntity = new RingItemEntity(
                    level,
                    originalEntity.m_20185_(),
                    originalEntity.m_20186_() + 0.3,
                    originalEntity.m_20189_(),
                    stack
            );

            ringEntity.m_32010_(40);
            return ringEntity;
        }

        return null;
    }
}
