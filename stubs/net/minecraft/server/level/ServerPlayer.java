// Stand-in for the host class net.minecraft.server.level.ServerPlayer (Minecraft 1.20.1): the server's player; opens menus (and, in the same process, the client's).
package net.minecraft.server.level;

import java.util.OptionalInt;
import java.util.UUID;
import javax.annotation.Nullable;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class ServerPlayer extends Player {
    private int containerCounter;

    public ServerPlayer(ServerLevel level, String name, UUID uuid) { super(level, name, uuid); }

    public ServerLevel m_284548_() { return (ServerLevel) m_9236_(); }
    /**
     * The overlay flag is ignored here; Minecraft shows such a message above the hotbar instead of
     * in chat.
     */
    public void m_240418_(Component message, boolean overlay) { m_213846_(message); }

    @Override
    public OptionalInt m_5893_(@Nullable MenuProvider provider) {
        if (provider == null) return OptionalInt.empty();
        if (f_36096_ != null) m_6915_();
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.m_7208_(containerCounter, m_150109_(), this);
        if (menu == null) return OptionalInt.empty();
        f_36096_ = menu;
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer local = mc == null ? null : mc.f_91074_;
        // This stub sends no open-screen packet, so only a local player with the same UUID gets
        // the menu.
        if (local != null && local.m_20148_().equals(m_20148_())) mc.openClientMenu(containerCounter, menu.m_6772_(), provider.m_5446_());
        return OptionalInt.of(containerCounter);
    }
}
