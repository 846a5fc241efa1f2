/*
 * Implements a Curios ring item with a fixed styled name, a long lore tooltip, a health modifier
 * given only to players, and strict equip, unequip and enchanting rules. On the server, curioTick
 * keeps the worn stack's custom name on the expected literal and refreshes a short effect on each
 * tick. canEquip limits the item to the "ring" slot and refuses the equip when RingCraftingManager
 * reports that another player already wears one. canUnequip and the tooltip's bound notice both go
 * through SuperpositionHandler.canUnequipBoundRelics, so the text shown matches whether removal is
 * allowed.
 */
package com.dortaza.addedsmp.items;

import com.dortaza.addedsmp.handlers.RingCraftingManager;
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
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.type.capability.ICurio;

/**
 * Curios behaviour comes from ItemBaseCurio; the overrides below return fixed answers or decide
 * from the wearer's type.
 */
public class RingOfTheChosen extends ItemBaseCurio {

    /**
     * Starts from ItemBaseCurio's default properties and chains Rarity.EPIC and m_41486_ onto them
     * once, when the item is built, so every stack shares them.
     */
    public RingOfTheChosen() {
        super(ItemBaseCurio.getDefaultProperties()
                .m_41497_(Rarity.EPIC)
                .m_41486_());
    }
    
    /**
     * Plays f_11676_ at volume 1.0 and pitch 1.0 on every equip, without looking at the stack or
     * the slot.
     */
    @Override
    public ICurio.SoundInfo getEquipSound(SlotContext slotContext, ItemStack stack) {
        return new ICurio.SoundInfo(SoundEvents.f_11676_, 1.0F, 1.0F);
    }
    
