/*
 * Reacts to Forge server events for players wearing the Sword God ring in a Curios slot, finding
 * the ring each time with findFirstCurio and reading its power level from RingOfTheSwordGod. Hurt
 * events record which power-ring wearers recently struck a wearer. The HIGH-priority death
 * listener reads that per-victim record to decide whether to cancel the death. The LOW-priority
 * death listener skips cancelled deaths and grants kill credit, streak effects and Fate's Wrath
 * bonuses. Tick and attack listeners add passive effects, projectile handling and a slash wave
 * gated by a cooldown, and all per-player state lives in static concurrent maps keyed by UUID,
 * most of which logout clears.
 */
package com.dortaza.addedsmp.handlers.abilities;

import com.dortaza.addedsmp.handlers.RingCraftingManager;
import com.dortaza.addedsmp.handlers.SuperpositionHandler;
import com.dortaza.addedsmp.items.RingOfTheSwordGod;
import com.dortaza.addedsmp.registry.AddedSMPItems;
import com.dortaza.addedsmp.util.ParticleHelper;

import java.io.File;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import top.theillusivec4.curios.api.CuriosApi;

/**
 * Handler for Ring of the Sword God mechanics.
 * - Multi-attacker resurrection tracking
 * - Death denial at max power
 * - Kill streak effects
 * - Power progression on kills
 */
