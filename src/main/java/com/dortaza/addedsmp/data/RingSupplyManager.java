package com.dortaza.addedsmp.data;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * Tracks which rings have been created in the world.
 * Independent of crafting - just marks that a ring exists somewhere.
 */
public class RingSupplyManager extends SavedData {
    /**
     * This key differs from RingDataManager's, so the two sets of data are stored separately.
     */
    private static final String DATA_NAME = "addedsmp_ring_supply";

    // Tracks if a ring is currently in the world (anywhere)
    private final Set<String> createdRings = new HashSet<>();

    public static RingSupplyManager get(MinecraftServer server) {
        return server.m_129783_().m_8895_().m_164861_(
                RingSupplyManager::load,
                RingSupplyManager::new,
                DATA_NAME);
    }
    /**
     * Reaches the data through the currently running server, for callers that hold no server
     * reference.
     */
    public static RingSupplyManager get() {
        return get(ServerLifecycleHooks.getCurrentServer());
    }

    public static RingSupplyManager load(CompoundTag nbt) {
        RingSupplyManager data = new RingSupplyManager();
        // Reads only when the key holds a list (type 9). An absent or differently typed key leaves
        // the set empty.
        if (nbt.m_128425_("CreatedRings", 9)) { // TAG_LIST
            ListTag list = nbt.m_128437_("CreatedRings", 8); // TAG_STRING
            for (int i = 0; i < list.size(); i++) {
                data.createdRings.add(list.m_128778_(i));
            }
        }
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag nbt) {
        ListTag list = new ListTag();
        for (String ringId : createdRings) {
            list.add(StringTag.m_129297_(ringId));
        }
        nbt.m_128365_("CreatedRings", list);
        return nbt;
    }

    /**
     * Check if a ring has been created anywhere in the world.
     */
    public boolean hasRingBeenCreated(String ringName) {
        return createdRings.contains(ringName);
    }

    /**
     * Mark a ring as created (now exists in the world).
     */
    public void markRingCreated(String ringName) {
        // add and remove report whether the set changed, so m_77762_ runs only on a real change
        // and repeated calls do nothing.
        if (createdRings.add(ringName)) {
            this.m_77762_();
        }
    }

    /**
     * Mark a ring as no longer in the world.
     * This allows it to be "created" again in the future.
     */
    public void removeRing(String ringName) {
        if (createdRings.remove(ringName)) {
            this.m_77762_();
        }
    }
}
