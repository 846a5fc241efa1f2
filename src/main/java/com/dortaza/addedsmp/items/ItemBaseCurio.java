/*
 * Serves as the shared base for curio items: an Item implementing ICurioItem whose default
 * properties limit each stack to one.
 */
package com.dortaza.addedsmp.items;

import net.minecraft.world.item.Item;

import top.theillusivec4.curios.api.type.capability.ICurioItem;

public class ItemBaseCurio extends Item implements ICurioItem {
    public ItemBaseCurio(Properties properties) {
        super(properties);
    }

    public static Properties getDefaultProperties() {
        return (new Properties()).m_41487_(1);
    }
}