    /**
     * Builds a new gold, bold literal on each call and ignores the stack. curioTick compares
     * against the same text, so the two literals must be edited together.
     */
    @Override
    public Component m_7626_(ItemStack stack) {
        return Component.m_237113_("Ring of The Chosen")
                .m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD);
    }

    /**
     * Besides the renaming step, this adds f_19596_ for 40 ticks (2 seconds) at amplifier 0, with
     * the ambient and visible flags false and the icon flag true. Because it is reapplied while
     * the ring is worn, the effect runs out about 2 seconds after curioTick stops being called.
     */
    @Override
    public void curioTick(SlotContext context, ItemStack stack) {
        // Only server-side players are handled; any other wearer gets neither the rename nor the
        // effect.
        if (context.entity() instanceof ServerPlayer player) {
            // When the level's f_46443_ flag is set, the whole tick is skipped.
            if (player.m_9236_().f_46443_) return;

            // A stack for which m_41788_ is false yields an empty string, fails the comparison
            // below, and is renamed on its first handled tick.
            String currentName = stack.m_41788_() ? stack.m_41786_().getString() : "";
            // Only the plain text is compared, so a stack already carrying the exact literal is
            // not rewritten on later ticks. A difference in style alone never triggers a rename.
            if (!currentName.equals("Ring of The Chosen")) {
                stack.m_41714_(Component.m_237113_("Ring of The Chosen")
                        .m_130940_(ChatFormatting.GOLD));
            }

            // Apply speed effect
            player.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 40, 0, false, false, true));
        }
    }

    /**
     * Client-only. Screen.m_96638_ chooses between the full text (lore, stats, abilities, bound
     * notice) and a short version that ends with the holdShift hint, with the void key separating
     * the sections. Every figure is a literal string that is not read from the modifiers, so it
     * must be edited by hand when the behaviour changes.
     */
    @Override
    @OnlyIn(Dist.CLIENT)
    public void m_7373_(ItemStack stack, @Nullable Level worldIn, List<Component> list, TooltipFlag flagIn) {
        // Add category at the top
        ItemLoreHelper.addLocalizedString(list, "tooltip.addedsmp.void");

        // Check if shift is held
        if (Screen.m_96638_()) {
            // Lore
            list.add(Component.m_237113_("To The Real Redemption, the ring chose you to carry out its will on the ring itself.")
                    .m_130944_(ChatFormatting.LIGHT_PURPLE, ChatFormatting.ITALIC));
            // Lines are appended in order, so their position in the list is their order on screen.
            list.add(Component.m_237113_("Destiny itself reached out and marked you as its instrument, its champion, its chosen vessel.")
                    .m_130944_(ChatFormatting.GOLD, ChatFormatting.ITALIC));
            list.add(Component.m_237113_("Since the ring chose you, the items or the relics of legend will not restrict you.")
                    .m_130944_(ChatFormatting.GOLD, ChatFormatting.ITALIC));
            list.add(Component.m_237113_("As the Chosen One, you can enchant without material and reach new heights of power.")
                    .m_130944_(ChatFormatting.AQUA, ChatFormatting.ITALIC));
            list.add(Component.m_237113_("The threads of fate weave around you, and reality bends to accommodate your will.")
                    .m_130944_(ChatFormatting.LIGHT_PURPLE, ChatFormatting.ITALIC));
            list.add(Component.m_237113_("You are not bound by the laws that govern others. You are the exception. You are the Chosen.")
                    .m_130944_(ChatFormatting.YELLOW, ChatFormatting.ITALIC));

            // Stats
            ItemLoreHelper.addLocalizedString(list, "tooltip.addedsmp.void");
            // A gold label is joined to a yellow value through m_7220_, so both sit on one tooltip
            // line.
            list.add(Component.m_237113_("Stats: ").m_130940_(ChatFormatting.GOLD)
                    .m_7220_(Component.m_237113_("10 Hearts | +50% Damage | 10% Resistance | Speed I").m_130940_(ChatFormatting.YELLOW)));

            // Abilities
            ItemLoreHelper.addLocalizedString(list, "tooltip.addedsmp.void");
            // Each ability below has the same shape: a colored dash, a bold name in that color and
            // a gray description, joined into one component per ability.
            list.add(Component.m_237113_("Active Abilities: ").m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD));
            list.add(Component.m_237113_("- ").m_130940_(ChatFormatting.GOLD)
                    .m_7220_(Component.m_237113_("Fate Reversal: ").m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD))
                    .m_7220_(Component.m_237113_("Once per day, when death's cold hand reaches for you, fate itself intervenes. You revive at 1 heart with Absorption IV, Resistance III, Strength II, and 2 seconds of invincibility. The threads of destiny refuse to be cut so easily.")
                    .m_130940_(ChatFormatting.GRAY)));
            list.add(Component.m_237113_("- ").m_130940_(ChatFormatting.WHITE)
                    .m_7220_(Component.m_237113_("Chosen's Dominion: ").m_130944_(ChatFormatting.WHITE, ChatFormatting.BOLD))
                    .m_7220_(Component.m_237113_("Every kill sends a pulse of fate through reality itself. Weak mobs are pushed back and slowed within 2 blocks, while 50% of hostile projectiles within 3 blocks are erased from existence. Your will shapes the battlefield.")
                    .m_130940_(ChatFormatting.GRAY)));
            list.add(Component.m_237113_("- ").m_130940_(ChatFormatting.YELLOW)
                    .m_7220_(Component.m_237113_("Divine Insight: ").m_130944_(ChatFormatting.YELLOW, ChatFormatting.BOLD))
                    .m_7220_(Component.m_237113_("When danger threatens, your divine nature awakens. Taking damage over 50% of your maximum health grants Speed I and Glowing for 1 second, and marks your attacker with a visible outline for 2 seconds. You see through deception, and your enemies cannot hide.")
                    .m_130940_(ChatFormatting.GRAY)));
            list.add(Component.m_237113_("- ").m_130940_(ChatFormatting.LIGHT_PURPLE)
                    .m_7220_(Component.m_237113_("Miracle Weaver: ").m_130944_(ChatFormatting.LIGHT_PURPLE, ChatFormatting.BOLD))
                    .m_7220_(Component.m_237113_("At dawn, the universe itself blesses you. A random miracle is woven into your fate for 5 minutes: Might (Strength I), Flow (Speed I), Ward (Resistance I), Wisdom (+10% XP), or Fortune (+1 Looting/Luck). The day bends to your favor.")
                    .m_130940_(ChatFormatting.GRAY)));
            list.add(Component.m_237113_("- ").m_130940_(ChatFormatting.GOLD)
                    .m_7220_(Component.m_237113_("Destiny Strike: ").m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD))
                    .m_7220_(Component.m_237113_("Patience is rewarded. Not attacking for 30 seconds charges your next strike with the weight of destiny itself. Your blade cuts through armor, dealing +5% damage. This is not mere combat—this is fate made manifest (6s cooldown).")
                    .m_130940_(ChatFormatting.GRAY)));
            list.add(Component.m_237113_("- ").m_130940_(ChatFormatting.DARK_GRAY)
                    .m_7220_(Component.m_237113_("Chosen's Grasp: ").m_130944_(ChatFormatting.DARK_GRAY, ChatFormatting.BOLD))
                    .m_7220_(Component.m_237113_("Crouch and hold attack for 6 seconds to channel the gravity of your will. A powerful field extends 3 blocks, dragging all nearby mobs toward you for 1 second. You are the center of the universe, and all things are drawn to you (2 minute cooldown).")
                    .m_130940_(ChatFormatting.GRAY)));
            list.add(Component.m_237113_("- ").m_130940_(ChatFormatting.LIGHT_PURPLE)
                    .m_7220_(Component.m_237113_("Fate's Barrier: ").m_130944_(ChatFormatting.LIGHT_PURPLE, ChatFormatting.BOLD))
                    .m_7220_(Component.m_237113_("Projectiles that would harm you are unwritten from existence. 5% of incoming projectiles within 2 blocks are nullified, dissolving into particles of fate. Reality itself protects the Chosen.")
                    .m_130940_(ChatFormatting.GRAY)));

            list.add(Component.m_237113_("- ").m_130940_(ChatFormatting.AQUA)
                    .m_7220_(Component.m_237113_("Starcaller: ").m_130944_(ChatFormatting.AQUA, ChatFormatting.BOLD))
                    .m_7220_(Component.m_237113_("Every 5 minutes, your next melee strike calls down a beam of pure starlight from the heavens. This divine light deals 0.5 hearts of true damage, bypassing all defenses. The stars themselves answer your call.")
                    .m_130940_(ChatFormatting.GRAY)));
            list.add(Component.m_237113_("- ").m_130940_(ChatFormatting.BLUE)
                    .m_7220_(Component.m_237113_("Celestial Dominion: ").m_130944_(ChatFormatting.BLUE, ChatFormatting.BOLD))
                    .m_7220_(Component.m_237113_("Every 10 minutes, you assert your dominance over the battlefield. Projectiles within 3 blocks slow to 80% speed. Within this range, your will becomes law, and the very fabric of combat bends to your command.")
                    .m_130940_(ChatFormatting.GRAY)));
            list.add(Component.m_237113_("- ").m_130940_(ChatFormatting.GOLD)
                    .m_7220_(Component.m_237113_("Ascendant Champion: ").m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD))
                    .m_7220_(Component.m_237113_("Every 10 minutes, you transcend mortal limitations. For 1 second, you enter a state of divine ascension: +20% attack speed and sunburst effects. In this moment, you are not merely chosen—you are a god.")
                    .m_130940_(ChatFormatting.GRAY)));
            list.add(Component.m_237113_("- ").m_130940_(ChatFormatting.AQUA)
                    .m_7220_(Component.m_237113_("Warden of Fate: ").m_130944_(ChatFormatting.AQUA, ChatFormatting.BOLD))
                    .m_7220_(Component.m_237113_("When you take damage over 50% of your maximum health, fate itself rallies to your defense. You gain +5% damage reduction for 5 seconds and mark your attackers, ensuring they suffer +10% damage from your strikes. Those who harm the Chosen are marked for retribution.")
                    .m_130940_(ChatFormatting.GRAY)));
            list.add(Component.m_237113_("- ").m_130940_(ChatFormatting.LIGHT_PURPLE)
                    .m_7220_(Component.m_237113_("Covenant of the Chosen: ").m_130944_(ChatFormatting.LIGHT_PURPLE, ChatFormatting.BOLD))
                    .m_7220_(Component.m_237113_("Your presence blesses those who fight alongside you. Every 2 minutes, nearby allies within 4 blocks gain +2% XP and +2% luck for 2 minutes. The Chosen does not stand alone—your allies share in your divine favor.")
                    .m_130940_(ChatFormatting.GRAY)));

            // Eternally Bound
            ItemLoreHelper.addLocalizedString(list, "tooltip.addedsmp.void");
            // The bound notice is eternallyBound1, followed by one of two variants chosen by the
            // same helper that canUnequip uses.
            ItemLoreHelper.addLocalizedString(list, "tooltip.addedsmp.eternallyBound1");
            // The null check on f_91074_ comes first, so the helper is never handed null; when the
            // field is null, the plain eternallyBound2 line is shown. The short branch repeats
            // this block, so any edit must be made in both places.
            if (Minecraft.m_91087_().f_91074_ != null && 
                SuperpositionHandler.canUnequipBoundRelics(Minecraft.m_91087_().f_91074_)) {
                ItemLoreHelper.addLocalizedString(list, "tooltip.addedsmp.eternallyBound2_creative");
            } else {
                ItemLoreHelper.addLocalizedString(list, "tooltip.addedsmp.eternallyBound2");
            }
            // Bottom category
            ItemLoreHelper.addLocalizedString(list, "tooltip.addedsmp.void");
        } else {
            // Short lore
            list.add(Component.m_237113_("Destiny itself reached out and marked you as its instrument.")
                    .m_130944_(ChatFormatting.LIGHT_PURPLE, ChatFormatting.ITALIC));
            list.add(Component.m_237113_("A ring of divine purpose, chosen by fate to carry out its will.")
                    .m_130944_(ChatFormatting.GOLD, ChatFormatting.ITALIC));
            list.add(Component.m_237113_("You are the exception. You are the Chosen.")
                    .m_130944_(ChatFormatting.YELLOW, ChatFormatting.ITALIC));

            // Eternally Bound
            ItemLoreHelper.addLocalizedString(list, "tooltip.addedsmp.void");
            // Same bound notice as the full branch, followed by the bottom separator and the
            // holdShift key, which only this branch adds.
            ItemLoreHelper.addLocalizedString(list, "tooltip.addedsmp.eternallyBound1");
            if (Minecraft.m_91087_().f_91074_ != null && 
                SuperpositionHandler.canUnequipBoundRelics(Minecraft.m_91087_().f_91074_)) {
                ItemLoreHelper.addLocalizedString(list, "tooltip.addedsmp.eternallyBound2_creative");
            } else {
                ItemLoreHelper.addLocalizedString(list, "tooltip.addedsmp.eternallyBound2");
            }
            
            // Bottom category
            ItemLoreHelper.addLocalizedString(list, "tooltip.addedsmp.void");

            // Hold-shift hint
            ItemLoreHelper.addLocalizedString(list, "tooltip.addedsmp.holdShift");
        }
    }

    /**
     * A new multimap is built on each call, so nothing returned is shared between calls.
     */
    @Override
    public Multimap<Attribute, AttributeModifier> getAttributeModifiers(SlotContext slotContext, UUID uuid, ItemStack stack) {
        Multimap<Attribute, AttributeModifier> attributes = HashMultimap.create();

        // Only players get the modifier; for any other wearer the map stays empty. The modifier's
        // UUID and name are constants and the uuid argument is ignored, so every call produces the
        // same modifier identity.
        if (slotContext.entity() instanceof Player) {
            // +20 Health (10 hearts)
            attributes.put(Attributes.f_22276_, new AttributeModifier(
                    UUID.fromString("a1b2c3d4-e5f6-7890-abcd-ef1234567890"),
                    "chosen_health_bonus", 20.0, AttributeModifier.Operation.ADDITION));
        }

        return attributes;
    }

    /**
     * The slot identifier is checked first, then the one-wearer rule for server players. Wearers
     * that are not ServerPlayer skip that rule and are accepted in a "ring" slot.
     */
    @Override
    public boolean canEquip(SlotContext context, ItemStack stack) {
        // Ring must go in ring slot
        if (!context.identifier().equals("ring")) {
            // A slot whose identifier is not exactly "ring" is rejected for every entity, before
            // the ownership check runs.
            return false;
        }
        
        // Only one Ring of The Chosen may be equipped at a time across all players
        if (context.entity() instanceof ServerPlayer player) {
            // When the level's f_46443_ flag is set, the equip is allowed without asking
            // RingCraftingManager.
            if (player.m_9236_().f_46443_) return true;
            // The manager takes a ServerLevel; if the level is of another type, the method falls
            // through to true.
            if (player.m_9236_() instanceof ServerLevel serverLevel) {
                // Check if another player already has the ring equipped
                if (RingCraftingManager.isRingOfChosenEquippedByAnother(player, serverLevel)) {
                    // The refused player gets a red chat message before false is returned.
                    if (!player.m_9236_().f_46443_) {
                        player.m_213846_(Component.m_237113_("§cAnother player already has the Ring of The Chosen equipped! Only one can be equipped at a time.").m_130940_(ChatFormatting.RED));
                    }
                    return false;
                }
            }
        }
        
        return true;
    }

    @Override
    public void onUnequip(SlotContext context, ItemStack newStack, ItemStack stack) {
    }

    /**
     * Removal is denied by default. Only a player for whom canUnequipBoundRelics returns true
     * reaches super.canUnequip, which then decides; a wearer that is not a player can never pass
     * this check.
     */
    @Override
    public boolean canUnequip(SlotContext context, ItemStack stack) {
        if (context.entity() instanceof Player player) {
            // Allow unequipping ONLY if superposition is active
            if (SuperpositionHandler.canUnequipBoundRelics(player)) {
                // Deferring to super keeps any base-class restriction in force, so both checks
                // must allow removal.
                return super.canUnequip(context, stack);
            }
        }
        return false;
    }

    /**
     * Always false, so using the item never equips it.
     */
    @Override
    public boolean canEquipFromUse(SlotContext context, ItemStack stack) {
        return false;
    }

    /**
     * The damage source, looting level and recent-hit flag are ignored, so the ring drops on every
     * death.
     */
    @Override
    public ICurio.DropRule getDropRule(SlotContext slotContext, DamageSource source, int lootingLevel, boolean recentlyHit, ItemStack stack) {
        return ICurio.DropRule.ALWAYS_DROP;
    }

    /**
     * Reads the book's enchantment map and refuses the book if it holds f_44963_. Because that
     * test runs first, super.isBookEnchantable is never consulted for such a book, even when it
     * also carries other enchantments.
     */
    @Override
    public boolean isBookEnchantable(ItemStack stack, ItemStack book) {
        Map<Enchantment, Integer> enchantments;
        enchantments = EnchantmentHelper.m_44831_(book);
        return !enchantments.containsKey(Enchantments.f_44963_) &&  super.isBookEnchantable(stack, book);
    }
}
