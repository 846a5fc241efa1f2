/*
 * A gold-tier SwordItem whose behaviour is driven by entries in the stack's CompoundTag, chiefly a
 * "randomized" flag, "custom_*" stat values and a nested "buffs" compound. The per-tick hook
 * copies any stored "Enchantments" list onto a randomized stack, spawns particles around a player
 * holding this exact stack, and, when level.f_46443_ is false, slows nearby adult animals and
 * clears their target. The hit hook reads the same buffs for lifesteal and extra critical damage,
 * then applies four effects and particles to the target. The tooltip hook prints the tagged stats
 * and buffs, fixed translated lore lines, and a set-bonus section when the local player carries
 * ROSE_OF_TREACHERY.
 */
package com.dortaza.addedsmp.items;

import com.dortaza.addedsmp.registry.AddedSMPItems;
import com.google.common.collect.Multimap;

import java.util.List;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tiers;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.Nullable;

public class PollenOfDeceit extends SwordItem {
    
    // Modifier UUIDs (currently unused)
    private static final UUID CUSTOM_DAMAGE_UUID = UUID.fromString("c3d4e5f6-a7b8-9012-cdef-12345678902");
    private static final UUID CUSTOM_SPEED_UUID = UUID.fromString("d4e5f6a7-b8c9-0123-defa-12345678903");
    
    /**
     * Builds the item on Tiers.GOLD with an attack damage modifier of 1 and an attack speed
     * modifier of -2.0; the Item.Properties are configured through m_41487_(1) and m_41486_().
     */
    public PollenOfDeceit() {
        super(Tiers.GOLD, 1, -2.0f, new Item.Properties()
            .m_41487_(1)
            .m_41486_()
        );
    }
    
    /**
     * The durability limit comes from the tag when it is non-null and m_128441_ accepts the
     * custom_durability key, read through m_128451_; a stack without that entry falls back to the
     * limit SwordItem derives from the gold tier.
     */
    @Override
    public int getMaxDamage(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        if (tag != null && tag.m_128441_("custom_durability")) {
            return tag.m_128451_("custom_durability");
        }
        return super.getMaxDamage(stack);
    }

    
    
