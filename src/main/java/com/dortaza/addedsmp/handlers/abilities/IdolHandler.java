/*
 * Applies the RING_OF_THE_IDOL curio's abilities through static handlers that Forge calls for
 * equipment changes, hurts, ticks, player interactions, deaths and added effects. Each handler
 * checks hasCurio on the players involved. Handlers that reach other players search a box of 12,
 * 16 or 48 around an entity, then apply timed effects, chat messages and ParticleHelper bursts.
 * Three concurrent maps keyed by player UUID are shared by every call and hold the time each
 * cooldown ability last fired. An ability is ready once the level time has moved more than 900,
 * 400 or 80 past that stamp, and no entry is ever removed in this class.
 */
package com.dortaza.addedsmp.handlers.abilities;

import com.dortaza.addedsmp.handlers.SuperpositionHandler;
import com.dortaza.addedsmp.registry.AddedSMPItems;

import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEquipmentChangeEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.MobEffectEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "addedsmp", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class IdolHandler {

    /**
     * Holds the time Idol's Finale last fired for each idol. A missing entry reads as 0, so the
     * first finale is ready as soon as the level time passes 900.
     */
    private static final Map<UUID, Long> idolFinaleCooldown = new ConcurrentHashMap<>();
    /**
     * Holds the time each idol last used Idol's Beam. It is checked against a gap of 400.
     */
    private static final Map<UUID, Long> idolBeamCooldown = new ConcurrentHashMap<>();
    /**
     * Holds the Applause Burst stamp, keyed by the idol that was picked, not by the killer. Two
     * kills near the same idol within 80 therefore share one cooldown.
     */
    private static final Map<UUID, Long> applauseBurstCooldown = new ConcurrentHashMap<>();
    /**
     * Used by the Random Blessing to pick both the ally and which of the three effects that ally
     * gets.
     */
    private static final Random random = new Random();

    @SubscribeEvent
    public static void onLivingEquipmentChange(LivingEquipmentChangeEvent event) {
        if (event.getEntity() instanceof Player player) {
            if (SuperpositionHandler.hasCurio(player, AddedSMPItems.RING_OF_THE_IDOL.get())) {
                if (event.getSlot() == EquipmentSlot.CHEST) {
                    // Runs when the chest stack fails m_41619_ and is either an ElytraItem or
                    // matches Items.f_42741_. Any other chest item passes through untouched.
                    if (!event.getTo().m_41619_() && (event.getTo().m_41720_() instanceof net.minecraft.world.item.ElytraItem || event.getTo().m_150930_(Items.f_42741_))) {
                        // Instant unequip
                        ItemStack elytra = event.getTo().m_41777_();
                        // The copy is taken before the slot is overwritten with
                        // ItemStack.f_41583_, because that copy is the stack handed back to the
                        // player through m_19983_ below.
                        player.m_8061_(EquipmentSlot.CHEST, ItemStack.f_41583_);
                        // The slot is reset whatever f_46443_ says. Only the hand-back and the
                        // warning message wait for f_46443_ to be false.
                        if (!player.m_9236_().f_46443_) {
                            player.m_19983_(elytra);
                            player.m_213846_(net.minecraft.network.chat.Component.m_237113_("The weight of expectations prevents you from using wings.").m_130940_(net.minecraft.ChatFormatting.RED));
                        }
                    }
                }
            }
        }
    }

    @SubscribeEvent
    public static void onLivingHurt(LivingHurtEvent event) {
        // Both abilities below return here when f_46443_ is set on the hurt entity's level.
        if (event.getEntity().m_9236_().f_46443_) return;

        // Power Pull: If an idol is within 48 blocks of a player, 10% of damage taken by the player is instead taken by the idol.
        if (event.getEntity() instanceof Player victim) {
            // The 48.0 passed here is the range the comment above calls 48 blocks. The filter
            // below excludes only the victim, so any other ring holder in the box can absorb.
            AABB box = victim.m_20191_().m_82400_(48.0);
            List<Player> idols = victim.m_9236_().m_6443_(Player.class, box,
                p -> p != victim && SuperpositionHandler.hasCurio(p, AddedSMPItems.RING_OF_THE_IDOL.get()));

            if (!idols.isEmpty()) {
                Player idol = idols.get(0); // Take from the first found idol
                if (idol.m_21223_() > 8.0f) { // Idol must have enough health to pull
                    float damage = event.getAmount();
                    // Example: a 20-point hit gives absorbed 2.0. If the idol's value is 9.0, then
                    // 9.0 - 2.0 = 7.0 is above 1.0. The idol is hurt for 2.0, and the victim's
                    // amount becomes 18.0.
                    float absorbed = damage * 0.10f;
                    // The idol takes the absorbed damage first. Only when its hurt goes through is
                    // the victim's damage cut by the same 10%, so the total damage stays the same.
                    if (idol.m_21223_() - absorbed > 1.0f // Idol doesn't die from pull
                            && idol.m_6469_(idol.m_269291_().m_269425_(), absorbed)) {
                        event.setAmount(damage * 0.90f); // Reduce player damage

                        if (idol.m_9236_() instanceof ServerLevel level) {
                            com.dortaza.addedsmp.util.ParticleHelper.spawnBurst(level, victim.m_20182_().m_82520_(0, 1, 0), ParticleTypes.f_123750_, 5, 0.1);
                        }
                        // The message goes to the idol, not the victim, and names the victim.
                        idol.m_213846_(net.minecraft.network.chat.Component.m_237113_("§dAbsorbed pain from " + victim.m_7755_().getString()).m_130940_(net.minecraft.ChatFormatting.LIGHT_PURPLE));
                    }
                }
            }
        }

        // Runs for any ring holder that takes a hit, including one that was the victim above. It
        // reads the amount after the 10% cut whenever Power Pull applied.
        if (event.getEntity() instanceof Player player && SuperpositionHandler.hasCurio(player, AddedSMPItems.RING_OF_THE_IDOL.get())) {
            // Idol's Finale: when a hit would drop health below 30%, buff self for 10s.
            if (player.m_21223_() - event.getAmount() < player.m_21233_() * 0.3f) {
                long time = player.m_9236_().m_46467_();
                long lastFinale = idolFinaleCooldown.getOrDefault(player.m_20148_(), 0L);
                // The stamp is written only when the finale fires, so hits during the cooldown do
                // not extend it.
                if (time - lastFinale > 900) { // 45s cooldown
                    idolFinaleCooldown.put(player.m_20148_(), time);
                    // The idol's own effect lasts 200 ticks at amplifier 1.
                    player.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 200, 1));
                    
                    // Buff allies within 12 blocks.
                    AABB box = player.m_20191_().m_82400_(12.0);
                    // Every other player in the 12 box counts as an ally, with no further filter.
                    // Each gets one effect for 600 ticks and another for 100, both at the
                    // amplifiers given.
                    player.m_9236_().m_6443_(Player.class, box, p -> p != player).forEach(ally -> {
                        ally.m_7292_(new MobEffectInstance(MobEffects.f_19617_, 600, 1));
                        ally.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 100, 0));
                        ally.m_213846_(net.minecraft.network.chat.Component.m_237113_("§dIdol's Finale!").m_130940_(net.minecraft.ChatFormatting.LIGHT_PURPLE));
                    });
                    
                    if (player.m_9236_() instanceof ServerLevel level) {
                        com.dortaza.addedsmp.util.ParticleHelper.spawnBurst(level, player.m_20182_().m_82520_(0, 1, 0), ParticleTypes.f_123767_, 20, 0.5);
                    }
                    player.m_213846_(net.minecraft.network.chat.Component.m_237113_("§dIdol's Finale activated!").m_130940_(net.minecraft.ChatFormatting.LIGHT_PURPLE));
                }
            }
        }
    }

    @SubscribeEvent
    public static void onLivingTick(LivingEvent.LivingTickEvent event) {
        if (event.getEntity() instanceof Player player && !player.m_9236_().f_46443_ && SuperpositionHandler.hasCurio(player, AddedSMPItems.RING_OF_THE_IDOL.get())) {
            // Random Blessing
            if (player.f_19797_ % 200 == 0) {
                AABB box = player.m_20191_().m_82400_(16.0);
                List<Player> allies = player.m_9236_().m_6443_(Player.class, box, p -> p != player);
                if (!allies.isEmpty()) {
                    // Every player in the 16 box other than the idol has an equal chance. When the
                    // box holds no one else, nothing happens and no cooldown is involved.
                    Player target = allies.get(random.nextInt(allies.size()));
                    // Rolls 0, 1 or 2 choose one of three effects, each for 120 ticks at amplifier
                    // 0.
                    int roll = random.nextInt(3);
                    if (roll == 0) target.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 120, 0));
                    else if (roll == 1) target.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 120, 0));
                    else target.m_7292_(new MobEffectInstance(MobEffects.f_19598_, 120, 0));
                    target.m_213846_(net.minecraft.network.chat.Component.m_237113_("§eInspired by the Idol!").m_130940_(net.minecraft.ChatFormatting.YELLOW));
                    if (target.m_9236_() instanceof ServerLevel level) {
                        com.dortaza.addedsmp.util.ParticleHelper.spawnBurst(level, target.m_20182_().m_82520_(0, 2, 0), ParticleTypes.f_123758_, 5, 0.1);
                    }
                }
            }
        }
    }

    @SubscribeEvent
    public static void onEntityInteract(PlayerInteractEvent.EntityInteract event) {
        if (event.getTarget() instanceof Player target) {
            Player player = event.getEntity();
            // This check comes after the target test, so interactions with non-player entities
            // return before it.
            if (player.m_9236_().f_46443_) return;
            // The interacting player must both have m_6144_ true and wear the ring. The target
            // needs neither.
            if (player.m_6144_() && SuperpositionHandler.hasCurio(player, AddedSMPItems.RING_OF_THE_IDOL.get())) {
                long time = player.m_9236_().m_46467_();
                long lastBeam = idolBeamCooldown.getOrDefault(player.m_20148_(), 0L);
                // Example: a beam at time 1000 blocks the next one until time 1401, because the
                // gap must exceed 400.
                if (time - lastBeam > 400) { // 20s cooldown
                    idolBeamCooldown.put(player.m_20148_(), time);
                    // Idol's Beam: buff the target player for 10s.
                    target.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 200, 1));
                    target.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 200, 1));
                    target.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 200, 0));
                    player.m_213846_(net.minecraft.network.chat.Component.m_237113_("§dChanneled Idol's Beam!").m_130940_(net.minecraft.ChatFormatting.LIGHT_PURPLE));
                    target.m_213846_(net.minecraft.network.chat.Component.m_237113_("§dYou feel the Idol's power!").m_130940_(net.minecraft.ChatFormatting.LIGHT_PURPLE));
                    if (target.m_9236_() instanceof ServerLevel level) {
                        // Draws the ParticleHelper double helix at the target's position with the
                        // values 3.0, 1.0 and 40.
                        com.dortaza.addedsmp.util.ParticleHelper.spawnDoubleHelix(level, target.m_20182_(), ParticleTypes.f_123810_, 3.0, 1.0, 40);
                    }
                }
            }
        }
    }

    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        // Any death whose m_7639_ entity is a player counts, whatever kind of entity died.
        if (event.getSource().m_7639_() instanceof Player killer && !killer.m_9236_().f_46443_) {
            AABB box = killer.m_20191_().m_82400_(48.0);
            // This filter does not exclude the killer, so a killer wearing the ring can be the
            // idol that is picked.
            List<Player> idols = killer.m_9236_().m_6443_(Player.class, box, p -> SuperpositionHandler.hasCurio(p, AddedSMPItems.RING_OF_THE_IDOL.get()));
            if (!idols.isEmpty()) {
                // The first idol in the list owns the cooldown and is left out of the burst. Any
                // other idols in range are buffed like everyone else.
                Player idol = idols.get(0);
                long time = idol.m_9236_().m_46467_();
                long lastApplause = applauseBurstCooldown.getOrDefault(idol.m_20148_(), 0L);
                // Example: a burst at time 500 suppresses kills near the same idol until time 581.
                if (time - lastApplause > 80) { // 4s cooldown
                    applauseBurstCooldown.put(idol.m_20148_(), time);
                    // Applause Burst: buff every other player near the killer.
                    killer.m_9236_().m_6443_(Player.class, box, p -> p != idol).forEach(ally -> {
                        ally.m_7292_(new MobEffectInstance(MobEffects.f_19598_, 100, 0));
                        ally.m_7292_(new MobEffectInstance(MobEffects.f_19618_, 20, 0));
                        ally.m_213846_(net.minecraft.network.chat.Component.m_237113_("§eApplause Burst!").m_130940_(net.minecraft.ChatFormatting.YELLOW));
                        if (ally.m_9236_() instanceof ServerLevel level) {
                            com.dortaza.addedsmp.util.ParticleHelper.spawnBurst(level, ally.m_20182_().m_82520_(0, 2, 0), ParticleTypes.f_123815_, 5, 0.1);
                        }
                    });
                }
            }
        }
    }

    @SubscribeEvent
    public static void onPotionAdded(MobEffectEvent.Added event) {
        if (event.getEntity() instanceof Player target) {
            if (target.m_9236_().f_46443_) return;
            // Only effects for which m_19486_ returns true are shared.
            if (event.getEffectInstance().m_19544_().m_19486_()) {
                // Benevolent Aura: idols within 48 blocks receive a half-duration copy of beneficial effects given to other players.
                AABB box = target.m_20191_().m_82400_(48.0);
                // Every ring holder in range other than the recipient gets its own copy.
                target.m_9236_().m_6443_(Player.class, box, p -> p != target && SuperpositionHandler.hasCurio(p, AddedSMPItems.RING_OF_THE_IDOL.get())).forEach(idol -> {
                    MobEffectInstance instance = event.getEffectInstance();
                    // Example: a duration of 41 halves to 20 and fails the inner check, while 42
                    // halves to 21 and is copied. Durations of 20 or less are skipped before
                    // halving.
                    if (instance.m_19557_() > 20) {
                        int newDuration = instance.m_19557_() / 2;
                        if (newDuration > 20) {
                            // Only the duration changes. The effect, m_19564_ and the three flag
                            // getters are copied from the original instance.
                            idol.m_7292_(new MobEffectInstance(instance.m_19544_(), newDuration, instance.m_19564_(), instance.m_19571_(), instance.m_19572_(), instance.m_19575_()));
                        }
                    }
                });
            }
        }
    }
}
