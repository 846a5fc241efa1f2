/*
 * Defines a ring curio that is bound to the wearer and fixed to ring slots. While a player wears
 * it, the server tick keeps its display name fixed and refreshes status effects. The server tick
 * also gives effects while the wearer is in water and thaws built-up freezing. The shift-aware
 * tooltip is client-only. Curios hooks grant one extra ring slot and block unequipping unless
 * SuperpositionHandler allows it. They also force a drop on death and scale fortune and looting by
 * 1.3 with truncation.
 */
package com.dortaza.addedsmp.items;

import com.dortaza.addedsmp.handlers.SuperpositionHandler;
import com.dortaza.addedsmp.helpers.ItemLoreHelper;
import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.type.capability.ICurio;

public class RingOfTheArcticSeal extends ItemBaseCurio {

    public RingOfTheArcticSeal() {
        // Starts from the shared curio defaults, then sets Epic rarity and one more property flag
        // before passing them to the parent.
        super(ItemBaseCurio.getDefaultProperties().m_41497_(Rarity.EPIC).m_41486_());
    }

    @Override
    public ICurio.SoundInfo getEquipSound(SlotContext slotContext, ItemStack stack) {
        // Plays the chosen sound at full volume and normal pitch, both 1.0, whenever the ring is
        // put into a curio slot.
        return new ICurio.SoundInfo(SoundEvents.f_11676_, 1.0f, 1.0f);
    }
    
    @Override
    public Component m_7626_(ItemStack stack) {
        // Returns a fixed literal rather than a translation key, so the name reads the same in
        // every language; curioTick restores this exact text on the stack.
        return Component.m_237113_("Ring of The Arctic Seal").m_130944_(ChatFormatting.AQUA, ChatFormatting.BOLD);
    }

    @Override
    public void curioTick(SlotContext context, ItemStack stack) {
        // Runs only for a server-side player, so non-player wearers and the client copy get none
        // of the per-tick effects below.
        if (context.entity() instanceof ServerPlayer player && !player.m_9236_().f_46443_) {
            // A stack with no custom name yields the empty string, so it fails the check below and
            // is named on its first tick.
            String currentName = stack.m_41788_() ? stack.m_41786_().getString() : "";
            // Any rename, for example from an anvil, is overwritten again on the next tick while
            // the ring is worn.
            if (!currentName.equals("Ring of The Arctic Seal")) {
                stack.m_41714_(Component.m_237113_("Ring of The Arctic Seal").m_130944_(ChatFormatting.AQUA, ChatFormatting.BOLD));
            }

            // Both effects last 40 ticks and are reapplied every tick in water, so they run out at
            // most 40 ticks after the wearer leaves it. The flags turn off ambient and particles
            // but keep the icon.
            if (player.m_20069_()) {
                // Amplifier 1 is the second level of the effect, matching the tooltip's "II".
                player.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 40, 1, false, false, true));
                player.m_7292_(new MobEffectInstance(MobEffects.f_19593_, 40, 0, false, false, true));
            }

            // Reapplies only when the effect is missing or has under 100 ticks left, not on every
            // tick. Example: at 99 ticks left it jumps back to 400, while at 150 it is left to run
            // down.
            if (!player.m_21023_(MobEffects.f_19608_) || (player.m_21023_(MobEffects.f_19608_) && player.m_21124_(MobEffects.f_19608_).m_19557_() < 100)) {
                player.m_7292_(new MobEffectInstance(MobEffects.f_19608_, 400, 0, false, false, true));
            }

