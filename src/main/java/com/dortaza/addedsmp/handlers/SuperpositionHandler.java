package com.dortaza.addedsmp.handlers;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import top.theillusivec4.curios.api.CuriosApi;

/** Curios checks shared by the rings and the backpack. */
public class SuperpositionHandler {

    /** True when the player wears the item in any Curios slot. */
    public static boolean hasCurio(Player player, Item item) {
        return CuriosApi.getCuriosInventory(player).resolve()
                .flatMap(handler -> handler.findFirstCurio(stack -> stack.m_150930_(item)))
                .isPresent();
    }

    /** Bound relics come off only in creative mode. Some tooltips pass the client player unchecked. */
    public static boolean canUnequipBoundRelics(Player player) {
        return player != null && player.m_7500_();
    }
}
