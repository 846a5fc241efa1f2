/*
 * Defines an epic-rarity ring curio that is re-applied and guarded through Curios callbacks rather
 * than through its own state. On the server, each tick refreshes two short effects, adds a third
 * while the player is airborne and descending, and resets the stack's display name. Equip rules
 * admit only the "ring" slot and block right-click equipping. Removal is allowed only when
 * SuperpositionHandler.canUnequipBoundRelics permits. While worn by a player, it grants one extra
 * ring slot and adds one level each to Fortune and Looting; the client tooltip switches between a
 * short and an expanded description.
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

public class RingOfTheLunarSuccession extends ItemBaseCurio {
    /**
     * Builds on the base curio's default properties, passing Rarity.EPIC and the fireproof
     * setting, so every ring instance shares them.
     */
    public RingOfTheLunarSuccession() {
        super(getDefaultProperties()
                .m_41497_(Rarity.EPIC)
                .m_41486_() // Fireproof
        );
    }
    
    @Override
    public ICurio.SoundInfo getEquipSound(SlotContext slotContext, ItemStack stack) {
        // Returns a fixed equip sound at volume 1.0 and pitch 1.0, so equipping always sounds the
        // same.
        return new ICurio.SoundInfo(SoundEvents.f_11676_, 1.0f, 1.0f);
    }
    
    @Override
    public Component m_7626_(ItemStack stack) {
        // Supplies a literal rather than a translated name, so the text is the same in every
        // language, styled aqua and bold.
        return Component.m_237113_("Ring of The Lunar Succession")
                .m_130944_(ChatFormatting.AQUA, ChatFormatting.BOLD);
    }
    
    @Override
    public void curioTick(SlotContext context, ItemStack stack) {
        // Runs once per tick for each slot holding this ring; other wearers return immediately, so
        // mobs in a ring slot get no effects.
        LivingEntity entity = context.entity();
        if (!(entity instanceof ServerPlayer)) {
            return;
        }
        ServerPlayer player = (ServerPlayer) entity;
        if (player.m_9236_().f_46443_) {
            return; // Only run server-side
        }
        
        // Ensure ring name is always correct
        String currentName = stack.m_41788_() ? stack.m_41786_().getString() : "";
        // The check compares only plain text and ignores style, so a renamed stack is reset, but
        // one whose text matches in another colour is left alone. When the custom-name test is
        // false, the empty fallback never matches, so the name is written on the first tick.
        if (!currentName.equals("Ring of The Lunar Succession")) {
            // The written name is aqua without bold, unlike the name method's aqua and bold, so
            // the two can look different.
            stack.m_41714_(Component.m_237113_("Ring of The Lunar Succession").m_130940_(ChatFormatting.AQUA));
        }
        
        // Always-on effects: Speed I and Jump Boost I
        player.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 40, 0, false, false, true));
        // Both effects last 40 ticks at amplifier 0 with ambient and visible off and the icon
        // shown. Because they are re-applied every tick, they never run out while the ring is
        // worn, and they fade about two seconds after it is removed.
        player.m_7292_(new MobEffectInstance(MobEffects.f_19603_, 40, 0, false, false, true));
        
        // Fall protection: Slow fall when falling
        if (!player.m_20096_() && player.m_20184_().f_82480_ < 0 && !player.m_6144_() && !player.m_21255_()) {
            // Apply slow falling if not on ground, moving down, not sneaking, and not gliding
            player.m_7292_(new MobEffectInstance(MobEffects.f_19591_, 10, 0, false, false, true));
        }
    }
    
    /**
     * Builds the tooltip on the client only, so anything this method reaches, such as Minecraft,
     * must not be loaded on a dedicated server.
     */
    @OnlyIn(Dist.CLIENT)
    @Override
    public void m_7373_(ItemStack stack, @Nullable Level worldIn, List<Component> list, TooltipFlag flagIn) {
        
        // The void entry serves as the spacer that separates each block of lore.
        ItemLoreHelper.addLocalizedString(list, "tooltip.addedsmp.void");
        
        // The else branch ends with the holdShift hint, so this branch is the expanded view,
        // showing the full lore, stats and ability list.
        if (Screen.m_96638_()) {
            
            // The lore lines are literal strings rather than translation keys, so they appear only
            // in English, while the spacer and bound entries still go through ItemLoreHelper.
            list.add(Component.m_237113_("When the last Valkyrie fell in battle, the Moon itself wept silver tears.")
                    .m_130944_(ChatFormatting.DARK_AQUA,ChatFormatting.ITALIC));
            
            list.add(Component.m_237113_("Those tears crystallized into this ring, preserving the legacy of the Lunar Succession.")
                    .m_130944_(ChatFormatting.AQUA, ChatFormatting.ITALIC));
            
            list.add(Component.m_237113_("The Moon blesses its warrior with grace and protection, and your loyalty is eternal and unbreakable.")
                    .m_130944_(ChatFormatting.BLUE, ChatFormatting.ITALIC));
            
            list.add(Component.m_237113_("Like a Valkyrie descending from the heavens, you guide the fallen and protect the living.")
                    .m_130944_(ChatFormatting.DARK_AQUA, ChatFormatting.ITALIC));
            
            list.add(Component.m_237113_("The souls of the departed whisper your name, and the living find strength in your presence.")
                    .m_130944_(ChatFormatting.AQUA, ChatFormatting.ITALIC));
            
            list.add(Component.m_237113_("You are the bridge between life and death, the guardian of the threshold, the Lunar Successor.")
                    .m_130944_(ChatFormatting.BLUE, ChatFormatting.ITALIC));
            
            ItemLoreHelper.addLocalizedString(list, "tooltip.addedsmp.void");
            
            // ========== STATUS ATTRIBUTES SEPARATOR ==========
            list.add(Component.m_237113_("Stats: ")
                    .m_130940_(ChatFormatting.GOLD)
                    .m_7220_(Component.m_237113_("5% Resistance | +10% Damage | +25% Looting/Fortune").m_130940_(ChatFormatting.AQUA)));
            
            ItemLoreHelper.addLocalizedString(list, "tooltip.addedsmp.void");
            
            // ========== PASSIVE EFFECTS SEPARATOR ==========
            list.add(Component.m_237113_("Passive Effects: ")
                    .m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD));
            
            // Each passive-effect line joins three components: a coloured bullet, a bold title,
            // and grey body text.
            list.add(Component.m_237113_("  • ").m_130940_(ChatFormatting.AQUA)
                    .m_7220_(Component.m_237113_("Valkyrie's Grace: ").m_130944_(ChatFormatting.AQUA, ChatFormatting.BOLD))
                    .m_7220_(Component.m_237113_("Permanent Speed I and Jump Boost I").m_130940_(ChatFormatting.GRAY)));
            
            list.add(Component.m_237113_("  • ").m_130940_(ChatFormatting.AQUA)
                    .m_7220_(Component.m_237113_("Slow Fall: ").m_130944_(ChatFormatting.AQUA, ChatFormatting.BOLD))
                    .m_7220_(Component.m_237113_("Graceful descent when falling, preventing fall damage").m_130940_(ChatFormatting.GRAY)));
            
            list.add(Component.m_237113_("  • ").m_130940_(ChatFormatting.AQUA)
                    .m_7220_(Component.m_237113_("Lunar Protection: ").m_130944_(ChatFormatting.AQUA, ChatFormatting.BOLD))
                    .m_7220_(Component.m_237113_("1% passive damage reduction").m_130940_(ChatFormatting.GRAY)));
            
            ItemLoreHelper.addLocalizedString(list, "tooltip.addedsmp.void");
            
            // The active-ability entries below are only text. None of these abilities is
            // implemented anywhere in this class.
            list.add(Component.m_237113_("Active Abilities: ")
                    .m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD));
            
            list.add(Component.m_237113_("- ").m_130940_(ChatFormatting.AQUA)
                    .m_7220_(Component.m_237113_("Wings of the Fallen: ").m_130944_(ChatFormatting.AQUA, ChatFormatting.BOLD))
                    .m_7220_(Component.m_237113_("When a soul departs this world within 12 blocks of you, the Moon itself grants you the wings of the fallen Valkyrie. You gain Valkyrie Charge: Speed III, Strength I, Resistance I, and Glowing for 15 seconds. The departed's strength becomes your own, and their sacrifice empowers you.")
                            .m_130940_(ChatFormatting.GRAY)));
            
            list.add(Component.m_237113_("- ").m_130940_(ChatFormatting.YELLOW)
                    .m_7220_(Component.m_237113_("Lightweave Aegis: ").m_130944_(ChatFormatting.YELLOW, ChatFormatting.BOLD))
                    .m_7220_(Component.m_237113_("When death's shadow looms and damage would drop you below 30% health, the Moon weaves a shield of pure light around you. No effects are granted, but lunar energy protects you (5 minute cooldown).")
                            .m_130940_(ChatFormatting.GRAY)));
            
            list.add(Component.m_237113_("- ").m_130940_(ChatFormatting.AQUA)
                    .m_7220_(Component.m_237113_("Valkyrie's Blessing: ").m_130944_(ChatFormatting.AQUA, ChatFormatting.BOLD))
                    .m_7220_(Component.m_237113_("Once per day, when you fall in battle, the Moon itself reaches down and pulls you back from the threshold. You revive at 20% health with Absorption I for 2 seconds and 1 second of invincibility. The Valkyrie's duty is not yet complete, and death must wait.")
                            .m_130940_(ChatFormatting.GRAY)));
            
            list.add(Component.m_237113_("- ").m_130940_(ChatFormatting.LIGHT_PURPLE)
                    .m_7220_(Component.m_237113_("Lunar Strike: ").m_130944_(ChatFormatting.LIGHT_PURPLE, ChatFormatting.BOLD))
                    .m_7220_(Component.m_237113_("Patience under the Moon's gaze charges your blade with lunar energy. Not attacking for 15 seconds infuses your next strike with the Moon's power, dealing +5% damage. The Moon's light becomes your weapon.")
                            .m_130940_(ChatFormatting.GRAY)));
            
            list.add(Component.m_237113_("- ").m_130940_(ChatFormatting.BLUE)
                    .m_7220_(Component.m_237113_("Moonlight Aura: ").m_130944_(ChatFormatting.BLUE, ChatFormatting.BOLD))
                    .m_7220_(Component.m_237113_("Every 2 minutes, the Moon's gentle light extends to those who fight beside you. Allies within 4 blocks are bathed in lunar energy, but no effects are granted. The Moon protects not just you, but all who stand with you.")
                            .m_130940_(ChatFormatting.GRAY)));
            
            list.add(Component.m_237113_("- ").m_130940_(ChatFormatting.AQUA)
                    .m_7220_(Component.m_237113_("Celestial Shield: ").m_130944_(ChatFormatting.AQUA, ChatFormatting.BOLD))
                    .m_7220_(Component.m_237113_("The Moon's light bends around you, creating a shield of celestial energy. 5% of incoming projectiles within 2 blocks are deflected away, redirected by the Moon's will. Arrows and spells that would harm you are turned aside, as if the very heavens protect you.")
                            .m_130940_(ChatFormatting.GRAY)));
            
            ItemLoreHelper.addLocalizedString(list, "tooltip.addedsmp.void");
            // The bound warning comes in two parts, and the second part depends on whether the
            // local player may remove bound relics.
            ItemLoreHelper.addLocalizedString(list, "tooltip.addedsmp.eternallyBound1");
            // Check for Creative Mode bypass
            if (Minecraft.m_91087_().f_91074_ != null && SuperpositionHandler.canUnequipBoundRelics(Minecraft.m_91087_().f_91074_)) {
                ItemLoreHelper.addLocalizedString(list, "tooltip.addedsmp.eternallyBound2_creative");
            } else {
                ItemLoreHelper.addLocalizedString(list, "tooltip.addedsmp.eternallyBound2");
            }
            ItemLoreHelper.addLocalizedString(list, "tooltip.addedsmp.void");
        } else {
            list.add(Component.m_237113_("When the last Valkyrie fell, the Moon wept silver tears.")
                    .m_130944_(ChatFormatting.DARK_AQUA, ChatFormatting.ITALIC));
            
            list.add(Component.m_237113_("Those tears became this ring, preserving the legacy of the Lunar Succession.")
                    .m_130944_(ChatFormatting.AQUA, ChatFormatting.ITALIC));
            
            list.add(Component.m_237113_("You are the bridge between life and death, the guardian of the threshold.")
                    .m_130944_(ChatFormatting.BLUE, ChatFormatting.ITALIC));
            
            ItemLoreHelper.addLocalizedString(list, "tooltip.addedsmp.void");
            // The short view repeats the same bound warning as the expanded view, so both views
            // state whether the ring can be removed.
            ItemLoreHelper.addLocalizedString(list, "tooltip.addedsmp.eternallyBound1");
            // Check for Creative Mode bypass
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
        // Starts from a fresh multimap on every call, so non-player wearers get an empty set of
        // modifiers.
        Multimap<Attribute, AttributeModifier> attributes = HashMultimap.create();
        
        // Single permanent modifier for curio slot availability
        if (slotContext.entity() instanceof Player) {
            // A fixed UUID, rather than the uuid parameter, identifies the slot modifier, so the
            // same modifier is produced each time the ring is queried.
            UUID slotModifierUuid = UUID.fromString("d4e5f6a7-b8c9-0123-def0-234567890123");
            // Adds 1.0 to the wearer's ring slot count by ADDITION. For example, a player with one
            // ring slot gets two while this ring is worn, so wearing it does not take away the
            // slot it fills.
            CuriosApi.addSlotModifier(attributes, "ring", slotModifierUuid, 1.0, AttributeModifier.Operation.ADDITION);
        }
        
        return attributes;
    }
    
    /**
     * Only the "ring" slot identifier passes, so the ring is refused by every other slot type,
     * even other curio slots.
     */
    @Override
    public boolean canEquip(SlotContext context, ItemStack stack) {
        // Can only be equipped in ring slot
        return context.identifier().equals("ring");
    }
    
    /**
     * Defaults to false: non-player wearers, and players without the canUnequipBoundRelics
     * permission, can never take the ring off.
     */
    @Override
    public boolean canUnequip(SlotContext context, ItemStack stack) {
        // Prevent unequipping - the ring is eternally bound
        if (context.entity() instanceof Player player) {
            if (SuperpositionHandler.canUnequipBoundRelics(player)) {
                // Even with permission, the base curio's unequip rule still applies, so the
                // permission only lifts this class's own block.
                return super.canUnequip(context, stack);
            }
        }
        return false; // Cannot be removed once equipped
    }
    
    /**
     * Always false, so the ring can be placed only through a slot interface, where canEquip still
     * limits it to "ring".
     */
    @Override
    public boolean canEquipFromUse(SlotContext context, ItemStack stack) {
        // Cannot be equipped via right-click
        return false;
    }
    
    /**
     * Although the ring cannot be unequipped while alive, it ALWAYS_DROPs on death whatever the
     * source, looting level or recent hit, so it leaves the wearer's slot on death.
     */
    @Override
    public ICurio.DropRule getDropRule(SlotContext slotContext, DamageSource source, int lootingLevel, boolean recentlyHit, ItemStack stack) {
        // Always drops on death
        return ICurio.DropRule.ALWAYS_DROP;
    }
    
    @Override
    public boolean isBookEnchantable(ItemStack stack, ItemStack book) {
        // Reads the enchantments stored on the book being applied. A book holding
        // Enchantments.f_44963_ is refused outright; any other book goes on to the base rule.
        Map<Enchantment, Integer> enchantments = EnchantmentHelper.m_44831_(book);
        // The && means super.isBookEnchantable runs only when the book lacks that enchantment, and
        // its answer decides all other books.
        return !enchantments.containsKey(Enchantments.f_44963_) && super.isBookEnchantable(stack, book);
    }
    
    /**
     * Whatever Fortune level the base curio reports, one is added. For example, base 0 gives 1 and
     * base 2 gives 3, so the ring adds a single level rather than a percentage.
     */
    @Override
    public int getFortuneLevel(SlotContext slotContext, LootContext lootContext, ItemStack curio) {
        // Get base Fortune level
        int baseLevel = super.getFortuneLevel(slotContext, lootContext, curio);
        
        // Add +1 level of Fortune (equivalent to Fortune I enchantment)
        return baseLevel + 1;
    }
    
    /**
     * baseLooting is passed unchanged to super, and one level is added to whatever it returns. For
     * example, 0 becomes 1 and 3 becomes 4.
     */
    @Override
    public int getLootingLevel(SlotContext slotContext, DamageSource source, LivingEntity target, int baseLooting, ItemStack curio) {
        // Get base Looting level
        int baseLevel = super.getLootingLevel(slotContext, source, target, baseLooting, curio);
        
        // Add +1 level of Looting (equivalent to Looting I enchantment)
        return baseLevel + 1;
    }
}
