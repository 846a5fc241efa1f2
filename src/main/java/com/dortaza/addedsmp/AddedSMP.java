package com.dortaza.addedsmp;

import com.dortaza.addedsmp.network.PacketEmptyClick;
import com.dortaza.addedsmp.network.PacketOpenBackpack;
import com.dortaza.addedsmp.registry.AddedSMPEntities;
import com.dortaza.addedsmp.registry.AddedSMPItems;
import com.dortaza.addedsmp.registry.AddedSMPMenus;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * The mod's start. Registers the items and the backpack menu on the mod bus and opens the network
 * channel that carries the backpack key press and empty-hand clicks to the server. The event
 * handlers register themselves through their @Mod.EventBusSubscriber annotations.
 */
@Mod(AddedSMP.MODID)
public class AddedSMP {
    public static final String MODID = "addedsmp";
    private static final String PROTOCOL_VERSION = "1";

    public static SimpleChannel INSTANCE;

    public AddedSMP() {
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        AddedSMPItems.ITEMS.register(modBus);
        AddedSMPMenus.MENUS.register(modBus);
        AddedSMPEntities.ENTITY_TYPES.register(modBus);

        INSTANCE = NetworkRegistry.newSimpleChannel(new ResourceLocation(MODID, "main"),
                () -> PROTOCOL_VERSION, PROTOCOL_VERSION::equals, PROTOCOL_VERSION::equals);
        INSTANCE.registerMessage(0, PacketOpenBackpack.class, PacketOpenBackpack::encode,
                PacketOpenBackpack::decode, PacketOpenBackpack::handle);
        INSTANCE.registerMessage(1, PacketEmptyClick.class, PacketEmptyClick::encode,
                PacketEmptyClick::decode, PacketEmptyClick::handle);
    }
}
