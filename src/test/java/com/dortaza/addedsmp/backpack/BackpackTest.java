/*
 * Takes the backpack through a logged-in player and the client screen. Using it binds it to its
 * first user and opens a BackpackContainerMenu. Curios decides who may wear it, key B opens the
 * worn one, and menu clicks move items between the 54 backpack slots and the player's inventory.
 * The helpers act on HostTest's session and the client instance mc: pressB and close touch both
 * sides, click sends a menu click on the server, and backpackSlot reads the open server menu.
 */
package com.dortaza.addedsmp.backpack;

import com.dortaza.addedsmp.HostTest;
import com.dortaza.addedsmp.backpack.BackpackWrapper;
import com.dortaza.addedsmp.client.AddedSMPKeyMappings;
import com.dortaza.addedsmp.client.BackpackScreen;
import com.dortaza.addedsmp.gui.BackpackContainerMenu;
import com.dortaza.addedsmp.registry.AddedSMPItems;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.GuiGraphics.Draw;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraftforge.items.SlotItemHandler;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;
import top.theillusivec4.curios.common.CuriosHooks;

import java.util.List;

import static net.minecraft.world.InteractionHand.MAIN_HAND;
import static net.minecraft.world.InteractionHand.OFF_HAND;
import static org.junit.jupiter.api.Assertions.*;

/** B1-B6: the backpack as a player meets it, then the owner, slot, key and menu rules they rest on. */
class BackpackTest extends HostTest {
    private final Minecraft mc = Minecraft.m_91087_();

    private static ItemStack hold(Player holder, net.minecraft.world.InteractionHand hand) {
        // Returns the same unbound stack that was put in the hand, so tests can read its tag after
        // the backpack is used.
        ItemStack backpack = stack(AddedSMPItems.BACKPACK);
        holder.setItemInHand(hand, backpack);
        return backpack;
    }

    /** Key B, then one server and one client tick; the open screen if it is the backpack's. */
    private BackpackScreen pressB() {
        // The press is handled only when a tick runs, and that single tick must both open the menu
        // on the server and show the screen.
        AddedSMPKeyMappings.OPEN_BACKPACK_KEY.press();
        session.tick(1);
        // Gives null whenever another screen or no screen shows, so callers can assert that
        // nothing opened.
        return mc.f_91080_ instanceof BackpackScreen screen ? screen : null;
    }

    /** Escape on the client's screen, and the menu closed on the server. */
    private void close() {
        // Needs a screen to be showing, since mc.f_91080_ is used without a null check.
        mc.f_91080_.m_7933_(GLFW.GLFW_KEY_ESCAPE, 0, 0);
        player.m_6915_();
    }

    /** A click on a slot of the open menu, as the client sends it. */
    private void click(int slot, ClickType type, int button) {
        // Slot numbers follow the open menu: 0–53 are the backpack, inventory index 9 is 54, index
        // 10 is 55, hotbar 0 is 81 and hotbar 1 is 82, as noted in B5.
        player.f_36096_.m_150399_(slot, button, type, player);
    }

    private ItemStack backpackSlot(int index) {
        // Indices below 54 are backpack slots; higher ones belong to the player's inventory.
        return player.f_36096_.f_38839_.get(index).m_7993_();
    }

    private String refusal(String verb) {
        // The expected red refusal line, marked by the § colour code, names player as the owner
        // and ends with the refused verb.
        return "§cThis backpack belongs to " + player.getPlayerName() + ". You cannot " + verb + " it.";
    }

    @Test
    void useBindsAndOpensForTheOwnerOnly() { // B1
        ItemStack backpack = hold(player, MAIN_HAND);
        // The first use binds the backpack. Chat shows one line, the owner's UUID is written under
        // BackpackOwner, and both the server menu and the client screen open.
        player.useItem(MAIN_HAND);
        assertEquals(List.of("Backpack bound to " + player.getPlayerName()), chat(player));
        assertEquals(player.m_20148_(), backpack.m_41783_().m_128342_("BackpackOwner"));
        assertInstanceOf(BackpackContainerMenu.class, player.f_36096_);
        assertInstanceOf(BackpackScreen.class, mc.f_91080_);
        close();
        // A second use by the owner opens the backpack again without a new bind message, so chat
        // stays at one line.
        player.useItem(MAIN_HAND);
        assertInstanceOf(BackpackContainerMenu.class, player.f_36096_);
        assertEquals(1, chat(player).size());

        ServerPlayer other = session.addPlayer("Other" + player.getPlayerName());
        other.setItemInHand(MAIN_HAND, backpack);
        // Another player using the same stack gets the refusal line and no menu, and the owner
        // recorded in the stack stays the same.
        other.useItem(MAIN_HAND);
        assertEquals(List.of(refusal("open")), chat(other));
        assertNull(other.f_36096_);
        assertEquals(player.m_20148_(), backpack.m_41783_().m_128342_("BackpackOwner"));
    }

