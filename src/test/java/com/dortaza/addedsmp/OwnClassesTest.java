/*
 * Calls the mod's helper classes directly, each test in a new session from HostTest. It covers
 * Curios lookups in SuperpositionHandler and ring counting and naming in RingCraftingManager. It
 * also counts the points sent by ParticleHelper's shapes and reads the bloodlust cooldown on the
 * client through DualWieldAnimationHandler and BloodlustHandler. The last test checks that
 * BackpackWrapper keeps backpack contents in the stack's own data. Items are built with HostTest's
 * stack and equip, and results are read back through the class under test.
 */
package com.dortaza.addedsmp;

import com.dortaza.addedsmp.animation.DualWieldAnimationHandler;
import com.dortaza.addedsmp.backpack.BackpackInventoryHandler;
import com.dortaza.addedsmp.backpack.BackpackWrapper;
import com.dortaza.addedsmp.handlers.BloodlustHandler;
import com.dortaza.addedsmp.handlers.RingCraftingManager;
import com.dortaza.addedsmp.handlers.SuperpositionHandler;
import com.dortaza.addedsmp.registry.AddedSMPItems;
import com.dortaza.addedsmp.util.ParticleHelper;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/** The mod's own classes that the first commit called but did not hold. */
class OwnClassesTest extends HostTest {

    @Test
    void hasCurioSeesOnlyWornItems() {
        // The ring handed to player.m_150109_().m_36054_ is not in a Curios slot, so hasCurio must
        // report false until the equip below puts it in a ring slot.
        player.m_150109_().m_36054_(stack(AddedSMPItems.RING_OF_THE_SWORD_GOD));
        assertFalse(SuperpositionHandler.hasCurio(player, AddedSMPItems.RING_OF_THE_SWORD_GOD.get()));
        assertTrue(equip(player, "ring", AddedSMPItems.RING_OF_THE_SWORD_GOD));
        assertTrue(SuperpositionHandler.hasCurio(player, AddedSMPItems.RING_OF_THE_SWORD_GOD.get()));
        // A worn ring matches only its own item; a different ring item is not found.
        assertFalse(SuperpositionHandler.hasCurio(player, AddedSMPItems.RING_OF_THE_CHOSEN.get()));
    }

    @Test
    void boundRelicsComeOffOnlyInCreative() {
        // A null player is refused without throwing, and a player who is not in creative is
        // refused too; only after setCreative(true) does the check pass.
        assertFalse(SuperpositionHandler.canUnequipBoundRelics(null));
        assertFalse(SuperpositionHandler.canUnequipBoundRelics(player));
        player.setCreative(true);
        assertTrue(SuperpositionHandler.canUnequipBoundRelics(player));
    }

    @Test
    void distinctRingsAndUniqueRingNames() {
        // No rings worn gives 0, and two different rings in the two ring slots give 2.
        assertEquals(0, RingCraftingManager.getDistinctRingCount(player));
        equip(player, "ring", AddedSMPItems.RING_OF_THE_SWORD_GOD);
        equip(player, "ring", AddedSMPItems.FATEBREAKER_RING);
        assertEquals(2, RingCraftingManager.getDistinctRingCount(player));

        // getRingName returns a name only for some rings: the Fatekeeper ring and a plain block
        // item both give null.
        assertEquals("Ring of The Chosen", RingCraftingManager.getRingName(AddedSMPItems.RING_OF_THE_CHOSEN.get()));
        assertNull(RingCraftingManager.getRingName(AddedSMPItems.RING_OF_THE_FATEKEEPER.get()));
        assertNull(RingCraftingManager.getRingName(Items.STONE));
    }

    @Test
    void ringOfTheChosenIsSeenOnAnotherPlayerOnly() {
        ServerPlayer other = session.addPlayer("Other" + player.getPlayerName());
        // Only other players in the level count. Once other wears the Chosen ring, player sees it,
        // but other does not count its own ring.
        assertFalse(RingCraftingManager.isRingOfChosenEquippedByAnother(player, session.level()));
        assertTrue(equip(other, "ring", AddedSMPItems.RING_OF_THE_CHOSEN));
        assertTrue(RingCraftingManager.isRingOfChosenEquippedByAnother(player, session.level()));
        assertFalse(RingCraftingManager.isRingOfChosenEquippedByAnother(other, session.level()));
    }

