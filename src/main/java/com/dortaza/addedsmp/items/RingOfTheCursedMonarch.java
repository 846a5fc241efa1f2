/*
 * Defines a ring curio that, while a server player wears it, keeps three mob effects topped up,
 * strips three others and resets the stack's custom name to a fixed text on each curio tick.
 * Equipping is limited to the "ring" slot and blocked from item use. Unequipping depends on
 * SuperpositionHandler.canUnequipBoundRelics for the wearer, and the drop rule is always to drop.
 * While a player wears it, it adds one "ring" slot through a Curios slot modifier and scales the
 * base fortune and looting levels by 1.25 with truncation. The tooltip is fixed text with a short
 * and a long variant, and both pick their bound-relic line from the same handler check on the
 * client player.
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
 * Ring of the Cursed Monarch - an eternally bound ring curio.
 * 
 * While worn by a player it keeps Fire Resistance, Night Vision and Speed I active,
 * removes Hunger, Poison and Wither, grants an extra ring slot and scales
 * Fortune and Looting levels by 25%.
 * 
 * Cannot be equipped from right-click and can only be unequipped when
 * SuperpositionHandler allows it. Always dropped on death.
 */
public class RingOfTheCursedMonarch extends ItemBaseCurio {

    /**
     * Starts from the base curio's default properties, adds Rarity.EPIC and then m_41486_(), so
     * every instance of this item shares one properties object built here.
     */
    public RingOfTheCursedMonarch() {
        super(getDefaultProperties()
                .m_41497_(Rarity.EPIC)
                .m_41486_());
    }

    /**
     * Both volume and pitch are 1.0F, so the equip sound plays at its unscaled level whatever the
     * slot or stack.
     */
    @Override
    public ICurio.SoundInfo getEquipSound(SlotContext slotContext, ItemStack stack) {
        return new ICurio.SoundInfo(SoundEvents.f_11676_, 1.0F, 1.0F);
    }

    /**
     * Ignores the stack and always returns the same bold dark purple text, so a custom name never
     * changes how the item's display name is built here; curioTick repeats this literal, and the
     * two must be edited together.
     */
    @Override
    public Component m_7626_(ItemStack stack) {
        return Component.m_237113_("Ring of The Cursed Monarch")
                .m_130944_(ChatFormatting.DARK_PURPLE, ChatFormatting.BOLD);
    }

