package com.dortaza.addedsmp.handlers;

import com.dortaza.addedsmp.registry.AddedSMPItems;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.RegistryObject;

import java.util.List;

/** Which power rings exist, which a player wears, and the names of the unique ones. */
public class RingCraftingManager {

    private static List<RegistryObject<Item>> powerRings() {
        return List.of(AddedSMPItems.RING_OF_THE_SWORD_GOD, AddedSMPItems.RING_OF_THE_CHOSEN,
                AddedSMPItems.FATEBREAKER_RING, AddedSMPItems.RING_OF_THE_LUNAR_SUCCESSION,
                AddedSMPItems.RING_OF_THE_IDOL, AddedSMPItems.RING_OF_THE_EMBER_KITSUNE,
                AddedSMPItems.RING_OF_THE_ARCTIC_SEAL, AddedSMPItems.DARK_PHOENIX_RING,
                AddedSMPItems.RING_OF_THE_CURSED_MONARCH, AddedSMPItems.RING_OF_THE_FATEKEEPER);
    }

    /** How many different power rings the player wears. */
    public static int getDistinctRingCount(Player player) {
        int count = 0;
        for (RegistryObject<Item> ring : powerRings()) {
            if (SuperpositionHandler.hasCurio(player, ring.get())) {
                count++;
            }
        }
        return count;
    }

    /** The display name of a unique ring (those BackpackDropHandler takes out), null for any other item. */
    public static String getRingName(Item item) {
        return BackpackDropHandler.isUniqueRing(item) ? item.m_7626_(new ItemStack(item)).getString() : null;
    }

    /** True when a player other than this one wears the Ring of the Chosen. */
    public static boolean isRingOfChosenEquippedByAnother(ServerPlayer player, ServerLevel level) {
        for (ServerPlayer other : level.m_7654_().m_6846_().m_11314_()) {
            if (other != player && SuperpositionHandler.hasCurio(other, AddedSMPItems.RING_OF_THE_CHOSEN.get())) {
                return true;
            }
        }
        return false;
    }
}
