/*
 * Defines a Curios ring whose strength grows with a kill counter kept in the item stack's NBT
 * under SwordGodKills. While a server player wears it, curioTick keeps the custom name fixed,
 * creates the counter if it is absent and stores the current kills-per-level as RequirementsScale,
 * taken from the shared static serverPlayerCount. addKill, getPowerLevel and the scaled bonus
 * getters all read those two tags. The level is kills divided by the stored scale, capped at 100,
 * and the damage, resistance and health values rise linearly from it. getAttributeModifiers turns
 * the health value into a flat modifier, the tooltip shows the same numbers on the client, and the
 * equip, unequip, drop, enchanting, fortune and looting overrides control how the ring is handled
 * in its slot.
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
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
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
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.type.capability.ICurio;

/**
 * RingOfTheSwordGod: A leveling ring that scales with kills.
 * 
 * At level 0: 10% resistance, +8% damage, +0 health
 * At level 100: 25% resistance, +20% damage, +30 health
 */
public class RingOfTheSwordGod extends ItemBaseCurio {
    
    /**
     * Fixed identifier for the health modifier, so every call to getAttributeModifiers produces a
     * modifier with the same id; the uuid parameter of that method is not used for it.
     */
    private static final UUID SWORD_GOD_HEALTH_UUID = UUID.fromString("7f8a9b2c-3d4e-5f6a-7b8c-9d0e1f2a3b4c");
    
    public RingOfTheSwordGod() {
        // Starts from ItemBaseCurio's default properties and adds Epic rarity to the chain.
        super(ItemBaseCurio.getDefaultProperties().m_41497_(Rarity.EPIC).m_41486_());
    }
    
    @Override
    public ICurio.SoundInfo getEquipSound(SlotContext slotContext, ItemStack stack) {
        // Plays the chosen sound event at full volume and normal pitch, both 1.0, when the ring is
        // equipped.
        return new ICurio.SoundInfo(SoundEvents.f_11679_, 1.0f, 1.0f);
    }
    
    @Override
    public Multimap<Attribute, AttributeModifier> getAttributeModifiers(SlotContext slotContext, UUID uuid, ItemStack stack) {
        // A fresh multimap is built on every call, so the result reflects the stack's level at the
        // moment it is asked for; non-player wearers get it back empty.
        Multimap<Attribute, AttributeModifier> attributes = HashMultimap.create();
        if (slotContext.entity() instanceof Player) {
            // Add health bonus based on level
            double healthBonus = getScaledHealthBonus(stack);
            // At level 0 the bonus is 0.0, so no modifier is added at all rather than a
            // zero-valued one; each level adds 0.3, so level 50 gives 15.0.
            if (healthBonus > 0) {
                // The ADDITION operation adds healthBonus as a flat amount to the attribute, keyed
                // by SWORD_GOD_HEALTH_UUID so repeated calls carry the same modifier id.
                attributes.put(Attributes.f_22276_, 
                    new AttributeModifier(SWORD_GOD_HEALTH_UUID, "sword_god_health_bonus", healthBonus, AttributeModifier.Operation.ADDITION));
            }
        }
        return attributes;
    }
    