    @Test
    void particleShapesSendOneParticlePerPoint() {
        var level = session.level();
        // particlesSent is read before and after, so only what these four calls send is counted.
        int before = level.particlesSent;
        ParticleHelper.spawnRing(level, player.m_20182_(), ParticleTypes.f_123744_, 3.0, 30, 0.1);
        ParticleHelper.spawnSphere(level, player.m_20182_(), ParticleTypes.f_123744_, 2.0, 40, 0.1);
        ParticleHelper.spawnDoubleHelix(level, player.m_20182_(), ParticleTypes.f_123809_, 3.0, 1.0, 30);
        ParticleHelper.spawnBurst(level, player.m_20182_(), ParticleTypes.f_123744_, 5, 0.5);
        // Worked count: a ring sends one particle per point (30), a sphere one per point (40), and
        // a double helix two per point for its two strands (2 × 30 = 60). A burst is a single call
        // with count 5, and the counter adds all 5. Total: 30 + 40 + 60 + 5 = 135.
        assertEquals(30 + 40 + 2 * 30 + 5, level.particlesSent - before);
    }

    @Test
    void bloodlustCooldownShowsOnlyWhileDualWieldingTheSet() {
        // local is the client-side player. Hand items are set on the server player, and one tick
        // carries them across before the client-side checks.
        var local = session.localPlayer();
        player.setItemInHand(InteractionHand.MAIN_HAND, stack(AddedSMPItems.ROSE_OF_TREACHERY));
        player.setItemInHand(InteractionHand.OFF_HAND, stack(AddedSMPItems.POLLEN_OF_DECEIT));
        session.tick(1);
        assertTrue(DualWieldAnimationHandler.isDualWieldingSet(local));
        // With no cooldown running, the progress is 0.
        assertEquals(0.0F, BloodlustHandler.getCooldownProgress(local));

        // With the rose on a 100-tick cooldown, the bloodlust_cooldown property of the off-hand
        // stack reads 1.0, its full value at the start. bloodlustCooldownRunsDown shows the same
        // 100 falling to 0.75 after 25 ticks.
        local.m_36335_().m_41524_(AddedSMPItems.ROSE_OF_TREACHERY.get(), 100);
        ResourceLocation property = new ResourceLocation("addedsmp", "bloodlust_cooldown");
        assertEquals(1.0F, ItemProperties.evaluate(local.m_21206_(), property, null, local, 0));

        // Swapping the weapons between hands breaks the set, so the property falls back to 0 while
        // the cooldown is still running.
        player.setItemInHand(InteractionHand.MAIN_HAND, stack(AddedSMPItems.POLLEN_OF_DECEIT));
        player.setItemInHand(InteractionHand.OFF_HAND, stack(AddedSMPItems.ROSE_OF_TREACHERY));
        session.tick(1);
        assertFalse(DualWieldAnimationHandler.isDualWieldingSet(local));
        assertEquals(0.0F, ItemProperties.evaluate(local.m_21206_(), property, null, local, 0));
    }

    @Test
    void bloodlustCooldownRunsDown() {
        player.m_36335_().m_41524_(AddedSMPItems.ROSE_OF_TREACHERY.get(), 100);
        session.tick(25);
        // Progress is the share of the cooldown still left: after 25 of 100 ticks, 75 / 100 =
        // 0.75. The 0.011 tolerance allows about one tick, 0.01.
        assertEquals(0.75F, BloodlustHandler.getCooldownProgress(player), 0.011F);
    }

    @Test
    void backpackContentsLiveInItsStack() {
        ItemStack backpack = stack(AddedSMPItems.BACKPACK);
        // The contents UUID is made on first request and kept in the stack. A second wrapper on
        // the same stack reads the same UUID, while a fresh stack gets another.
        var uuid = new BackpackWrapper(backpack).getOrCreateContentsUuid();
        assertEquals(uuid, new BackpackWrapper(backpack).getOrCreateContentsUuid());
        assertNotEquals(uuid, new BackpackWrapper(stack(AddedSMPItems.BACKPACK)).getOrCreateContentsUuid());

        BackpackInventoryHandler handler = new BackpackWrapper(backpack).getInventoryHandler();
        // There are 54 slots, indices 0 to 53. The write to the last slot is read back through a
        // separate wrapper built on backpack.m_41777_(), so the contents do not depend on the
        // wrapper object.
        assertEquals(54, handler.getSlots());
        handler.setStackInSlot(53, new ItemStack(Items.STONE, 7));
        ItemStack readBack = new BackpackWrapper(backpack.m_41777_()).getInventoryHandler().getStackInSlot(53);
        assertTrue(readBack.m_150930_(Items.STONE));
        assertEquals(7, readBack.m_41613_());
    }
}