    @Override
    public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot) {
        Multimap<Attribute, AttributeModifier> modifiers = super.m_7167_(slot);
        
        if (slot == EquipmentSlot.MAINHAND) {
        }
        
        return modifiers;
    }
    
    /**
     * Answers false for every stack, whatever its tag holds.
     */
    @Override
    public boolean m_5812_(ItemStack stack) {
        return false;
    }
    
    /**
     * Runs three independent steps in order, each gated on level.f_46443_: the enchantment copy
     * and the animal pass when it is false, particles when it is true; the SwordItem behaviour
     * runs last in every case.
     */
    @Override
    public void m_6883_(ItemStack stack, Level level, Entity entity, int slotId, boolean isSelected) {
        // Apply embedded enchantments for randomized items
        if (!level.f_46443_ && stack.m_41783_() != null && stack.m_41783_().m_128471_("randomized") && stack.m_41785_().isEmpty()) {
            // Only apply enchantments if they exist in the tag
            if (stack.m_41783_().m_128441_("Enchantments")) {
                // The copy needs level.f_46443_ false, a true randomized flag and an empty
                // m_41785_() list, so it runs only while that list is empty; entries come from the
                // stack's own Enchantments list read with m_128437_.
                ListTag enchantList = stack.m_41783_().m_128437_("Enchantments", 10); // 10 = CompoundTag
                for (int i = 0; i < enchantList.size(); i++) {
                    CompoundTag enchantTag = enchantList.m_128728_(i);
                    // An id that m_135820_ turns into null is skipped, as is one for which the
                    // Forge enchantment registry lookup returns null; the level comes from the
                    // entry's lvl value as read by m_128451_.
                    ResourceLocation enchantId = ResourceLocation.m_135820_(enchantTag.m_128461_("id"));
                    if (enchantId != null) {
                        int enchantLevel = enchantTag.m_128451_("lvl");
                        Enchantment enchantment = ForgeRegistries.ENCHANTMENTS.getValue(enchantId);
                        if (enchantment != null && !stack.m_41785_().contains(enchantment)) {
                            stack.m_41663_(enchantment, enchantLevel);
                        }
                    }
                }
            }
        }
        
        // Check if player is holding the item
        if (entity instanceof Player player) {
            // Both checks compare references, so the player counts as holding only when a hand
            // slot returns this very ItemStack object; an equal copy in the hand does not match.
            boolean isHoldingInOffhand = player.m_21206_() == stack;
            boolean isHoldingInMainhand = player.m_21205_() == stack;
            boolean isHolding = isHoldingInOffhand || isHoldingInMainhand;
            
            // Add particles when held
            if (isHolding && level.f_46443_) {
                // Each particle position is randomised around the entity: X and Z take a draw
                // shifted by 0.5 and scaled by 1.2, so a draw of 0.75 puts it 0.3 blocks out, and
                // Y adds a draw times 2.0, so 0.5 lifts it 1.0 block.
                double particleX = entity.m_20185_() + (level.f_46441_.m_188500_() - 0.5) * 1.2;
                double particleY = entity.m_20186_() + level.f_46441_.m_188500_() * 2.0;
                double particleZ = entity.m_20189_() + (level.f_46441_.m_188500_() - 0.5) * 1.2;
                
                // Drifting particles
                level.m_7106_(ParticleTypes.f_123799_, 
                    particleX, particleY, particleZ, 
                    (level.f_46441_.m_188500_() - 0.5) * 0.05, 
                    level.f_46441_.m_188500_() * 0.05, 
                    (level.f_46441_.m_188500_() - 0.5) * 0.05);
                
                // Additional particles occasionally
                if (level.f_46441_.m_188501_() < 0.3f) {
                    // A second particle of another type starts at the same point when an m_188501_
                    // draw is below 0.3f, with a fixed upward speed of 0.5 and sideways speed of
                    // the shifted draw times 0.5, ten times the first particle's spread factor.
                    level.m_7106_(ParticleTypes.f_123809_, 
                        particleX, particleY, particleZ, 
                        (level.f_46441_.m_188500_() - 0.5) * 0.5, 
                        0.5, 
                        (level.f_46441_.m_188500_() - 0.5) * 0.5);
                }
            }
            
            // Server-side effect: Instantly calm animals around the player
            if (!level.f_46443_ && isHolding) {
                // Get animals within 8 block radius
                List<Animal> nearbyAnimals = level.m_6443_(
                    Animal.class,
                    entity.m_20191_().m_82400_(8.0),
                    animal -> animal.m_6084_() && !animal.m_6162_() // Only adult animals
                );
                
                // Runs on each call while the stack is held with level.f_46443_ false, over
                // animals found in entity.m_20191_() grown by 8.0 through m_82400_ whose m_6084_()
                // is true and m_6162_() is false.
                for (Animal animal : nearbyAnimals) {
                    // Apply a mild slowness effect to calm them down
                    if (!animal.m_21023_(MobEffects.f_19597_)) {
                        // A new f_19597_ instance of 100 ticks at amplifier 0 with both flags
                        // false is added only while m_21023_ reports false for that effect, so a
                        // running instance is left to expire rather than being replaced on each
                        // call.
                        animal.m_7292_(new MobEffectInstance(
                            MobEffects.f_19597_, 
                            100, // 5 seconds
                            0, // Level 1
                            false, 
                            false
                        ));
                    }
                    
                    // If animal is angry/targeting the player, make them stop
                    if (animal.m_5448_() == player) {
                        // Only an animal whose m_5448_() is this same player has its target
                        // cleared with null; animals aimed at other entities keep theirs.
                        animal.m_6710_(null);
                    }
                }
            }
        }
        
        super.m_6883_(stack, level, entity, slotId, isSelected);
    }
    
    /**
     * Applies buff effects from the tag, then debuffs and particles, and finally returns whatever
     * SwordItem's hit handling returns, so the base behaviour still runs after all of this.
     */
    @Override
    public boolean m_7579_(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        CompoundTag tag = stack.m_41783_();
        
        // Apply stored buffs
        if (tag != null && tag.m_128441_("buffs")) {
            CompoundTag buffs = tag.m_128469_("buffs");
            
            // Apply lifesteal
            if (buffs.m_128441_("lifesteal") && attacker instanceof Player player) {
                float lifestealPercent = buffs.m_128457_("lifesteal");
                // Subtracting the excess above 10 caps the value used at 10: a target whose
                // m_21223_ is 25 gives 25 - 15 = 10, one at 6 gives 6 - 0 = 6, so with lifesteal
                // 20 a hit heals 2.0 or 1.2.
                float cappedTargetHealth = target.m_21223_() - Math.max(0, target.m_21223_() - 10.0f);
                float healAmount = cappedTargetHealth * (lifestealPercent / 100.0f);
                // Unlike the other buff effects this heal has no level.f_46443_ check, and it
                // needs the attacker to be a Player; a zero or negative result heals nothing.
                if (healAmount > 0) {
                    player.m_5634_(healAmount);
                }
            }
            
            // Apply critical hits
            if (buffs.m_128441_("crit_chance") && !attacker.m_9236_().f_46443_) {
                float critChance = buffs.m_128457_("crit_chance");
                // The chance is a percentage compared against an m_188501_ draw scaled by 100, so
                // with crit_chance 25 a draw of 0.2 passes (20 < 25) and 0.3 fails.
                if (attacker.m_9236_().f_46441_.m_188501_() * 100.0f < critChance) {
                    // Apply extra critical damage
                    float critDamage = buffs.m_128441_("crit_damage") ? buffs.m_128457_("crit_damage") : 50.0f;
                    // The extra hit is a fixed 8.0 scaled by crit_damage as a percentage,
                    // defaulting to 50 for 4.0; crit_damage 150 gives 12.0, dealt as a separate
                    // m_6469_ call on top of the normal hit.
                    float extraDamage = 8.0f * (critDamage / 100.0f);
                    target.m_6469_(target.m_269291_().m_269425_(), extraDamage);
                }
            }
        }
        
        // Apply on-hit debuffs
        int debuffDuration = 200; // 10 seconds
        // The damage_boost key raises amplifier 2 to 3 whatever value it stores; only the first
        // two effects below use it, while the third keeps amplifier 1 and the fourth uses 40 ticks
        // at amplifier 0.
        int debuffAmplifier = 2;
        
        // If damage boost buff exists, make debuffs stronger
        if (tag != null && tag.m_128441_("buffs")) {
            CompoundTag buffs = tag.m_128469_("buffs");
            if (buffs.m_128441_("damage_boost")) {
                debuffAmplifier = 3;
            }
        }
        
        // Effects and particles are applied only when the attacker's level has f_46443_ false, and
        // the ServerLevel cast below sits inside this branch.
        if (!attacker.m_9236_().f_46443_) {
            target.m_7292_(new MobEffectInstance(MobEffects.f_19613_, debuffDuration, debuffAmplifier, false, false));
            target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, debuffDuration, debuffAmplifier, false, false));
            target.m_7292_(new MobEffectInstance(MobEffects.f_19599_, debuffDuration, 1, false, false));
            target.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 40, 0, false, false));
            
            // Spawn particles at target location
            for (int i = 0; i < 12; i++) {
                // Twelve single particles are sent at half the target's m_20206_() above its
                // m_20186_(), spread horizontally by a draw shifted by 0.5, so a draw of 0.9 gives
                // +0.4 blocks.
                double particleX = target.m_20185_() + (attacker.m_9236_().f_46441_.m_188500_() - 0.5) * 1.0;
                double particleY = target.m_20186_() + target.m_20206_() * 0.5;
                double particleZ = target.m_20189_() + (attacker.m_9236_().f_46441_.m_188500_() - 0.5) * 1.0;
                
                ((ServerLevel) attacker.m_9236_()).m_8767_(
                    ParticleTypes.f_123799_,
                    particleX, particleY, particleZ,
                    1, // count
                    0, // X offset
                    0.1, // Y offset (slightly upward)
                    0, // Z offset
                    0.1  // speed
                );
            }
        }
        
        return super.m_7579_(stack, target, attacker);
    }
    
    /**
     * Builds the tooltip in a fixed order: tagged stats and buffs for randomized stacks, the
     * translated lore, ability and bloodlust lines for every stack, then the set bonus when level
     * is non-null with f_46443_ true, and finally SwordItem's own lines.
     */
    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltipComponents, TooltipFlag isAdvanced) {
        CompoundTag tag = stack.m_41783_();
        boolean isRandomized = tag != null && tag.m_128471_("randomized");
        
        if (isRandomized) {
            // Show detailed stats for randomized items
            if (tag.m_128441_("custom_damage")) {
                float damage = tag.m_128457_("custom_damage");
                tooltipComponents.add(Component.m_237113_("§7Attack Damage: §c" + String.format("%.1f", damage)).m_130940_(ChatFormatting.GRAY));
            }
            if (tag.m_128441_("custom_attack_speed")) {
                float speed = tag.m_128457_("custom_attack_speed");
                tooltipComponents.add(Component.m_237113_("§7Attack Speed: §c" + String.format("%.1f", speed)).m_130940_(ChatFormatting.GRAY));
            }
            if (tag.m_128441_("custom_durability")) {
                int durability = tag.m_128451_("custom_durability");
                // The current value is m_41776_() minus m_41773_(), while the figure after the
                // slash is the raw custom_durability entry; with 250 and 40 the line starts with
                // 210 followed by that entry.
                int currentDurability = stack.m_41776_() - stack.m_41773_();
                tooltipComponents.add(Component.m_237113_("§7Durability: §c" + currentDurability + "§7/§c" + durability).m_130940_(ChatFormatting.GRAY));
            }
            
            // Show buffs if they exist
            if (tag.m_128441_("buffs")) {
                CompoundTag buffs = tag.m_128469_("buffs");
                int buffCount = 0;
                // Only keys for which m_128425_ accepts type 5 are counted; if none do, the header
                // and every buff line are skipped even when other keys exist.
                for (String key : buffs.m_128431_()) {
                    if (buffs.m_128425_(key, 5)) buffCount++;
                }
                if (buffCount > 0) {
                    tooltipComponents.add(Component.m_237119_());
                    tooltipComponents.add(Component.m_237113_("§6§lSpecial Properties:").m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD));
                    
                    // Known keys are listed in this fixed order, each formatted to one decimal
                    // with a plus sign and percent, so a lifesteal of 12.345 shows as +12.3%;
                    // counted keys outside this list produce no line.
                    if (buffs.m_128441_("damage_boost")) {
                        tooltipComponents.add(Component.m_237113_("  §7• Damage Boost: §a+" + String.format("%.1f", buffs.m_128457_("damage_boost")) + "%").m_130940_(ChatFormatting.GRAY));
                    }
                    if (buffs.m_128441_("attack_speed")) {
                        tooltipComponents.add(Component.m_237113_("  §7• Attack Speed: §a+" + String.format("%.1f", buffs.m_128457_("attack_speed")) + "%").m_130940_(ChatFormatting.GRAY));
                    }
                    if (buffs.m_128441_("lifesteal")) {
                        tooltipComponents.add(Component.m_237113_("  §7• Lifesteal: §a+" + String.format("%.1f", buffs.m_128457_("lifesteal")) + "%").m_130940_(ChatFormatting.GRAY));
                    }
                    if (buffs.m_128441_("crit_chance")) {
                        tooltipComponents.add(Component.m_237113_("  §7• Critical Hit Chance: §a+" + String.format("%.1f", buffs.m_128457_("crit_chance")) + "%").m_130940_(ChatFormatting.GRAY));
                    }
                    if (buffs.m_128441_("crit_damage")) {
                        tooltipComponents.add(Component.m_237113_("  §7• Critical Hit Damage: §a+" + String.format("%.1f", buffs.m_128457_("crit_damage")) + "%").m_130940_(ChatFormatting.GRAY));
                    }
                    if (buffs.m_128441_("armor_penetration")) {
                        tooltipComponents.add(Component.m_237113_("  §7• Armor Penetration: §a+" + String.format("%.1f", buffs.m_128457_("armor_penetration")) + "%").m_130940_(ChatFormatting.GRAY));
                    }
                    if (buffs.m_128441_("knockback_resist")) {
                        tooltipComponents.add(Component.m_237113_("  §7• Knockback Resistance: §a+" + String.format("%.1f", buffs.m_128457_("knockback_resist")) + "%").m_130940_(ChatFormatting.GRAY));
                    }
                    if (buffs.m_128441_("durability_boost")) {
                        tooltipComponents.add(Component.m_237113_("  §7• Durability Boost: §a+" + String.format("%.1f", buffs.m_128457_("durability_boost")) + "%").m_130940_(ChatFormatting.GRAY));
                    }
                }
            }
            
            tooltipComponents.add(Component.m_237119_());
        }
        
        // These translated lines are added for every stack, randomized or not, with their text
        // held under the pollen_of_deceit translation keys.
        tooltipComponents.add(Component.m_237115_("item.addedsmp.pollen_of_deceit.lore.1")
            .m_130944_(ChatFormatting.LIGHT_PURPLE, ChatFormatting.BOLD));
        tooltipComponents.add(Component.m_237115_("item.addedsmp.pollen_of_deceit.lore.2")
            .m_130940_(ChatFormatting.GRAY));
        tooltipComponents.add(Component.m_237119_());
        tooltipComponents.add(Component.m_237115_("item.addedsmp.pollen_of_deceit.desc.1")
            .m_130944_(ChatFormatting.DARK_PURPLE, ChatFormatting.ITALIC));
        tooltipComponents.add(Component.m_237119_());
        tooltipComponents.add(Component.m_237115_("item.addedsmp.pollen_of_deceit.ability.1")
            .m_130940_(ChatFormatting.GOLD));
        tooltipComponents.add(Component.m_237115_("item.addedsmp.pollen_of_deceit.ability.2")
            .m_130940_(ChatFormatting.GRAY));
        tooltipComponents.add(Component.m_237115_("item.addedsmp.pollen_of_deceit.ability.3")
            .m_130940_(ChatFormatting.GRAY));
        tooltipComponents.add(Component.m_237119_());
        tooltipComponents.add(Component.m_237115_("item.addedsmp.pollen_of_deceit.desc.2")
            .m_130940_(ChatFormatting.DARK_RED));
        tooltipComponents.add(Component.m_237119_());
        tooltipComponents.add(Component.m_237115_("item.addedsmp.pollen_of_deceit.bloodlust")
            .m_130944_(ChatFormatting.DARK_RED, ChatFormatting.BOLD));
        tooltipComponents.add(Component.m_237115_("item.addedsmp.pollen_of_deceit.bloodlust.desc")
            .m_130940_(ChatFormatting.GRAY));
        tooltipComponents.add(Component.m_237115_("item.addedsmp.pollen_of_deceit.bloodlust.duration")
            .m_130940_(ChatFormatting.GRAY));
        
        // Show set bonus status on client side when player is available
        if (level != null && level.f_46443_) {
            addSetBonusTooltip(tooltipComponents);
        }
        
        super.m_7373_(stack, level, tooltipComponents, isAdvanced);
    }
    
    /**
     * Reads the client's player through Minecraft.m_91087_().f_91074_ and adds three set-bonus
     * lines when ROSE_OF_TREACHERY is found; a null player adds nothing.
     */
    @OnlyIn(Dist.CLIENT)
    private void addSetBonusTooltip(List<Component> tooltipComponents) {
        // The whole lookup sits in a catch-all, so any exception leaves the tooltip with whatever
        // lines were added before it instead of propagating to the caller.
        try {
            LocalPlayer player = Minecraft.m_91087_().f_91074_;
            if (player != null) {
                boolean hasScythe = false;
                
                // Check inventory for Scythe
                for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
                    ItemStack item = player.m_150109_().m_8020_(i);
                    if (item.m_150930_(AddedSMPItems.ROSE_OF_TREACHERY.get())) {
                        hasScythe = true;
                        break;
                    }
                }
                
                // Check if Scythe is equipped
                if (!hasScythe) {
                    // The two hand checks run only when the slot loop found nothing, main hand
                    // first and then off hand.
                    ItemStack mainHand = player.m_21205_();
                    if (mainHand.m_150930_(AddedSMPItems.ROSE_OF_TREACHERY.get())) {
                        hasScythe = true;
                    }
                    if (!hasScythe) {
                        ItemStack offHand = player.m_21206_();
                        if (offHand.m_150930_(AddedSMPItems.ROSE_OF_TREACHERY.get())) {
                            hasScythe = true;
                        }
                    }
                }
                
                if (hasScythe) {
                    tooltipComponents.add(Component.m_237119_());
                    tooltipComponents.add(Component.m_237115_("item.addedsmp.pollen_of_deceit.set_bonus")
                        .m_130944_(ChatFormatting.DARK_PURPLE, ChatFormatting.BOLD));
                    tooltipComponents.add(Component.m_237115_("item.addedsmp.pollen_of_deceit.set_bonus.desc")
                        .m_130940_(ChatFormatting.GRAY));
                    tooltipComponents.add(Component.m_237115_("item.addedsmp.pollen_of_deceit.set_bonus.effects")
                        .m_130940_(ChatFormatting.DARK_AQUA));
                }
            }
        } catch (Exception e) {
            // Ignore errors
        }
    }
}