    @Test
    void curiosWearItOnTheOwnersBackAndDropItOnDeath() { // B2
        ItemStack backpack = hold(player, MAIN_HAND);
        player.useItem(MAIN_HAND);
        ServerPlayer other = session.addPlayer("Other" + player.getPlayerName());
        // Once bound, the backpack is refused by Curios for anyone but its owner, and that player
        // is told why.
        assertFalse(CuriosHooks.equip(other, "back", backpack));
        assertEquals(List.of(refusal("equip")), chat(other));
        assertTrue(CuriosHooks.equip(player, "back", backpack));
        // The hand is set to f_41583_, so the one stack, now also worn, can appear among the drops
        // only once.
        player.setItemInHand(MAIN_HAND, ItemStack.f_41583_);

        // A hit of 1000 kills the player, after which the backpack must be the only item entity in
        // the level.
        player.m_6469_(player.m_269291_().m_269425_(), 1000);
        List<ItemStack> drops = session.level().entities().stream()
                .filter(e -> e instanceof ItemEntity).map(e -> ((ItemEntity) e).m_32055_()).toList();
        assertEquals(List.of(backpack), drops);
    }

    @Test
    void keyBOpensTheWornBackpackAndItsScreenDrawsWhatItHolds() { // B3
        ItemStack backpack = stack(AddedSMPItems.BACKPACK);
        // The stone is written into the stack before it is worn, so the screen can only get it
        // from the stack's own data.
        new BackpackWrapper(backpack).getInventoryHandler().setStackInSlot(3, new ItemStack(Items.STONE, 9));
        assertTrue(CuriosHooks.equip(player, "back", backpack));
        BackpackScreen screen = pressB();
        assertNotNull(screen);
        assertInstanceOf(BackpackContainerMenu.class, player.f_36096_);
        // Only SlotItemHandler slots belong to the backpack, and there must be 54 of them.
        assertEquals(54, screen.getMenu().f_38839_.stream().filter(slot -> slot instanceof SlotItemHandler).count());
        // One more tick passes before drawing. The screen must then draw exactly one item, the 9
        // stone put in slot 3.
        session.tick(1);
        GuiGraphics graphics = new GuiGraphics();
        screen.m_88315_(graphics, 0, 0, 0);
        assertEquals(List.of("9 minecraft:stone"), graphics.draws().stream().filter(d -> d.kind().equals("item")).map(d -> d.subject().toString()).toList());
    }

    @Test
    void backpackScreenSwitchesToChatClosesOnEscapeAndDrawsTheChest() { // B4
        equip(player, "back", AddedSMPItems.BACKPACK);
        BackpackScreen screen = pressB();
        GuiGraphics graphics = new GuiGraphics();
        screen.m_88315_(graphics, 0, 0, 0);
        ResourceLocation chest = new ResourceLocation("textures/gui/container/generic_54.png");
        // The 176×222 chest image is centred and drawn in two blits. The top blit is 125 rows from
        // v 0, and the bottom is 96 rows from v 126, placed right under it.
        int x = (Minecraft.GUI_WIDTH - 176) / 2, y = (Minecraft.GUI_HEIGHT - 222) / 2;
        assertEquals(List.of(new Draw("blit", chest, x, y, 0, 0, 176, 125), new Draw("blit", chest, x, y + 125, 0, 126, 176, 96)),
                graphics.draws().stream().filter(d -> d.kind().equals("blit")).toList());

        // T opens an empty chat and closes the backpack menu on the server as well. A typed 'a' is
        // then not handled by the backpack screen.
        assertTrue(screen.m_7933_(GLFW.GLFW_KEY_T, 0, 0));
        assertEquals("", assertInstanceOf(ChatScreen.class, mc.f_91080_).initialText());
        assertNull(player.f_36096_, "the backpack menu is closed on the server too");
        assertFalse(screen.m_5534_('a', 0));
        // The backpack screen is put back with mc.m_91152_ before each key, since the previous key
        // left chat showing.
        mc.m_91152_(screen);
        // Slash opens chat already holding "/". Pressing the f_92098_ mapping and ticking opens
        // chat with no text.
        assertTrue(screen.m_7933_(GLFW.GLFW_KEY_SLASH, 0, 0));
        assertEquals("/", assertInstanceOf(ChatScreen.class, mc.f_91080_).initialText());
        mc.m_91152_(screen);
        mc.f_91066_.f_92098_.press();
        session.tick(1);
        assertEquals("", assertInstanceOf(ChatScreen.class, mc.f_91080_).initialText());
        mc.m_91152_(screen);
        // Escape on the backpack screen leaves no screen at all.
        assertTrue(screen.m_7933_(GLFW.GLFW_KEY_ESCAPE, 0, 0));
        assertNull(mc.f_91080_);
    }

