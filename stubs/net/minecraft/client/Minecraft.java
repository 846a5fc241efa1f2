// Stand-in for the host class net.minecraft.client.Minecraft (Minecraft 1.20.1): the client singleton with its player, level, screen and options.
package net.minecraft.client;

import javax.annotation.Nullable;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

public class Minecraft {
    /** GUI-scaled size of the window screens are laid out in. */
    public static final int GUI_WIDTH = 427, GUI_HEIGHT = 240;
    private static final Minecraft INSTANCE = new Minecraft();

    @Nullable
    public LocalPlayer f_91074_;
    @Nullable
    public ClientLevel f_91073_;
    @Nullable
    public Screen f_91080_;
    public final Options f_91066_ = new Options();

    public static Minecraft m_91087_() {
        return INSTANCE;
    }

    public void m_91152_(@Nullable Screen screen) {
        f_91080_ = screen;
        if (screen != null) screen.init(this, GUI_WIDTH, GUI_HEIGHT);
    }

    /** The client half of opening a menu: the client menu, then the screen registered for its type. */
    public void openClientMenu(int containerId, MenuType<?> type, Component title) {
        AbstractContainerMenu menu = type.create(containerId, f_91074_.m_150109_());
        Screen screen = MenuScreens.create(type, menu, f_91074_.m_150109_(), title);
        if (screen == null) {
            System.out.println("[client] no screen registered for menu type " + type);
            return;
        }
        f_91074_.f_36096_ = menu;
        m_91152_(screen);
    }

    /** The integrated server's player for the local player; null without either. */
    @Nullable
    public ServerPlayer serverPlayer() {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        return server == null || f_91074_ == null ? null : server.m_6846_().m_11259_(f_91074_.m_20148_());
    }

    /** One client tick: first what the server sent (its sync of the local player), then the tick events and the client level. */
    public void runClientTick() {
        ServerPlayer synced = serverPlayer();
        if (synced != null) f_91074_.mirror(synced);
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        if (f_91073_ != null) f_91073_.tick(); // the client level's entities, the local player among them
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }
}
