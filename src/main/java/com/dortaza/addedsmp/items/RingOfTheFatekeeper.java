/*
 * Defines a ring curio whose behaviour is split between a server-side tick, the curio equip and
 * drop hooks, and a client tooltip. While the ring is worn, each server tick forces the stack's
 * name to the gold title and tops up four status effects when they are missing or running low.
 * Equipping is limited to the ring slot and cannot happen by using the item. Removal is gated by
 * SuperpositionHandler, and the ring drops whenever its wearer dies. Player wearers get a flat
 * 30-point attribute modifier, and holding shift switches the tooltip between a full and a compact
 * layout.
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

public class RingOfTheFatekeeper extends ItemBaseCurio {

    public RingOfTheFatekeeper() {
        // The properties builder is chained, so the rarity and the trailing no-argument call both
        // configure the same default curio properties before they are passed up.
        super(ItemBaseCurio.getDefaultProperties().m_41497_(Rarity.EPIC).m_41486_());
    }

    public ICurio.SoundInfo getEquipSound(SlotContext slotContext, ItemStack stack) {
        // Played when the ring is equipped, at volume 1.0 and pitch 1.0.
        return new ICurio.SoundInfo(SoundEvents.f_11676_, 1.0F, 1.0F);
    }

    /**
     * Returns the same gold, bold title for every stack, whatever the stack holds; curioTick also
     * writes this title onto the stack itself.
     */
    public Component m_7626_(ItemStack stack) {
        return Component.m_237113_("☼ The Fatekeeper ☼").m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD);
    }

    public void curioTick(SlotContext context, ItemStack stack) {
        LivingEntity entity = context.entity();
        // Only server players are handled, so any other wearer gets neither the name upkeep nor
        // the effects.
        if (entity instanceof ServerPlayer player) {
            if (!player.m_9236_().f_46443_) {
                // If the stack fails the first check, an empty string is compared instead, which
                // never equals the title, so the title is written. getString compares plain text
                // only, so a name with the right words but a different style is left alone.
                String currentName = stack.m_41788_() ? stack.m_41786_().getString() : "";
                if (!currentName.equals("☼ The Fatekeeper ☼")) {
                    stack.m_41714_(Component.m_237113_("☼ The Fatekeeper ☼").m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD));
                }

                // Reapplies the first effect at amplifier 1 for 200 ticks when it is absent,
                // weaker than amplifier 1, or has fewer than 100 ticks left. A fresh 200-tick
                // instance therefore gets replaced about 100 ticks later. The trailing flags turn
                // off the ambient and particle display but keep the icon.
                if (!player.m_21023_(MobEffects.f_19596_) || player.m_21124_(MobEffects.f_19596_).m_19564_() < 1 || player.m_21124_(MobEffects.f_19596_).m_19557_() < 100) {
                    player.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 200, 1, false, false, true));
                }

                // Same pattern at amplifier 0 and 400 ticks, but the threshold is 300. A fresh
                // 400-tick instance is renewed once it drops below 300, about 100 ticks later. The
                // amplifier is not checked, so any instance with enough time left is kept.
                if (!player.m_21023_(MobEffects.f_19611_) || player.m_21023_(MobEffects.f_19611_) && player.m_21124_(MobEffects.f_19611_).m_19557_() < 300) {
                    player.m_7292_(new MobEffectInstance(MobEffects.f_19611_, 400, 0, false, false, true));
                }

                // The threshold here is 100, so a fresh 400-tick instance runs about 300 ticks
                // before being replaced.
                if (!player.m_21023_(MobEffects.f_19608_) || player.m_21023_(MobEffects.f_19608_) && player.m_21124_(MobEffects.f_19608_).m_19557_() < 100) {
                    player.m_7292_(new MobEffectInstance(MobEffects.f_19608_, 400, 0, false, false, true));
                }

                // Follows the same 400-tick, 100-tick-threshold rule as the block above, for the
                // fourth effect.
                if (!player.m_21023_(MobEffects.f_19607_) || player.m_21023_(MobEffects.f_19607_) && player.m_21124_(MobEffects.f_19607_).m_19557_() < 100) {
                    player.m_7292_(new MobEffectInstance(MobEffects.f_19607_, 400, 0, false, false, true));
                }

            }
        }
    }

    /**
     * Holding shift selects the full layout: title, lore, stat line, combat-mode note and ability
     * list. Otherwise only the two lore lines and a hold-shift hint are shown. Both layouts end
     * with the bound-relic lines. Every line here is fixed text, so none of these numbers is read
     * from the attribute or effect code.
     */
    @OnlyIn(Dist.CLIENT)
    public void m_7373_(ItemStack stack, @Nullable Level worldIn, List<Component> list, TooltipFlag flagIn) {
        ItemLoreHelper.addLocalizedString(list, "tooltip.addedsmp.void");
        if (Screen.m_96638_()) {
            list.add(Component.m_237113_("☼ THE FATEKEEPER ☼").m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD));
            list.add(Component.m_237113_("He watched a thousand timelines die and refused to let the last thread snap.").m_130944_(ChatFormatting.GOLD, ChatFormatting.ITALIC));
            list.add(Component.m_237113_("Where others tear prophecy apart, he gathers the pieces and knots them back together.").m_130944_(ChatFormatting.GOLD, ChatFormatting.ITALIC));
            ItemLoreHelper.addLocalizedString(list, "tooltip.addedsmp.void");
            // The 15 hearts shown here correspond to the 30.0 flat modifier in
            // getAttributeModifiers, at 2 health per heart. Changing either one means updating the
            // other by hand.
            list.add(Component.m_237113_("Stats: ").m_130940_(ChatFormatting.GOLD).m_7220_(Component.m_237113_("15 Hearts | +20% Damage | +25% Resistance | Speed II").m_130940_(ChatFormatting.YELLOW)));
            ItemLoreHelper.addLocalizedString(list, "tooltip.addedsmp.void");
            list.add(Component.m_237113_("§6§lCOMBAT MODE: ").m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD).m_7220_(Component.m_237113_("Most combat abilities activate when hit by a player or when you attack. Lasts 1 minute, then deactivates until hit/attack again.").m_130940_(ChatFormatting.GRAY)));
            ItemLoreHelper.addLocalizedString(list, "tooltip.addedsmp.void");
            list.add(Component.m_237113_("Active Abilities: ").m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD));
            list.add(Component.m_237113_("• ").m_130940_(ChatFormatting.GOLD).m_7220_(Component.m_237113_("Threadbound Immortality: ").m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD)).m_7220_(Component.m_237113_("You do not die unless hit by 3+ different attackers within 6 seconds. If this condition is not met, lethal damage instead rewinds you 3 seconds: restore your health, position, and cooldowns to what they were, then gain Strength II and Resistance II for 8 seconds.").m_130940_(ChatFormatting.GRAY)));
            list.add(Component.m_237113_("• ").m_130940_(ChatFormatting.GOLD).m_7220_(Component.m_237113_("Omen Shelter: ").m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD)).m_7220_(Component.m_237113_("All hostile projectiles entering a 40-block radius slow to a crawl and lose their momentum. After 1 second, they unravel into shards of light.").m_130940_(ChatFormatting.GRAY)));
            list.add(Component.m_237113_("• ").m_130940_(ChatFormatting.GOLD).m_7220_(Component.m_237113_("Timeline Anchor: ").m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD)).m_7220_(Component.m_237113_("Every 5 minutes, you silently mark the current state of reality in a 25-block radius for 6 seconds.").m_130940_(ChatFormatting.GRAY)));
            list.add(Component.m_237113_("• ").m_130940_(ChatFormatting.GOLD).m_7220_(Component.m_237113_("Covenant of Dawn: ").m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD)).m_7220_(Component.m_237113_("Every 10 minutes, the sky brightens and a 50-block \"sanctuary circle\" appears around you for 10 seconds.").m_130940_(ChatFormatting.GRAY)));
            list.add(Component.m_237113_("• ").m_130940_(ChatFormatting.GOLD).m_7220_(Component.m_237113_("Mending Arc: ").m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD)).m_7220_(Component.m_237113_("Every 3rd melee hit releases a 15-block crescent of starlight.").m_130940_(ChatFormatting.GRAY)));
            list.add(Component.m_237113_("• ").m_130940_(ChatFormatting.GOLD).m_7220_(Component.m_237113_("Linked Destinies: ").m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD)).m_7220_(Component.m_237113_("Allied Fate rings within 8 blocks become soul-linked.").m_130940_(ChatFormatting.GRAY)));
            list.add(Component.m_237113_("• ").m_130940_(ChatFormatting.GOLD).m_7220_(Component.m_237113_("Threadstep: ").m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD)).m_7220_(Component.m_237113_("Every 5 seconds, you dash up to 20 blocks toward your look direction.").m_130940_(ChatFormatting.GRAY)));
            list.add(Component.m_237113_("• ").m_130940_(ChatFormatting.GOLD).m_7220_(Component.m_237113_("Seals of Continuance: ").m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD)).m_7220_(Component.m_237113_("Every 15 seconds, place up to 3 radiant seals on the ground.").m_130940_(ChatFormatting.GRAY)));
            list.add(Component.m_237113_("• ").m_130940_(ChatFormatting.GOLD).m_7220_(Component.m_237113_("Pendulum Wave: ").m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD)).m_7220_(Component.m_237113_("Every 10 seconds, release a temporal shockwave in a 25-block radius.").m_130940_(ChatFormatting.GRAY)));
            list.add(Component.m_237113_("• ").m_130940_(ChatFormatting.GOLD).m_7220_(Component.m_237113_("Fate's Momentum: ").m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD)).m_7220_(Component.m_237113_("Every kill grants \"Kept Oath\" stacks for 45 seconds.").m_130940_(ChatFormatting.GRAY)));
            list.add(Component.m_237113_("• ").m_130940_(ChatFormatting.GOLD).m_7220_(Component.m_237113_("Chorus of the Firmament: ").m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD)).m_7220_(Component.m_237113_("While the ring is worn, the sky above your chunk glows with faint constellations.").m_130940_(ChatFormatting.GRAY)));
            ItemLoreHelper.addLocalizedString(list, "tooltip.addedsmp.void");
            ItemLoreHelper.addLocalizedString(list, "tooltip.addedsmp.eternallyBound1");
            // When the client has no player, the check short-circuits and the standard bound line
            // is shown. Otherwise SuperpositionHandler decides whether the _creative key is used
            // instead.
            if (Minecraft.m_91087_().f_91074_ != null && SuperpositionHandler.canUnequipBoundRelics(Minecraft.m_91087_().f_91074_)) {
                ItemLoreHelper.addLocalizedString(list, "tooltip.addedsmp.eternallyBound2_creative");
            } else {
                ItemLoreHelper.addLocalizedString(list, "tooltip.addedsmp.eternallyBound2");
            }

            ItemLoreHelper.addLocalizedString(list, "tooltip.addedsmp.void");
        } else {
            // Compact version while shift is not held
            list.add(Component.m_237113_("He watched a thousand timelines die and refused to let the last thread snap.").m_130944_(ChatFormatting.GOLD, ChatFormatting.ITALIC));
            list.add(Component.m_237113_("Where others tear prophecy apart, he gathers the pieces and knots them back together.").m_130944_(ChatFormatting.GOLD, ChatFormatting.ITALIC));
            ItemLoreHelper.addLocalizedString(list, "tooltip.addedsmp.void");
            ItemLoreHelper.addLocalizedString(list, "tooltip.addedsmp.eternallyBound1");
            // Makes the same bound-relic choice as the shift layout, so both views agree on
            // whether the ring can be removed.
            if (Minecraft.m_91087_().f_91074_ != null && SuperpositionHandler.canUnequipBoundRelics(Minecraft.m_91087_().f_91074_)) {
                ItemLoreHelper.addLocalizedString(list, "tooltip.addedsmp.eternallyBound2_creative");
            } else {
                ItemLoreHelper.addLocalizedString(list, "tooltip.addedsmp.eternallyBound2");
            }
            ItemLoreHelper.addLocalizedString(list, "tooltip.addedsmp.void");
            ItemLoreHelper.addLocalizedString(list, "tooltip.addedsmp.holdShift");
        }
    }

    /**
     * Builds a new map on every call, and any wearer that is not a Player gets an empty map. The
     * modifier id comes from a constant string rather than the uuid argument, so every call and
     * every slot produces the same modifier identity.
     */
    public Multimap<Attribute, AttributeModifier> getAttributeModifiers(SlotContext slotContext, UUID uuid, ItemStack stack) {
        Multimap<Attribute, AttributeModifier> attributes = HashMultimap.create();
        if (slotContext.entity() instanceof Player) {
            // Add 30 health (15 hearts) - using addition for flat bonus
            attributes.put(Attributes.f_22276_,
                    new AttributeModifier(UUID.fromString("f1a2b3c4-d5e6-7890-abcd-ef1234567890"),
                            "fatekeeper_health_bonus", 30.0, AttributeModifier.Operation.ADDITION));
        }
        return attributes;
    }

    @Override
    public boolean canEquip(SlotContext slotContext, ItemStack stack) {
        // Only a slot whose identifier is exactly "ring" accepts this item; every other curio slot
        // rejects it.
        return slotContext.identifier().equals("ring");
    }

    public void onUnequip(SlotContext slotContext, ItemStack newStack, ItemStack stack) {

    }

    @Override
    public boolean canUnequip(SlotContext slotContext, ItemStack stack) {
        // Removal is refused outright for non-players. For a player, SuperpositionHandler must
        // allow it and then the base class's own check must also pass.
        if (slotContext.entity() instanceof Player player) {
            if (SuperpositionHandler.canUnequipBoundRelics(player)) {
                return super.canUnequip(slotContext, stack);
            }
        }
        return false;
    }

    public boolean canEquipFromUse(SlotContext slotContext, ItemStack stack) {
        // Using the item from the hand never equips it.
        return false;
    }

    public ICurio.DropRule getDropRule(SlotContext slotContext, DamageSource source, int lootingLevel, boolean recentlyHit, ItemStack stack) {
        // Ignores the damage source, looting level and recent-hit flag. The ring drops on every
        // death, even though canUnequip otherwise keeps it locked in place.
        return ICurio.DropRule.ALWAYS_DROP;
    }

    @Override
    public boolean isBookEnchantable(ItemStack stack, ItemStack book) {
        // Reads the book's stored enchantments into a map. A book carrying the one excluded
        // enchantment is refused whatever else it holds; any other book is left to the base class
        // to decide.
        Map<Enchantment, Integer> enchantments = EnchantmentHelper.m_44831_(book);
        return !enchantments.containsKey(Enchantments.f_44963_) && super.isBookEnchantable(stack, book);
    }

}