    @Test
    void itemsPutInStayAndTheOpenBackpackStaysInItsSlot() { // B5
        ItemStack backpack = hold(player, MAIN_HAND); // hotbar 0, menu slot 81
        ItemStack other = stack(AddedSMPItems.BACKPACK);
        player.m_150109_().f_35974_.set(1, other); // menu slot 82
        player.m_150109_().f_35974_.set(9, new ItemStack(Items.STONE, 20)); // menu slot 54
        player.m_150109_().f_35974_.set(10, new ItemStack(Items.DIAMOND_SWORD)); // menu slot 55
        player.useItem(MAIN_HAND);
        // Two pick-up/place pairs move the stone into backpack slot 5 and the sword into slot 6.
        click(54, ClickType.PICKUP, 0);
        click(5, ClickType.PICKUP, 0);
        click(55, ClickType.PICKUP, 0);
        click(6, ClickType.PICKUP, 0);
        // Each way of moving the open backpack is tried next. The attempts are placing it in
        // backpack slot 0, shift-clicking it, swapping slot 81 with hotbar 2, swapping backpack
        // slot 7 with hotbar 0 where it sits, and throwing it.
        click(81, ClickType.PICKUP, 0);
        click(0, ClickType.PICKUP, 0); // would put the carried backpack into its own slot
        click(81, ClickType.QUICK_MOVE, 0);
        click(81, ClickType.SWAP, 2);
        click(7, ClickType.SWAP, 0);
        click(81, ClickType.THROW, 1);
        // Afterwards nothing is carried, the same stack is still in the main hand, and backpack
        // slots 0 and 7 are empty. None of the attempts put the backpack inside itself or dropped
        // it.
        assertTrue(player.f_36096_.getCarried().m_41619_());
        assertSame(backpack, player.m_21205_());
        assertTrue(backpackSlot(0).m_41619_() && backpackSlot(7).m_41619_());
        // A different backpack is let into slot 0; only the open one is kept out.
        click(82, ClickType.PICKUP, 0);
        click(0, ClickType.PICKUP, 0); // the other backpack goes in
        click(6, ClickType.PICKUP, 0);
        click(55, ClickType.PICKUP, 0); // the sword comes out again
        close();
        player.useItem(MAIN_HAND);
        // Reopening after close shows that the changes were kept in the stack, and the absence of
        // item entities shows that nothing was thrown.
        assertEquals("1 addedsmp:backpack", backpackSlot(0).toString());
        assertEquals("20 minecraft:stone", backpackSlot(5).toString());
        assertTrue(backpackSlot(6).m_41619_());
        assertEquals("1 minecraft:diamond_sword", player.m_150109_().f_35974_.get(10).toString());
        assertEquals(List.of(), session.level().entities().stream().filter(e -> e instanceof ItemEntity).toList());
        close();
        // The same stack, now worn, opens by key B with the stone still in slot 5, so hand and
        // back use read the same contents.
        assertTrue(CuriosHooks.equip(player, "back", backpack));
        player.setItemInHand(MAIN_HAND, ItemStack.f_41583_);
        assertNotNull(pressB());
        assertEquals("20 minecraft:stone", backpackSlot(5).toString());
    }

    @Test
    void tooltipShowsOwnerWhenOwnedAndContentsUuidWhenAdvanced() { // B6
        ItemStack backpack = hold(player, MAIN_HAND);
        String about = "A simple backpack for storing items.", hint = "Right-click or press keybind to open.";
        // subList starts at 1, skipping the first tooltip line. An unbound backpack shows only the
        // description and the hint, and binding inserts the owner line between them.
        assertEquals(List.of(about, hint), tooltip(backpack, TooltipFlag.NORMAL).subList(1, 3));
        player.useItem(MAIN_HAND);
        String owner = "Owner: " + player.getPlayerName();
        assertEquals(List.of(about, owner, hint), tooltip(backpack, TooltipFlag.NORMAL).subList(1, 4));
        List<String> advanced = tooltip(backpack, TooltipFlag.ADVANCED);
        // Advanced tooltips add the contents UUID after the owner line. Building the tooltip twice
        // gives the same lines, so it keeps showing the UUID stored in the stack.
        String uuid = "UUID: " + backpack.m_41783_().m_128342_("ContentsUUID");
        assertEquals(List.of(about, owner, uuid, hint), advanced.subList(1, 5));
        assertEquals(advanced, tooltip(backpack, TooltipFlag.ADVANCED));
    }

