package com.dortaza.addedsmp.handlers;

import com.dortaza.addedsmp.registry.AddedSMPItems;
import net.minecraft.world.entity.player.Player;

/** Bloodlust is the Rose of Treachery's item cooldown. */
public class BloodlustHandler {

    /** The fraction (0 to 1) of the Rose's cooldown still to run; 0 when there is none. */
    public static float getCooldownProgress(Player player) {
        return player.m_36335_().m_41521_(AddedSMPItems.ROSE_OF_TREACHERY.get(), 0.0F);
    }
}
