package com.dortaza.addedsmp.items;

import com.dortaza.addedsmp.backpack.BackpackWrapper;
import com.dortaza.addedsmp.gui.BackpackContainerMenu;

import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.type.capability.ICurio;

/**
 * Owner-bound backpack curio. The first player to use it is written into the stack tag as
 * BackpackOwner and BackpackOwnerName; after that, only that player can open or equip it.
 */
public class Backpack extends ItemBaseCurio {

    public Backpack() {
        super(ItemBaseCurio.getDefaultProperties().m_41487_(1).m_41497_(Rarity.COMMON));
    }

    @Override
    public boolean canEquip(SlotContext slotContext, ItemStack stack) {
        // Only allow equipping in the "back" slot
        if (!slotContext.identifier().equals("back")) {
            // Wrong slots are rejected before the ownership check, so no message is sent for them.
            return false;
        }
        
        // Check if this is an owned backpack and if the wearer is the owner
        if (slotContext.entity() instanceof Player player) {
            // A stack with no owner tag falls through to the base check, so anyone may equip it.
            // Ownership is only written when the backpack is used, not when it is equipped.
            if (stack.m_41782_() && stack.m_41783_().m_128403_("BackpackOwner")) {
                UUID ownerUUID = stack.m_41783_().m_128342_("BackpackOwner");
                // Only allow the owner to equip it
                if (!player.m_20148_().equals(ownerUUID)) {
                    // Send message to player on server side
                    if (!player.m_9236_().f_46443_) {
                        // The name comes from the stored tag; if that tag is missing, the message
                        // shows an empty name.
                        player.m_213846_(Component.m_237113_("§cThis backpack belongs to " + 
                            stack.m_41783_().m_128461_("BackpackOwnerName") + 
                            ". You cannot equip it.").m_130940_(ChatFormatting.RED));
                    }
                    return false; // Backpack belongs to someone else, cannot be equipped
                }
            }
        }
        
        // Reached by the owner, by anyone on an unowned stack, and by non-player entities.
        return super.canEquip(slotContext, stack);
    }

    /**
     * Drops whatever the death cause, looting or recent hit. Nothing here clears the owner tags,
     * so the binding stays on the stack after the drop.
     */
    public ICurio.DropRule getDropRule(SlotContext slotContext, DamageSource source, int lootingLevel, boolean recentlyHit, ItemStack stack) {
        // Always drop the backpack on death
        return ICurio.DropRule.ALWAYS_DROP;
    }

    @OnlyIn(Dist.CLIENT)
    public void m_7373_(ItemStack stack, @Nullable Level worldIn, List<Component> list, TooltipFlag flagIn) {
        list.add(Component.m_237113_("A simple backpack for storing items.")
                .m_130940_(ChatFormatting.GRAY));
        
        // Show owner information if backpack data exists
        if (stack.m_41782_() && stack.m_41783_().m_128403_("BackpackOwner")) {
            // An owner UUID without a name tag leaves this empty.
            String ownerName = stack.m_41783_().m_128461_("BackpackOwnerName");
            // An empty name skips the line instead of showing a bare "Owner: ".
            if (!ownerName.isEmpty()) {
                list.add(Component.m_237113_("Owner: " + ownerName)
                        .m_130940_(ChatFormatting.GOLD));
            }
        }
        
        // Show UUID if enabled (advanced tooltip)
        if (flagIn.m_7050_()) {
            // Use unified method to get or create contents UUID
            BackpackWrapper wrapper = new BackpackWrapper(stack);
            // Shows the contents UUID from the wrapper, not the owner UUID.
            UUID uuid = wrapper.getOrCreateContentsUuid();
            
            list.add(Component.m_237113_("UUID: " + uuid.toString())
                    .m_130940_(ChatFormatting.DARK_GRAY));
        }
        
        // Hint on how to open the backpack
        list.add(Component.m_237113_("Right-click or press keybind to open.")
                .m_130940_(ChatFormatting.GRAY));
    }

    /**
     * Use handler. It binds an unowned backpack to the user, then opens the menu for the owner
     * only. For a fresh bind, the owner check after binding always passes because the UUID was
     * just written.
     */
    public InteractionResultHolder<ItemStack> m_7203_(Level world, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // Binding and menu opening happen only on the server. The client returns the same result
        // holder as every other path.
        if (!world.f_46443_) {
            if (player instanceof ServerPlayer serverPlayer) {
                // Check if backpack is already owned
                if (stack.m_41782_() && stack.m_41783_().m_128403_("BackpackOwner")) {
                    UUID ownerUUID = stack.m_41783_().m_128342_("BackpackOwner");
                    if (!player.m_20148_().equals(ownerUUID)) {
                        // Backpack belongs to another player
                        player.m_213846_(Component.m_237113_("§cThis backpack belongs to " + 
                            stack.m_41783_().m_128461_("BackpackOwnerName") + 
                            ". You cannot open it.").m_130940_(ChatFormatting.RED));
                        // Returns early so a non-owner never reaches the menu code below.
                        return InteractionResultHolder.m_19098_(stack);
                    }
                } else {
                    // Bind to first opener (only if not already owned)
                    stack.m_41784_().m_128362_("BackpackOwner", player.m_20148_());
                    // The name is a snapshot taken at binding and is never refreshed here. Later
                    // messages and the tooltip show it as stored.
                    stack.m_41784_().m_128359_("BackpackOwnerName", player.m_7755_().getString());
                    player.m_213846_(Component.m_237113_("Backpack bound to " + player.m_7755_().getString())
                            .m_130940_(ChatFormatting.GREEN));
                }
                
                // Only the owner may open the backpack
                if (stack.m_41783_().m_128342_("BackpackOwner").equals(player.m_20148_())) {
                    // Open the backpack menu on the server side
                    serverPlayer.m_5893_(new BackpackContainerMenu.Provider(false));
                } else {
                    // Not owner - prevent opening
                    player.m_213846_(Component.m_237113_("§cThis backpack belongs to " + 
                        stack.m_41783_().m_128461_("BackpackOwnerName") + 
                        ". You cannot open it.").m_130940_(ChatFormatting.RED));
                }
            }
        }
        // Reached by the owner after opening, on the client, and for players that are not
        // ServerPlayer.
        return InteractionResultHolder.m_19098_(stack);
    }
}
