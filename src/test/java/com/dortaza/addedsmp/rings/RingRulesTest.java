/*
 * Checks rules shared by all ten rings, keyed by NAMES, which maps each registry item to its
 * expected display name. Tests equip and unequip through CuriosHooks, kill wearers past their
 * daily death refusals and inspect the dropped items, and build enchanted books for the
 * book-enchanting check. They also render tooltips with Shift toggled. releaseShift clears Shift
 * after every test, so a failing tooltip test cannot leave it held for the next one.
 */
package com.dortaza.addedsmp.rings;

import com.dortaza.addedsmp.HostTest;
import com.dortaza.addedsmp.handlers.SuperpositionHandler;
import com.dortaza.addedsmp.registry.AddedSMPItems;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraftforge.fml.loading.StandInLauncher;
import net.minecraftforge.registries.RegistryObject;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import top.theillusivec4.curios.common.CuriosHooks;

import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

/** R0 for the ten rings: slot, binding, use, drops, books, names, tooltips. */
class RingRulesTest extends HostTest {
    /**
     * Map.of gives no fixed iteration order, so every per-ring check must hold whichever ring ran
     * before it.
     */
    private static final Map<RegistryObject<Item>, String> NAMES = Map.of(
            AddedSMPItems.RING_OF_THE_SWORD_GOD, "Ring of The Sword God", AddedSMPItems.RING_OF_THE_CHOSEN, "Ring of The Chosen",
            AddedSMPItems.FATEBREAKER_RING, "Ring of The Fatebreaker", AddedSMPItems.RING_OF_THE_FATEKEEPER, "☼ The Fatekeeper ☼",
            AddedSMPItems.RING_OF_THE_LUNAR_SUCCESSION, "Ring of The Lunar Succession",
            AddedSMPItems.RING_OF_THE_IDOL, "Ring of The Idol", AddedSMPItems.RING_OF_THE_EMBER_KITSUNE, "Ring of The Ember Kitsune",
            AddedSMPItems.RING_OF_THE_ARCTIC_SEAL, "Ring of The Arctic Seal", AddedSMPItems.DARK_PHOENIX_RING, "Ring of Dark Phoenix",
            AddedSMPItems.RING_OF_THE_CURSED_MONARCH, "Ring of The Cursed Monarch");

    @AfterEach
    void releaseShift() {
        Screen.setShiftDown(false);
    }

    @Test
    void ringsGoOnlyIntoTheRingSlotByHandKeepTheirNameAndComeOffOnlyInCreative() {
        NAMES.forEach((item, name) -> {
            assertEquals(name, stack(item).m_41786_().getString());
            // Using a ring from the hand must not equip it.
            player.setItemInHand(InteractionHand.MAIN_HAND, stack(item));
            player.useItem(InteractionHand.MAIN_HAND);
            assertFalse(SuperpositionHandler.hasCurio(player, item.get()), name);

            // The stack is renamed Junk first, so the later check can see the name restored.
            ItemStack ring = stack(item).m_41714_(Component.m_237113_("Junk"));
            assertFalse(CuriosHooks.equip(player, "back", ring), name);
            assertTrue(CuriosHooks.equip(player, "ring", ring), name);
            session.tick(1);
            if (item != AddedSMPItems.FATEBREAKER_RING) assertEquals(name, ring.m_41786_().getString()); // renamed back while worn
            // Outside creative, unequipping slot 0 returns an empty stack and the ring stays worn.
            // In creative the same stack object comes out, which frees slot 0 for the next ring in
            // the loop.
            assertTrue(CuriosHooks.unequip(player, "ring", 0).m_41619_(), name);
            player.setCreative(true);
            assertSame(ring, CuriosHooks.unequip(player, "ring", 0), name);
            player.setCreative(false);
        });
    }

    @Test
    void ringsAlwaysDropOnDeath() {
        for (var item : List.of(AddedSMPItems.RING_OF_THE_LUNAR_SUCCESSION, AddedSMPItems.RING_OF_THE_SWORD_GOD, AddedSMPItems.RING_OF_THE_CHOSEN))
            assertTrue(equip(player, "ring", item));
        // Lunar Succession, Sword God and Chosen can each refuse a death, so several lethal hits
        // may be needed.
        killPastDailyRefusals(player);
        // Each refuses death unless the killer wears the other one.
        ServerPlayer keeper = session.addPlayer("Keeper" + player.getPlayerName()), killer = session.addPlayer("Killer" + player.getPlayerName());
        for (ServerPlayer p : List.of(keeper, killer))
            assertTrue(equip(p, "ring", AddedSMPItems.FATEBREAKER_RING) && equip(p, "ring", AddedSMPItems.RING_OF_THE_FATEKEEPER));
        // Keeper and killer both wear both rings, so a single lethal hit is enough for the keeper.
        keeper.m_6469_(keeper.m_269291_().m_269075_(killer), 1000);
        ServerPlayer fan = session.addPlayer("Fan" + player.getPlayerName());
        for (var item : List.of(AddedSMPItems.RING_OF_THE_IDOL, AddedSMPItems.RING_OF_THE_EMBER_KITSUNE, AddedSMPItems.RING_OF_THE_ARCTIC_SEAL,
                AddedSMPItems.DARK_PHOENIX_RING, AddedSMPItems.RING_OF_THE_CURSED_MONARCH))
            assertTrue(equip(fan, "ring", item));
        // The player's 3 rings, the keeper's 2 and the fan's 5 together cover all ten names.
        killPastDailyRefusals(fan);

        assertFalse(player.m_6084_() || keeper.m_6084_() || fan.m_6084_());
        // Drops are gathered from every item entity in the level. The check passes only if each
        // ring was dropped by one of the three dead players.
        List<Item> dropped = session.level().entities().stream().filter(e -> e instanceof ItemEntity)
                .map(e -> ((ItemEntity) e).m_32055_().m_41720_()).toList();
        assertTrue(dropped.containsAll(NAMES.keySet().stream().map(RegistryObject::get).toList()), dropped.toString());
    }

