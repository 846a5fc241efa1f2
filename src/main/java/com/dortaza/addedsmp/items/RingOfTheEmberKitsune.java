/*
 * Defines a ring item for the Curios API that can only go in the "ring" slot and, while worn, adds
 * one extra ring slot to a player. On the server, each curio tick puts back the fixed custom name
 * and keeps two mob effects topped up on the wearer. Removal is allowed only when
 * SuperpositionHandler.canUnequipBoundRelics approves the player, and the ring always drops on
 * death. The tooltip comes in a short or a long form, chosen by Screen.m_96638_. Looting and
 * fortune levels coming from the Curios base class are scaled by 1.25 and then truncated.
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

/**
 * The class keeps no state of its own. Every rule below is decided per call from the slot context,
 * the stack or the player.
 */
public class RingOfTheEmberKitsune extends ItemBaseCurio {

    /**
     * Starts from the shared ItemBaseCurio default properties, sets Rarity.EPIC and then applies
     * m_41486_. The same builder is passed straight to super.
     */
    public RingOfTheEmberKitsune() {
        super(ItemBaseCurio.getDefaultProperties()
                .m_41497_(Rarity.EPIC)
                .m_41486_());
    }

    /**
     * Plays SoundEvents.f_11676_ at volume 1.0 and pitch 1.0 whenever the ring is equipped into a
     * slot.
     */
    @Override
    public ICurio.SoundInfo getEquipSound(SlotContext slotContext, ItemStack stack) {
        return new ICurio.SoundInfo(SoundEvents.f_11676_, 1.0F, 1.0F);
    }

    /**
     * Returns a new literal component on every call, styled red and bold. This name is shown
     * whatever custom name the stack carries.
     */
    @Override
    public Component m_7626_(ItemStack stack) {
        return Component.m_237113_("Ring of The Ember Kitsune")
                .m_130944_(ChatFormatting.RED, ChatFormatting.BOLD);
    }

    /**
     * Does nothing for wearers that are not a ServerPlayer, so mobs or other entities in a curio
     * slot get no renaming and no effects.
     */
    @Override
    public void curioTick(SlotContext slotContext, ItemStack stack) {
        if (slotContext.entity() instanceof ServerPlayer player) {

            // Guarded by f_46443_ so that the stack changes and effect changes only run on the
            // server-side level.
            if (!player.m_9236_().f_46443_) {
                // A stack with no custom name compares as the empty string. It therefore never
                // matches and gets the name set on the first tick. Only the plain text is
                // compared, so a renamed stack is reset, but a matching text with other styling is
                // left alone.
                String currentName = stack.m_41788_() ? stack.m_41786_().getString() : "";
                if (!currentName.equals("Ring of The Ember Kitsune")) {
                    stack.m_41714_(Component.m_237113_("Ring of The Ember Kitsune")
                            .m_130940_(ChatFormatting.RED));
                }

                // Refreshes the effect only when it is absent or its m_19557_ value is below 100.
                // Adding a fresh 200 then keeps it between 100 and 200 while worn, instead of
                // re-adding it on every tick. For example, at 99 it is reapplied to 200, and at
                // 150 it is left as is.
                if (!player.m_21023_(MobEffects.f_19607_) ||
                        (player.m_21023_(MobEffects.f_19607_) &&
                                player.m_21124_(MobEffects.f_19607_).m_19557_() < 100)) {
                    // Amplifier 0 gives level I. The flags mean not ambient, no particles, and the
                    // icon shown.
                    player.m_7292_(new MobEffectInstance(MobEffects.f_19607_, 200, 0, false, false, true));
                }

                // Same refresh rule as above, applied to f_19621_: it is added when missing or
                // when fewer than 100 remain.
                if (!player.m_21023_(MobEffects.f_19621_) ||
                        (player.m_21023_(MobEffects.f_19621_) &&
                                player.m_21124_(MobEffects.f_19621_).m_19557_() < 100)) {
                    // Same duration, amplifier and flags as the first effect, so both effects
                    // expire and refresh on the same cycle.
                    player.m_7292_(new MobEffectInstance(MobEffects.f_19621_, 200, 0, false, false, true));
                }
            }
        }
    }

