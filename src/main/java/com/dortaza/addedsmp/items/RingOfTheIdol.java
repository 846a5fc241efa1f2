/*
 * Defines a ring that can only be worn in the Curios "ring" slot and adds one extra ring slot to
 * the player wearing it. While worn, curioTick runs on the server only: it keeps the stack's
 * display name in place and every 100 ticks gives two effects to other nearby non-spectator
 * players. The tooltip shows a short or a detailed view; both end with a bound-relic line picked
 * by SuperpositionHandler.canUnequipBoundRelics. That same check gates unequipping. Fortune and
 * looting levels each get a flat +2 on top of what the superclass reports.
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

public class RingOfTheIdol extends ItemBaseCurio {

    public RingOfTheIdol() {
        // Starts from the shared curio defaults and sets the rarity to EPIC.
        super(ItemBaseCurio.getDefaultProperties()
                .m_41497_(Rarity.EPIC)
                .m_41486_());
    }

    @Override
    public ICurio.SoundInfo getEquipSound(SlotContext slotContext, ItemStack stack) {
        // Plays the sound at normal volume and pitch (both 1.0) when the ring is equipped.
        return new ICurio.SoundInfo(SoundEvents.f_11676_, 1.0F, 1.0F);
    }

    @Override
    public Component m_7626_(ItemStack stack) {
        // Builds the name from a literal string rather than a translation key, so it reads the
        // same in every language, in light purple and bold.
        return Component.m_237113_("Ring of The Idol").m_130944_(
            ChatFormatting.LIGHT_PURPLE, ChatFormatting.BOLD);
    }

    @Override
    public void curioTick(SlotContext slotContext, ItemStack stack) {
        LivingEntity entity = slotContext.entity();
        // Returns early unless the wearer is a ServerPlayer in a non-client level. The rename and
        // the effects below are then applied only once, on the server side.
        if (!(entity instanceof ServerPlayer player) || player.m_9236_().f_46443_) return;
        // When the stack has no custom name this is the empty string, which never matches. The
        // ring is then renamed on its first server tick.
        String currentName = stack.m_41788_() ? stack.m_41786_().getString() : "";
        // Rewrites the custom name whenever it differs from the expected text. Renaming the stack
        // in an anvil is therefore undone on the next tick while it is worn. The written name is
        // light purple but not bold, unlike the name returned above.
        if (!currentName.equals("Ring of The Idol")) {
            stack.m_41714_(Component.m_237113_("Ring of The Idol").m_130940_(ChatFormatting.LIGHT_PURPLE));
        }

        // Passive: Nearby allies get Regen and Saturation
        if (player.f_19797_ % 100 == 0) {
            // Searches the wearer's bounding box grown by 48 blocks on every side. The filter
            // leaves out the wearer and any spectator, so only other active players receive
            // effects.
            List<Player> nearbyAllies = player.m_9236_().m_6443_(Player.class, 
                player.m_20191_().m_82400_(48.0),
                p -> p != player && !p.m_5833_());
            
            // Each effect lasts 200 ticks and is reapplied every 100. Example: applied at tick
            // 100, it would end at 300, but it is renewed at 200. An ally who stays in range never
            // loses it, and one who leaves keeps it for at most 10 more seconds.
            for (Player ally : nearbyAllies) {
                // Amplifier 0 is level I. Both flags are true, so the effect is marked ambient and
                // its particles are shown.
                ally.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 200, 0, true, true));
                ally.m_7292_(new MobEffectInstance(MobEffects.f_19618_, 200, 0, true, true));
            }
        }
    }

    /**
     * Runs only on the client and adds lines to the given list. Empty "void" entries act as
     * spacers between sections.
     */
    @Override
    @OnlyIn(Dist.CLIENT)
    public void m_7373_(ItemStack stack, @Nullable Level worldIn,
                                List<Component> tooltip, TooltipFlag flagIn) {
        ItemLoreHelper.addLocalizedString(tooltip, "tooltip.addedsmp.void");

        // True when Shift is held. This shows the detailed view; otherwise the short view ends
        // with the holdShift hint.
        if (Screen.m_96638_()) {
            // Detailed lore
            tooltip.add(Component.m_237113_("In the grandest halls where thousands gathered, where hope was a flickering candle,")
                .m_130944_(ChatFormatting.DARK_PURPLE, ChatFormatting.ITALIC));
            tooltip.add(Component.m_237113_("the Idol stood upon the stage and sang a song that moved mountains.")
                .m_130944_(ChatFormatting.LIGHT_PURPLE, ChatFormatting.ITALIC));
            tooltip.add(Component.m_237113_("That song, that moment, that power\u2014it crystallized into this ring.")
                .m_130944_(ChatFormatting.LIGHT_PURPLE, ChatFormatting.ITALIC));
            tooltip.add(Component.m_237113_("Your voice reaches the hearts of your allies, inspiring them to greatness.")
                .m_130944_(ChatFormatting.LIGHT_PURPLE, ChatFormatting.ITALIC));
            tooltip.add(Component.m_237113_("As the Idol, your presence brings hope and vitality to those around you.")
                .m_130944_(ChatFormatting.LIGHT_PURPLE, ChatFormatting.ITALIC));
            tooltip.add(Component.m_237113_("However, the weight of your followers' expectations grounds you, preventing the use of wings.")
                .m_130944_(ChatFormatting.RED, ChatFormatting.ITALIC));
            tooltip.add(Component.m_237113_("You cannot fly, for you must remain among those who need you most.")
                .m_130944_(ChatFormatting.DARK_RED, ChatFormatting.ITALIC));
            tooltip.add(Component.m_237113_("But in that sacrifice, you find your true power\u2014the power to lift others up.")
                .m_130944_(ChatFormatting.LIGHT_PURPLE, ChatFormatting.ITALIC));
            
            ItemLoreHelper.addLocalizedString(tooltip, "tooltip.addedsmp.void");
            
            // The figures here are fixed display text. They are not computed from the modifiers or
            // the level bonuses further down.
            tooltip.add(Component.m_237113_("Stats: ").m_130940_(ChatFormatting.GOLD)
                .m_7220_(Component.m_237113_("8% Resistance | +15% Damage | +40% Looting/Fortune").m_130940_(ChatFormatting.LIGHT_PURPLE)));
            
            ItemLoreHelper.addLocalizedString(tooltip, "tooltip.addedsmp.void");
            
            // Passives
            tooltip.add(Component.m_237113_("Passive Effects: ").m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD));
            tooltip.add(Component.m_237113_("  \u2022 ").m_130940_(ChatFormatting.LIGHT_PURPLE)
                .m_7220_(Component.m_237113_("Inspiring Presence: ").m_130944_(ChatFormatting.LIGHT_PURPLE, ChatFormatting.BOLD))
                .m_7220_(Component.m_237113_("Every 5 seconds, grant nearby allies Regeneration I and Saturation (48 block range)").m_130940_(ChatFormatting.GRAY)));
            
            ItemLoreHelper.addLocalizedString(tooltip, "tooltip.addedsmp.void");
            
            // Actives
            tooltip.add(Component.m_237113_("Active Abilities: ").m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD));
            tooltip.add(Component.m_237113_("- ").m_130940_(ChatFormatting.LIGHT_PURPLE)
                .m_7220_(Component.m_237113_("Spotlight Grace: ").m_130944_(ChatFormatting.LIGHT_PURPLE, ChatFormatting.BOLD))
                .m_7220_(Component.m_237113_("The Idol stands in the spotlight, and all eyes are upon you. When allies within 48 blocks take damage, you step forward and absorb 10% of their pain (only if above 4 hearts, cannot kill you). The weight of their suffering becomes yours, for that is the price of being an Idol.")
                    .m_130940_(ChatFormatting.GRAY)));
            
            tooltip.add(Component.m_237113_("- ").m_130940_(ChatFormatting.YELLOW)
                .m_7220_(Component.m_237113_("Inspire to Greatness: ").m_130944_(ChatFormatting.YELLOW, ChatFormatting.BOLD))
                .m_7220_(Component.m_237113_("Every 10 seconds, your presence alone is enough to inspire. A random ally within 16 blocks is touched by your essence, gaining Speed I, Strength I, or Haste I for 6 seconds. Your very existence elevates those around you.")
                    .m_130940_(ChatFormatting.GRAY)));
            
            tooltip.add(Component.m_237113_("- ").m_130940_(ChatFormatting.LIGHT_PURPLE)
                .m_7220_(Component.m_237113_("Idol's Finale: ").m_130944_(ChatFormatting.LIGHT_PURPLE, ChatFormatting.BOLD))
                .m_7220_(Component.m_237113_("When you drop below 30% HP, the performance reaches its climax. All allies within 12 blocks are granted Absorption II and Regeneration I, while you gain Speed II to escape danger. This is your grand finale, and the show must go on (45s cooldown).")
                    .m_130940_(ChatFormatting.GRAY)));
            
            tooltip.add(Component.m_237113_("- ").m_130940_(ChatFormatting.AQUA)
                .m_7220_(Component.m_237113_("Harmony Echo: ").m_130944_(ChatFormatting.AQUA, ChatFormatting.BOLD))
                .m_7220_(Component.m_237113_("The Idol's power resonates with the energy of others. When nearby allies within 48 blocks gain beneficial effects, that same energy echoes through you, granting you the same effect for 50% of its duration. You are in harmony with your allies, and their strength becomes your own.")
                    .m_130940_(ChatFormatting.GRAY)));
            
            tooltip.add(Component.m_237113_("- ").m_130940_(ChatFormatting.LIGHT_PURPLE)
                .m_7220_(Component.m_237113_("Idol's Beam: ").m_130944_(ChatFormatting.LIGHT_PURPLE, ChatFormatting.BOLD))
                .m_7220_(Component.m_237113_("Sneak and right-click an ally within 12 blocks to channel your power directly into them. A beam of pure inspiration connects you, granting them Regeneration II, Speed II, and Glowing. The spotlight shifts to them, and they shine with your borrowed light (20s cooldown).")
                    .m_130940_(ChatFormatting.GRAY)));
            
            tooltip.add(Component.m_237113_("- ").m_130940_(ChatFormatting.YELLOW)
                .m_7220_(Component.m_237113_("Applause Burst: ").m_130944_(ChatFormatting.YELLOW, ChatFormatting.BOLD))
                .m_7220_(Component.m_237113_("When allies within 48 blocks achieve victory and slay enemies, the crowd roars. All nearby allies are showered with your approval, gaining Haste I and instant Saturation. The applause becomes tangible, and your allies are energized by your recognition (4s cooldown).")
                    .m_130940_(ChatFormatting.GRAY)));
            
            ItemLoreHelper.addLocalizedString(tooltip, "tooltip.addedsmp.void");
            
            ItemLoreHelper.addLocalizedString(tooltip, "tooltip.addedsmp.eternallyBound1");
            // The local client player can be null, for example when no world is loaded. In that
            // case the non-creative second line is shown.
            if (Minecraft.m_91087_().f_91074_ != null && 
                SuperpositionHandler.canUnequipBoundRelics(Minecraft.m_91087_().f_91074_)) {
                ItemLoreHelper.addLocalizedString(tooltip, "tooltip.addedsmp.eternallyBound2_creative");
            } else {
                ItemLoreHelper.addLocalizedString(tooltip, "tooltip.addedsmp.eternallyBound2");
            }

            ItemLoreHelper.addLocalizedString(tooltip, "tooltip.addedsmp.void");
        } else {
            // Short lore
            tooltip.add(Component.m_237113_("In the grandest halls, the Idol sang a song that moved mountains.")
                .m_130944_(ChatFormatting.DARK_PURPLE, ChatFormatting.ITALIC));
            tooltip.add(Component.m_237113_("That song, that moment, that power\u2014crystallized into this ring.")
                .m_130944_(ChatFormatting.LIGHT_PURPLE, ChatFormatting.ITALIC));
            tooltip.add(Component.m_237113_("Your presence inspires and protects. You lift others up, even if you cannot fly.")
                .m_130944_(ChatFormatting.LIGHT_PURPLE, ChatFormatting.ITALIC));
            
            ItemLoreHelper.addLocalizedString(tooltip, "tooltip.addedsmp.void");
            ItemLoreHelper.addLocalizedString(tooltip, "tooltip.addedsmp.eternallyBound1");
            // Same player check and line choice as in the detailed view, so both views describe
            // unequipping the same way.
            if (Minecraft.m_91087_().f_91074_ != null && 
                SuperpositionHandler.canUnequipBoundRelics(Minecraft.m_91087_().f_91074_)) {
                ItemLoreHelper.addLocalizedString(tooltip, "tooltip.addedsmp.eternallyBound2_creative");
            } else {
                ItemLoreHelper.addLocalizedString(tooltip, "tooltip.addedsmp.eternallyBound2");
            }
            ItemLoreHelper.addLocalizedString(tooltip, "tooltip.addedsmp.void");
            ItemLoreHelper.addLocalizedString(tooltip, "tooltip.addedsmp.holdShift");
        }
    }

    @Override
    public Multimap<Attribute, AttributeModifier> getAttributeModifiers(
            SlotContext slotContext, UUID uuid, ItemStack stack) {
        // Starts with an empty map each call, so non-player wearers get no modifiers.
        Multimap<Attribute, AttributeModifier> modifiers = HashMultimap.create();
        if (slotContext.entity() instanceof Player) {
            // One extra ring slot
            CuriosApi.addSlotModifier(modifiers, "ring", UUID.fromString("e5f6a7b8-c9d0-1234-ef01-345678901234"), 1.0, AttributeModifier.Operation.ADDITION);
        }
        return modifiers;
    }

    @Override
    public boolean canEquip(SlotContext slotContext, ItemStack stack) {
        // Accepts only the slot whose identifier is exactly "ring". The ring cannot go into any
        // other curio slot.
        return slotContext.identifier().equals("ring");
    }

    @Override
    public boolean canUnequip(SlotContext slotContext, ItemStack stack) {
        // Non-player wearers can never unequip it.
        if (slotContext.entity() instanceof Player player) {
            // The SuperpositionHandler check runs before the superclass. Its refusal alone is
            // enough to keep the ring on the player.
            if (!SuperpositionHandler.canUnequipBoundRelics(player)) {
                return false;
            }
            // When the handler allows it, the superclass still has the final say.
            return super.canUnequip(slotContext, stack);
        }
        return false;
    }

    @Override
    public boolean canEquipFromUse(SlotContext slotContext, ItemStack stack) {
        // Always false, so using the item from the hand never equips it. It has to be placed into
        // the slot directly.
        return false;
    }
    
    @Override
    public ICurio.DropRule getDropRule(SlotContext slotContext, DamageSource source, int lootingLevel, boolean recentlyHit, ItemStack stack) {
        // Whatever the damage source, looting level or recent hit, the ring always drops from the
        // slot when its wearer dies.
        return ICurio.DropRule.ALWAYS_DROP;
    }

    @Override
    public boolean isBookEnchantable(ItemStack stack, ItemStack book) {
        // Reads the book's enchantments into a map keyed by enchantment, so a single containsKey
        // lookup finds the excluded one.
        Map<Enchantment, Integer> enchantments = EnchantmentHelper.m_44831_(book);
        if (enchantments.containsKey(Enchantments.f_44963_)) {
            // A book holding that enchantment is refused even if it also holds allowed ones. Other
            // books are left to the superclass rule.
            return false;
        }
        return super.isBookEnchantable(stack, book);
    }

    @Override
    public int getFortuneLevel(SlotContext slotContext, LootContext lootContext, ItemStack curio) {
        // The +2 is added to whatever the superclass reports, without an upper limit. Example: a
        // superclass value of 0 gives 2, and 1 gives 3.
        int baseLevel = super.getFortuneLevel(slotContext, lootContext, curio);
        // +2 Fortune levels
        return baseLevel + 2;
    }

    @Override
    public int getLootingLevel(SlotContext slotContext, DamageSource source, LivingEntity target, int baseLooting, ItemStack curio) {
        // Same flat +2 as fortune, applied to the superclass result. That result already takes
        // baseLooting into account: a superclass value of 3 gives 5.
        int baseLevel = super.getLootingLevel(slotContext, source, target, baseLooting, curio);
        // +2 Looting levels
        return baseLevel + 2;
    }
}
