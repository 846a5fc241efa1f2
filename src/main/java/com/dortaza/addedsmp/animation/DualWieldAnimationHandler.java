package com.dortaza.addedsmp.animation;

import com.dortaza.addedsmp.registry.AddedSMPItems;
import net.minecraft.world.entity.player.Player;

public class DualWieldAnimationHandler {

    /** The set: the Rose of Treachery in the main hand and the Pollen of Deceit in the offhand. */
    public static boolean isDualWieldingSet(Player player) {
        return player.m_21205_().m_150930_(AddedSMPItems.ROSE_OF_TREACHERY.get())
                && player.m_21206_().m_150930_(AddedSMPItems.POLLEN_OF_DECEIT.get());
    }
}
