package com.dortaza.addedsmp.client;

import com.dortaza.addedsmp.AddedSMP;
import com.dortaza.addedsmp.network.PacketEmptyClick;
import com.dortaza.addedsmp.network.PacketOpenBackpack;
import com.dortaza.addedsmp.registry.AddedSMPMenus;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.player.LocalPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

/**
 * Registered on the MOD bus, which carries key-mapping registration and client setup. Per-tick
 * input is handled by the nested FORGE-bus class instead.
 */
@Mod.EventBusSubscriber(value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public class AddedSMPClientEvents {

    @SubscribeEvent
    public static void onKeyRegister(RegisterKeyMappingsEvent event) {
        event.register(AddedSMPKeyMappings.OPEN_BACKPACK_KEY);
    }

    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        // Deferred with enqueueWork because setup events can run in parallel across mods, and
        // screen registration must happen on the main thread.
        event.enqueueWork(() -> {
            MenuScreens.m_96206_(
                    AddedSMPMenus.BACKPACK_MENU.get(), BackpackScreen::new
            );
        });
    }

    // Client-side tick for key input (runs every client tick)
    @Mod.EventBusSubscriber(value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
    public static class ClientForgeEvents {
        @SubscribeEvent
        @OnlyIn(Dist.CLIENT)
        public static void onClientTick(TickEvent.ClientTickEvent event) {
            // Runs only in the END phase, so each key press is handled once per tick, not twice.
            if (event.phase != TickEvent.Phase.END) return;

            Minecraft mc = Minecraft.m_91087_();
            if (mc.f_91074_ == null) return;

            // Check if B key was pressed (only when no screen is open)
            if (mc.f_91080_ == null && AddedSMPKeyMappings.OPEN_BACKPACK_KEY.m_90859_()) {
                handleOpenBackpack(mc.f_91074_);
            }

            // Let the chat key switch from the backpack to the chat screen, closing the backpack
            // menu on both sides first
            if (mc.f_91080_ instanceof BackpackScreen) {
                if (mc.f_91066_.f_92098_.m_90859_()) {
                    mc.f_91074_.m_6915_();
                    mc.m_91152_(new ChatScreen(""));
                }
            }
        }

        // Empty-hand clicks into the air are posted on the client alone, so the server is told of them.
        @SubscribeEvent
        @OnlyIn(Dist.CLIENT)
        public static void onRightClickEmpty(PlayerInteractEvent.RightClickEmpty event) {
            AddedSMP.INSTANCE.sendToServer(new PacketEmptyClick(false));
        }

        // The server posts LeftClickEmpty again for the sender, so only the client's own is sent.
        @SubscribeEvent
        @OnlyIn(Dist.CLIENT)
        public static void onLeftClickEmpty(PlayerInteractEvent.LeftClickEmpty event) {
            if (event.getEntity().m_9236_().f_46443_) AddedSMP.INSTANCE.sendToServer(new PacketEmptyClick(true));
        }
    }

    @OnlyIn(Dist.CLIENT)
    private static void handleOpenBackpack(LocalPlayer player) {
        // Check if AddedSMP.INSTANCE is available
        if (AddedSMP.INSTANCE == null) return;
        
        // Send packet to server asking it to open the backpack menu
        AddedSMP.INSTANCE.sendToServer(new PacketOpenBackpack());
    }
}