@Mod.EventBusSubscriber(modid = "addedsmp", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class SwordGodHandler {

    // Resurrection tracker (6 second window, multiple attackers)
    private static final Map<UUID, Map<UUID, Long>> swordGodHitTrackers = new ConcurrentHashMap<>();
    
    // Kill streak tracker
    private static final Map<UUID, Long> swordGodLastKillTime = new ConcurrentHashMap<>();
    /**
     * Each counted player kill adds one to the streak, and only logout removes it, so the modulo
     * checks in handleSwordGodKill fire on every second, third and fifth kill between logins.
     */
    private static final Map<UUID, Integer> swordGodKillStreak = new ConcurrentHashMap<>();
    
    // Chaos Storm tracking
    private static final Map<UUID, Long> chaosStormActive = new ConcurrentHashMap<>();
    
    // Fate's Wrath kill tracking
    private static final Map<UUID, Integer> fateWrathKills = new ConcurrentHashMap<>();
    
    // Chaos storm message cooldown (prevent spam)
    private static final Map<UUID, Long> chaosStormMsgCooldown = new ConcurrentHashMap<>();
    
    // Slash wave cooldowns
    private static final Map<UUID, Long> slashWaveCooldowns = new ConcurrentHashMap<>();
    
    @SubscribeEvent(priority = EventPriority.NORMAL)
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // Entries are removed from the hit, last-kill, streak, chaos storm, Fate's Wrath and
            // storm-message maps, so on the next login those values restart from the getOrDefault
            // defaults.
            UUID uuid = player.m_20148_();
            
            swordGodHitTrackers.remove(uuid);
            swordGodLastKillTime.remove(uuid);
            swordGodKillStreak.remove(uuid);
            chaosStormActive.remove(uuid);
            fateWrathKills.remove(uuid);
            chaosStormMsgCooldown.remove(uuid);
        }
    }
    
    /**
     * Track server player count for resurrection calculations.
     */
    @SubscribeEvent(priority = EventPriority.NORMAL)
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        // Counts the files ending in .dat in the directory the server resolves for
        // LevelResource.f_78176_ and stores that count in RingOfTheSwordGod.serverPlayerCount.
        // When the server is null, the path is not a directory, or list returns null, the previous
        // count stays. Each login recounts, so the value follows files on disk rather than who is
        // online.
        if (event.getEntity() instanceof ServerPlayer player) {
            ServerLevel level = player.m_284548_();
            if (level.m_7654_() != null) {
                File playerDataDir = level.m_7654_()
                        .m_129843_(LevelResource.f_78176_).toFile();
                if (playerDataDir.exists() && playerDataDir.isDirectory()) {
                    String[] files = playerDataDir.list((dir, name) -> name.endsWith(".dat"));
                    if (files != null) {
                        RingOfTheSwordGod.serverPlayerCount = files.length;
                    }
                }
            }
        }
    }
    
    /**
     * ⭐ MULTI-ATTACKER RESURRECTION⭐
     * Cancels the death of a max-power ring wearer unless a death-bypass applies.
     */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onLivingDeath(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // This listener runs at HIGH priority, so it decides before the LOW-priority
        // onEntityKilled, which returns early on cancelled deaths; a saved wearer therefore gives
        // the killer no kill credit.
        if (player.m_9236_().f_46443_ || event.isCanceled()) return;

        CuriosApi.getCuriosInventory(player).ifPresent(handler -> {
            var stackOpt = handler.findFirstCurio(stack -> 
                !stack.m_41619_() && stack.m_150930_(AddedSMPItems.RING_OF_THE_SWORD_GOD.get()));

            stackOpt.ifPresent(result -> {
                ItemStack ringStack = result.stack();

                // Below max power the death goes ahead untouched, and the hit tracker is left in
                // place.
                if (!RingOfTheSwordGod.isMaxPower(ringStack)) return;

                long currentTime = player.m_9236_().m_46467_();

                // Clean old hits (>6 seconds)
                Map<UUID, Long> hitTracker = getHitTracker(player.m_20148_());
                // getHitTracker returns a new, unstored empty map when the player has no entry, so
                // this pruning changes stored state only if trackHit created one. Example: a hit
                // recorded at 1000 and a death at 1121 gives 121 > 120, so that attacker no longer
                // counts.
                hitTracker.values().removeIf(t -> currentTime - t > 120);
                
                // Check for death-bypass abilities
                boolean attackedByFatebreaker = false;
                boolean bypassedByThreeRings = false;
                
                var sourceEntity = event.getSource().m_7639_();
                // Only a player damage source can trigger either bypass; mob, environmental or
                // sourceless deaths depend solely on the attacker count.
                if (sourceEntity instanceof ServerPlayer attacker) {
                    // Fatebreaker wearers bypass resurrection
                    if (SuperpositionHandler.hasCurio(attacker, AddedSMPItems.FATEBREAKER_RING.get())) {
                        attackedByFatebreaker = true;
                    }
                    
                    // Attackers with 3+ distinct rings bypass resurrection
                    if (RingCraftingManager.getDistinctRingCount(attacker) >= 3) {
                        bypassedByThreeRings = true;
                    }
                }
                
                // ONLY PROTECT if fewer than 3 recent attackers AND no death-bypass is active
                int uniqueRingUsers = hitTracker.size();
                // The map size equals the number of distinct attacker UUIDs in the window, because
                // trackHit keeps one entry per attacker. Three different attackers, or either
                // bypass, let the death stand, and the tracker is wiped so those hits are not
                // counted afterwards.
                if (attackedByFatebreaker || bypassedByThreeRings || uniqueRingUsers >= 3) {
                    // Player will die - clear tracker and allow vanilla death
                    removeTracker(player.m_20148_());
                    return;
                }
                
                // CANCEL VANILLA DEATH
                event.setCanceled(true);
                
                // RESURRECTION SEQUENCE
                player.m_21153_(player.m_21233_() * 0.50f);
                
                // Apply recovery effects
                player.m_7292_(new MobEffectInstance(MobEffects.f_19617_, 400, 2, false, false, true));
                // Health has just been set to half of the maximum. These four effects each last
                // 400 ticks with the amplifiers shown, and the tracker is cleared afterwards, so
                // the next death starts with a fresh attacker count.
                player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 400, 1, false, false, true));
                player.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 400, 1, false, false, true));
                player.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 400, 1, false, false, true));
                
                // Clear tracker
                removeTracker(player.m_20148_());
                
                // Particles are shown only when the level is a ServerLevel; the revive itself does
                // not depend on this branch.
                if (player.m_9236_() instanceof ServerLevel level) {
                    ParticleHelper.spawnBurst(level, player.m_20182_().m_82520_(0, 1, 0), 
                                             ParticleTypes.f_123767_, 100, 0.5);
                    ParticleHelper.spawnDoubleHelix(level, player.m_20182_(), 
                                                    ParticleTypes.f_123810_, 3.0, 1.0, 40);
                    ParticleHelper.spawnRing(level, player.m_20182_().m_82520_(0, 0.2, 0), 
                                            ParticleTypes.f_175829_, 1.5, 30, 0.0);
                }
                
                player.m_213846_(Component.m_237113_("§6⚔️ THE SWORD GOD TRANSCENDS DEATH ⚔️")
                    .m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD));
            });
        });
    }
    
    /**
     * KILL EVENT: Power progression + Fate's Wrath synergy
     */
    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onEntityKilled(LivingDeathEvent event) {
        // A ServerPlayer must be the damage source. The victim may be any living entity for Fate's
        // Wrath, while handleSwordGodKill filters to player victims itself.
        if (!(event.getSource().m_7639_() instanceof ServerPlayer killer)) return;
        if (killer.m_9236_().f_46443_ || event.isCanceled()) return;
        
        // Handle Fate's Wrath synergy (if player has Fatebreaker)
        if (SuperpositionHandler.hasCurio(killer, AddedSMPItems.FATEBREAKER_RING.get())) {
            // Fate's Wrath is checked independently of the Sword God ring, so a killer wearing
            // both gets both sets of bonuses from one kill.
            handleFateWrath(killer, event);
        }
        
        // Handle Sword God Ring
        CuriosApi.getCuriosInventory(killer).ifPresent(handler -> {
            var stackOpt = handler.findFirstCurio(stack -> 
                !stack.m_41619_() && stack.m_150930_(AddedSMPItems.RING_OF_THE_SWORD_GOD.get()));
            
            // Only the first matching ring slot is credited with the kill.
            stackOpt.ifPresent(result -> handleSwordGodKill(killer, result.stack(), event));
        });
    }
    
    /**
     * Fate's Wrath kill bonuses
     */
    private static void handleFateWrath(ServerPlayer killer, LivingDeathEvent event) {
        // A kill counts only while CommonAbilityHandler reports the killer in Fatebreaker combat
        // at this time; kills outside combat neither count nor reset the tally.
        long currentTime = killer.m_9236_().m_46467_();
        
        // Check combat synergy using CommonAbilityHandler queries
        if (!CommonAbilityHandler.isFatebreakerInCombat(killer.m_20148_(), currentTime)) return;
        
        // Track fate wrath kills
        int kills = fateWrathKills.getOrDefault(killer.m_20148_(), 0) + 1;
        fateWrathKills.put(killer.m_20148_(), kills);
        
        // Milestone bonuses
        if (kills % 5 == 0) {
            // Every fifth kill grants an effect whose amplifier rises with the milestone and caps
            // at 2: kill 5 gives 0, kill 10 gives 1, and kill 15 or later gives 2.
            killer.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 300, 
                    Math.min(kills / 5 - 1, 2), false, false, true));
        }
        
        // Milestones overlap: kill 15 hits the %5 and %3 branches, and kill 30 hits all three,
        // each adding its own 300-tick effect.
        if (kills % 3 == 0) {
            killer.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 300, 0, 
                    false, false, true));
        }
        
        if (kills % 10 == 0) {
            killer.m_7292_(new MobEffectInstance(MobEffects.f_19617_, 300, 1, 
                    false, false, true));
        }
        
        // CHAOS STORM
        if (new Random().nextDouble() < 0.10) {
            // A 10% roll per counted kill stamps the current time into chaosStormActive. The
            // announcement is limited separately and is sent only when more than 100 has passed
            // since the last one, so a storm can be marked without a message.
            long lastMsg = chaosStormMsgCooldown.getOrDefault(killer.m_20148_(), 0L);
            if (currentTime - lastMsg > 100) {
                killer.m_213846_(Component.m_237113_("§4§lCHAOS STORM ACTIVATED!")
                    .m_130944_(ChatFormatting.DARK_RED, ChatFormatting.BOLD));
                chaosStormMsgCooldown.put(killer.m_20148_(), currentTime);
            }
            chaosStormActive.put(killer.m_20148_(), currentTime);
        }
    }
    
    /**
     * Credits only player victims. The kill is written to the ring stack through
     * RingOfTheSwordGod, and the power level is read after the add, so the milestone check and all
     * bonuses use the updated power.
     */
    private static void handleSwordGodKill(ServerPlayer killer, ItemStack ringStack, LivingDeathEvent event) {
        // Only player kills count
        if (!(event.getEntity() instanceof ServerPlayer)) return;
        
        // Add kill to ring and get new power level
        int oldKills = RingOfTheSwordGod.getKillCount(ringStack);
        RingOfTheSwordGod.addKill(ringStack);
        int newKills = RingOfTheSwordGod.getKillCount(ringStack);
        int powerLevel = RingOfTheSwordGod.getPowerLevel(ringStack);
        
        // Power milestone messages, only for a kill the ring counted: below its own cap (kills per
        // level × 100), so MAXIMUM POWER comes once, on the kill that reaches power 100.
        if (oldKills < RingOfTheSwordGod.getKillsPerLevel(ringStack) * 100 && (newKills % 1000 == 0 || powerLevel >= 100)) {
            // When newKills is a multiple of 1000 and power is still under 100, the progress line
            // is sent instead, with the cap shown as getKillsPerLevel × 100.
            if (powerLevel >= 100) {
                killer.m_213846_(Component.m_237113_("§6⚔️ MAXIMUM POWER ACHIEVED - IMMORTALITY UNLOCKED ⚔️")
                        .m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD));
            } else {
                int maxKills = RingOfTheSwordGod.getKillsPerLevel(ringStack) * 100;
                killer.m_213846_(Component.m_237113_(
                        "§6⚔️ Sword God Power: " + powerLevel + "/100 (" + newKills + "/" + maxKills + " kills) ⚔️")
                        .m_130940_(ChatFormatting.GOLD));
            }
        }
        
        // Kill streak tracking
        long currentTime = killer.m_9236_().m_46467_();
        swordGodLastKillTime.put(killer.m_20148_(), currentTime);
        
        // The streak increments by one on every credited player kill, whatever the power level.
        int streak = swordGodKillStreak.getOrDefault(killer.m_20148_(), 0) + 1;
        swordGodKillStreak.put(killer.m_20148_(), streak);
        
        // Streak bonuses
        int duration = 100 + (powerLevel * 10);
        // Every credited kill grants this effect. Duration is 100 + power × 10, so power 40 gives
        // 500 ticks. The amplifier uses integer division, min(power / 25, 2), so power 40 gives 1
        // and power 50 or more gives 2.
        killer.m_7292_(new MobEffectInstance(MobEffects.f_19600_, duration, 
                Math.min(powerLevel / 25, 2), false, false, true));
        
        // Extra effects stack on streak multiples: kill 6 triggers the %2 and %3 branches, and
        // kill 30 triggers all three. Amplifiers reach 1 at power 33 here and at power 50 in the
        // %3 branch, and the %5 branch gives 2 at power 100.
        if (streak % 2 == 0) {
            killer.m_7292_(new MobEffectInstance(MobEffects.f_19605_, duration, 
                    Math.min(powerLevel / 33, 1), false, false, true));
        }
        
        if (streak % 3 == 0) {
            killer.m_7292_(new MobEffectInstance(MobEffects.f_19596_, duration, 
                    Math.min(powerLevel / 50, 1), false, false, true));
        }
        
        if (streak % 5 == 0) {
            killer.m_7292_(new MobEffectInstance(MobEffects.f_19617_, duration, 
                    Math.min(powerLevel / 50, 2), false, false, true));
        }
    }
    
    /**
     * Ticking ability: Haste, projectile interception
     */
    @SubscribeEvent(priority = EventPriority.NORMAL)
    public static void onLivingTickAbility(LivingEvent.LivingTickEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // Runs every server tick for a wearer, so both abilities below are re-evaluated
        // continuously while the ring stays equipped.
        if (player.m_9236_().f_46443_) return;
        
        CuriosApi.getCuriosInventory(player).ifPresent(handler -> {
            var stackOpt = handler.findFirstCurio(stack -> 
                !stack.m_41619_() && stack.m_150930_(AddedSMPItems.RING_OF_THE_SWORD_GOD.get()));
            
            stackOpt.ifPresent(result -> {
                ItemStack stack = result.stack();
                int powerLevel = RingOfTheSwordGod.getPowerLevel(stack);
                
                // Haste at level 25+
                if (powerLevel >= 25) {
                    // Amplifier 1 starts at power 50 and is 0 otherwise. A new 40-tick instance is
                    // issued on every tick.
                    int amplifier = powerLevel >= 50 ? 1 : 0;
                    player.m_7292_(new MobEffectInstance(MobEffects.f_19598_, 40, amplifier, false, false, false));
                }
                
                // Projectile interception at level 25+
                if (powerLevel >= 25) {
                    // The radius grows linearly from 10 at power 25 to 30 at power 100. For
                    // example, power 55 gives 10 + 30 × 20 / 75 = 18.
                    double range = 10.0 + ((powerLevel - 25) * 20.0 / 75.0);
                    AABB box = player.m_20191_().m_82400_(range);
                    
                    // Every Projectile in the box is handled except those whose m_19749_() is this
                    // player. Each one is passed to m_146870_ and gets a small particle puff at
                    // its position, and because this runs every tick, a projectile entering the
                    // radius is handled within a tick.
                    player.m_9236_().m_6443_(Projectile.class, box, p -> p.m_19749_() != player)
                        .forEach(p -> {
                            p.m_146870_();
                            
                            if (player.m_9236_() instanceof ServerLevel level) {
                                level.m_8767_(ParticleTypes.f_123797_,
                                        p.m_20185_(), p.m_20186_(), p.m_20189_(),
                                        5, 0.1, 0.1, 0.1, 0.05);
                            }
                        });
                }
            });
        });
    }
    
    /**
     * Slash Wave trigger: attacking an entity
     */
    @SubscribeEvent(priority = EventPriority.NORMAL)
    public static void onAttackEntity(AttackEntityEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (player.m_9236_().f_46443_) return;

        // Check if player has the ring
        CuriosApi.getCuriosInventory(player).ifPresent(handler -> {
            var ringOpt = handler.findFirstCurio(stack -> 
                !stack.m_41619_() && stack.m_150930_(AddedSMPItems.RING_OF_THE_SWORD_GOD.get()));
            ringOpt.ifPresent(result -> {
                long time = player.m_9236_().m_46467_();
                long lastSlash = slashWaveCooldowns.getOrDefault(player.m_20148_(), 0L);
                int powerLevel = RingOfTheSwordGod.getPowerLevel(result.stack());
                // The cooldown is 200 minus power, floored at 100: power 30 gives 170, and power
                // 100 or more gives 100. The test is strict, so with cooldown 170 an attack at
                // lastSlash + 170 is refused and one at + 171 fires.
                int cooldown = 200 - powerLevel; // Faster at higher levels
                if (cooldown < 100) cooldown = 100;

                if (time - lastSlash > cooldown) {
                    // The timestamp is written only when a wave fires, so refused attacks do not
                    // push the cooldown back.
                    slashWaveCooldowns.put(player.m_20148_(), time);
                    handleSlashWave(player, event.getTarget(), powerLevel);
                }
            });
        });
    }
    
    /**
     * Enhanced bonuses: Execution & Critical Hits
     */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onLivingHurt(LivingHurtEvent event) {
        if (!(event.getSource().m_7639_() instanceof ServerPlayer attacker)) return;
        // Hit tracking below happens before the ring lookup and whether or not the attacker wears
        // the Sword God ring. Hurt events come before the death they cause, so a fatal hit is
        // already counted when onLivingDeath reads the tracker.
        if (attacker.m_9236_().f_46443_) return;
        // Records hits on a wearer by power-ring wearers, which the death handler's three-attacker bypass counts.
        if (event.getEntity() instanceof ServerPlayer target && SuperpositionHandler.hasCurio(target, AddedSMPItems.RING_OF_THE_SWORD_GOD.get())
                && CommonAbilityHandler.hasAnyPowerRing(attacker)) trackHit(target.m_20148_(), attacker.m_20148_(), target.m_9236_().m_46467_());

        CuriosApi.getCuriosInventory(attacker).ifPresent(handler -> {
            var ringOpt = handler.findFirstCurio(stack -> 
                !stack.m_41619_() && stack.m_150930_(AddedSMPItems.RING_OF_THE_SWORD_GOD.get()));
            ringOpt.ifPresent(result -> {
                ItemStack stack = result.stack();
                int powerLevel = RingOfTheSwordGod.getPowerLevel(stack);

                // Execution damage (Low HP bonus)
                if (event.getEntity() != null) {
                    LivingEntity target = event.getEntity();
                    // A health fraction below 0.5 adds 5% plus 0.2% per power level: power 50
                    // gives 1.15×, so a 10-damage hit becomes 11.5.
                    float healthPct = target.m_21223_() / target.m_21233_();
                    if (healthPct < 0.5f) {
                        // Bonus damage: 5% to 25% based on power
                        float bonus = 0.05f + (powerLevel * 0.2f / 100f);
                        event.setAmount(event.getAmount() * (1.0f + bonus));
                    }
                }

                // Critical Damage Bonus
                // Check if player is falling (simulating a real crit)
                boolean isCrit = attacker.f_19789_ > 0.0F && !attacker.m_20096_() && !attacker.m_6147_() && !attacker.m_20069_();
                
                // The crit bonus multiplies the already-raised amount: power 50 gives 1.3×,
                // turning 11.5 into 14.95, a combined 1.495× against a low-health target.
                if (isCrit) {
                    // Boost crit damage: +10% to +50% based on power
                    float bonus = 0.1f + (powerLevel * 0.4f / 100f);
                    event.setAmount(event.getAmount() * (1.0f + bonus));
                }
            });
        });
    }

    private static void handleSlashWave(ServerPlayer player, Entity target, int powerLevel) {
        // Range is 5 + power / 10 and damage is 2 + power × 0.04: power 0 gives 5 and 2, power 50
        // gives 10 and 4, and power 100 gives 15 and 6.
        double range = 5.0 + (powerLevel * 10.0 / 100);
        float damage = 2.0f + (powerLevel * 4.0f / 100);

        AABB box = player.m_20191_().m_82400_(range);
        Vec3 look = player.m_20154_();

        // Candidates are living entities in the box other than the player and the directly struck
        // target, so the attacked entity is not hit again by the wave.
        player.m_9236_().m_6443_(LivingEntity.class, box, e -> e != player && e != target)
                .forEach(e -> {
                    Vec3 dir = e.m_20182_().m_82546_(player.m_20182_()).m_82541_();
                    // Only entities that pass this cone test take damage and get particles; the
                    // rest of the box is left alone.
                    if (look.m_82526_(dir) > 0.5) { // Cone check
                        e.m_6469_(player.m_269291_().m_269333_(player), damage);
                        if (player.m_9236_() instanceof ServerLevel level) {
                            ParticleHelper.spawnBurst(level, e.m_20182_().m_82520_(0, 1, 0), ParticleTypes.f_123797_, 10,
                                    0.2);
                            level.m_8767_(ParticleTypes.f_123766_, e.m_20185_(), e.m_20186_() + 1, e.m_20189_(), 1, 0.1,
                                    0.1, 0.1, 0.1);
                        }
                    }
                });

        // Particle ring around the player
        if (player.m_9236_() instanceof ServerLevel level) {
            ParticleHelper.spawnRing(level, player.m_20182_().m_82520_(0, 0.1, 0), ParticleTypes.f_123766_, 2.0, 10,
                    0.1);
        }

        // The message is sent on every fired wave, even when no entity passed the cone test.
        player.m_213846_(Component.m_237113_("§6⚔ Slash Wave").m_130940_(ChatFormatting.GOLD));
    }
    
    /**
     * Track a hit on the Sword God ring wearer.
     */
    public static void trackHit(UUID targetUUID, UUID attackerUUID, long time) {
        // computeIfAbsent creates the victim's map on the first hit. put replaces an attacker's
        // older timestamp, so repeated hits from one player count once and keep that player in the
        // window from their latest hit.
        Map<UUID, Long> tracker = swordGodHitTrackers.computeIfAbsent(targetUUID, k -> new ConcurrentHashMap<>());
        tracker.put(attackerUUID, time);
        
        // Clean old entries (>6 seconds)
        tracker.values().removeIf(t -> time - t > 120);
    }
    
    /**
     * Get tracked attackers for a player.
     */
    public static Map<UUID, Long> getHitTracker(UUID playerUUID) {
        // When the player has no entry, this returns a fresh empty map that is not stored, so
        // callers see no attackers and any changes to it are lost.
        return swordGodHitTrackers.getOrDefault(playerUUID, new ConcurrentHashMap<>());
    }
    
    /**
     * Clear tracker for a player.
     */
    public static void removeTracker(UUID playerUUID) {
        swordGodHitTrackers.remove(playerUUID);
    }
}
