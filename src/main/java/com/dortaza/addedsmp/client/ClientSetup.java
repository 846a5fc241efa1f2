/*
 * Binds the bloodlust_cooldown item property of both dual-wield weapons to
 * BloodlustCooldownProperty during client setup. It also gives the ring item entity a renderer.
 * Both handlers listen on the mod event bus. The property binding is deferred with enqueueWork so
 * that it runs on the main thread after parallel setup.
 */
package com.dortaza.addedsmp.client;

import com.dortaza.addedsmp.registry.AddedSMPEntities;
import com.dortaza.addedsmp.registry.AddedSMPItems;

import net.minecraft.client.renderer.entity.ItemEntityRenderer;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

@Mod.EventBusSubscriber(value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public class ClientSetup {
    @SubscribeEvent
    @OnlyIn(Dist.CLIENT)
    public static void onClientSetup(FMLClientSetupEvent event) {
        event.enqueueWork(() -> {
            // Both weapons use the same property name and the same function. Each weapon's model
            // reads the cooldown through the function's own check of what the player holds.
            ItemProperties.register(
                AddedSMPItems.ROSE_OF_TREACHERY.get(),
                new ResourceLocation("addedsmp", "bloodlust_cooldown"),
                BloodlustCooldownProperty::getCooldown
            );
            ItemProperties.register(
                AddedSMPItems.POLLEN_OF_DECEIT.get(),
                new ResourceLocation("addedsmp", "bloodlust_cooldown"),
                BloodlustCooldownProperty::getCooldown
            );
        });
    }

    /**
     * Without this registration the ring item entity type has no renderer on the client.
     */
    @SubscribeEvent
    @OnlyIn(Dist.CLIENT)
    public static void onRegisterRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // Drawn as any dropped item: its stack.
        event.registerEntityRenderer(AddedSMPEntities.RING_ITEM.get(), ItemEntityRenderer::new);
    }
}
