/*
 * A ring curio that while worn on the server rewrites its own display name each tick and keeps
 * Night Vision active, adds one extra ring slot, scales fortune and looting by 1.3, and refuses
 * removal unless SuperpositionHandler.canUnequipBoundRelics allows it for the wearer. The same
 * handler check also chooses the last footer line of the client tooltip, so the tooltip text and
 * canUnequip give the same answer for the same player. The tooltip has a long and a short layout,
 * chosen by whether Shift is held. Both end with the same bound-relic footer.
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
 * DarkPhoenixRing - a bound ring curio.
 * 
 * Passive Effects:
 * - Phoenix Vision (Night Vision) - allows seeing in the dark
 * - Adds an extra ring slot while equipped
 * - 30% more looting and fortune
 */
public class DarkPhoenixRing extends ItemBaseCurio {
    
    /**
     * Adds epic rarity and fire resistance on top of the shared defaults from ItemBaseCurio,
     * keeping whatever stack size and tab settings those defaults carry.
     */
    public DarkPhoenixRing() {
        super(ItemBaseCurio.getDefaultProperties()
                .m_41497_(Rarity.EPIC)  // Epic rarity
                .m_41486_());  // Fireproof
    }

    /**
     * Plays the given sound event at full volume (1.0) and normal pitch (1.0) when the ring is
     * equipped into a slot.
     */
    public ICurio.SoundInfo getEquipSound(SlotContext slotContext, ItemStack stack) {
        // Equip sound
        return new ICurio.SoundInfo(SoundEvents.f_11676_, 1.0f, 1.0f);
    }

    /**
     * Returns a fixed styled name no matter what the stack holds, so the displayed item name stays
     * the same even when a rename has been applied.
     */
    public Component m_7626_(ItemStack stack) {
        // Bold dark red name
        return Component.m_237113_("Ring of Dark Phoenix").m_130944_(ChatFormatting.DARK_RED, ChatFormatting.BOLD);
    }

    /**
     * Runs for every tick the ring sits in a curio slot, but does its work only for server-side
     * players, so mobs or other entities wearing it get neither the rename nor Night Vision.
     */
    public void curioTick(SlotContext context, ItemStack stack) {
        LivingEntity entity = context.entity();
        if (entity instanceof ServerPlayer serverPlayer) {
            // Returns early if the level reports itself as client side, so nothing below changes
            // stack data or effects on that side.
            if (entity.m_9236_().f_46443_) return;
            
            // Force custom name if it differs
            String currentName = stack.m_41788_() ? stack.m_41786_().getString() : "";
            // Compares only the plain text of the custom name, not its styling, so a stack already
            // named "Ring of Dark Phoenix" in any colour is left alone; this keeps the stack's tag
            // from being rewritten on every tick.
            if (!currentName.equals("Ring of Dark Phoenix")) {
                stack.m_41714_(Component.m_237113_("Ring of Dark Phoenix").m_130944_(ChatFormatting.DARK_RED, ChatFormatting.BOLD));
            }
            
            // Phoenix Vision - Apply Night Vision (longer duration to handle tick timing)
            // Only apply if duration is less than 300 ticks (15 seconds) for smoother re-application
            if (!serverPlayer.m_21023_(MobEffects.f_19611_) || 
                (serverPlayer.m_21023_(MobEffects.f_19611_) && 
                 serverPlayer.m_21124_(MobEffects.f_19611_).m_19557_() < 300)) {
                // A new 400-tick effect is applied only when Night Vision is missing or has under
                // 300 ticks left. Example: at 299 ticks remaining it resets to 400, so while the
                // ring stays equipped and ticking, the remaining time stays between 300 and 400.
                // Particles are hidden and the icon is shown.
                serverPlayer.m_7292_(new MobEffectInstance(
                    MobEffects.f_19611_, 
                    400, // Longer duration (20 seconds) so it doesn't expire between ticks
                    0,   // Level 1 (Night Vision I)
                    false, // Not ambient
                    false, // No particles
                    true  // Show icon
                ));
            }
        }
    }

