// Stand-in for the host class net.minecraft.client.player.LocalPlayer (Minecraft 1.20.1): the client-side copy of this machine's player.
package net.minecraft.client.player;

import java.util.UUID;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import top.theillusivec4.curios.common.CuriosInventory;

public class LocalPlayer extends AbstractClientPlayer {
    public LocalPlayer(ClientLevel level, String name, UUID uuid) { super(level, name, uuid); }

    // Host action: right-click into the air; with an empty main hand posts RightClickEmpty, on the client only.
    public void rightClickAir() {
        if (m_21205_().m_41619_()) MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickEmpty(this, InteractionHand.MAIN_HAND));
    }

    // Host action: left-click into the air; with an empty main hand posts LeftClickEmpty, on the client only.
    public void leftClickAir() {
        if (m_21205_().m_41619_()) MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.LeftClickEmpty(this));
    }

    // Host action: use the item in a hand as the client does: its own use first, then (with an item held) the use packet,
    // which the server player acts on.
    @Override
    public InteractionResultHolder<ItemStack> useItem(InteractionHand hand) {
        boolean held = !m_21120_(hand).m_41619_();
        InteractionResultHolder<ItemStack> result = super.useItem(hand);
        ServerPlayer server = Minecraft.m_91087_().serverPlayer();
        if (held && server != null) server.useItem(hand);
        return result;
    }

    // Closes the open menu as the client does: the server is told (its player closes the same menu), then the client menu
    // closes and the screen goes.
    @Override
    public void m_6915_() {
        Minecraft mc = Minecraft.m_91087_();
        ServerPlayer server = mc.serverPlayer();
        if (server != null && f_36096_ != null && server.f_36096_ != null && server.f_36096_.f_38840_ == f_36096_.f_38840_) server.m_6915_();
        super.m_6915_();
        mc.m_91152_(null);
    }

    // What the server syncs to its client, as copies: inventory, armor, offhand, selected slot, worn curios, position,
    // game mode, and the slots of the menu open on both sides.
    public void mirror(Player server) {
        Inventory from = server.m_150109_();
        for (int i = 0; i < from.m_6643_(); i++) m_150109_().m_6836_(i, from.m_8020_(i).m_41777_());
        m_150109_().f_35977_ = from.f_35977_;
        CuriosInventory worn = CuriosInventory.of(server);
        if (worn != null) CuriosInventory.of(this).mirror(worn);
        m_6034_(server.m_20185_(), server.m_20186_(), server.m_20189_());
        setCreative(server.m_7500_());
        AbstractContainerMenu menu = server.f_36096_;
        if (f_36096_ != null && menu != null && f_36096_.f_38840_ == menu.f_38840_)
            for (Slot slot : f_36096_.f_38839_) slot.m_5852_(menu.f_38839_.get(slot.f_40219_).m_7993_().m_41777_());
    }
}