            // Removes two frozen ticks per server tick, and Math.max keeps the count from going
            // below zero. Example: 5 becomes 3, and 1 becomes 0.
            if (player.m_146888_() > 0) {
                player.m_146917_(Math.max(0, player.m_146888_() - 2));
            }
        }
    }

    @Override
    @OnlyIn(Dist.CLIENT)
    public void m_7373_(ItemStack stack, @Nullable Level worldIn, List<Component> list, TooltipFlag flagIn) {
        // The same localized key is added between sections throughout both branches to separate
        // the blocks of lines.
        ItemLoreHelper.addLocalizedString(list, "tooltip.addedsmp.void");
        // Holding shift shows the full lore, stats and ability list; otherwise a short three-line
        // blurb and a hold-shift hint are shown.
        if (Screen.m_96638_()) {
            list.add(Component.m_237113_("In the deepest trenches where light never reaches, where the pressure would crush steel,").m_130944_(ChatFormatting.DARK_AQUA, ChatFormatting.ITALIC));
            list.add(Component.m_237113_("the Arctic Seal made its final stand against the encroaching darkness.").m_130944_(ChatFormatting.DARK_AQUA, ChatFormatting.ITALIC));
            list.add(Component.m_237113_("Its last breath crystallized into this ring, preserving its eternal watch over the frozen depths.").m_130944_(ChatFormatting.AQUA, ChatFormatting.ITALIC));
            list.add(Component.m_237113_("The seal's spirit flows through you now, granting mastery over ice and water.").m_130944_(ChatFormatting.BLUE, ChatFormatting.ITALIC));
            list.add(Component.m_237113_("In the depths, you find strength. In the cold, you find clarity. In the abyss, you find power.").m_130944_(ChatFormatting.DARK_BLUE, ChatFormatting.ITALIC));
            ItemLoreHelper.addLocalizedString(list, "tooltip.addedsmp.void");
            
            // The stat line is static text built here and is not read from the attributes or hooks
            // below.
            list.add(Component.m_237113_("Stats: ").m_130940_(ChatFormatting.GOLD)
                .m_7220_(Component.m_237113_("+8% Damage | 10% Resistance | +30% Looting/Fortune").m_130940_(ChatFormatting.AQUA)));
            ItemLoreHelper.addLocalizedString(list, "tooltip.addedsmp.void");
            
            list.add(Component.m_237113_("Passive Effects: ").m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD));
            list.add(Component.m_237113_("  • ").m_130940_(ChatFormatting.AQUA)
                .m_7220_(Component.m_237113_("Aquatic Mastery: ").m_130944_(ChatFormatting.AQUA, ChatFormatting.BOLD))
                .m_7220_(Component.m_237113_("Speed II and Dolphin's Grace while in water").m_130940_(ChatFormatting.GRAY)));
            list.add(Component.m_237113_("  • ").m_130940_(ChatFormatting.AQUA)
                .m_7220_(Component.m_237113_("Eternal Breath: ").m_130944_(ChatFormatting.AQUA, ChatFormatting.BOLD))
                .m_7220_(Component.m_237113_("Permanent Water Breathing").m_130940_(ChatFormatting.GRAY)));
            list.add(Component.m_237113_("  • ").m_130940_(ChatFormatting.AQUA)
                .m_7220_(Component.m_237113_("Frost Immunity: ").m_130944_(ChatFormatting.AQUA, ChatFormatting.BOLD))
                .m_7220_(Component.m_237113_("Resistance to freezing and cold damage").m_130940_(ChatFormatting.GRAY)));
            
            ItemLoreHelper.addLocalizedString(list, "tooltip.addedsmp.void");
            
            list.add(Component.m_237113_("Active Abilities: ").m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD));
            list.add(Component.m_237113_("- ").m_130940_(ChatFormatting.AQUA)
                .m_7220_(Component.m_237113_("Ice Slide: ").m_130944_(ChatFormatting.AQUA, ChatFormatting.BOLD))
                .m_7220_(Component.m_237113_("Dash 15 blocks across ice or through water, leaving a trail of frozen death in your wake (8s cooldown). The seal's grace allows you to move like liquid.").m_130940_(ChatFormatting.GRAY)));
            list.add(Component.m_237113_("- ").m_130940_(ChatFormatting.BLUE)
                .m_7220_(Component.m_237113_("Frost Barrier: ").m_130944_(ChatFormatting.BLUE, ChatFormatting.BOLD))
                .m_7220_(Component.m_237113_("When danger threatens, the seal's protective instinct awakens. Taking damage over 15% of your health creates an impenetrable barrier of ice, reducing all incoming damage by 30% for 5 seconds (20s cooldown).").m_130940_(ChatFormatting.GRAY)));
            list.add(Component.m_237113_("- ").m_130940_(ChatFormatting.AQUA)
                .m_7220_(Component.m_237113_("Seal's Play: ").m_130944_(ChatFormatting.AQUA, ChatFormatting.BOLD))
                .m_7220_(Component.m_237113_("Every 10 seconds, the seal's playful nature manifests. Enemies within 8 blocks are slowed (Slowness I), while you gain the speed of the arctic currents (Speed II).").m_130940_(ChatFormatting.GRAY)));
            list.add(Component.m_237113_("- ").m_130940_(ChatFormatting.DARK_AQUA)
                .m_7220_(Component.m_237113_("Arctic Blast: ").m_130944_(ChatFormatting.DARK_AQUA, ChatFormatting.BOLD))
                .m_7220_(Component.m_237113_("Channel the seal's fury into your strikes. Charged melee attacks unleash a wave of absolute zero, dealing +20% damage and freezing all nearby enemies solid for 3 seconds (12s cooldown).").m_130940_(ChatFormatting.GRAY)));
            list.add(Component.m_237113_("- ").m_130940_(ChatFormatting.BLUE)
                .m_7220_(Component.m_237113_("Deep Dive: ").m_130944_(ChatFormatting.BLUE, ChatFormatting.BOLD))
                .m_7220_(Component.m_237113_("In the depths where the seal made its home, you find your true strength. While underwater, no special bonuses are granted. The abyss is your domain.").m_130940_(ChatFormatting.GRAY)));
            list.add(Component.m_237113_("- ").m_130940_(ChatFormatting.AQUA)
                .m_7220_(Component.m_237113_("Tide's Embrace: ").m_130944_(ChatFormatting.AQUA, ChatFormatting.BOLD))
                .m_7220_(Component.m_237113_("Returning to the water is like returning home. Entering water heals 0.5 hearts, as the seal's essence flows through you (2 minute cooldown).").m_130940_(ChatFormatting.GRAY)));
            list.add(Component.m_237113_("- ").m_130940_(ChatFormatting.DARK_AQUA)
                .m_7220_(Component.m_237113_("Killer's Reward: ").m_130944_(ChatFormatting.DARK_AQUA, ChatFormatting.BOLD))
                .m_7220_(Component.m_237113_("The seal was a hunter in the depths, and its spirit rewards your kills. Slaying enemies underwater grants Absorption I for 2 seconds.").m_130940_(ChatFormatting.GRAY)));
            
            ItemLoreHelper.addLocalizedString(list, "tooltip.addedsmp.void");
            
            // The bound notice uses two lines, and the second line's key depends on whether the
            // local player may unequip bound relics.
            ItemLoreHelper.addLocalizedString(list, "tooltip.addedsmp.eternallyBound1");
            // The client player can be null when no world is loaded, so the guard falls back to
            // the non-creative line.
            boolean isCreativeMode = Minecraft.m_91087_().f_91074_ != null && SuperpositionHandler.canUnequipBoundRelics(Minecraft.m_91087_().f_91074_);
            if (isCreativeMode) {
                ItemLoreHelper.addLocalizedString(list, "tooltip.addedsmp.eternallyBound2_creative");
            } else {
                ItemLoreHelper.addLocalizedString(list, "tooltip.addedsmp.eternallyBound2");
            }
            ItemLoreHelper.addLocalizedString(list, "tooltip.addedsmp.void");
        } else {
            list.add(Component.m_237113_("Forged in the frozen abyss where light never reaches.").m_130944_(ChatFormatting.DARK_AQUA, ChatFormatting.ITALIC));
            list.add(Component.m_237113_("The Arctic Seal's last breath, crystallized into eternal power.").m_130944_(ChatFormatting.AQUA, ChatFormatting.ITALIC));
            list.add(Component.m_237113_("Master of ice and water, guardian of the depths.").m_130944_(ChatFormatting.BLUE, ChatFormatting.ITALIC));
            ItemLoreHelper.addLocalizedString(list, "tooltip.addedsmp.void");
            ItemLoreHelper.addLocalizedString(list, "tooltip.addedsmp.eternallyBound1");
            // This is the same null-guarded check as in the shift branch, so both views show the
            // same bound-relic line.
            boolean isCreativeMode = Minecraft.m_91087_().f_91074_ != null && SuperpositionHandler.canUnequipBoundRelics(Minecraft.m_91087_().f_91074_);
            if (isCreativeMode) {
                ItemLoreHelper.addLocalizedString(list, "tooltip.addedsmp.eternallyBound2_creative");
            } else {
                ItemLoreHelper.addLocalizedString(list, "tooltip.addedsmp.eternallyBound2");
            }
            ItemLoreHelper.addLocalizedString(list, "tooltip.addedsmp.void");
        
            // The hint key is added only in the short view, as the last line.
            ItemLoreHelper.addLocalizedString(list, "tooltip.addedsmp.holdShift");
        }
    }

    @Override
    public Multimap<Attribute, AttributeModifier> getAttributeModifiers(SlotContext slotContext, UUID uuid, ItemStack stack) {
        // A fresh multimap is built on each call; for a non-player wearer it comes back empty and
        // adds no modifiers.
        Multimap<Attribute, AttributeModifier> attributes = HashMultimap.create();
        if (slotContext.entity() instanceof Player) {
            // Adds one extra "ring" slot to a player wearer. The fixed UUID identifies this
            // modifier, so each call repeats the same modifier instead of adding a new one.
            CuriosApi.addSlotModifier(attributes, "ring", UUID.fromString("c3d4e5f6-a7b8-9012-cdef-123456789012"), 1.0, AttributeModifier.Operation.ADDITION);
        }
        return attributes;
    }

    @Override
    public boolean canEquip(SlotContext context, ItemStack stack) {
        // Only a slot whose identifier is exactly "ring" accepts the item; every other curio slot
        // refuses it.
        return context.identifier().equals("ring");
    }

    @Override
    public boolean canUnequip(SlotContext context, ItemStack stack) {
        // Unequipping needs a player whom SuperpositionHandler lets remove bound relics, and even
        // then the parent's own rule still applies. Non-player wearers can never remove it here.
        if (context.entity() instanceof Player player && SuperpositionHandler.canUnequipBoundRelics(player)) {
            return super.canUnequip(context, stack);
        }
        return false;
    }

    @Override
    public boolean canEquipFromUse(SlotContext context, ItemStack stack) {
        // Using the item in hand never equips it, so it can only go into a slot through the curio
        // slot interface.
        return false;
    }

    @Override
    public ICurio.DropRule getDropRule(SlotContext slotContext, DamageSource source, int lootingLevel, boolean recentlyHit, ItemStack stack) {
        // The ring drops on death whatever the damage source, looting level or recent hit, so
        // other keep-inventory drop rules for curios do not apply.
        return ICurio.DropRule.ALWAYS_DROP;
    }
    
    @Override
    public boolean isBookEnchantable(ItemStack stack, ItemStack book) {
        // Reads every enchantment stored on the book, so the single check below looks at the whole
        // set.
        Map<Enchantment, Integer> enchantments = EnchantmentHelper.m_44831_(book);
        // A book that carries the listed enchantment is refused even if it also holds others. Any
        // other book is accepted or refused by the parent.
        return !enchantments.containsKey(Enchantments.f_44963_) && super.isBookEnchantable(stack, book);
    }
    
    
    @Override
    public int getFortuneLevel(SlotContext slotContext, LootContext lootContext, ItemStack curio) {
        int baseLevel = super.getFortuneLevel(slotContext, lootContext, curio);
        // Multiplies the parent's level by 1.3 and truncates toward zero, so small levels gain
        // nothing. Example: 1 stays 1, 3 gives 3.9 and so 3, 4 gives 5.2 and so 5, and 0 stays 0.
        return (int) (baseLevel * 1.3f);
    }

    @Override
    public int getLootingLevel(SlotContext slotContext, DamageSource source, LivingEntity target, int baseLooting, ItemStack curio) {
        int baseLevel = super.getLootingLevel(slotContext, source, target, baseLooting, curio);
        // Uses the same 1.3 scaling and truncation as fortune, applied to the level the parent
        // returns rather than directly to baseLooting. Example: a parent result of 10 becomes 13.
        return (int) (baseLevel * 1.3f);
    }
}
