/*
 * Defines an epic-rarity curio ring that fits only the "ring" slot and, once worn, stays locked on
 * unless SuperpositionHandler lets the player remove bound relics. While it is equipped, curioTick
 * runs on the server to keep three effects topped up and to clear fire while the player is in
 * lava. getAttributeModifiers gives players fixed health, damage and speed modifiers. The tooltip
 * is built on the client in a short form and a detailed form, and both end with a bound-relic
 * notice chosen by the same SuperpositionHandler check that canUnequip uses. Curios drops the ring
 * on every death, and using the item does not equip it.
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

public class FatebreakerRing extends ItemBaseCurio {

    public FatebreakerRing() {
        // Rarity EPIC is added on top of the shared ItemBaseCurio defaults, so the one-per-stack
        // limit set there still applies to this ring.
        super(ItemBaseCurio.getDefaultProperties().m_41497_(Rarity.EPIC).m_41486_());
    }

    @Override
    public ICurio.SoundInfo getEquipSound(SlotContext slotContext, ItemStack stack) {
        // A fixed sound plays at volume 1 and pitch 1 whenever the ring is equipped, whatever the
        // slot or stack.
        return new ICurio.SoundInfo(SoundEvents.f_11676_, 1.0F, 1.0F);
    }

    @Override
    public Component m_7626_(ItemStack stack) {
        // The name is a literal string rather than a translation key, so it reads the same in
        // every language and never depends on the stack passed in.
        return Component.m_237113_("Ring of The Fatebreaker").m_130944_(ChatFormatting.DARK_RED, ChatFormatting.BOLD);
    }

    @Override
    public void curioTick(SlotContext context, ItemStack stack) {
        LivingEntity entity = context.entity();

        // Only server players on the server side are handled, so effects and fire changes happen
        // once where the game state is authoritative; mobs or other non-player wearers get nothing
        // from this tick.
        if (entity instanceof ServerPlayer && !entity.m_9236_().f_46443_) {
            ServerPlayer player = (ServerPlayer) entity;

            // Night vision
            if (!player.m_21023_(MobEffects.f_19611_) || (player.m_21023_(MobEffects.f_19611_) && player.m_21124_(MobEffects.f_19611_).m_19557_() < 300)) {
                // Night vision is refreshed to 400 ticks whenever it is missing or has fewer than
                // 300 left, so while the ring ticks it stays between 300 and 400; for example, at
                // 299 left it jumps back to 400. The repeated has-effect test inside the second
                // clause guards the effect lookup, and the flags hide particles but keep the HUD
                // icon.
                player.m_7292_(new MobEffectInstance(MobEffects.f_19611_, 400, 0, false, false, true));
            }

            // Water breathing
            if (!player.m_21023_(MobEffects.f_19608_) || (player.m_21023_(MobEffects.f_19608_) && player.m_21124_(MobEffects.f_19608_).m_19557_() < 100)) {
                // Water breathing, like fire resistance below, uses a lower 100-tick threshold, so
                // it is reapplied less often, but its remaining time still never reaches zero
                // while the ring keeps ticking.
                player.m_7292_(new MobEffectInstance(MobEffects.f_19608_, 400, 0, false, false, true));
            }

            // Fire resistance
            if (!player.m_21023_(MobEffects.f_19607_) || (player.m_21023_(MobEffects.f_19607_) && player.m_21124_(MobEffects.f_19607_).m_19557_() < 100)) {
                player.m_7292_(new MobEffectInstance(MobEffects.f_19607_, 400, 0, false, false, true));
            }

            // Extinguish while in lava
            if (player.m_20077_()) {
                // The fire counter is cleared on every tick spent in lava, alongside the fire
                // resistance above, so the player does not come out of the lava still burning.
                player.m_7311_(0);
            }
        }
    }

    @Override
    @OnlyIn(Dist.CLIENT)
    public void m_7373_(ItemStack stack, @Nullable Level worldIn, List<Component> list, TooltipFlag flagIn) {
        // The "tooltip.addedsmp.void" key is placed between every group of lines, separating the
        // sections, while all the other text is literal English built inline.
        ItemLoreHelper.addLocalizedString(list, "tooltip.addedsmp.void");

        // The detailed branch is used when Screen's key check passes; the short branch ends with
        // the holdShift hint that points the player to this view.
        if (Screen.m_96638_()) {
            list.add(Component.m_237113_("🔥 THE FATEBREAKER 🔥").m_130944_(ChatFormatting.DARK_RED, ChatFormatting.BOLD));
            list.add(Component.m_237113_("He was chosen by destiny... until he murdered destiny itself.").m_130944_(ChatFormatting.DARK_RED, ChatFormatting.ITALIC));
            list.add(Component.m_237113_("He shattered the prophecy written for him and forged his own doom.").m_130944_(ChatFormatting.DARK_RED, ChatFormatting.ITALIC));
            list.add(Component.m_237113_("A dark celestial halo crowns him, and reality trembles at his existence.").m_130944_(ChatFormatting.BLACK, ChatFormatting.ITALIC));
            ItemLoreHelper.addLocalizedString(list, "tooltip.addedsmp.void");

            // The stats line is fixed text: the health figure matches the +30 max-health modifier
            // below (30 health at two per heart is 15 hearts), and +100% matches the 1.0
            // MULTIPLY_TOTAL damage modifier.
            list.add(Component.m_237113_("Stats: ").m_130940_(ChatFormatting.GOLD)
                    .m_7220_(Component.m_237113_("15 Hearts | +100% Damage | 15% Resistance | Speed II").m_130940_(ChatFormatting.RED)));
            ItemLoreHelper.addLocalizedString(list, "tooltip.addedsmp.void");

            list.add(Component.m_237113_("- ").m_130940_(ChatFormatting.DARK_RED)
                    .m_7220_(Component.m_237113_("Immortality Condition: ").m_130944_(ChatFormatting.DARK_RED, ChatFormatting.BOLD))
                    .m_7220_(Component.m_237113_("Cannot die unless 3+ ring users hit within 6 seconds. Otherwise revives with massive buffs.").m_130940_(ChatFormatting.GRAY)));

            // The § codes inside this string style the text directly, on top of the style applied
            // to the component.
            list.add(Component.m_237113_("§4§lCOMBAT MODE: ").m_130944_(ChatFormatting.DARK_RED, ChatFormatting.BOLD)
                    .m_7220_(Component.m_237113_("Most combat abilities activate when hit by a player. Lasts 1 minute, then deactivates until hit again. Your location is revealed to all players while in combat.").m_130940_(ChatFormatting.GRAY)));
            ItemLoreHelper.addLocalizedString(list, "tooltip.addedsmp.void");

            // Divine Reversal (always active)
            list.add(Component.m_237113_("- ").m_130940_(ChatFormatting.DARK_PURPLE)
                    .m_7220_(Component.m_237113_("Divine Reversal Ω: ").m_130940_(ChatFormatting.DARK_PURPLE))
                    .m_7220_(Component.m_237113_("§6[ALWAYS ACTIVE] §7All projectiles within 40 blocks freeze for 2.5s, duplicate ×3, then reflect at 2.5× speed. The only ability that works outside combat.").m_130940_(ChatFormatting.GRAY)));

            // COMBAT-ONLY ABILITIES
            list.add(Component.m_237113_("- ").m_130940_(ChatFormatting.DARK_RED)
                    .m_7220_(Component.m_237113_("Rewrite Fate: ").m_130940_(ChatFormatting.DARK_RED))
                    .m_7220_(Component.m_237113_("Every 5 minutes, random reality manipulation (undo 10% damage, +5% damage, teleport, doom marker, causal burn). (Combat Only)").m_130940_(ChatFormatting.GRAY)));

            list.add(Component.m_237113_("- ").m_130940_(ChatFormatting.BLACK)
                    .m_7220_(Component.m_237113_("Apocalypse Event: ").m_130944_(ChatFormatting.BLACK, ChatFormatting.BOLD))
                    .m_7220_(Component.m_237113_("Every 10 minutes, create 30-block debuff aura (Slowness III, Weakness II, Blindness, 0.5 heart/second) for 8 seconds. (Combat Only)").m_130940_(ChatFormatting.GRAY)));

            list.add(Component.m_237113_("- ").m_130940_(ChatFormatting.DARK_PURPLE)
                    .m_7220_(Component.m_237113_("Celestial Rend: ").m_130940_(ChatFormatting.DARK_PURPLE))
                    .m_7220_(Component.m_237113_("Every melee hit sends 10-block slash wave (1 heart true damage) with stacking Bleed of Fate. (Combat Only)").m_130940_(ChatFormatting.GRAY)));

            list.add(Component.m_237113_("- ").m_130940_(ChatFormatting.DARK_RED)
                    .m_7220_(Component.m_237113_("Prophecy Devourer: ").m_130940_(ChatFormatting.DARK_RED))
                    .m_7220_(Component.m_237113_("Ring users within 6 blocks suffer -15% damage/resistance. Killing them grants +2% permanent damage. (Combat Only)").m_130940_(ChatFormatting.GRAY)));

            list.add(Component.m_237113_("- ").m_130940_(ChatFormatting.DARK_PURPLE)
                    .m_7220_(Component.m_237113_("Fatebreaker Dash: ").m_130940_(ChatFormatting.DARK_PURPLE))
                    .m_7220_(Component.m_237113_("Every 8s, dash 15 blocks with 0.3s invulnerability. Leaves afterimages. (Combat Only)").m_130940_(ChatFormatting.GRAY)));

            list.add(Component.m_237113_("- ").m_130940_(ChatFormatting.DARK_GRAY)
                    .m_7220_(Component.m_237113_("Void Rift: ").m_130940_(ChatFormatting.DARK_GRAY))
                    .m_7220_(Component.m_237113_("Every 20s, create 2 void rifts that damage enemies (1 heart/sec, Wither) for 15 seconds. (Combat Only)").m_130940_(ChatFormatting.GRAY)));

            list.add(Component.m_237113_("- ").m_130940_(ChatFormatting.DARK_PURPLE)
                    .m_7220_(Component.m_237113_("Reality Tear: ").m_130940_(ChatFormatting.DARK_PURPLE))
                    .m_7220_(Component.m_237113_("Every 15s, pull all enemies within 20 blocks toward you with Slowness II. (Combat Only)").m_130940_(ChatFormatting.GRAY)));

            list.add(Component.m_237113_("- ").m_130940_(ChatFormatting.DARK_RED)
                    .m_7220_(Component.m_237113_("Fate's Wrath: ").m_130940_(ChatFormatting.DARK_RED))
                    .m_7220_(Component.m_237113_("Every kill grants stacking buffs: Every 5 kills = Strength (up to III), Every 3 kills = Regeneration I, Every 10 kills = Absorption II. (Combat Only)").m_130940_(ChatFormatting.GRAY)));

            list.add(Component.m_237113_("- ").m_130940_(ChatFormatting.BLACK)
                    .m_7220_(Component.m_237113_("Chaos Storm: ").m_130944_(ChatFormatting.BLACK, ChatFormatting.BOLD))
                    .m_7220_(Component.m_237113_("10% chance on kill to activate. Random lightning strikes deal 5 hearts damage to all except you. (Combat Only)").m_130940_(ChatFormatting.GRAY)));
            ItemLoreHelper.addLocalizedString(list, "tooltip.addedsmp.void");

            // The three effects named on the first line are the ones curioTick keeps refreshed.
            list.add(Component.m_237113_("Passive Effects: ").m_130940_(ChatFormatting.GOLD));
            list.add(Component.m_237113_("  • Night Vision, Water Breathing, Fire Resistance").m_130940_(ChatFormatting.GRAY));
            list.add(Component.m_237113_("  • Immune to all debuffs (Wither, Poison, etc.)").m_130940_(ChatFormatting.GRAY));
            list.add(Component.m_237113_("  • Immune to all status effects").m_130940_(ChatFormatting.GRAY));
            ItemLoreHelper.addLocalizedString(list, "tooltip.addedsmp.void");

            ItemLoreHelper.addLocalizedString(list, "tooltip.addedsmp.eternallyBound1");

            // The client's local player can be null. The && short-circuits, so
            // canUnequipBoundRelics is never called with null, and in that case the standard bound
            // notice is shown instead of the creative one.
            if (Minecraft.m_91087_().f_91074_ != null && SuperpositionHandler.canUnequipBoundRelics(Minecraft.m_91087_().f_91074_)) {
                ItemLoreHelper.addLocalizedString(list, "tooltip.addedsmp.eternallyBound2_creative");
            } else {
                ItemLoreHelper.addLocalizedString(list, "tooltip.addedsmp.eternallyBound2");
            }

            ItemLoreHelper.addLocalizedString(list, "tooltip.addedsmp.void");
        } else {
            // The short form repeats the title and the same bound-notice choice, so the lock is
            // visible even without expanding the details.
            list.add(Component.m_237113_("🔥 THE FATEBREAKER 🔥").m_130944_(ChatFormatting.DARK_RED, ChatFormatting.BOLD));
            list.add(Component.m_237113_("A ring of shattered destiny and broken fate.").m_130944_(ChatFormatting.DARK_RED, ChatFormatting.ITALIC));
            ItemLoreHelper.addLocalizedString(list, "tooltip.addedsmp.void");

            ItemLoreHelper.addLocalizedString(list, "tooltip.addedsmp.eternallyBound1");

            if (Minecraft.m_91087_().f_91074_ != null && SuperpositionHandler.canUnequipBoundRelics(Minecraft.m_91087_().f_91074_)) {
                ItemLoreHelper.addLocalizedString(list, "tooltip.addedsmp.eternallyBound2_creative");
            } else {
                ItemLoreHelper.addLocalizedString(list, "tooltip.addedsmp.eternallyBound2");
            }

            ItemLoreHelper.addLocalizedString(list, "tooltip.addedsmp.void");
            ItemLoreHelper.addLocalizedString(list, "tooltip.addedsmp.holdShift");
        }
    }

    @Override
    public Multimap<Attribute, AttributeModifier> getAttributeModifiers(SlotContext slotContext, UUID uuid, ItemStack stack) {
        // A fresh HashMultimap is built on each call, and a non-player wearer gets it back empty.
        Multimap<Attribute, AttributeModifier> attributes = HashMultimap.create();

        if (slotContext.entity() instanceof Player) {
            // Each modifier has a fixed UUID rather than the uuid parameter, so it keeps the same
            // identity on every call. ADDITION adds 30 max health. MULTIPLY_TOTAL with 1.0
            // multiplies the final attack damage by 2, for example 7 becomes 14. MULTIPLY_TOTAL
            // with 0.4 multiplies the final speed by 1.4, for example 0.1 becomes 0.14.
            attributes.put(Attributes.f_22276_, new AttributeModifier(UUID.fromString("a7b8c9d0-e1f2-3456-0123-567890123456"), "fatebreaker_health_bonus", 30.0, AttributeModifier.Operation.ADDITION));
            attributes.put(Attributes.f_22281_, new AttributeModifier(UUID.fromString("b8c9d0e1-f2a3-4567-1234-678901234567"), "fatebreaker_damage_bonus", 1.0, AttributeModifier.Operation.MULTIPLY_TOTAL));
            attributes.put(Attributes.f_22279_, new AttributeModifier(UUID.fromString("c9d0e1f2-a3b4-5678-2345-789012345678"), "fatebreaker_speed_bonus", 0.4, AttributeModifier.Operation.MULTIPLY_TOTAL));
        }
        return attributes;
    }

    @Override
    public boolean canEquip(SlotContext context, ItemStack stack) {
        // Only a Curios slot whose identifier is exactly "ring" accepts the item, because equals
        // is case-sensitive.
        return context.identifier().equals("ring");
    }

    @Override
    public boolean canUnequip(SlotContext context, ItemStack stack) {
        // Non-players, and players the handler does not clear, can never take the ring off.
        // Cleared players must still pass the parent check.
        if (context.entity() instanceof Player) {
            Player player = (Player) context.entity();
            if (SuperpositionHandler.canUnequipBoundRelics(player)) {
                return super.canUnequip(context, stack);
            }
        }
        return false;
    }

    @Override
    public boolean canEquipFromUse(SlotContext context, ItemStack stack) {
        // Returning false means using the item from the hand never equips it.
        return false;
    }

    @Override
    public ICurio.DropRule getDropRule(SlotContext slotContext, DamageSource source, int lootingLevel, boolean recentlyHit, ItemStack stack) {
        // The ring drops on every death, whatever the damage source, looting level or recent-hit
        // flag.
        return ICurio.DropRule.ALWAYS_DROP;
    }

    @Override
    public boolean isBookEnchantable(ItemStack stack, ItemStack book) {
        // The enchantment map is read from the book, not the ring. A book carrying the one
        // excluded enchantment is refused outright, and any other book must still pass the parent
        // rule.
        Map<Enchantment, Integer> enchantments = EnchantmentHelper.m_44831_(book);
        return !enchantments.containsKey(Enchantments.f_44963_) && super.isBookEnchantable(stack, book);
    }
}