    /** Lethal hits until the wearer dies: each daily refusal saves one death first. */
    private static void killPastDailyRefusals(ServerPlayer wearer) {
        // At most four hits are made, and the loop ends as soon as the wearer is dead. Clearing
        // f_19802_ before each hit lets back-to-back hits land without ticking.
        for (int i = 0; i < 4 && wearer.m_6084_(); i++) {
            wearer.f_19802_ = 0;
            wearer.m_6469_(wearer.m_269291_().m_269425_(), 1000);
        }
    }

    @Test
    void dailyDeathRefusalsAreReadyInANewWorldAndARelogDoesNotResetThem() {
        for (var ring : List.of(AddedSMPItems.RING_OF_THE_CHOSEN, AddedSMPItems.RING_OF_THE_LUNAR_SUCCESSION,
                AddedSMPItems.DARK_PHOENIX_RING, AddedSMPItems.RING_OF_THE_CURSED_MONARCH)) {
            // Each name is the ring's id path plus the test player's name. That lets the relog
            // below find the same player through the offline UUID of that name.
            String name = ring.getId().m_135815_() + player.getPlayerName();
            ServerPlayer wearer = session.addPlayer(name);
            assertTrue(equip(wearer, "ring", ring));
            wearer.m_6469_(wearer.m_269291_().m_269425_(), 1000); // game time 0
            assertTrue(wearer.m_6084_(), name + " is saved in a new world");
            // Logging out and back in gives a new player object, and the ring is equipped again on
            // it. The second lethal hit must not be refused, so the refusal used before the logout
            // still counts.
            session.server().m_6846_().logOut(wearer);
            ServerPlayer back = session.server().m_6846_().logIn(name, StandInLauncher.offlineUuid(name));
            assertTrue(equip(back, "ring", ring));
            back.m_6469_(back.m_269291_().m_269425_(), 1000);
            assertFalse(back.m_6084_(), name + " is saved once a day, relog or not");
        }
    }

    private static ItemStack book(String... ids) {
        // Each id becomes a level-1 entry in StoredEnchantments, so several ids make one book that
        // carries all of them.
        ItemStack book = new ItemStack(Items.ENCHANTED_BOOK);
        ListTag stored = new ListTag();
        for (String id : ids) {
            CompoundTag entry = new CompoundTag();
            entry.m_128359_("id", id);
            entry.m_128405_("lvl", 1);
            stored.add(entry);
        }
        book.m_41784_().m_128365_("StoredEnchantments", stored);
        return book;
    }

    @Test
    void booksWithCurseOfVanishingAreRefused() {
        // The two books differ only by the vanishing curse, so any refusal must come from that
        // curse.
        ItemStack cursed = book("minecraft:mending", "minecraft:vanishing_curse"), mending = book("minecraft:mending");
        for (var item : NAMES.keySet()) {
            assertFalse(item.get().isBookEnchantable(stack(item), cursed), NAMES.get(item));
            assertTrue(item.get().isBookEnchantable(stack(item), mending), NAMES.get(item));
        }
    }

    @Test
    void tooltipsAreShortUntilShiftAndNameTheLocalPlayersBinding() {
        for (var item : NAMES.keySet()) {
            List<String> brief = tooltip(stack(item), TooltipFlag.NORMAL);
            assertTrue(brief.containsAll(List.of("Eternally Bound", "Once worn, it cannot be taken off.",
                    "Hold Shift for stats and abilities.")), brief.toString());
            // With Shift held and creative on, one tick passes before the full tooltip is read.
            // The full tooltip must be more than three lines longer and replace the binding lines
            // with the creative one.
            Screen.setShiftDown(true);
            player.setCreative(true);
            session.tick(1);
            List<String> full = tooltip(stack(item), TooltipFlag.NORMAL);
            assertTrue(full.size() > brief.size() + 3, full.toString());
            assertTrue(full.contains("You can take it off (creative mode)."), full.toString());
            assertFalse(full.contains("Hold Shift for stats and abilities.") || full.contains("Once worn, it cannot be taken off."));
            // Both are switched back and a tick passes, so the next ring's brief tooltip starts
            // from the normal state.
            Screen.setShiftDown(false);
            player.setCreative(false);
            session.tick(1);
        }
    }
}
