/*
 * Applies the RING_OF_THE_LUNAR_SUCCESSION curio's abilities through static Forge event handlers
 * for logout, death, hurt, attack and tick. The abilities are a death cancel once per 24000, buffs
 * for holders near any death, a shield when a hit crosses 30%, a 5% projectile deflect, a buff on
 * the first attack after a pause, and a timed effect on nearby players. Four UUID-keyed concurrent
 * maps hold per-player time stamps shared across calls. onLivingDeath tries the death cancel first
 * and returns once it fires. RingCraftingManager's distinct ring count for a player killer can
 * block that cancel.
 */
package com.dortaza.addedsmp.handlers.abilities;

import com.dortaza.addedsmp.handlers.RingCraftingManager;
import com.dortaza.addedsmp.handlers.SuperpositionHandler;
import com.dortaza.addedsmp.registry.AddedSMPItems;

import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "addedsmp", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class LunarSuccessionHandler {

    /**
     * The message and attack times are cleared on logout; the blessing and aegis cooldowns are
     * kept, so relogging does not reset them.
     */
    private static final Map<UUID, Long> valkyrieBlessingCooldown = new ConcurrentHashMap<>();
    private static final Map<UUID, Long> lightweaveAegisCooldown = new ConcurrentHashMap<>();
    /**
     * Limits the Wings of the Fallen chat message to one per 100 of level time, while its effects
     * still apply on every death.
     */
    private static final Map<UUID, Long> wingsOfTheFallenMsgCooldown = new ConcurrentHashMap<>();
    /**
     * Holds the time of the last attack by each holder. It is written on every attack, not only
     * when Lunar Strike fires.
     */
    private static final Map<UUID, Long> lunarStrikeLastAttack = new ConcurrentHashMap<>();
    private static final Random random = new Random();

    @SubscribeEvent
    public static void onPlayerLoggedOut(net.minecraftforge.event.entity.player.PlayerEvent.PlayerLoggedOutEvent event) {
        // Only the message and attack stamps are removed here. The other two maps keep the
        // player's entry.
        UUID uuid = event.getEntity().m_20148_();
        wingsOfTheFallenMsgCooldown.remove(uuid);
        lunarStrikeLastAttack.remove(uuid);
    }

    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        // Returns when f_46443_ is set on the dying entity's level, which skips both the blessing
        // and Wings of the Fallen.
        if (event.getEntity().m_9236_().f_46443_) return;

        if (event.getEntity() instanceof Player player && SuperpositionHandler.hasCurio(player, AddedSMPItems.RING_OF_THE_LUNAR_SUCCESSION.get())) {
            long time = player.m_9236_().m_46467_();
            long lastBlessing = valkyrieBlessingCooldown.getOrDefault(player.m_20148_(), 0L);
            
            // 24000 ticks is 20 minutes; with no entry yet, the blessing is ready. No blessing if the
            // killer has 3+ distinct rings: the cooldown stays unstamped and the death goes on to
            // Wings of the Fallen below.
            if ((!valkyrieBlessingCooldown.containsKey(player.m_20148_()) || time - lastBlessing > 24000)
                    && !(event.getSource().m_7639_() instanceof Player attacker && RingCraftingManager.getDistinctRingCount(attacker) >= 3)) {
                // The cancel, the value written through m_21153_, the effect, f_19802_ and the
                // stamp all run together, and only in this branch. Example: with m_21233_ at 20
                // the value written is 4.0.
                event.setCanceled(true);
                player.m_21153_(player.m_21233_() * 0.2f);
                player.m_7292_(new MobEffectInstance(MobEffects.f_19617_, 40, 0));
                player.f_19802_ = 20; // 1s Invul
                // The stamp is written only on success, so a death blocked by the ring-count check
                // leaves the blessing ready.
                valkyrieBlessingCooldown.put(player.m_20148_(), time);

                player.m_213846_(net.minecraft.network.chat.Component.m_237113_("§bThe Moon pulls you back from the threshold.").m_130940_(net.minecraft.ChatFormatting.AQUA));
                // Returning here keeps a saved holder out of the Wings of the Fallen pass below.
                return;
            }
        }

        // Wings of the Fallen: when an entity dies within 12 blocks, ring holders gain buffs for 15s.
        Entity deceased = event.getEntity();
        // Reached for every death that was not cancelled above, player or not. A holder whose
        // blessing was unavailable is inside its own box, so it matches too.
        AABB box = deceased.m_20191_().m_82400_(12.0);
        deceased.m_9236_().m_45976_(Player.class, box).forEach(nearbyPlayer -> {
            if (SuperpositionHandler.hasCurio(nearbyPlayer, AddedSMPItems.RING_OF_THE_LUNAR_SUCCESSION.get())) {
                // Four effects for 300 ticks each, the first at amplifier 2 and the rest at 0.
                // They are reapplied on each nearby death.
                nearbyPlayer.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 300, 2));
                nearbyPlayer.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 300, 0));
                nearbyPlayer.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 300, 0));
                nearbyPlayer.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 300, 0));
                
                long msgTime = nearbyPlayer.m_9236_().m_46467_();
                long lastMsg = wingsOfTheFallenMsgCooldown.getOrDefault(nearbyPlayer.m_20148_(), 0L);
                if (msgTime - lastMsg > 100) {
                    nearbyPlayer.m_213846_(net.minecraft.network.chat.Component.m_237113_("§bWings of the Fallen activated!").m_130940_(net.minecraft.ChatFormatting.AQUA));
                    wingsOfTheFallenMsgCooldown.put(nearbyPlayer.m_20148_(), msgTime);
                }
            }
        });
    }

    @SubscribeEvent
    public static void onLivingHurt(LivingHurtEvent event) {
        if (event.getEntity() instanceof Player player && !player.m_9236_().f_46443_ && SuperpositionHandler.hasCurio(player, AddedSMPItems.RING_OF_THE_LUNAR_SUCCESSION.get())) {
            // Lightweave Aegis: when a hit drops health below 30%, gain a shield effect for 10s.
            float currentHealth = player.m_21223_();
            float damage = event.getAmount();
            float predictedHealth = currentHealth - damage;
            float maxHealth = player.m_21233_();
            
            // Both checks mean only the hit that crosses the line counts. At a maximum of 20 the
            // line is 6.0, so 8 down to 4 triggers, but 5 down to 2 does not.
            if (predictedHealth < maxHealth * 0.3f && currentHealth >= maxHealth * 0.3f) {
                 long time = player.m_9236_().m_46467_();
                 long lastAegis = lightweaveAegisCooldown.getOrDefault(player.m_20148_(), 0L);
                 // Example: a shield at time 10000 blocks the next one until after time 16000.
                 if (time - lastAegis > 6000) { // 300s cooldown
                    lightweaveAegisCooldown.put(player.m_20148_(), time);
                    // The effect lasts 200 ticks at amplifier 3.
                    player.m_7292_(new MobEffectInstance(MobEffects.f_19617_, 200, 3));
                    player.m_213846_(net.minecraft.network.chat.Component.m_237113_("§eThe Moon weaves a shield of light around you.").m_130940_(net.minecraft.ChatFormatting.YELLOW));
                 }
            }

            // Celestial Shield: 5% chance to deflect incoming projectiles back toward the shooter.
            if (event.getSource().m_7640_() instanceof net.minecraft.world.entity.projectile.Projectile projectile) {
                // Checked after the Aegis step, so a hit that is then deflected can still have
                // started the Aegis cooldown.
                if (random.nextFloat() < 0.05f) {
                    // Cancelling means the player takes none of this hit. The projectile's
                    // m_20184_ is negated and written back through m_20256_, and f_19859_ is
                    // turned by 180.
                    event.setCanceled(true);
                    projectile.m_20256_(projectile.m_20184_().m_82490_(-1.0));
                    projectile.f_19859_ += 180.0f;
                    player.m_213846_(net.minecraft.network.chat.Component.m_237113_("§bCelestial Shield deflected a projectile!").m_130940_(net.minecraft.ChatFormatting.AQUA));
                }
            }
        }
    }

    @SubscribeEvent
    public static void onAttackEntity(net.minecraftforge.event.entity.player.AttackEntityEvent event) {
        Player player = event.getEntity();
        if (player.m_9236_().f_46443_) return;

        if (SuperpositionHandler.hasCurio(player, AddedSMPItems.RING_OF_THE_LUNAR_SUCCESSION.get())) {
            long time = player.m_9236_().m_46467_();
            // A missing entry reads as 0, so a holder's first attack fires once the level time
            // passes 300.
            long lastAttack = lunarStrikeLastAttack.getOrDefault(player.m_20148_(), 0L);
            
            // Lunar Strike: the first attack after 15s without attacking grants a short buff.
            if (time - lastAttack > 300) {
                player.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 20, 0));
            }
            
            // Because this runs on every attack, steady attacking keeps Lunar Strike from firing
            // until a gap of more than 300 passes.
            lunarStrikeLastAttack.put(player.m_20148_(), time);
        }
    }

    @SubscribeEvent
    public static void onLivingTick(LivingEvent.LivingTickEvent event) {
        if (event.getEntity() instanceof Player player && !player.m_9236_().f_46443_ && SuperpositionHandler.hasCurio(player, AddedSMPItems.RING_OF_THE_LUNAR_SUCCESSION.get())) {
            // Stellar Sync: every 2400 ticks, offset per player, all allies within 4 blocks are cleansed.
            long time = player.m_9236_().m_46467_();
            // The int hash is widened to long before the add, so the sum cannot overflow. The
            // remainder keeps the sign of the sum, so only exact multiples of 2400 match. Example:
            // a hash of 100 fires at times 2300, 4700 and so on, and a hash of -100 at 100, 2500
            // and so on.
            if ((player.m_20148_().hashCode() + time) % 2400L == 0L) {
                 AABB box = player.m_20191_().m_82400_(4.0);
                 // Every other player in the 4 box is affected and messaged, with no further
                 // filter.
                 player.m_9236_().m_6443_(Player.class, box, e -> e != player).forEach(ally -> {
                     ally.m_21219_();
                     ally.m_213846_(net.minecraft.network.chat.Component.m_237113_("§bYou are bathed in the Moon's gentle light.").m_130940_(net.minecraft.ChatFormatting.BLUE));
                 });
            }
        }
    }
}
