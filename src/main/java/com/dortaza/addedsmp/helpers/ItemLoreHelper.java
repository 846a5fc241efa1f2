package com.dortaza.addedsmp.helpers;

import java.util.List;

import net.minecraft.network.chat.Component;

/**
 * Helper class for adding localized lore strings to item tooltips.
 * Provides a centralized method for adding localized Component strings
 * to tooltip lists.
 */
public class ItemLoreHelper {
    
    /**
     * Adds a localized string component to the tooltip list.
     * This simplifies adding lore strings by handling the translatable component creation.
     * 
     * @param list The tooltip list to add the component to
     * @param key The translation key for the localized string
     */
    public static void addLocalizedString(List<Component> list, String key) {
        // Stores the key rather than resolved text, so it is looked up in the viewer's language
        // when shown; a key with no entry displays as the key itself.
        list.add(Component.m_237115_(key));
    }
}