    /**
     * Client-only tooltip builder. All text is literal English except the ItemLoreHelper keys,
     * which add blank "void" spacer lines and the localized binding notes.
     */
    @OnlyIn(Dist.CLIENT)
    @Override
    public void m_7373_(ItemStack stack, @Nullable Level worldIn, List<Component> list, TooltipFlag flagIn) {
        // A leading spacer line that both branches share.
        ItemLoreHelper.addLocalizedString(list, "tooltip.addedsmp.void");

        // The long form of the tooltip, with full lore, stats and ability descriptions, is shown
        // only when Screen.m_96638_ returns true. Otherwise the short lore is followed by the
        // holdShift hint.
        if (Screen.m_96638_()) {
            list.add(Component.m_237113_("In the ancient forests where the oldest fires still burn, where shadows dance with flame,")
                    .m_130944_(ChatFormatting.DARK_RED, ChatFormatting.ITALIC));
            list.add(Component.m_237113_("the Ember Kitsune made its final transformation.")
                    .m_130944_(ChatFormatting.RED, ChatFormatting.ITALIC));
            list.add(Component.m_237113_("Its nine tails became one, its spirit bound to this ring, its essence preserved in eternal ember.")
                    .m_130944_(ChatFormatting.GOLD, ChatFormatting.ITALIC));
            list.add(Component.m_237113_("The spirit of the Ember Kitsune flows through you now, a trickster of fire and shadow.")
                    .m_130944_(ChatFormatting.RED, ChatFormatting.ITALIC));
            list.add(Component.m_237113_("Like the fox that dances through flames, you move with grace and cunning.")
                    .m_130944_(ChatFormatting.GOLD, ChatFormatting.ITALIC));
            list.add(Component.m_237113_("Your allies find warmth in your presence, while your enemies burn in your wake.")
                    .m_130944_(ChatFormatting.DARK_RED, ChatFormatting.ITALIC));
            list.add(Component.m_237113_("The fire that consumes others only empowers you. The shadows that hide others only reveal your true form.")
                    .m_130944_(ChatFormatting.RED, ChatFormatting.ITALIC));
            ItemLoreHelper.addLocalizedString(list, "tooltip.addedsmp.void");

            // The stat line is fixed text built from two differently coloured components joined
            // with m_7220_.
            list.add(Component.m_237113_("Stats: ").m_130940_(ChatFormatting.GOLD)
                    .m_7220_(Component.m_237113_("10% Resistance | +8% Damage | +25% Looting/Fortune")
                            .m_130940_(ChatFormatting.RED)));
            ItemLoreHelper.addLocalizedString(list, "tooltip.addedsmp.void");

            list.add(Component.m_237113_("Passive Effects: ")
                    .m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD));
            list.add(Component.m_237113_("  • ").m_130940_(ChatFormatting.RED)
                    .m_7220_(Component.m_237113_("Ember's Embrace: ")
                            .m_130944_(ChatFormatting.RED, ChatFormatting.BOLD))
                    .m_7220_(Component.m_237113_("Permanent Fire Resistance and immunity to fire damage")
                            .m_130940_(ChatFormatting.GRAY)));
            ItemLoreHelper.addLocalizedString(list, "tooltip.addedsmp.void");

            list.add(Component.m_237113_("Active Abilities: ")
                    .m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD));

            list.add(Component.m_237113_("- ").m_130940_(ChatFormatting.RED)
                    .m_7220_(Component.m_237113_("Emberwing Mirage: ")
                            .m_130944_(ChatFormatting.RED, ChatFormatting.BOLD))
                    .m_7220_(Component.m_237113_("Sneak and right-click to dash 6 blocks through the air, leaving a perfect illusion of yourself at your starting position. Enemies who strike the illusion trigger an explosion of ember and flame. You move like fire itself—unpredictable, swift, and deadly (30s cooldown).")
                            .m_130940_(ChatFormatting.GRAY)));

