/*
 * Keeps persistent per-world records for the ring features: a set of ring ids, a position per
 * player UUID, an expiry tick per player UUID, and one broadcast timestamp. get looks up the
 * shared instance through the given level's server, passing load to read saved data and the
 * no-argument constructor to make a fresh instance. load and m_7176_ convert these four fields to
 * and from the same four NBT keys. Every method that changes state calls m_77762_ afterwards.
 */
package com.dortaza.addedsmp.data;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class RingDataManager extends SavedData {
    /**
     * get looks the instance up under this name, so changing it means data saved under the old
     * name is no longer found.
     */
    private static final String DATA_NAME = "addedsmp_rings";
    
    // Track which rings have been crafted
    private final Set<String> craftedRings = new HashSet<>();
    
    // Track Fatebreaker locations: player UUID -> position
    private final Map<UUID, BlockPos> fatebreakerLocations = new HashMap<>();
    
    // Track ring crafters: player UUID -> time at which the entry expires
    private final Map<UUID, Long> ringCrafters = new HashMap<>();
    
    // Track last broadcast time
    private long lastBroadcast = 0;
    
    public static RingDataManager get(ServerLevel level) {
        DimensionDataStorage storage = level.m_7654_().m_129783_().m_8895_();
        return storage.m_164861_(
            RingDataManager::load,
            RingDataManager::new,
            DATA_NAME
        );
    }
    
    /**
     * Rebuilds an instance from a tag written by m_7176_, so each key string here must match the
     * one used there exactly. The list element types 8 and 10 select string and compound entries.
     * A repeated ring id collapses into one set entry, and a repeated UUID keeps the last entry
     * read.
     */
    public static RingDataManager load(CompoundTag tag) {
        RingDataManager data = new RingDataManager();
        
        // Load crafted rings
        ListTag craftedList = tag.m_128437_("CraftedRings", 8);
        for (int i = 0; i < craftedList.size(); i++) {
            data.craftedRings.add(craftedList.m_128778_(i));
        }
        
        // Load Fatebreaker locations
        ListTag fatebreakerList = tag.m_128437_("FatebreakerLocations", 10);
        for (int i = 0; i < fatebreakerList.size(); i++) {
            CompoundTag entry = fatebreakerList.m_128728_(i);
            UUID uuid = entry.m_128342_("UUID");
            // The position is stored as three separate ints, so it is rebuilt from the same three
            // keys.
            BlockPos pos = new BlockPos(
                entry.m_128451_("X"),
                entry.m_128451_("Y"),
                entry.m_128451_("Z")
            );
            data.fatebreakerLocations.put(uuid, pos);
        }
        
        // Load ring crafters
        ListTag craftersList = tag.m_128437_("RingCrafters", 10);
        for (int i = 0; i < craftersList.size(); i++) {
            CompoundTag entry = craftersList.m_128728_(i);
            UUID uuid = entry.m_128342_("UUID");
            long expiry = entry.m_128454_("Expiry");
            data.ringCrafters.put(uuid, expiry);
        }
        
        // Load last broadcast time
        data.lastBroadcast = tag.m_128454_("LastBroadcast");
        
        return data;
    }
    
    /**
     * Writes all four fields under the keys load reads. Sets and maps are iterated in no fixed
     * order, which does no harm because load does not depend on list order.
     */
    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        // Save crafted rings
        ListTag craftedList = new ListTag();
        for (String ringId : craftedRings) {
            craftedList.add(StringTag.m_129297_(ringId));
        }
        tag.m_128365_("CraftedRings", craftedList);
        
        // Save Fatebreaker locations
        ListTag fatebreakerList = new ListTag();
        for (Map.Entry<UUID, BlockPos> entry : fatebreakerLocations.entrySet()) {
            CompoundTag posTag = new CompoundTag();
            posTag.m_128362_("UUID", entry.getKey());
            BlockPos pos = entry.getValue();
            posTag.m_128405_("X", pos.m_123341_());
            posTag.m_128405_("Y", pos.m_123342_());
            posTag.m_128405_("Z", pos.m_123343_());
            fatebreakerList.add(posTag);
        }
        tag.m_128365_("FatebreakerLocations", fatebreakerList);
        
        // Save ring crafters
        ListTag craftersList = new ListTag();
        for (Map.Entry<UUID, Long> entry : ringCrafters.entrySet()) {
            CompoundTag crafterTag = new CompoundTag();
            crafterTag.m_128362_("UUID", entry.getKey());
            crafterTag.m_128356_("Expiry", entry.getValue());
            craftersList.add(crafterTag);
        }
        tag.m_128365_("RingCrafters", craftersList);
        
        // Save last broadcast time
        tag.m_128356_("LastBroadcast", lastBroadcast);
        
        return tag;
    }
    
    // Unique ring crafting system
    public boolean isRingCrafted(String ringId) {
        return craftedRings.contains(ringId);
    }
    
    /**
     * Adding an id that is already present leaves the set unchanged, but m_77762_ is still called.
     */
    public void markRingCrafted(String ringId) {
        craftedRings.add(ringId);
        m_77762_();
    }
    
    // Fatebreaker tracking
    public void updateFatebreakerLocation(UUID playerId, BlockPos pos) {
        fatebreakerLocations.put(playerId, pos);
        m_77762_();
    }
    
    public void removeFatebreakerLocation(UUID playerId) {
        fatebreakerLocations.remove(playerId);
        m_77762_();
    }
    
    public Map<UUID, BlockPos> getFatebreakerLocations() {
        // Returns a copy of the map, so callers cannot add or remove entries in the tracked state.
        return new HashMap<>(fatebreakerLocations);
    }
    
    // Ring crafter tracking
    public void addRingCrafter(UUID playerId, long currentTime) {
        // Example: a currentTime of 1000 gives an expiry of 73000. Calling again for the same
        // player replaces the earlier expiry rather than adding a second entry.
        long expiry = currentTime + 72000; // 1 hour in ticks
        ringCrafters.put(playerId, expiry);
        m_77762_();
    }
    
    public Map<UUID, Long> getActiveCrafters(long currentTime) {
        // Remove expired crafters
        ringCrafters.entrySet().removeIf(entry -> entry.getValue() < currentTime);
        m_77762_();
        return new HashMap<>(ringCrafters);
    }
    
    // Broadcast cooldown
    public long getLastBroadcast() {
        return lastBroadcast;
    }
    
    public void setLastBroadcast(long time) {
        this.lastBroadcast = time;
        m_77762_();
    }
}
