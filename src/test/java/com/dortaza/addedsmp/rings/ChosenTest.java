/*
 * Drives the Ring of the Chosen through a simulated server session. Each test equips the ring on
 * the shared player, advances game time with session.tick, and then hurts or attacks that player
 * or nearby mobs. It then checks health, effects, motion and chat lines. Timed abilities are
 * reached by ticking past their waits, such as a full day of 24000 ticks before the first
 * reversal. Random abilities are retried in a bounded loop until their chat line appears.
 */
package com.dortaza.addedsmp.rings;

import com.dortaza.addedsmp.HostTest;
import com.dortaza.addedsmp.registry.AddedSMPItems;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.projectile.Arrow;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

/** Ring of the Chosen: its worn bonuses, uniqueness, Fate Reversal and its hit, kill and timed abilities. */
class ChosenTest extends HostTest {


    @Test
    void givesSpeedAndHealthToOneWearerAtATime() {
        // equip reports success as a boolean, so the first wearer must succeed for the refusal
        // below to come from uniqueness alone.
        assertTrue(equip(player, "ring", AddedSMPItems.RING_OF_THE_CHOSEN));
        // One tick lets the worn bonuses apply before the effect and the maximum health of 40 are
        // read.
        session.tick(1);
        assertEquals(0, player.m_21124_(MobEffects.f_19596_).m_19564_());
        assertEquals(40, player.m_21233_(), 1e-3);

        ServerPlayer other = session.addPlayer("Other" + player.getPlayerName());
        // The second wearer is refused while the first still wears the ring, and the refusal is
        // the first line of that wearer's chat.
        assertFalse(equip(other, "ring", AddedSMPItems.RING_OF_THE_CHOSEN));
        assertTrue(chat(other).get(0).contains("Only one can be equipped at a time"));
    }

    @Test
    void bigHitsGiveDivineInsightAndKillsPushSmallCreaturesAway() {
        equip(player, "ring", AddedSMPItems.RING_OF_THE_CHOSEN);
        session.tick(1);
        // This brings the wearer to the 40 health that the expected value below starts from.
        player.m_5634_(20);
        Zombie brute = zombie(2, 0.5);
        player.m_6469_(player.m_269291_().m_269333_(brute), 25); // more than half of 40
        assertTrue(player.m_21023_(MobEffects.f_19619_));
        assertTrue(brute.m_21023_(MobEffects.f_19619_));
        // 25 × 0.9 × 0.95 = 21.375 is taken, leaving 18.625 of 40.
        assertEquals(40 - 25 * 0.9f * 0.95f, player.m_21223_(), 1e-3);

        Cow cow = new Cow(session.level());
        cow.m_6034_(2.5, 64, 0.5);
        session.level().m_7967_(cow);
        Zombie prey = zombie(0.5, 1.5);
        // At 1 health the single attack is a kill, and the kill is what pushes the nearby cow.
        prey.m_21153_(1);
        player.attackEntity(prey);
        assertEquals(1, cow.m_21124_(MobEffects.f_19597_).m_19564_());
        assertTrue(cow.m_20184_().f_82479_ > 0); // pushed away from the killer
    }

    @Test
    void fateReversalRefusesOneDeathADayUnlessTheKillerWearsThreeRings() {
        equip(player, "ring", AddedSMPItems.RING_OF_THE_CHOSEN);
        ServerPlayer ally = session.addPlayer("Ally" + player.getPlayerName());
        session.tick(24001); // the first reversal needs a day of game time
        assertTrue(chat(player).contains("§dThe Universe Blesses You at Dawn!"));
        assertTrue(chat(ally).contains("§dThe Chosen One's Covenant Blesses You!"));

        Zombie zombie = zombie(3, 3);
        // The hit of 1000 would be lethal, but the reversal leaves the wearer alive at 2 health.
        player.m_6469_(player.m_269291_().m_269333_(zombie), 1000);
        assertTrue(player.m_6084_());
        assertEquals(2, player.m_21223_(), 1e-3);
        assertEquals(3, player.m_21124_(MobEffects.f_19617_).m_19564_());
        session.tick(41);
        // The lethal hit comes 41 ticks later, still within the same day, so no second reversal
        // happens.
        player.m_6469_(player.m_269291_().m_269333_(zombie), 1000); // once a day
        assertFalse(player.m_6084_());

        // The ally's equip succeeds only because the ring is no longer counted as worn by the dead
        // player.
        assertTrue(equip(ally, "ring", AddedSMPItems.RING_OF_THE_CHOSEN)); // the dead wearer's ring dropped
        ServerPlayer killer = threeRingKiller();
        // The ally had the covenant blessing at dawn, yet this hit from a three-ring wearer still
        // kills.
        ally.m_6469_(ally.m_269291_().m_269075_(killer), 1000);
        assertFalse(ally.m_6084_());
    }

    @Test
    void fatesBarrierSometimesNullifiesProjectiles() {
        equip(player, "ring", AddedSMPItems.RING_OF_THE_CHOSEN);
        Zombie archer = zombie(10, 10);
        Arrow arrow = null;
        // Each round fires a fresh arrow and hurts the player with it for 0.001. The loop stops at
        // the first chat line, so the arrow left in the variable is the one the barrier nullified.
        for (int i = 0; i < 1000 && chat(player).isEmpty(); i++) { // 5 % a hit: certain well before 1000
            arrow = new Arrow(session.level(), 0.5, 65, 1);
            arrow.m_5602_(archer);
            session.level().m_7967_(arrow);
            player.m_6469_(player.m_269291_().arrow(arrow, archer), 0.001f);
            session.tick(11);
        }
        // Exactly one line is expected, so no other message was sent during the rounds.
        assertEquals(List.of("§dFate's Barrier Nullified Projectile!"), chat(player));
        assertTrue(arrow.isRemoved());
    }

    @Test
    void attacksGiveDestinyStrikeAfterTenQuietSecondsAndStarcallerHits() {
        equip(player, "ring", AddedSMPItems.RING_OF_THE_CHOSEN);
        boolean champion = false; // Ascendant Champion: Haste II once in every 12000 ticks
        // The wait is polled every tick because the Haste II window can begin anywhere within the
        // 12000 ticks.
        for (int i = 0; i < 12000 && !champion; i++) {
            session.tick(1);
            champion = player.m_21023_(MobEffects.f_19598_) && player.m_21124_(MobEffects.f_19598_).m_19564_() == 1;
        }
        assertTrue(champion);
        // 6001 ticks cover Starcaller's 6000-tick wait, and the wearer stays idle before the first
        // attack.
        session.tick(6001);
        Zombie zombie = zombie(0.5, 1.5);
        player.attackEntity(zombie);
        assertTrue(player.m_21023_(MobEffects.f_19600_));
        // Health goes from 20 to 17.5.
        assertEquals(20 - 1 - 1.5, zombie.m_21223_(), 1e-3); // Starcaller's 1 magic damage, then the full hit with the ring's +50 %
        session.tick(21);
        player.attackEntity(zombie);
        assertFalse(player.m_21023_(MobEffects.f_19600_)); // attacked within 600 ticks
        // From 17.5, a hit of 1.5 leaves 16.
        assertEquals(16, zombie.m_21223_(), 1e-3); // only the hit with the ring's +50 %: Starcaller waits 6000 ticks

        player.setSneaking(true);
        session.tick(122); // more than 120 ticks of sneaking
        assertTrue(chat(player).contains("§8Chosen's Grasp!"));
        assertTrue(zombie.m_20184_().f_82481_ < 0); // pulled towards the wearer
    }
}
