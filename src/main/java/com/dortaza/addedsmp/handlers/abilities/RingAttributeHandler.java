package com.dortaza.addedsmp.handlers.abilities;

import com.dortaza.addedsmp.handlers.SuperpositionHandler;
import com.dortaza.addedsmp.registry.AddedSMPItems;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "addedsmp", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class RingAttributeHandler {

    /* -----------------------------------------------------------------------
       Attack Bonuses — Weapons, Rings, and Randomized Buff Integration
       ----------------------------------------------------------------------- */

    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onEntityHurt(LivingHurtEvent event) {
        float originalDamage = event.getAmount();
        // Non-positive damage returns here, before the defense section, so Jar of Souls and ring
        // reductions never see zero-damage hits.
        if (originalDamage <= 0) return;

        // Attack bonuses only run when the source's m_7639_ is a Player.
        if (event.getSource().m_7639_() instanceof Player attacker) {
            // All attack bonuses add into this one multiplier and are applied once. For example,
            // 1.0 + 0.3 + 0.5 = 1.8.
            float multiplier = 1.0f;

            // -----------------------------------------------------------------
            // Weapon-Specific Bonuses with Randomized Damage Integration
            // -----------------------------------------------------------------
            ItemStack mainHand = attacker.m_21205_();
            ItemStack offHand  = attacker.m_21206_();

            // Rose Of Treachery: bonus vs. wounded targets (< 50% HP) + randomized buffs
            if (mainHand.m_150930_(AddedSMPItems.ROSE_OF_TREACHERY.get())) {
                LivingEntity target = event.getEntity();
                // Current over max health. For example, 6/20 gives 0.3.
                float targetHpPercent = target.m_21223_() / target.m_21233_();
                
                // Randomized damage integration
                CompoundTag tag = mainHand.m_41783_();
                if (tag != null && tag.m_128471_("randomized")) {
                    // Apply custom damage if available
                    if (tag.m_128441_("custom_damage")) {
                        float customDamage = tag.m_128457_("custom_damage");
                        float baseDamage = 3.0f; // Rose's base damage
                        // Scales by custom damage relative to base 3. For example, custom_damage
                        // 4.5 adds 0.5, and 1.5 subtracts 0.5.
                        multiplier += (customDamage - baseDamage) / baseDamage; // Scale proportionally
                    }
                    
                    // Apply damage boost buff
                    if (tag.m_128441_("buffs")) {
                        CompoundTag buffs = tag.m_128469_("buffs");
                        if (buffs.m_128441_("damage_boost")) {
                            // damage_boost is a percentage, so 25 adds 0.25.
                            multiplier += buffs.m_128457_("damage_boost") / 100.0f;
                        }
                        if (buffs.m_128441_("armor_penetration")) {
                            // Calculate armor penetration based on target's actual armor
                            float armorPen = buffs.m_128457_("armor_penetration") / 100.0f;
                            if (target instanceof Player targetPlayer) {
                                float targetArmor = targetPlayer.m_21230_();
                                if (targetArmor > 0) {
                                    // Each penetrated armor point adds 0.04. For example, 20 armor
                                    // at 50 penetration adds 20 × 0.5 × 0.04 = 0.4. Only Player
                                    // targets get this.
                                    multiplier += (targetArmor * armorPen) * 0.04f;
                                }
                            }
                        }
                    }
                }
                
                // Base execution bonus for wounded targets
                if (targetHpPercent < 0.5f) {
                    // At 30% health this adds (0.5 − 0.3) × 2 = 0.4.
                    multiplier += (0.5f - targetHpPercent) * 2.0f; // Up to +100% dmg at ~0% HP
                }

                // The flat bonus applies only to roses without a true "randomized" flag, including
                // those with no tag at all.
                if (tag == null || !tag.m_128471_("randomized")) {
                    multiplier += 0.3f; // Base bonus for unrandomized roses
                }
            }

            // Pollen Of Deceit: randomized buffs or a flat base bonus
            ItemStack pollen = null;
            // The offhand is checked first, so only one pollen counts even if both hands hold one.
            if (offHand.m_150930_(AddedSMPItems.POLLEN_OF_DECEIT.get())) pollen = offHand;
            else if (mainHand.m_150930_(AddedSMPItems.POLLEN_OF_DECEIT.get())) pollen = mainHand;

            if (pollen != null) {
                CompoundTag tag = pollen.m_41783_();
                
                // Randomized damage integration for Pollen
                if (tag != null && tag.m_128471_("randomized")) {
                    if (tag.m_128441_("custom_damage")) {
                        float customDamage = tag.m_128457_("custom_damage");
                        float baseDamage = 1.0f; // Pollen's base damage
                        multiplier += (customDamage - baseDamage) / baseDamage;
                    }
                    
                    // Apply damage boost buff
                    if (tag.m_128441_("buffs")) {
                        CompoundTag buffs = tag.m_128469_("buffs");
                        if (buffs.m_128441_("damage_boost")) {
                            multiplier += buffs.m_128457_("damage_boost") / 100.0f;
                        }
                    }
                } else {
                    multiplier += 0.2f; // Base bonus for unrandomized pollen
                }
            }

            // Rose + Pollen dual-wield bonus
            if (mainHand.m_150930_(AddedSMPItems.ROSE_OF_TREACHERY.get())
                    && (offHand.m_150930_(AddedSMPItems.POLLEN_OF_DECEIT.get())
                        || mainHand.m_150930_(AddedSMPItems.POLLEN_OF_DECEIT.get()))) {
                // The pair bonus requires the rose in the main hand.
                multiplier += 0.35f; // +35% when dual-wielding the pair
                
                // Lifesteal for dual wield
                float finalDamage = originalDamage * multiplier;
                float lifestealAmount = finalDamage * 0.20f; // 20% lifesteal on hit
                
                // Apply healing to the attacker
                if (lifestealAmount > 0 && attacker.m_21223_() < attacker.m_21233_()) {
                    attacker.m_5634_(lifestealAmount);
                }
            }

            // -----------------------------------------------------------------
            // Ring Damage Boosts (Superposition Compatible)
            // -----------------------------------------------------------------
            if (SuperpositionHandler.hasCurio(attacker, AddedSMPItems.RING_OF_THE_CHOSEN.get())) {
                multiplier += 0.50f; // +50% damage
            } else if (SuperpositionHandler.hasCurio(attacker, AddedSMPItems.RING_OF_THE_LUNAR_SUCCESSION.get())) {
                multiplier += 0.10f; // +10% damage
            } else if (SuperpositionHandler.hasCurio(attacker, AddedSMPItems.RING_OF_THE_IDOL.get())) {
                multiplier += 0.15f; // +15% damage
            } else if (SuperpositionHandler.hasCurio(attacker, AddedSMPItems.RING_OF_THE_EMBER_KITSUNE.get())) {
                multiplier += 0.08f;
            } else if (SuperpositionHandler.hasCurio(attacker, AddedSMPItems.RING_OF_THE_ARCTIC_SEAL.get())) {
                multiplier += 0.08f;
            } else if (SuperpositionHandler.hasCurio(attacker, AddedSMPItems.DARK_PHOENIX_RING.get())) {
                multiplier += 0.12f; // +12% damage
            }

            // Only process if we actually have a multiplier above 1.0f
            if (multiplier > 1.0f) {
                event.setAmount(originalDamage * multiplier);
            }
        }

        // -----------------------------------------------------------------
        // Defense Bonuses (Superposition Compatible)
        // -----------------------------------------------------------------
        if (event.getEntity() instanceof Player target) {
            // Jar of Souls in the offhand cancels damage carrying this tag
            if (event.getSource().m_269533_(DamageTypeTags.f_268549_)
                    && target.m_21206_().m_150930_(AddedSMPItems.JAR_OF_SOULS.get())) {
                // Returning here skips the ring reductions, since the hit is cancelled anyway.
                event.setCanceled(true);
                return;
            }

            // Values below 1.0 reduce damage taken. This is multiplied, while attack bonuses are
            // summed.
            float defenseMultiplier = 1.0f;
            
            // Ring defense bonuses (lower multiplier = more damage reduction)
            if (SuperpositionHandler.hasCurio(target, AddedSMPItems.RING_OF_THE_CHOSEN.get())) {
                defenseMultiplier *= 0.90f; // -10% damage taken
            } else if (SuperpositionHandler.hasCurio(target, AddedSMPItems.RING_OF_THE_LUNAR_SUCCESSION.get())) {
                defenseMultiplier *= 0.95f; // -5% damage taken
            } else if (SuperpositionHandler.hasCurio(target, AddedSMPItems.RING_OF_THE_IDOL.get())) {
                defenseMultiplier *= 0.92f; // -8% damage taken
            } else if (SuperpositionHandler.hasCurio(target, AddedSMPItems.RING_OF_THE_EMBER_KITSUNE.get())) {
                defenseMultiplier *= 0.90f; // -10% damage taken
            } else if (SuperpositionHandler.hasCurio(target, AddedSMPItems.RING_OF_THE_ARCTIC_SEAL.get())) {
                defenseMultiplier *= 0.90f; // -10% damage taken
            } else if (SuperpositionHandler.hasCurio(target, AddedSMPItems.DARK_PHOENIX_RING.get())) {
                defenseMultiplier *= 0.90f; // -10% damage taken
            }
            
            // This scales the amount already raised by the attack section, so the two compound.
            // For example, 10 × 1.5 × 0.9 = 13.5.
            if (defenseMultiplier < 1.0f) {
                // Apply on top of any attack bonus already set above
                event.setAmount(event.getAmount() * defenseMultiplier);
            }
        }
    }
}
