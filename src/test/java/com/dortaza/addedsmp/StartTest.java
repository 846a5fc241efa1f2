/*
 * Checks what starting the mod registers. Loading builds the AddedSMP instance, its items, its
 * backpack menu type and its event subscribers. Client setup adds the backpack key, the backpack
 * screen, the bloodlust item property and the ring entity renderer. Posting the baking event makes
 * the mod report the pollen model's particle texture on standard output.
 */
package com.dortaza.addedsmp;

import com.dortaza.addedsmp.client.AddedSMPKeyMappings;
import com.dortaza.addedsmp.client.BackpackScreen;
import com.dortaza.addedsmp.handlers.abilities.SwordGodHandler;
import com.dortaza.addedsmp.registry.AddedSMPEntities;
import com.dortaza.addedsmp.registry.AddedSMPItems;
import com.dortaza.addedsmp.registry.AddedSMPMenus;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.renderer.entity.ItemEntityRenderer;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.ModelEvent;
import net.minecraftforge.fml.loading.StandInLoader;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import static org.junit.jupiter.api.Assertions.*;

/** S1 and S2: what the loader's start of the mod registers. */
class StartTest extends HostTest {

    @Test
    void loaderConstructsTheModAndRegistersItsParts() {
        StandInLoader.Loaded loaded = StandInLoader.load();
        assertInstanceOf(AddedSMP.class, loaded.mod());
        // Exactly 15 items are in the addedsmp namespace and exactly 19 subscriber classes are
        // registered, so adding or removing one must change these counts.
        assertEquals(15, ForgeRegistries.ITEMS.getKeys().stream().filter(id -> id.m_135827_().equals("addedsmp")).count());
        // assertSame requires the registry to hold the very object behind the RegistryObject, not
        // just an equal one.
        assertSame(AddedSMPItems.POLLEN_OF_DECEIT.get(), ForgeRegistries.ITEMS.getValue(new ResourceLocation("addedsmp", "pollen_of_deceit")));
        assertSame(AddedSMPMenus.BACKPACK_MENU.get(), ForgeRegistries.MENU_TYPES.getValue(new ResourceLocation("addedsmp", "backpack")));
        assertNotNull(AddedSMP.INSTANCE);
        assertTrue(loaded.subscribers().contains(SwordGodHandler.class));
        assertEquals(19, loaded.subscribers().size());
    }

    @Test
    void clientSetupRegistersKeyScreenItemPropertyAndRingRenderer() {
        assertTrue(Minecraft.m_91087_().f_91066_.keyMappings.contains(AddedSMPKeyMappings.OPEN_BACKPACK_KEY));
        // A menu made with id 1 from the client player's inventory must be turned into a
        // BackpackScreen by the registered screen factory.
        var menu = AddedSMPMenus.BACKPACK_MENU.get().create(1, session.localPlayer().m_150109_());
        assertInstanceOf(BackpackScreen.class, MenuScreens.create(AddedSMPMenus.BACKPACK_MENU.get(), menu,
                session.localPlayer().m_150109_(), Component.m_237113_("Backpack")));
        // Registered for both weapons: 0 while nobody dual-wields.
        assertEquals(0.0F, net.minecraft.client.renderer.item.ItemProperties.evaluate(stack(AddedSMPItems.ROSE_OF_TREACHERY),
                new ResourceLocation("addedsmp", "bloodlust_cooldown"), null, session.localPlayer(), 0));
        // The ring entity type must be drawn by the plain ItemEntityRenderer.
        assertInstanceOf(ItemEntityRenderer.class, EntityRenderersEvent.RegisterRenderers.createRenderer(AddedSMPEntities.RING_ITEM.get()));
    }

    @Test
    void modelBakingFindsThePollenModelWithItsOwnTexture() {
        // The baking report goes to System.out, so standard output is captured for the call. The
        // finally block puts it back even if posting the event throws, before the captured text is
        // searched.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed));
        try {
            StandInLoader.load().modBus().post(new ModelEvent.BakingCompleted(StandInLoader.bakeItemModels()));
        } finally {
            System.setOut(out);
        }
        // The captured text doubles as the failure message, so a failing run shows what was
        // printed.
        assertTrue(printed.toString().contains("Particle texture: addedsmp:item/pollen_of_deceit"), printed.toString());
    }
}
