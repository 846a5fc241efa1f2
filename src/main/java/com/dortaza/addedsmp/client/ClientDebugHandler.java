/*
 * Runs on the client once model baking finishes. It looks up the inventory model of the mod's
 * pollen_of_deceit item and prints to standard output whether that model was found. If found, it
 * prints the name of the particle texture, or a warning when that name is minecraft:missingno.
 */
package com.dortaza.addedsmp.client;

import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ModelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Debug handler for diagnosing model loading issues.
 * This handler should only be active on the client.
 */
@Mod.EventBusSubscriber(modid = "addedsmp", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class ClientDebugHandler {

    @SubscribeEvent
    public static void onModelBakingCompleted(ModelEvent.BakingCompleted event) {
        System.out.println("ANTIGRAVITY DEBUG: Model baking completed. Checking for Pollen of Deceit...");
        
        // Check if we can find the inventory model using a ModelResourceLocation.
        var inventoryRL = new ModelResourceLocation("addedsmp", "pollen_of_deceit", "inventory");
        // getModels maps model locations to baked models. A missing key means no inventory variant
        // of this item was baked.
        if (event.getModels().containsKey(inventoryRL)) {
            System.out.println("ANTIGRAVITY DEBUG: Found inventory model for pollen_of_deceit: " + inventoryRL);
            BakedModel model = event.getModels().get(inventoryRL);
            // The same texture name is printed at the else branch, so both branches report on one
            // value.
            if (model.m_6160_().m_245424_().m_246162_().toString().equals("minecraft:missingno")) {
                System.out.println("ANTIGRAVITY DEBUG: WARNING! Inventory model uses missingno texture!");
            } else {
                System.out.println("ANTIGRAVITY DEBUG: Particle texture: " + model.m_6160_().m_245424_().m_246162_());
            }
        } else {
            System.out.println("ANTIGRAVITY DEBUG: ERROR! Could not find inventory model: " + inventoryRL);
        }
    }
}