    /**
     * Override display name to make it look more legendary
     */
    @Override
    public Component m_7626_(ItemStack stack) {
        // Use Component.m_237113_ to create a plain text Component without translation key lookup
        return Component.m_237113_("Ring of The Sword God")
            .m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD);
    }
    
    // Server player count used to scale the kills required per level
    public static int serverPlayerCount = 1;
    
    /**
     * Runs every tick while the ring is worn; the writes below happen only for a ServerPlayer
     * wearer and only when the level flag check passes, so stacks worn by other entities are never
     * initialised here.
     */
    @Override
    public void curioTick(SlotContext slotContext, ItemStack stack) {
        // Ensure the display name stays as "Ring of The Sword God" even if anvil-renamed
        if (slotContext.entity() instanceof ServerPlayer serverPlayer) {
            // The name comparison uses the plain string and ignores formatting, so once the
            // literal name is set, later ticks see an equal string and skip the rewrite; a stack
            // without a custom name compares an empty string and is renamed on its first tick.
            if (!serverPlayer.m_9236_().f_46443_) {
                // Get current display name
                String currentName = stack.m_41788_() ? stack.m_41786_().getString() : "";
                
                // If name was changed (contains anvil rename or is default), force it back
                if (!currentName.equals("Ring of The Sword God")) {
                    // Set custom display name - this overrides any anvil rename
                    stack.m_41714_(Component.m_237113_("Ring of The Sword God")
                        .m_130940_(ChatFormatting.GOLD));
                }
                
                // Initialize the kill counter if missing
                if (!stack.m_41782_() || !stack.m_41783_().m_128441_("SwordGodKills")) {
                    // Writing 0 only when the tag is absent keeps earned kills intact across
                    // ticks; getKillCount already treats a missing tag as 0, so this step only
                    // makes the tag explicit.
                    stack.m_41784_().m_128405_("SwordGodKills", 0);
                }
                
                // Update player count for scaling (calculate kills required)
                // Base: 5 kills per player, minimum 10 kills per level
                int required = Math.max(10, serverPlayerCount * 5);
                // Rewritten every tick from the shared static, so RequirementsScale follows
                // serverPlayerCount live: 1 or 2 players give 10, 3 give 15 and 4 give 20. Because
                // the level is kills divided by this value, a rising player count can lower a
                // level that was already earned.
                stack.m_41784_().m_128405_("RequirementsScale", required);
            }
        }
    }
    
    // ========== LEVELING SYSTEM (Based on Kills) ==========
    
    /**
     * Get the number of kills this ring has (determines power level)
     * @param stack The ring ItemStack
     * @return Number of kills
     */
    public static int getKillCount(ItemStack stack) {
        // Reads the counter straight from NBT; a stack with no tag or no SwordGodKills entry
        // counts as 0 kills, so a stack that was never ticked while worn still reports a usable
        // count.
        if (stack.m_41782_() && stack.m_41783_().m_128441_("SwordGodKills")) {
            return stack.m_41783_().m_128451_("SwordGodKills");
        }
        return 0;
    }
    
    /**
     * Get kills required per level (based on server player count)
     * @param stack The ring ItemStack
     * @return Kills required per level
     */
    public static int getKillsPerLevel(ItemStack stack) {
        // Prefers the scale that curioTick stored on this stack; before the first tick it computes
        // the same max(10, serverPlayerCount * 5) from the static, so either path gives the same
        // value for an unchanged player count.
        if (stack.m_41782_() && stack.m_41783_().m_128441_("RequirementsScale")) {
            return stack.m_41783_().m_128451_("RequirementsScale");
        }
        // Fallback if not initialized
        return Math.max(10, serverPlayerCount * 5);
    }
    
    /**
     * Add a kill to the ring's counter
     * @param stack The ring ItemStack
     */
    public static void addKill(ItemStack stack) {
        // Both inputs come from the stack itself, so the cap below uses the scale last stored on
        // this stack.
        int currentKills = getKillCount(stack);
        int killsPerLevel = getKillsPerLevel(stack);
        // The cap is the kill count for level 100 under the current scale, so 10 kills per level
        // gives 1000 and 15 gives 1500.
        int maxKills = killsPerLevel * 100; // 100 levels max
        
        // At or above the cap the call does nothing and the counter stops growing. If the scale
        // later drops, stored kills can sit above the new cap; they stay unchanged, and
        // getPowerLevel still reports 100.
        if (currentKills < maxKills) {
            // Each call that passes the cap check adds exactly one kill to the stored count.
            stack.m_41784_().m_128405_("SwordGodKills", currentKills + 1);
        }
    }
    
    /**
     * Get the current power level (calculated from kills)
     * One level per killsPerLevel kills, capped at 100
     * @param stack The ring ItemStack
     * @return Power level (0-100, 100 = maxed out)
     */
    public static int getPowerLevel(ItemStack stack) {
        // Integer division rounds the level down: 257 kills at 10 per level gives 25, and 9 kills
        // gives 0.
        int kills = getKillCount(stack);
        int killsPerLevel = getKillsPerLevel(stack);
        // Math.min caps the result even when kills exceed the cap, so 1200 kills at 10 per level
        // would divide to 120 but returns 100.
        return Math.min(100, kills / killsPerLevel);
    }
    
    /**
     * Check if ring is at max power (power level 100)
     */
    public static boolean isMaxPower(ItemStack stack) {
        // Only a level of exactly 100 passes, since getPowerLevel never returns more; the tooltip
        // uses this to switch between progress text and maxed text.
        return getPowerLevel(stack) >= 100;
    }
    
    /**
     * Get scaled damage bonus based on level
     * Scales from 8% (level 0) to 20% (level 100)
     */
    public static float getScaledDamageBonus(ItemStack stack) {
        // Within this class the damage value only feeds the tooltip; nothing here applies it to an
        // attack.
        int level = getPowerLevel(stack);
        
        // Base: 8%
        float base = 0.08f;
        // Scale with level: up to +12% more (total 20% at max)
        float levelBonus = (level * 0.12f) / 100.0f;
        
        // Linear in level: level 50 gives 0.08 + 50 * 0.12 / 100 = 0.14 and level 100 gives 0.20,
        // returned as a fraction rather than a percentage.
        return base + levelBonus;
    }
    
    /**
     * Get scaled resistance bonus based on level
     * Scales from 10% (level 0) to 25% (level 100)
     */
    public static float getScaledResistanceBonus(ItemStack stack) {
        // Like the damage bonus, within this class it is read only by the tooltip.
        int level = getPowerLevel(stack);
        
        // Base: 10%
        float base = 0.10f;
        // Scale with level: up to +15% more (total 25% at max)
        float levelBonus = (level * 0.15f) / 100.0f;
        
        // Level 50 gives 0.10 + 50 * 0.15 / 100 = 0.175 and level 100 gives 0.25, returned as a
        // fraction.
        return base + levelBonus;
    }
    
    /**
     * Get scaled health bonus based on level
     */
    public static double getScaledHealthBonus(ItemStack stack) {
        // Adds 0.3 per level, so level 25 gives 7.5 and level 100 gives 30.0;
        // getAttributeModifiers applies it as a flat attribute amount.
        int level = getPowerLevel(stack);
        // Start at 0 hearts (0 health), scale up to +15 hearts (+30 health) at max level
        return (level * 30.0) / 100.0;
    }
    
    /**
     * Builds the tooltip on the client only. A short summary is always shown, then either the full
     * lore, stats and ability list when Shift is held, or a condensed view that ends with the
     * hold-Shift hint.
     */
    @OnlyIn(Dist.CLIENT)
    @Override
    public void m_7373_(ItemStack stack, @Nullable Level worldIn, List<Component> list, TooltipFlag flagIn) {
        // Void lore at top
        ItemLoreHelper.addLocalizedString(list, "tooltip.addedsmp.void");
        
        // All values are computed once, up front, from the same stack tags, so every section below
        // shows one consistent snapshot.
        int killCount = getKillCount(stack);
        int powerLevel = getPowerLevel(stack);
        boolean isMaxed = isMaxPower(stack);
        int killsPerLevel = getKillsPerLevel(stack);
        // Total kills needed for level 100 under the stored scale, 1000 at 10 per level; it is
        // shown in the max-stats, progress and path-to-power lines.
        int maxKills = killsPerLevel * 100;
        
        // Level summary (always shown)
        if (killCount <= 0 && !isMaxed) {
            // Dormant text appears only for an unmaxed ring with no kills; any recorded kill
            // switches to the level summary, even while the level is still 0, for example 5 kills
            // shows 0/100.
            list.add(Component.m_237113_("A dormant power awaits...")
                .m_130944_(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
            list.add(Component.m_237113_("Mastery through combat unlocks true potential")
                .m_130944_(ChatFormatting.GRAY, ChatFormatting.ITALIC));
            // Void lore after levels
            ItemLoreHelper.addLocalizedString(list, "tooltip.addedsmp.void");
        } else {
            // Show leveling info
            if (isMaxed) {
                // A maxed ring shows the maximum-power banner in place of a numeric level readout.
                list.add(Component.m_237113_("⚔️ MAXIMUM POWER ACHIEVED ⚔️")
                    .m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD));
                list.add(Component.m_237113_("Immortality Unlocked - Transcendent Mastery")
                    .m_130944_(ChatFormatting.RED, ChatFormatting.ITALIC));
            } else {
                // Summary readout: 257 kills at 10 per level shows 25/100 (257 kills).
                list.add(Component.m_237113_("Power Level: ")
                    .m_130940_(ChatFormatting.GOLD)
                    .m_7220_(Component.m_237113_((powerLevel) + "/100")
                        .m_130940_(ChatFormatting.YELLOW))
                    .m_7220_(Component.m_237113_(" (" + killCount + " kills)")
                        .m_130940_(ChatFormatting.GRAY)));
                list.add(Component.m_237113_("The blade grows stronger with each victory...")
                    .m_130944_(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
            }
            // Void lore after levels
            ItemLoreHelper.addLocalizedString(list, "tooltip.addedsmp.void");
        }
        
        // Hold Shift for details
        if (Screen.m_96638_()) {
            // Long lore paragraph (multi-line)
            list.add(Component.m_237113_("In the age of forgotten legends, there existed a warrior who transcended the very concept of mastery.")
                .m_130944_(ChatFormatting.GOLD, ChatFormatting.ITALIC));
            list.add(Component.m_237113_("Through countless battles and infinite dedication, they achieved a state where the blade became an extension of their will.")
                .m_130944_(ChatFormatting.GOLD, ChatFormatting.ITALIC));
            // Void lore at end of lore paragraph
            ItemLoreHelper.addLocalizedString(list, "tooltip.addedsmp.void");
            list.add(Component.m_237113_("This ring was forged from the essence of that warrior's final strike—a strike so perfect it severed the threads of fate itself.")
                .m_130944_(ChatFormatting.GRAY, ChatFormatting.ITALIC));
            list.add(Component.m_237113_("To the unworthy, it appears as mere trinket. To the chosen, it awakens the dormant power of the Sword God.")
                .m_130944_(ChatFormatting.GRAY, ChatFormatting.ITALIC));
            // Void lore at end of description
            ItemLoreHelper.addLocalizedString(list, "tooltip.addedsmp.void");
            
            // Current stats (scale with level)
            float damageBonus = getScaledDamageBonus(stack) * 100;
            // Both fractions are turned into percentages for display, and %.0f rounds them, so
            // level 40 shows 16% resistance and 13% damage (12.8 rounded).
            float resistanceBonus = getScaledResistanceBonus(stack) * 100;
            
            // The looting and fortune figure in this line is fixed text; it matches the 1.5x
            // multiplier that getFortuneLevel and getLootingLevel apply further down.
            list.add(Component.m_237113_("Current Stats: ")
                .m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD)
                .m_7220_(Component.m_237113_(String.format("%.0f%% Resistance | +%.0f%% Damage | +50%% Looting/Fortune", resistanceBonus, damageBonus))
                    .m_130940_(isMaxed ? ChatFormatting.RED : ChatFormatting.GOLD)));
            
            // Only an unmaxed ring gets the base, max and progress lines; a maxed one gets the red
            // banner in the else branch.
            if (!isMaxed) {
                list.add(Component.m_237113_("Base Stats: ")
                    .m_130940_(ChatFormatting.GRAY)
                    .m_7220_(Component.m_237113_("10% Resistance | +8% Damage")
                        .m_130940_(ChatFormatting.DARK_GRAY)));
                // maxKills follows the current scale, so this figure changes with
                // serverPlayerCount: 1000 at 10 kills per level, 1500 at 15.
                list.add(Component.m_237113_("Max Stats (at " + maxKills + " kills): ")
                    .m_130940_(ChatFormatting.GRAY)
                    .m_7220_(Component.m_237113_("25% Resistance | +20% Damage")
                        .m_130940_(ChatFormatting.YELLOW)));
                // Void lore after stats
                ItemLoreHelper.addLocalizedString(list, "tooltip.addedsmp.void");
                
                // Power level progress
                list.add(Component.m_237113_("Power Level: ")
                    .m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD)
                    .m_7220_(Component.m_237113_((powerLevel) + "/100")
                        .m_130940_(ChatFormatting.YELLOW))
                    .m_7220_(Component.m_237113_(" (" + killCount + "/" + maxKills + " kills)")
                        .m_130940_(ChatFormatting.GRAY)));
                
                // Progress bar
                int progressBars = powerLevel / 5; // 20 bars total
                // The bar has 20 cells, one for every 5 levels: level 37 gives 37 / 5 = 7 gold
                // cells followed by 13 grey ones.
                MutableComponent progressBar = Component.m_237113_("[").m_130940_(ChatFormatting.GRAY);
                for (int i = 0; i < 20; i++) {
                    if (i < progressBars) {
                        progressBar.m_7220_(Component.m_237113_("█").m_130940_(ChatFormatting.GOLD));
                    } else {
                        progressBar.m_7220_(Component.m_237113_("░").m_130940_(ChatFormatting.DARK_GRAY));
                    }
                }
                progressBar.m_7220_(Component.m_237113_("]").m_130940_(ChatFormatting.GRAY));
                // Each cell is appended to the component that holds the opening bracket, so the
                // whole bar is added to the list as a single line.
                list.add(progressBar);
                
                // The kills-per-level figure comes from the stack tag, while the player count
                // comes from the client's copy of the static field.
                list.add(Component.m_237113_("Scaling: ")
                    .m_130940_(ChatFormatting.GRAY)
                    .m_7220_(Component.m_237113_(killsPerLevel + " kills/level (Based on " + serverPlayerCount + " players)")
                        .m_130940_(ChatFormatting.DARK_GRAY)));
                list.add(Component.m_237113_("Each level increases damage and resistance")
                    .m_130944_(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
            } else {
                list.add(Component.m_237113_("⚔️ MAXIMUM POWER ACHIEVED ⚔️")
                    .m_130944_(ChatFormatting.RED, ChatFormatting.BOLD));
                list.add(Component.m_237113_("The Sword God has reached the pinnacle of mastery")
                    .m_130944_(ChatFormatting.GOLD, ChatFormatting.ITALIC));
            }
            // Void lore after split stats
            ItemLoreHelper.addLocalizedString(list, "tooltip.addedsmp.void");
            
            // Lore-style power description
            list.add(Component.m_237113_("The Sword God's Legacy: ")
                .m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD));
            // The ability lines from here on are fixed text; only the projectile range and the
            // maxed switch depend on the stack.
            list.add(Component.m_237113_("  • ")
                .m_130940_(ChatFormatting.GRAY)
                .m_7220_(Component.m_237113_("Transcendent Mastery: ")
                    .m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD))
                .m_7220_(Component.m_237113_("All weapons become extensions of the blade. Power grows with each victory.")
                    .m_130940_(ChatFormatting.GRAY)));
            
            // Active abilities description
            list.add(Component.m_237113_("Active Abilities: ")
                .m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD));
            
            // Add ability descriptions
            list.add(Component.m_237113_("  • ")
                .m_130940_(ChatFormatting.YELLOW)
                .m_7220_(Component.m_237113_("Perfect Strike: ")
                    .m_130944_(ChatFormatting.YELLOW, ChatFormatting.BOLD))
                .m_7220_(Component.m_237113_("Critical hits deal +10% to +50% extra damage (scales with power level).")
                    .m_130940_(ChatFormatting.GRAY)));
            
            list.add(Component.m_237113_("  • ")
                .m_130940_(ChatFormatting.YELLOW)
                .m_7220_(Component.m_237113_("Executioner's Precision: ")
                    .m_130944_(ChatFormatting.YELLOW, ChatFormatting.BOLD))
                .m_7220_(Component.m_237113_("Deal +5% to +25% extra damage to targets below 50% health (scales with power level).")
                    .m_130940_(ChatFormatting.GRAY)));
            
            list.add(Component.m_237113_("  • ")
                .m_130940_(ChatFormatting.YELLOW)
                .m_7220_(Component.m_237113_("Blade Mastery: ")
                    .m_130944_(ChatFormatting.YELLOW, ChatFormatting.BOLD))
                .m_7220_(Component.m_237113_("Gain Haste I at 25+ power, Haste II at 50+ power. Attack speed scales with mastery.")
                    .m_130940_(ChatFormatting.GRAY)));
            
            // Projectile Negation - high level ability
            if (powerLevel >= 25) {
                // Range text is 10 + (level - 25) * 20 / 75 blocks: level 25 shows 10, level 62
                // shows 19.87 rounded to 20, and level 100 shows 30.
                list.add(Component.m_237113_("  • ")
                    .m_130940_(ChatFormatting.GOLD)
                    .m_7220_(Component.m_237113_("Projectile Negation: ")
                        .m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD))
                    .m_7220_(Component.m_237113_("All projectiles within " + String.format("%.0f", 10.0f + (powerLevel - 25) * 20.0f / 75.0f) + " blocks are cut down and negated. Range scales with power level.")
                        .m_130940_(ChatFormatting.GRAY)));
            } else {
                // Below level 25 the ability is listed greyed out with its unlock level instead of
                // a range.
                list.add(Component.m_237113_("  • ")
                    .m_130940_(ChatFormatting.DARK_GRAY)
                    .m_7220_(Component.m_237113_("Projectile Negation: ")
                        .m_130944_(ChatFormatting.DARK_GRAY, ChatFormatting.BOLD))
                    .m_7220_(Component.m_237113_("Unlocks at Power Level 25. The Sword God cuts down all projectiles.")
                        .m_130944_(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC)));
            }
            
            list.add(Component.m_237113_("  • ")
                .m_130940_(ChatFormatting.YELLOW)
                .m_7220_(Component.m_237113_("Slash Wave: ")
                    .m_130944_(ChatFormatting.YELLOW, ChatFormatting.BOLD))
                .m_7220_(Component.m_237113_("Melee attacks send damage waves (5-15 block range, 1-3 hearts damage). Cooldown: 10s-5s.")
                    .m_130940_(ChatFormatting.GRAY)));
            
            list.add(Component.m_237113_("  • ")
                .m_130940_(ChatFormatting.YELLOW)
                .m_7220_(Component.m_237113_("Combat Flow: ")
                    .m_130944_(ChatFormatting.YELLOW, ChatFormatting.BOLD))
                .m_7220_(Component.m_237113_("Each kill grants Strength, Regeneration, Speed, and Absorption. Buffs scale with power level.")
                    .m_130940_(ChatFormatting.GRAY)));
            
            // Fatebreaker lineage - immortality story
            if (isMaxed) {
                // The two immortality entries appear only at level 100; otherwise the
                // path-to-power entries below take their place, and they include the current
                // maxKills.
                list.add(Component.m_237113_("  • ")
                    .m_130940_(ChatFormatting.RED)
                    .m_7220_(Component.m_237113_("Fate's Adversary: ")
                        .m_130944_(ChatFormatting.RED, ChatFormatting.BOLD))
                    .m_7220_(Component.m_237113_("At the pinnacle of power, only a Fatebreaker or the combined might of three ring-bearers can challenge the Sword God. Immortality achieved through mastery.")
                        .m_130940_(ChatFormatting.DARK_RED)));
                
                // Immortality
                list.add(Component.m_237113_("  • ")
                    .m_130940_(ChatFormatting.GOLD)
                    .m_7220_(Component.m_237113_("Transcendent Immortality: ")
                        .m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD))
                    .m_7220_(Component.m_237113_("Death is but a temporary setback. Revive with 50% health and powerful buffs unless struck down by a Fatebreaker or three ring-bearers.")
                        .m_130940_(ChatFormatting.YELLOW)));
            } else {
                // Story about the path to power
                list.add(Component.m_237113_("  • ")
                    .m_130940_(ChatFormatting.GOLD)
                    .m_7220_(Component.m_237113_("Ascending Power: ")
                        .m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD))
                    .m_7220_(Component.m_237113_("Each player kill brings you closer to transcending mortal limits. At " + maxKills + " kills (power level 100), you achieve immortality matching the Fatebreaker's power.")
                        .m_130940_(ChatFormatting.GRAY)));
                
                // Hint about what's coming
                list.add(Component.m_237113_("  • ")
                    .m_130940_(ChatFormatting.YELLOW)
                    .m_7220_(Component.m_237113_("The Path to Mastery: ")
                        .m_130944_(ChatFormatting.YELLOW, ChatFormatting.BOLD))
                    .m_7220_(Component.m_237113_("Only player kills count toward your ascension. This path is long and difficult, but those who walk it become legends.")
                        .m_130940_(ChatFormatting.GRAY)));
                
                // Future stats (locked)
                list.add(Component.m_237113_("  • ")
                    .m_130940_(ChatFormatting.DARK_GRAY)
                    .m_7220_(Component.m_237113_("Future Power: ")
                        .m_130944_(ChatFormatting.DARK_GRAY, ChatFormatting.BOLD))
                    .m_7220_(Component.m_237113_("At maximum power, your stats will match the Fatebreaker: +20% damage, +25% resistance, and immortality.")
                        .m_130944_(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC)));
            }
            // Void lore after split abilities
            ItemLoreHelper.addLocalizedString(list, "tooltip.addedsmp.void");
            
            // Memorable quote
            list.add(Component.m_237113_("\"In the end, there is no sword, no wielder—only the perfect strike that cuts through reality itself.\"")
                .m_130944_(ChatFormatting.DARK_PURPLE, ChatFormatting.ITALIC));
            // Void lore at end of text
            ItemLoreHelper.addLocalizedString(list, "tooltip.addedsmp.void");
            
            // Superposition warning
            ItemLoreHelper.addLocalizedString(list, "tooltip.addedsmp.eternallyBound1");
            // The second bound-relic line depends on whether SuperpositionHandler lets the
            // client's player unequip bound relics; the creative variant is chosen when it does.
            if (SuperpositionHandler.canUnequipBoundRelics(Minecraft.m_91087_().f_91074_)) {
                ItemLoreHelper.addLocalizedString(list, "tooltip.addedsmp.eternallyBound2_creative");
            } else {
                ItemLoreHelper.addLocalizedString(list, "tooltip.addedsmp.eternallyBound2");
            }
            // Void lore at end
            ItemLoreHelper.addLocalizedString(list, "tooltip.addedsmp.void");
        }
        else {
            // Without Shift, a condensed view follows the same three-way split: no kills, maxed,
            // or a one-line level readout.
            list.add(Component.m_237113_("Forged from the essence of a warrior who transcended mastery itself.")
                .m_130944_(ChatFormatting.GOLD, ChatFormatting.ITALIC));
            
            // This first case uses the same test as the summary's dormant case, so a maxed ring
            // never shows the dormant text.
            if (killCount <= 0 && !isMaxed) {
                list.add(Component.m_237113_("To the unworthy, a trinket. To the chosen, the power of the Sword God awakens.")
                    .m_130944_(ChatFormatting.GRAY, ChatFormatting.ITALIC));
                list.add(Component.m_237113_("Mastery through combat unlocks its true potential.")
                    .m_130944_(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
            } else if (isMaxed) {
                list.add(Component.m_237113_("⚔️ MAXIMUM POWER - IMMORTALITY ACHIEVED ⚔️")
                    .m_130944_(ChatFormatting.RED, ChatFormatting.BOLD));
            } else {
                // One-line form of the level readout, for example Power Level: 25/100 (257 kills).
                list.add(Component.m_237113_("Power Level: " + (powerLevel) + "/100 (" + killCount + " kills)")
                    .m_130940_(ChatFormatting.YELLOW));
                list.add(Component.m_237113_("The blade grows stronger with each victory...")
                    .m_130944_(ChatFormatting.GOLD, ChatFormatting.ITALIC));
            }
            // Void lore after power level
            ItemLoreHelper.addLocalizedString(list, "tooltip.addedsmp.void");
            
            // Superposition warning
            ItemLoreHelper.addLocalizedString(list, "tooltip.addedsmp.eternallyBound1");
            // Same bound-relic check as in the Shift view, so both views show the same second
            // line.
            if (SuperpositionHandler.canUnequipBoundRelics(Minecraft.m_91087_().f_91074_)) {
                ItemLoreHelper.addLocalizedString(list, "tooltip.addedsmp.eternallyBound2_creative");
            } else {
                ItemLoreHelper.addLocalizedString(list, "tooltip.addedsmp.eternallyBound2");
            }
            // Void lore at end
            ItemLoreHelper.addLocalizedString(list, "tooltip.addedsmp.void");
            // The hold-Shift hint is added only in this branch, because the Shift view already
            // shows everything.
            ItemLoreHelper.addLocalizedString(list, "tooltip.addedsmp.holdShift");
        }
    }
    
    @Override
    public boolean canEquip(SlotContext slotContext, ItemStack stack) {
        // Only a slot whose identifier is exactly ring accepts the item; every other slot type is
        // refused.
        return slotContext.identifier().equals("ring");
    }
    
    @Override
    public boolean canUnequip(SlotContext slotContext, ItemStack stack) {
        // Only players allowed to unequip bound relics can unequip
        if (slotContext.entity() instanceof Player player) {
            // A player needs both the SuperpositionHandler permission and the base class's check
            // to pass; the handler is asked first, and the base check is skipped when it refuses.
            return SuperpositionHandler.canUnequipBoundRelics(player) && super.canUnequip(slotContext, stack);
        }
        // Non-player wearers can never unequip the ring through this check.
        return false;
    }
    
    @Override
    public boolean canEquipFromUse(SlotContext slotContext, ItemStack stack) {
        // Equipping has to go through the slot itself, never through using the item.
        return false; // Never allow auto-equip
    }
    
    /**
     * The rule ignores the damage source, looting level and recent-hit flag, so every death gives
     * the same result.
     */
    @Override
    public ICurio.DropRule getDropRule(SlotContext slotContext, DamageSource source, int lootingLevel, boolean recentlyHit, ItemStack stack) {
        // Always drop this item on death
        return ICurio.DropRule.ALWAYS_DROP;
    }
    
    @Override
    public boolean isBookEnchantable(ItemStack stack, ItemStack book) {
        // Cannot be enchanted with Curse of Vanishing
        Map<Enchantment, Integer> enchantments = EnchantmentHelper.m_44831_(book);
        // Any book whose enchantment map contains the enchantment checked here is refused
        // outright; other books still need the base class to allow them.
        return !enchantments.containsKey(Enchantments.f_44963_) 
            && super.isBookEnchantable(stack, book);
    }
    
    @Override
    public int getFortuneLevel(SlotContext slotContext, LootContext lootContext, ItemStack curio) {
        int baseLevel = super.getFortuneLevel(slotContext, lootContext, curio);
        // Base fortune is multiplied by 1.5 and truncated: 0 stays 0, 1 stays 1, 2 becomes 3 and 3
        // becomes 4.
        return (int)(baseLevel * 1.5f); // +50% fortune
    }
    
    @Override
    public int getLootingLevel(SlotContext slotContext, DamageSource source, LivingEntity target, int baseLooting, ItemStack curio) {
        int baseLevel = super.getLootingLevel(slotContext, source, target, baseLooting, curio);
        // Looting gets the same truncating 1.5x scaling, so a base of 3 gives 4; baseLooting
        // reaches the result only through the super call.
        return (int)(baseLevel * 1.5f); // +50% looting
    }
}