    /**
     * Work is done only when the wearer is a ServerPlayer and the m_9236_().f_46443_ flag is
     * false, so other entities wearing the ring get no effects and no name reset.
     */
    @Override
    public void curioTick(SlotContext context, ItemStack stack) {
        if (context.entity() instanceof ServerPlayer player) {
            // Prevent renaming
            if (!player.m_9236_().f_46443_) {
                // A stack that fails the m_41788_() check yields "", which never equals the fixed
                // name, so the name is always written back in that case.
                String currentName = stack.m_41788_() ? stack.m_41786_().getString() : "";
                // The comparison uses getString(), so only the text counts: a stack already named
                // with the right words but other formatting is left alone, while any other text is
                // overwritten on the next tick.
                if (!currentName.equals("Ring of The Cursed Monarch")) {
                    stack.m_41714_(Component.m_237113_("Ring of The Cursed Monarch").m_130940_(ChatFormatting.DARK_PURPLE));
                }
                
                // Apply permanent effects (refresh before they expire)
                // Refresh when there's less than 100 ticks (5 seconds) remaining
                
                // Permanent Speed I
                if (!player.m_21023_(MobEffects.f_19596_) || 
                    (player.m_21023_(MobEffects.f_19596_) && 
                     (player.m_21124_(MobEffects.f_19596_).m_19564_() < 0 || 
                      player.m_21124_(MobEffects.f_19596_).m_19557_() < 100))) {
                    // Reapplied when the effect is absent, when its m_19564_() value is negative
                    // or when under 100 ticks remain; the m_21023_ check comes first so m_21124_
                    // is only read when the effect is present. With 200 ticks granted, a refresh
                    // lands once about 100 have passed, leaving a 100-tick margin.
                    player.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 200, 0, false, false, true));
                }
                
                // Permanent Fire Resistance
                if (!player.m_21023_(MobEffects.f_19607_) ||
                    (player.m_21023_(MobEffects.f_19607_) &&
                     player.m_21124_(MobEffects.f_19607_).m_19557_() < 100)) {
                    // Same refresh rule as above without the m_19564_() test: granted for 200
                    // ticks and renewed once under 100 remain, so the remaining time runs between
                    // 100 and 200.
                    player.m_7292_(new MobEffectInstance(MobEffects.f_19607_, 200, 0, false, false, true));
                }
                
                // Permanent Night Vision
                if (!player.m_21023_(MobEffects.f_19611_) ||
                    (player.m_21023_(MobEffects.f_19611_) &&
                     player.m_21124_(MobEffects.f_19611_).m_19557_() < 100)) {
                    // Granted for 400 ticks with the same under-100 refresh threshold, so it is
                    // renewed roughly every 300 ticks rather than every 100.
                    player.m_7292_(new MobEffectInstance(MobEffects.f_19611_, 400, 0, false, false, true));
                }
                
                // Remove poison effect if somehow applied (poison immunity)
                if (player.m_21023_(MobEffects.f_19614_)) {
                    // Removal runs on every server tick the ring is worn, so an effect applied by
                    // any source lasts at most until the next curio tick.
                    player.m_21195_(MobEffects.f_19614_);
                }
                
                // Remove wither effect if somehow applied
                if (player.m_21023_(MobEffects.f_19615_)) {
                    player.m_21195_(MobEffects.f_19615_);
                }
                
                // Remove hunger effect if somehow applied
                if (player.m_21023_(MobEffects.f_19612_)) {
                    // The three removals are independent checks, so any mix of these effects
                    // present at once is cleared in the same tick.
                    player.m_21195_(MobEffects.f_19612_);
                }
            }
        }
    }

    /**
     * Client-only tooltip builder. Every line is a literal or a localized key, so none of the
     * figures shown follow any value computed in this class and must be kept in line by hand.
     */
    @Override
    @OnlyIn(Dist.CLIENT)
    public void m_7373_(ItemStack stack, @Nullable Level worldIn, List<Component> list, TooltipFlag flagIn) {
        // The same localized key opens, separates and closes the sections in both branches.
        ItemLoreHelper.addLocalizedString(list, "tooltip.addedsmp.void");

        // Show detailed info when shift is held
        if (Screen.m_96638_()) {
            // short lore
            list.add(Component.m_237113_("When Vaelor, the Monarch of Corruption, chose his vessel, " +
                      "the very essence of adaptation and dark power crystallized into this ring.")
                      .m_130944_(ChatFormatting.DARK_PURPLE, ChatFormatting.ITALIC));
            // The lore lines are added in order and each carries its own colour and italic format;
            // reordering these calls reorders the tooltip.
            list.add(Component.m_237113_("Kaelith became the bridge between mortal flesh and the Monarch's infinite corruption, " +
                      "a vessel that bends reality itself.")
                      .m_130944_(ChatFormatting.DARK_PURPLE, ChatFormatting.ITALIC));
            list.add(Component.m_237113_("The ring pulses with black fire and dark energy, " +
                      "a testament to the cursed blood that flows through its bearer.")
                      .m_130944_(ChatFormatting.DARK_RED, ChatFormatting.ITALIC));
            list.add(Component.m_237113_("In darkness, you find strength. In corruption, you find power. " +
                      "In adaptation, you find victory.")
                      .m_130944_(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
            list.add(Component.m_237113_("The Monarch's reign flows through you, and reality itself " +
                      "learns to fear your presence.")
                      .m_130944_(ChatFormatting.DARK_PURPLE, ChatFormatting.ITALIC));
            list.add(Component.m_237113_("You are not merely a vessel—you are the embodiment of corruption " +
                      "made manifest, the Monarch's chosen instrument of chaos.")
                      .m_130944_(ChatFormatting.DARK_RED, ChatFormatting.ITALIC));
                      // Marks the end of the lore block before the stats line.
                      ItemLoreHelper.addLocalizedString(list, "tooltip.addedsmp.void");

            // The stats line is one gold label with a dark purple value appended through m_7220_,
            // so both parts render on the same tooltip line.
            list.add(Component.m_237113_("Stats: ").m_130940_(ChatFormatting.GOLD)
                    .m_7220_(Component.m_237113_("8% Resistance (+2% adaptive, +3% when outnumbered) | +6% Damage (+1% per enemy above 2, max +6%) | +25% Looting/Fortune")
                            .m_130940_(ChatFormatting.DARK_PURPLE)));
            ItemLoreHelper.addLocalizedString(list, "tooltip.addedsmp.void");
            list.add(Component.m_237113_("Passive Effects: ").m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD));
            list.add(Component.m_237113_("  • ").m_130940_(ChatFormatting.DARK_PURPLE)
                    .m_7220_(Component.m_237113_("Cursed Vessel's Resilience: ")
                            .m_130944_(ChatFormatting.DARK_PURPLE, ChatFormatting.BOLD))
                    .m_7220_(Component.m_237113_("Permanent Fire Resistance, Poison Immunity, Wither Immunity, and Hunger Immunity")
                            .m_130940_(ChatFormatting.GRAY)));
            list.add(Component.m_237113_("  • ").m_130940_(ChatFormatting.DARK_GRAY)
                    .m_7220_(Component.m_237113_("Monarch's Perception: ")
                            .m_130944_(ChatFormatting.DARK_GRAY, ChatFormatting.BOLD))
                    .m_7220_(Component.m_237113_("Permanent Night Vision, see invisible entities, and Glowing on nearby enemies")
                            .m_130940_(ChatFormatting.GRAY)));
            list.add(Component.m_237113_("  • ").m_130940_(ChatFormatting.DARK_RED)
                    .m_7220_(Component.m_237113_("Speed I: ")
                            .m_130944_(ChatFormatting.DARK_RED, ChatFormatting.BOLD))
                    .m_7220_(Component.m_237113_("Temporal prowess grants increased movement speed")
                            .m_130940_(ChatFormatting.GRAY)));
            list.add(Component.m_237113_("  • ").m_130940_(ChatFormatting.DARK_PURPLE)
                    .m_7220_(Component.m_237113_("Adaptive Corruption: ")
                            .m_130944_(ChatFormatting.DARK_PURPLE, ChatFormatting.BOLD))
                    .m_7220_(Component.m_237113_("Gain 2% resistance to each new damage type (up to 3 stacks = 6% total). Adaptations persist until unequipped.")
                            .m_130940_(ChatFormatting.GRAY)));
            list.add(Component.m_237113_("  • ").m_130940_(ChatFormatting.DARK_GRAY)
                    .m_7220_(Component.m_237113_("Shadowflame Aura: ")
                            .m_130944_(ChatFormatting.DARK_GRAY, ChatFormatting.BOLD))
                    .m_7220_(Component.m_237113_("Dark energy wisps deal 0.2 damage/second to enemies within 2 blocks")
                            .m_130940_(ChatFormatting.GRAY)));
            list.add(Component.m_237113_("  • ").m_130940_(ChatFormatting.DARK_PURPLE)
                    .m_7220_(Component.m_237113_("Monarch's Dominance: ")
                            .m_130944_(ChatFormatting.DARK_PURPLE, ChatFormatting.BOLD))
                    .m_7220_(Component.m_237113_("When outnumbered (3+ enemies), gain +4% damage and +1% resistance per enemy (max +20% damage, +5% resistance)")
                            .m_130940_(ChatFormatting.GRAY)));
            ItemLoreHelper.addLocalizedString(list, "tooltip.addedsmp.void");

            list.add(Component.m_237113_("Active Abilities: ").m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD));
            list.add(Component.m_237113_("- ").m_130940_(ChatFormatting.DARK_PURPLE)
                    .m_7220_(Component.m_237113_("Dark Energy Clone: ")
                            .m_130944_(ChatFormatting.DARK_PURPLE, ChatFormatting.BOLD))
                    .m_7220_(Component.m_237113_("Right-click to create a shadow clone at target location (max 1, within 5 blocks). Clone can swap positions. Clones last 5 seconds (2 minute cooldown).")
                            .m_130940_(ChatFormatting.GRAY)));
            list.add(Component.m_237113_("- ").m_130940_(ChatFormatting.DARK_GRAY)
                    .m_7220_(Component.m_237113_("Shadow Veil: ")
                            .m_130944_(ChatFormatting.DARK_GRAY, ChatFormatting.BOLD))
                    .m_7220_(Component.m_237113_("Sneak + Right-click to create a protective barrier. Grants 5% damage reduction and 10% projectile reduction for 1 second (5 minute cooldown).")
                            .m_130940_(ChatFormatting.GRAY)));
            list.add(Component.m_237113_("- ").m_130940_(ChatFormatting.DARK_RED)
                    .m_7220_(Component.m_237113_("Monarch's Grasp: ")
                            .m_130944_(ChatFormatting.DARK_RED, ChatFormatting.BOLD))
                    .m_7220_(Component.m_237113_("Hold attack for 3 seconds to pull all enemies within 3 blocks toward you. Deals minimal dark energy damage on pull (2 minute cooldown).")
                            .m_130940_(ChatFormatting.GRAY)));
            list.add(Component.m_237113_("- ").m_130940_(ChatFormatting.DARK_PURPLE)
                    .m_7220_(Component.m_237113_("Abyss: Black Singularity: ")
                            .m_130944_(ChatFormatting.DARK_PURPLE, ChatFormatting.BOLD))
                    .m_7220_(Component.m_237113_("Sneak + Right-click with weapon to create a black hole. Pulls everything within 8 blocks, deals 1 heart/second damage over time for 4 seconds (90s cooldown).")
                            .m_130940_(ChatFormatting.GRAY)));
            list.add(Component.m_237113_("- ").m_130940_(ChatFormatting.DARK_RED)
                    .m_7220_(Component.m_237113_("Void Ruin: ")
                            .m_130944_(ChatFormatting.DARK_RED, ChatFormatting.BOLD))
                    .m_7220_(Component.m_237113_("Stand still for 3 seconds, then attack for +25% true damage with reality distortion effects (40s cooldown).")
                            .m_130940_(ChatFormatting.GRAY)));
            list.add(Component.m_237113_("- ").m_130940_(ChatFormatting.DARK_PURPLE)
                    .m_7220_(Component.m_237113_("Monarch's Last Stand: ")
                            .m_130944_(ChatFormatting.DARK_PURPLE, ChatFormatting.BOLD))
                    .m_7220_(Component.m_237113_("When HP reaches 0, restore to 30% HP, gain Strength I and Resistance I for 10 seconds, and become invincible for 1 second. The Monarch's reign cannot end (once per death).")
                            .m_130940_(ChatFormatting.GRAY)));
                            ItemLoreHelper.addLocalizedString(list, "tooltip.addedsmp.void");
            ItemLoreHelper.addLocalizedString(list, "tooltip.addedsmp.eternallyBound1");
            // The local player can be null, so it is checked before being passed to the handler.
            // Example: with no player, the non-creative key eternallyBound2 is shown.
            if (Minecraft.m_91087_().f_91074_ != null && SuperpositionHandler.canUnequipBoundRelics(Minecraft.m_91087_().f_91074_)) {
                ItemLoreHelper.addLocalizedString(list, "tooltip.addedsmp.eternallyBound2_creative");
            } else {
                ItemLoreHelper.addLocalizedString(list, "tooltip.addedsmp.eternallyBound2");
            }
            ItemLoreHelper.addLocalizedString(list, "tooltip.addedsmp.void");
        } else {
            // Show basic info when shift is not held
            list.add(Component.m_237113_("Forged from the essence of the Monarch of Corruption himself.")
                    .m_130944_(ChatFormatting.DARK_PURPLE, ChatFormatting.ITALIC));
            list.add(Component.m_237113_("A vessel's ring, pulsing with black fire and dark energy.")
                    .m_130944_(ChatFormatting.DARK_RED, ChatFormatting.ITALIC));
            list.add(Component.m_237113_("Adaptation made manifest, corruption given form.")
                    .m_130944_(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
                    ItemLoreHelper.addLocalizedString(list, "tooltip.addedsmp.void");
            ItemLoreHelper.addLocalizedString(list, "tooltip.addedsmp.eternallyBound1");
            // Repeats the long branch's bound-relic choice, so both variants show the same unequip
            // wording for the same player state.
            if (Minecraft.m_91087_().f_91074_ != null && SuperpositionHandler.canUnequipBoundRelics(Minecraft.m_91087_().f_91074_)) {
                ItemLoreHelper.addLocalizedString(list, "tooltip.addedsmp.eternallyBound2_creative");
            } else {
                ItemLoreHelper.addLocalizedString(list, "tooltip.addedsmp.eternallyBound2");
            }
            ItemLoreHelper.addLocalizedString(list, "tooltip.addedsmp.void");
            // Only the short variant ends with the holdShift key, which points the reader to the
            // long variant.
            ItemLoreHelper.addLocalizedString(list, "tooltip.addedsmp.holdShift");
        }
    }

    /**
     * Builds a fresh multimap on each call, so modifiers never pile up across calls; an entity
     * that is not a Player gets an empty map and no extra slot.
     */
    @Override
    public Multimap<Attribute, AttributeModifier> getAttributeModifiers(SlotContext slotContext, UUID uuid, ItemStack stack) {
        Multimap<Attribute, AttributeModifier> attributes = HashMultimap.create();
        // The slot modifier uses a fixed UUID literal instead of the uuid parameter, so the same
        // identifier is used on every call and for every slot the ring sits in.
        if (slotContext.entity() instanceof Player) {
            // One extra ring slot
            CuriosApi.addSlotModifier(attributes, "ring", UUID.fromString("b2c3d4e5-f6a7-8901-bcde-f12345678902"), 1.0,
                    AttributeModifier.Operation.ADDITION);
        }
        
        // For a player the map holds one ADDITION modifier of 1.0 on the "ring" slot type, which
        // adds exactly one slot.
        return attributes;
    }

    /**
     * The slot identifier must be exactly "ring", so any other slot type rejects the item even if
     * it would accept other curios.
     */
    @Override
    public boolean canEquip(SlotContext context, ItemStack stack) {
        return context.identifier().equals("ring");
    }

    /**
     * Non-player wearers can never unequip it. For players the handler is consulted first, and the
     * base curio rules apply only once it returns true.
     */
    @Override
    public boolean canUnequip(SlotContext context, ItemStack stack) {
        // Only unequippable when SuperpositionHandler allows it for this player
        if (context.entity() instanceof Player player) {
            if (SuperpositionHandler.canUnequipBoundRelics(player)) {
                return super.canUnequip(context, stack);
            }
        }
        // Reached both for non-players and for players the handler refuses, so the ring stays in
        // its slot in both cases.
        return false;
    }

    /**
     * Returning false means the item can reach its slot only by being placed there, never through
     * item use.
     */
    @Override
    public boolean canEquipFromUse(SlotContext context, ItemStack stack) {
        // Cannot be equipped by right-clicking the item
        return false;
    }

    /**
     * The source, looting level and recently-hit flag are all ignored, so the ring leaves the slot
     * on every death, whatever killed the wearer.
     */
    @Override
    public ICurio.DropRule getDropRule(SlotContext slotContext, DamageSource source, int lootingLevel, boolean recentlyHit, ItemStack stack) {
        // Always drop
        return ICurio.DropRule.ALWAYS_DROP;
    }

    /**
     * The enchantment map read from the book is checked for Enchantments.f_44963_ before anything
     * else.
     */
    @Override
    public boolean isBookEnchantable(ItemStack stack, ItemStack book) {
        Map<Enchantment, Integer> enchantments = EnchantmentHelper.m_44831_(book);
        // Short-circuit order: a book holding that enchantment is rejected without consulting the
        // base class, and any other book is left to the base class's rule.
        return !enchantments.containsKey(Enchantments.f_44963_) && super.isBookEnchantable(stack, book);
    }

    /**
     * Fortune from the base curio is scaled here rather than raised by a fixed amount, so a base
     * of zero stays zero.
     */
    @Override
    public int getFortuneLevel(SlotContext slotContext, LootContext lootContext, ItemStack curio) {
        int baseLevel = super.getFortuneLevel(slotContext, lootContext, curio);
        // The product is truncated toward zero. Example: base 3 gives 3.75 and stays 3, base 4
        // gives 5, base 8 gives 10, so levels 1 to 3 are unchanged.
        return (int) (baseLevel * 1.25F); // +25% Fortune level
    }

    /**
     * The baseLooting argument is passed through to the base class, and only its result is scaled.
     */
    @Override
    public int getLootingLevel(SlotContext slotContext, DamageSource source, LivingEntity target, int baseLooting, ItemStack curio) {
        int baseLevel = super.getLootingLevel(slotContext, source, target, baseLooting, curio);
        // Same truncating 1.25 scale as fortune. Example: a result of 2 gives 2.5 and stays 2,
        // while 4 becomes 5.
        return (int) (baseLevel * 1.25F); // +25% Looting level
    }
}
