/*
 * Defines the mod's one key mapping. It defaults to the B key, is active only in game, and is
 * listed under the mod's own category in the controls screen.
 */
package com.dortaza.addedsmp.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.client.settings.KeyConflictContext;

/**
 * All key mappings for AddedSMP.
 */
public class AddedSMPKeyMappings {
    public static final String KEY_CATEGORY_ADDEDSMP = "key.category.addedsmp";
    public static final String KEY_OPEN_BACKPACK = "key.addedsmp.openBackpack";

    /**
     * AddedSMPClientEvents registers this with Forge and polls it each client tick. The two
     * strings are translation keys for its name and category.
     */
    public static final KeyMapping OPEN_BACKPACK_KEY = new KeyMapping(
        KEY_OPEN_BACKPACK,
        KeyConflictContext.IN_GAME,
        InputConstants.Type.KEYSYM,
        InputConstants.KEY_B,
        KEY_CATEGORY_ADDEDSMP
    );
}
