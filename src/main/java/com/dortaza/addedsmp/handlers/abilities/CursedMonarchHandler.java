/*
 * Grants a player wearing the Cursed Monarch ring, as SuperpositionHandler.hasCurio reports it, a
 * set of abilities driven by Forge events. Hurt events lower the damage a wearer takes and raise
 * the damage a wearer deals. The tick handler runs a small aura and charges Void Ruin while the
 * player stands still. Right-clicks and empty left-clicks cast the cooldown abilities: clone and
 * swap, Shadow Veil, Abyss and Grasp. A death handler can cancel a wearer's death. The handlers
 * share the static maps: onInteract writes the Shadow Veil stamp that onLivingHurt reads,
 * onLivingTick raises the Void Ruin flag that onLivingHurt consumes, and triggerNewClone fills the
 * clone maps that the swap branch reads.
 */
package com.dortaza.addedsmp.handlers.abilities;

import com.dortaza.addedsmp.handlers.RingCraftingManager;
import com.dortaza.addedsmp.handlers.SuperpositionHandler;
import com.dortaza.addedsmp.registry.AddedSMPItems;
import com.dortaza.addedsmp.util.ParticleHelper;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * State lives in static maps keyed by player UUID, so it spans every level. Each cooldown map
 * holds the level time of the last use, and a missing entry reads as 0 (Last Stand counts it as
 * ready).
 */