    /**
     * Builds the tooltip on the client only. Each branch adds lines in a fixed order, with
     * "tooltip.addedsmp.void" keys used as separators between sections and the localized footer
     * last.
     */
    @OnlyIn(Dist.CLIENT)
    public void m_7373_(ItemStack stack, @Nullable Level worldIn, List<Component> list, TooltipFlag flagIn) {
        // Void lore line at the top
        ItemLoreHelper.addLocalizedString(list, "tooltip.addedsmp.void");
        
        // The long layout shows the full lore, a stats line, the passive effect and the active
        // ability descriptions. The short layout shows three condensed lore lines and ends with a
        // hint key asking the player to hold Shift.
        if (Screen.m_96638_()) {
            // Extended lore when Shift is held
            list.add(Component.m_237113_("When the Phoenix died its final death, when the flames consumed its last breath,").m_130944_(ChatFormatting.DARK_RED, ChatFormatting.ITALIC));
            list.add(Component.m_237113_("something refused to pass into the void.").m_130944_(ChatFormatting.DARK_RED, ChatFormatting.ITALIC));
            list.add(Component.m_237113_("The flame burned away the body, but the shadow refused to leave.").m_130944_(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
            list.add(Component.m_237113_("That shadow, that wraith, that echo of the Phoenix's will—it crystallized into this ring.").m_130944_(ChatFormatting.DARK_PURPLE, ChatFormatting.ITALIC));
            list.add(Component.m_237113_("As the Wraith of the Phoenix, you walk between shadow and flame, untouched by death's grasp.").m_130944_(ChatFormatting.DARK_PURPLE, ChatFormatting.ITALIC));
            // The flavour text is hard-coded English rather than translation keys, unlike the
            // separator and footer lines, which go through ItemLoreHelper.
            list.add(Component.m_237113_("You are the phoenix that never truly died, the flame that burns in darkness, the shadow that walks in light.").m_130944_(ChatFormatting.BLACK, ChatFormatting.ITALIC));
            
            // Void lore line between flavor text and stats
            ItemLoreHelper.addLocalizedString(list, "tooltip.addedsmp.void");
            
            // Stats section
            list.add(Component.m_237113_("Stats: ").m_130940_(ChatFormatting.GOLD)
                    .m_7220_(Component.m_237113_("10% Resistance | +12% Damage | +30% Looting/Fortune").m_130940_(ChatFormatting.DARK_RED)));
            
            // Void lore line between stats and passive effects
            ItemLoreHelper.addLocalizedString(list, "tooltip.addedsmp.void");
            
            // Passive Effects section
            list.add(Component.m_237113_("Passive Effects: ").m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD));
            // Each entry is one Component chain made of a coloured bullet, a bold title and a gray
            // body. The numbers in these lines are display text only; none of the code in this
            // class reads them.
            list.add(Component.m_237113_("  • ").m_130940_(ChatFormatting.YELLOW)
                    .m_7220_(Component.m_237113_("Phoenix Vision: ").m_130944_(ChatFormatting.YELLOW, ChatFormatting.BOLD))
                    .m_7220_(Component.m_237113_("Permanent Night Vision, allowing you to see clearly in the darkest of nights. The Phoenix's eyes never close, and neither do yours.").m_130940_(ChatFormatting.GRAY)));
            
            // Void lore line between passive effects and active abilities
            ItemLoreHelper.addLocalizedString(list, "tooltip.addedsmp.void");
            
            // Active Abilities section
            list.add(Component.m_237113_("Active Abilities: ").m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD));
            // Ability descriptions follow the same three-part chain as the passive entry, with the
            // bullet and title colour varied per ability.
            list.add(Component.m_237113_("- ").m_130940_(ChatFormatting.DARK_PURPLE)
                    .m_7220_(Component.m_237113_("Wraith Flicker: ").m_130944_(ChatFormatting.DARK_PURPLE, ChatFormatting.BOLD))
                    .m_7220_(Component.m_237113_("When danger strikes, the wraith within you flickers between dimensions. 2% chance when taking damage to phase out of reality for 0.5 seconds, causing all attacks to pass harmlessly through you. You exist in the space between, where nothing can touch you. The Phoenix's shadow protects you from harm (2 minute cooldown).").m_130940_(ChatFormatting.GRAY)));
            list.add(Component.m_237113_("- ").m_130940_(ChatFormatting.DARK_RED)
                    .m_7220_(Component.m_237113_("Ember Drain: ").m_130944_(ChatFormatting.DARK_RED, ChatFormatting.BOLD))
                    .m_7220_(Component.m_237113_("Every 2 minutes, the Phoenix's hunger awakens. Your next melee strike on a burning enemy becomes a Soul Hit, dealing +10% shadow damage that bypasses all defenses. You heal 0.25 heart per enemy affected, up to 0.5 hearts. The Phoenix feeds on the flames of others, growing stronger with each meal.").m_130940_(ChatFormatting.GRAY)));
            list.add(Component.m_237113_("- ").m_130940_(ChatFormatting.BLACK)
                    .m_7220_(Component.m_237113_("Death's Echo: ").m_130944_(ChatFormatting.BLACK, ChatFormatting.BOLD))
                    .m_7220_(Component.m_237113_("When you slay a burning enemy, the Phoenix's death cry echoes through reality. Black soul-flame erupts at the kill location, burning for 1 second. Enemies within 1 block are consumed by shadow, taking 0.25 heart of shadow damage every 5 seconds. The Phoenix's death becomes a weapon, and its final scream becomes your victory.").m_130940_(ChatFormatting.GRAY)));
            list.add(Component.m_237113_("- ").m_130940_(ChatFormatting.DARK_PURPLE)
                    .m_7220_(Component.m_237113_("Shadow Step: ").m_130944_(ChatFormatting.DARK_PURPLE, ChatFormatting.BOLD))
                    .m_7220_(Component.m_237113_("Sneak and right-click to phase through shadows, teleporting 5 blocks in the direction you're facing. Enemies at your destination are marked with Wraith's Mark, taking +3% damage from your attacks for 2 seconds. You leave a trail of shadow particles in your wake, and the Phoenix's wraith guides your path (2 minute cooldown).").m_130940_(ChatFormatting.GRAY)));
            list.add(Component.m_237113_("- ").m_130940_(ChatFormatting.DARK_RED)
                    .m_7220_(Component.m_237113_("Phoenix Rebirth: ").m_130944_(ChatFormatting.DARK_RED, ChatFormatting.BOLD))
                    .m_7220_(Component.m_237113_("Once per day, when death's cold hand reaches for you, the Phoenix's refusal to die manifests. You revive at 20% health with Absorption I for 2 seconds and 1 second of invincibility. The wraith that refused to pass into the void now refuses to let you pass. Death must wait for another day.").m_130940_(ChatFormatting.GRAY)));
            list.add(Component.m_237113_("- ").m_130940_(ChatFormatting.DARK_GRAY)
                    .m_7220_(Component.m_237113_("Shadow Flame Aura: ").m_130944_(ChatFormatting.DARK_GRAY, ChatFormatting.BOLD))
                    .m_7220_(Component.m_237113_("Every 2 minutes, the Phoenix's shadow flames manifest around you. For 1 second, enemies within 2 blocks are bathed in shadow fire, taking 0.25 heart of shadow damage every 5 seconds. The flames that consumed the Phoenix now consume your enemies, and their pain becomes your strength.").m_130940_(ChatFormatting.GRAY)));
            list.add(Component.m_237113_("- ").m_130940_(ChatFormatting.BLACK)
                    .m_7220_(Component.m_237113_("Soul Harvest: ").m_130944_(ChatFormatting.BLACK, ChatFormatting.BOLD))
                    .m_7220_(Component.m_237113_("The Phoenix feeds on the souls of the fallen. Every kill grants you a stack of Soul Essence, up to 5 stacks. Each stack grants +1% damage and +0.5% resistance. Stacks decay after 15 seconds of not killing. The more you kill, the stronger the Phoenix's wraith becomes, and the closer you come to true immortality.").m_130940_(ChatFormatting.GRAY)));
            
            // Void lore line between active abilities and footer
            ItemLoreHelper.addLocalizedString(list, "tooltip.addedsmp.void");
            
            // Footer section - bound relic
            ItemLoreHelper.addLocalizedString(list, "tooltip.addedsmp.eternallyBound1");
            
            // Check if player can unequip bound relics
            if (Minecraft.m_91087_().f_91074_ != null && 
                SuperpositionHandler.canUnequipBoundRelics(Minecraft.m_91087_().f_91074_)) {
                // Shown when a local player exists and the handler reports that player may unequip
                // bound relics. Otherwise, including when no local player is loaded, the standard
                // line below is used.
                ItemLoreHelper.addLocalizedString(list, "tooltip.addedsmp.eternallyBound2_creative");
            } else {
                ItemLoreHelper.addLocalizedString(list, "tooltip.addedsmp.eternallyBound2");
            }
            ItemLoreHelper.addLocalizedString(list, "tooltip.addedsmp.void");
        } else {
            // Compact lore when Shift is not held
            list.add(Component.m_237113_("When the Phoenix died its final death, the shadow refused to leave.").m_130944_(ChatFormatting.DARK_RED, ChatFormatting.ITALIC));
            list.add(Component.m_237113_("The flame burned away the body, but the wraith remained.").m_130944_(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
            list.add(Component.m_237113_("As the Wraith of the Phoenix, you walk between shadow and flame.").m_130944_(ChatFormatting.DARK_PURPLE, ChatFormatting.ITALIC));
            
            // Void lore line separator
            ItemLoreHelper.addLocalizedString(list, "tooltip.addedsmp.void");
            
            // Footer section - bound relic
            ItemLoreHelper.addLocalizedString(list, "tooltip.addedsmp.eternallyBound1");
            
            // Check if player can unequip bound relics
            if (Minecraft.m_91087_().f_91074_ != null && 
                SuperpositionHandler.canUnequipBoundRelics(Minecraft.m_91087_().f_91074_)) {
                // Same footer check as the long layout, repeated so both branches end with an
                // identical bound-relic section.
                ItemLoreHelper.addLocalizedString(list, "tooltip.addedsmp.eternallyBound2_creative");
            } else {
                ItemLoreHelper.addLocalizedString(list, "tooltip.addedsmp.eternallyBound2");
            }
            ItemLoreHelper.addLocalizedString(list, "tooltip.addedsmp.void");
            // Only the short layout ends with this hint, since the long layout is already what
            // holding Shift reveals.
            ItemLoreHelper.addLocalizedString(list, "tooltip.addedsmp.holdShift");
        }
    }

    /**
     * Builds a fresh multimap on each call, so nothing carries over between calls. Non-player
     * wearers get an empty map.
     */
    public Multimap<Attribute, AttributeModifier> getAttributeModifiers(SlotContext slotContext, UUID uuid, ItemStack stack) {
        Multimap<Attribute, AttributeModifier> attributes = HashMultimap.create();
        
        // Add +1 ring curios slot while equipped
        if (slotContext.entity() instanceof Player) {
            // Uses a fixed UUID so the same slot modifier is produced every time the ring is
            // evaluated. The 1.0 with ADDITION gives exactly one extra "ring" slot while the ring
            // is worn.
            CuriosApi.addSlotModifier(attributes, "ring", UUID.fromString("f6a7b8c9-d0e1-2345-f012-456789012345"), 1.0, AttributeModifier.Operation.ADDITION);
        }
        
        return attributes;
    }

    /**
     * Accepts only the "ring" slot identifier and does not consult the superclass, so any equip
     * checks in ItemBaseCurio are not applied here.
     */
    @Override
    public boolean canEquip(SlotContext context, ItemStack stack) {
        // Only in Ring slot
        return context.identifier().equals("ring");
    }

    /**
     * Non-player wearers can never remove the ring through this check. Players need the handler's
     * permission first, and then the superclass rules still apply.
     */
    @Override
    public boolean canUnequip(SlotContext context, ItemStack stack) {
        // Allow unequipping only when the handler permits removing bound relics
        if (context.entity() instanceof Player player) {
            if (SuperpositionHandler.canUnequipBoundRelics(player)) {
                return super.canUnequip(context, stack);
            }
        }
        // Reached for non-players and for players the handler denies, so the ring stays equipped
        // in both cases.
        return false;
    }

    /**
     * Using the item from the hand never moves it into a curio slot; it has to be placed into the
     * slot directly.
     */
    public boolean canEquipFromUse(SlotContext context, ItemStack stack) {
        return false;
    }

    /**
     * Death always drops the ring regardless of damage source, looting or keep-inventory style
     * rules applied by Curios.
     */
    public ICurio.DropRule getDropRule(SlotContext slotContext, DamageSource source, int lootingLevel, boolean recentlyHit, ItemStack stack) {
        // Always drop on death
        return ICurio.DropRule.ALWAYS_DROP;
    }

    /**
     * Reads every enchantment stored on the book. A book carrying the single excluded enchantment
     * is rejected even when it also holds others.
     */
    @Override
    public boolean isBookEnchantable(ItemStack stack, ItemStack book) {
        // Reject books carrying the excluded enchantment
        Map<Enchantment, Integer> enchantments = EnchantmentHelper.m_44831_(book);
        // The exclusion check runs first, so the superclass is asked only about books without that
        // enchantment.
        return !enchantments.containsKey(Enchantments.f_44963_) && super.isBookEnchantable(stack, book);
    }

    /**
     * Scales whatever fortune the superclass reports for this curio rather than adding a fixed
     * bonus, so a base of zero stays zero.
     */
    @Override
    public int getFortuneLevel(SlotContext slotContext, LootContext lootContext, ItemStack curio) {
        // 30% more fortune
        int baseLevel = super.getFortuneLevel(slotContext, lootContext, curio);
        // The cast truncates toward zero. Example: base 1 gives 1.3, which becomes 1; base 3 gives
        // 3.9, which becomes 3; base 4 gives 5.2, which becomes 5.
        return (int) (baseLevel * 1.3f);
    }

    @Override
    public int getLootingLevel(SlotContext slotContext, DamageSource source, LivingEntity target, int baseLooting, ItemStack curio) {
        // 30% more looting
        int baseLevel = super.getLootingLevel(slotContext, source, target, baseLooting, curio);
        // Same scaling as fortune, applied to the looting level the superclass returns, with the
        // same truncation. Base 2 gives 2.6, which becomes 2; base 10 gives 13.
        return (int) (baseLevel * 1.3f);
    }
}
