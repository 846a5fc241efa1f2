/*
 * Registers the backpack menu type. The client builds its side with the one-argument constructor,
 * and the server side comes from BackpackContainerMenu.Provider.
 */
package com.dortaza.addedsmp.registry;

import com.dortaza.addedsmp.AddedSMP;
import com.dortaza.addedsmp.gui.BackpackContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class AddedSMPMenus {
    public static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(ForgeRegistries.MENU_TYPES, AddedSMP.MODID);

    /**
     * The extra data buffer is ignored, so the client menu has an empty backpack stack: its
     * stillValid always passes and its click guard stays off.
     */
    public static final RegistryObject<MenuType<BackpackContainerMenu>> BACKPACK_MENU = MENUS.register("backpack",
            () -> IForgeMenuType.create((id, inventory, data) -> new BackpackContainerMenu(id, inventory)));
}