    @Test
    void anotherPlayersBackpackInTheOtherHandIsNeverOpened() {
        ServerPlayer other = session.addPlayer("Other" + player.getPlayerName());
        ItemStack theirs = hold(other, MAIN_HAND);
        // The other player binds this backpack and closes it. Stone then goes into its slot 0,
        // which would show if player opened it by mistake.
        other.useItem(MAIN_HAND);
        other.m_6915_();
        new BackpackWrapper(theirs).getInventoryHandler().setStackInSlot(0, new ItemStack(Items.STONE, 1));
        player.setItemInHand(MAIN_HAND, theirs);
        hold(player, OFF_HAND);
        // Using a backpack owned by someone else opens nothing, and the own backpack in the off
        // hand is not opened in its place. Only using the off hand opens it, and its slot 0 is
        // empty.
        player.useItem(MAIN_HAND);
        assertNull(player.f_36096_);
        player.useItem(OFF_HAND); // binds and opens the own backpack, not theirs
        assertInstanceOf(BackpackContainerMenu.class, player.f_36096_);
        assertTrue(backpackSlot(0).m_41619_());
    }

    @Test
    void unownedBackpackGoesOnlyOnTheBackAndEquippingDoesNotBindIt() {
        ItemStack backpack = stack(AddedSMPItems.BACKPACK);
        // An unbound backpack fits only the back slot. Wearing it writes no BackpackOwner and
        // sends no chat line to anyone.
        assertFalse(CuriosHooks.equip(player, "ring", backpack));
        ServerPlayer other = session.addPlayer("Other" + player.getPlayerName());
        assertTrue(CuriosHooks.equip(other, "back", backpack));
        assertFalse(backpack.m_41782_() && backpack.m_41783_().m_128441_("BackpackOwner"));
        assertEquals(List.of(), chat(player));
        assertEquals(List.of(), chat(other));
    }

    @Test
    void keyBOpensNothingWithoutAWornBackpackOrWhileAScreenShows() {
        hold(player, MAIN_HAND);
        // Holding a backpack is not enough for key B; it must be worn on the back.
        assertNull(pressB());
        assertNull(player.f_36096_);
        equip(player, "back", AddedSMPItems.BACKPACK);
        // While chat shows, the key opens no menu and chat stays on screen.
        mc.m_91152_(new ChatScreen(""));
        pressB();
        assertNull(player.f_36096_);
        assertInstanceOf(ChatScreen.class, mc.f_91080_);
        AddedSMPKeyMappings.OPEN_BACKPACK_KEY.m_90859_(); // the stand-in keeps that press: drop it so no other test sees it
    }

    @Test
    void shiftClicksMoveBothWaysAndTheBackpackKeepsWhatIsLeft() {
        hold(player, MAIN_HAND);
        player.m_150109_().f_35974_.set(9, new ItemStack(Items.STONE, 64));
        player.useItem(MAIN_HAND);
        // Shift-clicking inventory index 9 puts all 64 stone in backpack slot 0. After a reopen,
        // shift-clicking them back returns all 64, counted across every inventory slot.
        click(54, ClickType.QUICK_MOVE, 0); // inventory slot 9
        assertEquals("64 minecraft:stone", backpackSlot(0).toString());
        assertTrue(player.m_150109_().f_35974_.get(9).m_41619_());
        close();
        player.useItem(MAIN_HAND);
        click(0, ClickType.QUICK_MOVE, 0);
        close();
        player.useItem(MAIN_HAND);
        assertTrue(backpackSlot(0).m_41619_());
        assertEquals(64, player.m_150109_().f_35974_.stream().filter(s -> s.m_41720_() == Items.STONE).mapToInt(ItemStack::m_41613_).sum());
    }

    @Test
    void menuClosesWhenItsBackpackIsNoLongerWorn() {
        equip(player, "back", AddedSMPItems.BACKPACK);
        pressB();
        // The same menu survives a tick while the backpack is worn. Once it is taken off back slot
        // 0, the next tick closes the menu.
        AbstractContainerMenu menu = player.f_36096_;
        session.tick(1);
        assertSame(menu, player.f_36096_);
        CuriosHooks.unequip(player, "back", 0);
        session.tick(1);
        assertNull(player.f_36096_);
    }
}