            list.add(Component.m_237113_("- ").m_130940_(ChatFormatting.GOLD)
                    .m_7220_(Component.m_237113_("Kitsune's Inferno Charm: ")
                            .m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD))
                    .m_7220_(Component.m_237113_("Every 30 seconds, the Kitsune's trickster nature manifests. 10% chance to charm all enemies within 5 blocks, rendering them helpless with Weakness II and Slowness I for 2 seconds, while burning them with 0.5 heart of magic fire. Your allies, inspired by your cunning, gain Strength I for 3 seconds.")
                            .m_130940_(ChatFormatting.GRAY)));

            list.add(Component.m_237113_("- ").m_130940_(ChatFormatting.RED)
                    .m_7220_(Component.m_237113_("Pixieflame Overdrive: ")
                            .m_130944_(ChatFormatting.RED, ChatFormatting.BOLD))
                    .m_7220_(Component.m_237113_("Every 20 seconds, your next melee strike is infused with the Kitsune's playful fury. You deal +0.5 heart of bonus fire damage, apply Weakness I for 2 seconds, and set your target ablaze for 3 seconds. The fire that dances around you now dances through your enemies.")
                            .m_130940_(ChatFormatting.GRAY)));

            list.add(Component.m_237113_("- ").m_130940_(ChatFormatting.DARK_RED)
                    .m_7220_(Component.m_237113_("Trickster's Flicker: ")
                            .m_130944_(ChatFormatting.DARK_RED, ChatFormatting.BOLD))
                    .m_7220_(Component.m_237113_("When danger strikes, the Kitsune's trickster nature saves you. 5% chance when taking damage to flicker 3 blocks in a random direction, leaving an afterimage that explodes after 0.5 seconds. Damage is reduced by 15%, and you gain 0.1 seconds of invincibility. The fox is never where you think it is (20s cooldown).")
                            .m_130940_(ChatFormatting.GRAY)));

            list.add(Component.m_237113_("- ").m_130940_(ChatFormatting.GOLD)
                    .m_7220_(Component.m_237113_("Ember Sprite Swarm: ")
                            .m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD))
                    .m_7220_(Component.m_237113_("Every 45 seconds, you summon two orbiting sprites of pure ember. These playful spirits circle you for 4 seconds, dealing 0.5 heart of magic fire to enemies on contact and granting Regeneration I to allies. When they expire, they explode in a burst of warmth and flame, dealing 0.5 heart of damage in a 2-block radius.")
                            .m_130940_(ChatFormatting.GRAY)));

            list.add(Component.m_237113_("- ").m_130940_(ChatFormatting.DARK_RED)
                    .m_7220_(Component.m_237113_("Soulburn Mark: ")
                            .m_130944_(ChatFormatting.DARK_RED, ChatFormatting.BOLD))
                    .m_7220_(Component.m_237113_("5% chance on melee hit to mark your enemy with the Kitsune's soul fire. Marked enemies take +5% damage from your attacks and explode on death, dealing 0.5 heart of magic fire damage in a 3-block radius. The mark burns with the Kitsune's eternal flame, and death only makes it stronger.")
                            .m_130940_(ChatFormatting.GRAY)));

            list.add(Component.m_237113_("- ").m_130940_(ChatFormatting.RED)
                    .m_7220_(Component.m_237113_("Emberveil Ascendant: ")
                            .m_130944_(ChatFormatting.RED, ChatFormatting.BOLD))
                    .m_7220_(Component.m_237113_("Every 60 seconds, the Kitsune's protective nature extends to your allies. Those within 6 blocks are wrapped in an ember veil, gaining Absorption I, Luck I, and Fire Resistance for 5 seconds. The warmth of the Kitsune's fire protects those you care about.")
                            .m_130940_(ChatFormatting.GRAY)));

            // The binding note has two parts. The second part changes to the creative wording when
            // the local client player exists and canUnequipBoundRelics allows it.
            ItemLoreHelper.addLocalizedString(list, "tooltip.addedsmp.void");
            ItemLoreHelper.addLocalizedString(list, "tooltip.addedsmp.eternallyBound1");
            // The null check on f_91074_ covers tooltips drawn while no client player exists. In
            // that case the normal bound wording is used.
            if (Minecraft.m_91087_().f_91074_ != null &&
                    SuperpositionHandler.canUnequipBoundRelics(Minecraft.m_91087_().f_91074_)) {
                ItemLoreHelper.addLocalizedString(list, "tooltip.addedsmp.eternallyBound2_creative");
            } else {
                ItemLoreHelper.addLocalizedString(list, "tooltip.addedsmp.eternallyBound2");
            }
            ItemLoreHelper.addLocalizedString(list, "tooltip.addedsmp.void");
        } else {
            // The short form has three lore lines, then the same binding block as the long form,
            // and ends with the holdShift key.
            list.add(Component.m_237113_("In the ancient forests where the oldest fires burn, the Ember Kitsune made its final transformation.")
                    .m_130944_(ChatFormatting.DARK_RED, ChatFormatting.ITALIC));
            list.add(Component.m_237113_("Its nine tails became one, its spirit bound to this ring, its essence preserved in eternal ember.")
                    .m_130944_(ChatFormatting.RED, ChatFormatting.ITALIC));
            list.add(Component.m_237113_("Trickster of fire, guardian of allies, bane of enemies.")
                    .m_130944_(ChatFormatting.GOLD, ChatFormatting.ITALIC));
            ItemLoreHelper.addLocalizedString(list, "tooltip.addedsmp.void");
            ItemLoreHelper.addLocalizedString(list, "tooltip.addedsmp.eternallyBound1");
            if (Minecraft.m_91087_().f_91074_ != null &&
                    SuperpositionHandler.canUnequipBoundRelics(Minecraft.m_91087_().f_91074_)) {
                ItemLoreHelper.addLocalizedString(list, "tooltip.addedsmp.eternallyBound2_creative");
            } else {
                ItemLoreHelper.addLocalizedString(list, "tooltip.addedsmp.eternallyBound2");
            }
            ItemLoreHelper.addLocalizedString(list, "tooltip.addedsmp.void");
            ItemLoreHelper.addLocalizedString(list, "tooltip.addedsmp.holdShift");
        }
    }

    /**
     * A fresh multimap is built on every call, so modifiers never pile up across calls.
     */
    @Override
    public Multimap<Attribute, AttributeModifier> getAttributeModifiers(SlotContext slotContext, UUID uuid, ItemStack stack) {
        Multimap<Attribute, AttributeModifier> attributes = HashMultimap.create();

        // Only players get the extra slot. For any other entity an empty map is returned.
        if (slotContext.entity() instanceof Player) {
            // Adds 1.0 by ADDITION to the "ring" slot count under a fixed UUID. Recomputing it
            // therefore replaces the same modifier and does not add a second slot.
            CuriosApi.addSlotModifier(attributes, "ring",
                    UUID.fromString("b2c3d4e5-f6a7-8901-bcde-f12345678901"),
                    1.0, AttributeModifier.Operation.ADDITION);
        }

        return attributes;
    }

    /**
     * Accepts only the slot whose identifier is exactly "ring". Any other Curios slot type is
     * rejected.
     */
    @Override
    public boolean canEquip(SlotContext slotContext, ItemStack stack) {
        return slotContext.identifier().equals("ring");
    }

    /**
     * Removal needs both SuperpositionHandler.canUnequipBoundRelics for the player and the base
     * class rule. Non-player wearers can never remove it.
     */
    @Override
    public boolean canUnequip(SlotContext slotContext, ItemStack stack) {
        if (slotContext.entity() instanceof Player player) {
            if (SuperpositionHandler.canUnequipBoundRelics(player)) {
                return super.canUnequip(slotContext, stack);
            }
        }
        return false;
    }

    /**
     * Returning false means using the item cannot equip it. It has to be placed in the slot
     * directly, where canEquip still limits it to "ring".
     */
    @Override
    public boolean canEquipFromUse(SlotContext slotContext, ItemStack stack) {
        return false;
    }

    /**
     * The ring drops on death whatever the damage source, looting level or recent hit, even though
     * it can't normally be removed.
     */
    @Override
    public ICurio.DropRule getDropRule(SlotContext slotContext, DamageSource source, int lootingLevel, boolean recentlyHit, ItemStack stack) {
        return ICurio.DropRule.ALWAYS_DROP;
    }

    /**
     * Rejects any book that carries Enchantments.f_44963_, even when the book also has other
     * enchantments. Books without it then follow the base class rule.
     */
    @Override
    public boolean isBookEnchantable(ItemStack stack, ItemStack book) {
        // Reads the full enchantment map stored on the book stack, so a book holding several
        // enchantments is checked as a whole.
        Map<Enchantment, Integer> enchantments = EnchantmentHelper.m_44831_(book);
        return !enchantments.containsKey(Enchantments.f_44963_) && super.isBookEnchantable(stack, book);
    }

    /**
     * Scales the Curios base fortune level by 1.25 and truncates toward zero. For example, base 0
     * gives 0, base 3 gives 3.75 and so 3, and base 4 gives 5.
     */
    @Override
    public int getFortuneLevel(SlotContext slotContext, LootContext lootContext, ItemStack curio) {
        int baseLevel = super.getFortuneLevel(slotContext, lootContext, curio);
        // Because of the integer cast, levels 1 to 3 gain nothing. The bonus only shows from base
        // 4 upward.
        return (int) (baseLevel * 1.25f);
    }

    /**
     * Looting follows the same rule, scaling the base class result rather than baseLooting
     * directly. For example, base 1 stays 1, and base 4 becomes 5.
     */
    @Override
    public int getLootingLevel(SlotContext slotContext, DamageSource source, LivingEntity target, int baseLooting, ItemStack curio) {
        int baseLevel = super.getLootingLevel(slotContext, source, target, baseLooting, curio);
        // The float product is cast back to an int, so the scaled value rounds down.
        return (int) (baseLevel * 1.25f);
    }
}