@Mod.EventBusSubscriber(modid = "addedsmp", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class CursedMonarchHandler {

    // Cooldowns
    private static final Map<UUID, Long> cloneCooldown = new ConcurrentHashMap<>();
    /**
     * Where the clone stands. While this holds an entry, a plain right-click goes to the swap
     * branch, and each swap overwrites it with the player's previous spot, so repeated swaps move
     * the player back and forth between two points.
     */
    private static final Map<UUID, Vec3> activeClonePos = new ConcurrentHashMap<>();
    /**
     * The dimension the clone was made in; a swap works only there.
     */
    private static final Map<UUID, ResourceKey<Level>> cloneDimension = new ConcurrentHashMap<>();
    /**
     * Level time after which swapping is refused, set to creation time plus 100. Only logout
     * removes it, so the swap branch relies on comparing against it.
     */
    private static final Map<UUID, Long> cloneExpiry = new ConcurrentHashMap<>();

    /**
     * Doubles as the Shadow Veil start time. onLivingHurt treats the 20 ticks after this stamp as
     * the active window, while onInteract needs more than 6000 ticks since it before casting
     * again.
     */
    private static final Map<UUID, Long> shadowVeilCooldown = new ConcurrentHashMap<>();
    private static final Map<UUID, Long> graspCooldown = new ConcurrentHashMap<>();
    private static final Map<UUID, Long> abyssCooldown = new ConcurrentHashMap<>();
    /**
     * Written only when a charged hit actually fires, so a held charge waits through the 800-tick
     * gap without being lost.
     */
    private static final Map<UUID, Long> voidRuinCooldown = new ConcurrentHashMap<>();
    /**
     * Written only when a save goes through, so a death let through because of a three-ring killer
     * leaves it untouched.
     */
    private static final Map<UUID, Long> lastStandCooldown = new ConcurrentHashMap<>();

    // Passives
    private static final Map<UUID, Set<String>> adaptiveResistances = new ConcurrentHashMap<>();
    /**
     * Position from the previous tick, compared with the current one to decide whether the player
     * stood still.
     */
    private static final Map<UUID, Vec3> lastPos = new ConcurrentHashMap<>();
    /**
     * Count of consecutive still ticks, set back to 0 on any tick with movement of 0.1 or more.
     */
    private static final Map<UUID, Integer> stillTicks = new ConcurrentHashMap<>();
    /**
     * Charge flag raised by onLivingTick after 60 still ticks and cleared by onLivingHurt when a
     * Void Ruin hit fires.
     */
    private static final Map<UUID, Boolean> voidRuinReady = new ConcurrentHashMap<>();

    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        // Every per-player map but Last Stand's is cleared here, so a rejoining player starts with
        // no other cooldowns, adaptations or charge; the once-a-day save is not reset by relogging.
        UUID uuid = event.getEntity().m_20148_();
        cloneCooldown.remove(uuid);
        activeClonePos.remove(uuid);
        cloneDimension.remove(uuid);
        cloneExpiry.remove(uuid);
        shadowVeilCooldown.remove(uuid);
        graspCooldown.remove(uuid);
        abyssCooldown.remove(uuid);
        voidRuinCooldown.remove(uuid);
        adaptiveResistances.remove(uuid);
        lastPos.remove(uuid);
        stillTicks.remove(uuid);
        voidRuinReady.remove(uuid);
    }

    @SubscribeEvent
    public static void onLivingHurt(LivingHurtEvent event) {
        // The two blocks below are independent: the first lowers damage taken by a wearer, the
        // second raises damage dealt by one. A hit between two wearers goes through both, with the
        // reduction applied first.
        if (event.getEntity() instanceof Player player) {
            if (!player.m_9236_().f_46443_ && SuperpositionHandler.hasCurio(player, AddedSMPItems.RING_OF_THE_CURSED_MONARCH.get())) {
                String dmgType = event.getSource().m_19385_();
                Set<String> resistances = adaptiveResistances.computeIfAbsent(player.m_20148_(), k -> new HashSet<>());

                // At most three distinct type strings are learned per player. A repeat, or a
                // fourth new type, changes nothing and sends no message.
                if (!resistances.contains(dmgType) && resistances.size() < 3) {
                    resistances.add(dmgType);
                    player.m_213846_(Component.m_237113_("§5Adapted to " + dmgType).m_130940_(ChatFormatting.DARK_PURPLE));
                    if (player.m_9236_() instanceof ServerLevel sl) {
                        ParticleHelper.spawnBurst(sl, player.m_20182_().m_82520_(0, 1, 0), ParticleTypes.f_123771_, 5, 0.1);
                    }
                }

                // The cut depends on how many types were learned, not on whether this hit's type
                // is one of them, so three learned types give 0.06 against any damage.
                float res = resistances.size() * 0.02f;

                // Dominance Synergy
                AABB box = player.m_20191_().m_82400_(8.0);
                int enemies = player.m_9236_().m_6443_(LivingEntity.class, box, e -> e instanceof Monster).size();
                if (enemies >= 3) {
                    // One hundredth per monster from three up, capped at 0.05: 3 monsters give
                    // 0.03, and 5 or more give 0.05.
                    float domRes = Math.min(enemies * 0.01f, 0.05f);
                    res += domRes;
                }

                // Shadow Veil Effect
                long time = player.m_9236_().m_46467_();
                long lastVeil = shadowVeilCooldown.getOrDefault(player.m_20148_(), 0L);
                if (time - lastVeil < 20) { // Active window
                    res += 0.05f;
                    // Hits whose source passes m_269014_ get another 0.10, so the veil alone can
                    // reach 0.15.
                    if (event.getSource().m_269014_()) {
                        res += 0.10f;
                    }
                }

                // All parts add together before use, topping out at 0.06 + 0.05 + 0.15 = 0.26. A
                // 10-point hit then lands as 10 × 0.74 = 7.4.
                if (res > 0) {
                    event.setAmount(event.getAmount() * (1.0f - res));
                }
            }
        }

        // Runs for every hurt event whose source's m_7639_ is a wearer, whatever the victim is,
        // including another player.
        if (event.getSource().m_7639_() instanceof Player attacker) {
            if (SuperpositionHandler.hasCurio(attacker, AddedSMPItems.RING_OF_THE_CURSED_MONARCH.get())) {
                float multiplier = 1.0f;
                // Dominance
                AABB box = attacker.m_20191_().m_82400_(8.0);
                int enemies = attacker.m_9236_().m_6443_(LivingEntity.class, box, e -> e instanceof Monster).size();
                if (enemies >= 3) {
                    // A base of 0.04 plus 0.01 per monster, capped at 0.20: 3 monsters give 0.07,
                    // and 16 or more give 0.20.
                    float domDmg = Math.min(enemies * 0.01f + 0.04f, 0.20f); // Cap 20%
                    multiplier += domDmg;
                }

                // Void Ruin
                if (voidRuinReady.getOrDefault(attacker.m_20148_(), false)) {
                    long time = attacker.m_9236_().m_46467_();
                    long lastVoid = voidRuinCooldown.getOrDefault(attacker.m_20148_(), 0L);
                    // A charged hit fires only if more than 800 ticks have passed since the last
                    // one. Otherwise the flag stays set for a later hit.
                    if (time - lastVoid > 800) {
                        voidRuinCooldown.put(attacker.m_20148_(), time);
                        voidRuinReady.put(attacker.m_20148_(), false);
                        // Together with the dominance cap, the multiplier can reach 1.45, so a
                        // 10-point hit becomes 14.5.
                        multiplier += 0.25f;
                        attacker.m_213846_(Component.m_237113_("§4Void Ruin Strike!").m_130940_(ChatFormatting.DARK_RED));
                        if (attacker.m_9236_() instanceof ServerLevel sl) {
                            ParticleHelper.spawnBurst(sl, event.getEntity().m_20182_().m_82520_(0, 1, 0), ParticleTypes.f_235902_, 1, 0);
                            ParticleHelper.spawnBurst(sl, event.getEntity().m_20182_().m_82520_(0, 1, 0), ParticleTypes.f_123765_, 20, 0.5);
                        }
                    }
                }

                if (multiplier > 1.0f) {
                    event.setAmount(event.getAmount() * multiplier);
                }
            }
        }
    }

    @SubscribeEvent
    public static void onLivingTick(LivingEvent.LivingTickEvent event) {
        if (event.getEntity() instanceof Player player) {
            if (!player.m_9236_().f_46443_ && SuperpositionHandler.hasCurio(player, AddedSMPItems.RING_OF_THE_CURSED_MONARCH.get())) {
                long time = player.m_9236_().m_46467_();

                // Curse Aura
                if (time % 20 == 0) {
                    // Runs only on ticks whose level time divides by 20. It reaches entities in
                    // the box from m_82400_(2.0) and skips all players, the wearer included.
                    AABB box = player.m_20191_().m_82400_(2.0);
                    player.m_9236_().m_6443_(LivingEntity.class, box, e -> e != player && !(e instanceof Player)).forEach(e -> {
                        // Each pass calls m_6469_ with 0.2 on every entity found, so one mob
                        // standing there the whole time receives 0.2 twenty times over 400 ticks.
                        e.m_6469_(player.m_269291_().m_269425_(), 0.2f);
                        if (player.m_9236_() instanceof ServerLevel sl) {
                            sl.m_8767_(ParticleTypes.f_235898_, e.m_20185_(), e.m_20186_() + 0.5, e.m_20189_(), 3, 0.2, 0.2, 0.2, 0.02); // Curse mark
                        }
                    });
                }

                // Void Ruin Charge
                Vec3 currentPos = player.m_20182_();
                // Defaulting to the current position makes the first tick after login count as
                // still.
                Vec3 oldPos = lastPos.getOrDefault(player.m_20148_(), currentPos);
                // Movement under 0.1 between two ticks counts as standing still.
                if (currentPos.m_82554_(oldPos) < 0.1) {
                    int ticks = stillTicks.getOrDefault(player.m_20148_(), 0) + 1;
                    stillTicks.put(player.m_20148_(), ticks);
                    // Sixty still ticks charge Void Ruin. The counter keeps climbing past 60, so
                    // if a strike spends the charge while the player keeps standing, the charge
                    // comes back on the very next tick.
                    if (ticks >= 60 && !voidRuinReady.getOrDefault(player.m_20148_(), false)) {
                        voidRuinReady.put(player.m_20148_(), true);
                        player.m_213846_(Component.m_237113_("§4Void Ruin Ready!").m_130940_(ChatFormatting.DARK_RED));
                        if (player.m_9236_() instanceof ServerLevel sl) {
                            ParticleHelper.spawnRing(sl, player.m_20182_().m_82520_(0, 0.1, 0), ParticleTypes.f_123765_, 1.0, 10, 0);
                        }
                    }
                } else {
                    stillTicks.put(player.m_20148_(), 0);
                }
                // Stored every tick, so each comparison is against the previous tick and not
                // against where the count began.
                lastPos.put(player.m_20148_(), currentPos);
            }
        }
    }

    @SubscribeEvent
    public static void onInteract(PlayerInteractEvent.RightClickItem event) {
        Player player = event.getEntity();
        // Server side only: the client posts the same use first, and would spend the shared cooldowns.
        if (!player.m_9236_().f_46443_ && SuperpositionHandler.hasCurio(player, AddedSMPItems.RING_OF_THE_CURSED_MONARCH.get())) {
            long time = player.m_9236_().m_46467_();
            ItemStack stack = event.getItemStack();

            // A shift-use splits by the held item: a SwordItem casts Abyss and anything else casts
            // Shadow Veil. A plain use handles the clone.
            if (player.m_6144_()) {
                // Shadow Veil (non-sword item) or Abyss (sword)
                if (stack.m_41720_() instanceof SwordItem) {
                    // Abyss
                    long lastAbyss = abyssCooldown.getOrDefault(player.m_20148_(), 0L);
                    // Abyss needs more than 1800 ticks since its last cast.
                    if (time - lastAbyss > 1800) {
                        abyssCooldown.put(player.m_20148_(), time);
                        // Pull
                        AABB box = player.m_20191_().m_82400_(8.0);
                        // Unlike the aura, this also catches other players. Each entity gets a
                        // vector of length 0.5 aimed at the player and a 4.0 call to m_6469_.
                        player.m_9236_().m_6443_(LivingEntity.class, box, e -> e != player).forEach(e -> {
                            Vec3 dir = player.m_20182_().m_82546_(e.m_20182_()).m_82541_().m_82490_(0.5);
                            e.m_5997_(dir.f_82479_, dir.f_82480_, dir.f_82481_);
                            e.m_6469_(player.m_269291_().m_269425_(), 4.0f);
                        });
                        player.m_213846_(Component.m_237113_("§5Abyss: Black Singularity!").m_130940_(ChatFormatting.DARK_PURPLE));
                        if (player.m_9236_() instanceof ServerLevel sl) {
                            ParticleHelper.spawnSphere(sl, player.m_20182_().m_82520_(0, 1, 0), ParticleTypes.f_123765_, 8.0, 100, 0.5);
                        }
                    }
                } else {
                    // Shadow Veil
                    long lastVeil = shadowVeilCooldown.getOrDefault(player.m_20148_(), 0L);
                    // A cast only records the time against a 6000-tick cooldown. The damage cut
                    // itself happens in onLivingHurt during the next 20 ticks.
                    if (time - lastVeil > 6000) {
                        shadowVeilCooldown.put(player.m_20148_(), time);
                        player.m_213846_(Component.m_237113_("§8Shadow Veil Active!").m_130940_(ChatFormatting.DARK_GRAY));
                        if (player.m_9236_() instanceof ServerLevel sl) {
                            ParticleHelper.spawnBurst(sl, player.m_20182_().m_82520_(0, 1, 0), ParticleTypes.f_123755_, 10, 0.1);
                        }
                    }
                }
            } else {
                // Dark Energy Clone / Swap
                if (activeClonePos.containsKey(player.m_20148_())) {
                    // Swap
                    long expiry = cloneExpiry.getOrDefault(player.m_20148_(), 0L);
                    // Swapping does not extend the expiry, so every swap must happen within the
                    // clone's first 100 ticks, and in the dimension the clone was made in.
                    if (time < expiry && player.m_9236_().m_46472_().equals(cloneDimension.get(player.m_20148_()))) {
                        Vec3 target = activeClonePos.get(player.m_20148_());
                        // current is read before m_6021_ moves the player, so the clone takes the
                        // spot the player just left.
                        Vec3 current = player.m_20182_();
                        player.m_6021_(target.f_82479_, target.f_82480_, target.f_82481_);
                        activeClonePos.put(player.m_20148_(), current); // The clone now stands at our old position
                        player.m_213846_(Component.m_237113_("§5Swapped with Clone!").m_130940_(ChatFormatting.DARK_PURPLE));
                        if (player.m_9236_() instanceof ServerLevel sl) {
                            ParticleHelper.spawnBurst(sl, player.m_20182_().m_82520_(0, 1, 0), ParticleTypes.f_123760_, 20, 0.5);
                        }
                    } else {
                        // The stale clone, or one left in another dimension, is dropped first. The
                        // 2400-tick cooldown is far longer than the 100-tick life, so the new clone
                        // is refused unless that cooldown has also run out, and the player is then
                        // left with no clone.
                        activeClonePos.remove(player.m_20148_());
                        // Fall through to create new
                        triggerNewClone(player, time);
                    }
                } else {
                    // With no clone, creation still needs more than 2400 ticks since the last one.
                    triggerNewClone(player, time);
                }
            }
        }
    }

    /**
     * Records the position, the dimension and an expiry 100 ticks ahead, but only when more than
     * 2400 ticks have passed since the last creation. A refused call stores nothing and sends no
     * message. With no entry the stamp reads 0, so at level time 2400 or less no clone is made.
     */
    private static void triggerNewClone(Player player, long time) {
        long lastClone = cloneCooldown.getOrDefault(player.m_20148_(), 0L);
        if (time - lastClone > 2400) {
            cloneCooldown.put(player.m_20148_(), time);
            activeClonePos.put(player.m_20148_(), player.m_20182_());
            cloneDimension.put(player.m_20148_(), player.m_9236_().m_46472_());
            cloneExpiry.put(player.m_20148_(), time + 100); // 5 seconds duration
            player.m_213846_(Component.m_237113_("§5Dark Energy Clone Created!").m_130940_(ChatFormatting.DARK_PURPLE));
            if (player.m_9236_() instanceof ServerLevel sl) {
                ParticleHelper.spawnBurst(sl, player.m_20182_().m_82520_(0, 1, 0), ParticleTypes.f_123799_, 20, 0.1);
            }
        }
    }

    @SubscribeEvent
    public static void onInteractEmpty(PlayerInteractEvent.LeftClickEmpty event) {
        // Only empty-hand left-clicks reach the Grasp logic.
        handleGrasp(event.getEntity());
    }

    private static void handleGrasp(Player player) {
        // Monarch's Grasp (Shift + Left Click when empty)
        if (!player.m_9236_().f_46443_ && player.m_6144_() && SuperpositionHandler.hasCurio(player, AddedSMPItems.RING_OF_THE_CURSED_MONARCH.get())) {
            long time = player.m_9236_().m_46467_();
            long lastGrasp = graspCooldown.getOrDefault(player.m_20148_(), 0L);
            // Grasp has its own 2400-tick stamp and shares no cooldown with the clone, even though
            // the number is the same.
            if (time - lastGrasp > 2400) {
                graspCooldown.put(player.m_20148_(), time);
                // Pull nearby entities toward the player
                AABB box = player.m_20191_().m_82400_(5.0);
                // Uses a box from m_82400_(5.0), a pull vector of length 0.8 and a 1.0 call to
                // m_6469_. Like Abyss, it catches other players too.
                player.m_9236_().m_6443_(LivingEntity.class, box, e -> e != player).forEach(e -> {
                    Vec3 dir = player.m_20182_().m_82546_(e.m_20182_()).m_82541_().m_82490_(0.8);
                    e.m_5997_(dir.f_82479_, dir.f_82480_, dir.f_82481_);
                    e.m_6469_(player.m_269291_().m_269425_(), 1.0f);
                });
                player.m_213846_(Component.m_237113_("§4Monarch's Grasp!").m_130940_(ChatFormatting.DARK_RED));
                if (player.m_9236_() instanceof ServerLevel sl) {
                    ParticleHelper.spawnRing(sl, player.m_20182_().m_82520_(0, 0.5, 0), ParticleTypes.f_123771_, 5.0, 50, -0.2);
                }
            }
        }
    }

    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        if (!event.getEntity().m_9236_().f_46443_) {
            if (event.getEntity() instanceof Player player) {
                if (SuperpositionHandler.hasCurio(player, AddedSMPItems.RING_OF_THE_CURSED_MONARCH.get())) {
                    long time = player.m_9236_().m_46467_();
                    long lastStandTime = lastStandCooldown.getOrDefault(player.m_20148_(), 0L);
                    // 24000 ticks is twenty minutes between saves. With no entry yet, the save is ready.
                    if (!lastStandCooldown.containsKey(player.m_20148_()) || time - lastStandTime > 24000) {
                        // If the killer holds three or more distinct rings by
                        // RingCraftingManager's count, the death goes ahead. Returning before the
                        // stamp is written leaves the save unspent for a later death.
                        if (event.getSource().m_7639_() instanceof Player attacker && RingCraftingManager.getDistinctRingCount(attacker) >= 3) {
                            return; // Blocked
                        }

                        // Cancelling the death event keeps the player in play. m_21153_ then gets
                        // 0.3 of m_21233_ (for 20 that is 6), two 200-tick effects at amplifier 0
                        // follow, and f_19802_ is set to 20.
                        event.setCanceled(true);
                        player.m_21153_(player.m_21233_() * 0.3f);
                        player.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 200, 0));
                        player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 200, 0));
                        player.f_19802_ = 20;
                        // The stamp is written only on a save, so the next save needs more than
                        // 24000 ticks of level time after this one.
                        lastStandCooldown.put(player.m_20148_(), time);

                        player.m_213846_(Component.m_237113_("§5The Monarch Refuses to Die!").m_130940_(ChatFormatting.DARK_PURPLE));
                        if (player.m_9236_() instanceof ServerLevel sl) {
                            ParticleHelper.spawnBurst(sl, player.m_20182_().m_82520_(0, 1, 0), ParticleTypes.f_235898_, 50, 0.5);
                        }
                    }
                }
            }
        }
    }

}
