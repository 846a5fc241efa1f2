/*
 * Tests the Ring of the Ember Kitsune worn by the shared player, whom every test equips before it
 * starts. Timed auras are checked by ticking to fixed game times, 901 and 1200, with an ally and a
 * cow placed nearby. Mirage and Overdrive are triggered by clicking and attacking. Soulburn and
 * Trickster's Flicker are random, so each is retried up to 500 times until its chat line appears,
 * and its effect is then checked.
 */
package com.dortaza.addedsmp.rings;

import com.dortaza.addedsmp.HostTest;
import com.dortaza.addedsmp.registry.AddedSMPItems;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/** Ring of the Ember Kitsune: worn effects, Inferno Charm, Sprite Swarm, Emberveil, Mirage, Overdrive, Soulburn, Flicker. */
class EmberKitsuneTest extends HostTest {
    @BeforeEach
    void wearKitsune() {
        assertTrue(equip(player, "ring", AddedSMPItems.RING_OF_THE_EMBER_KITSUNE));
    }

    private static long count(ServerPlayer p, String text) {
        return chat(p).stream().filter(line -> line.contains(text)).count();
    }

    @Test
    void wornEffectsTimedAurasMirageAndOverdrive() {
        ServerPlayer ally = session.addPlayer("Ally" + player.getPlayerName());
        // The ally stands 1 block from the wearer along x, inside the auras' reach.
        ally.m_6034_(player.m_20185_() + 1, player.m_20186_(), player.m_20189_());
        Cow cow = place(new Cow(session.level()), 1.2);
        session.tick(1);
        assertTrue(player.m_21023_(MobEffects.f_19607_) && player.m_21023_(MobEffects.f_19621_));

        session.tick(900); // game time 901: Sprite Swarm
        assertTrue(ally.m_21023_(MobEffects.f_19605_));
        assertTrue(cow.m_21223_() <= 9); // 1 from the swarm (the 10 % Inferno Charm may add one)
        session.tick(299); // game time 1200: Emberveil and the Inferno Charm's ally Strength
        assertTrue(ally.m_21023_(MobEffects.f_19617_) && ally.m_21023_(MobEffects.f_19600_));
        assertEquals(1, count(ally, "Protected by Emberveil."));

        player.setSneaking(true);
        session.localPlayer().rightClickAir();
        assertEquals(1, count(player, "Emberwing Mirage!"));
        // Mirage sets the wearer's velocity to a length of 2.
        assertEquals(2, player.m_20184_().m_82554_(Vec3.ZERO), 1e-6);
        session.localPlayer().rightClickAir(); // 30 s cooldown
        assertEquals(1, count(player, "Emberwing Mirage!"));

        // The target is placed at offset −10.
        Cow target = place(new Cow(session.level()), -10);
        player.attackEntity(target);
        assertTrue(target.m_21023_(MobEffects.f_19613_) && target.m_6060_());
        assertEquals(1, count(player, "Pixieflame Overdrive!"));
        // 10 − 1 − 1.08 = 7.92.
        assertEquals(10 - 1 - 1.08f, target.m_21223_(), 1e-4); // Overdrive's 1 on top of the full hit (ring +8 %)
    }

    @Test
    void soulburnMarkRaisesDamageAndMarkedVictimsExplode() {
        ServerPlayer victim = session.addPlayer("Victim" + player.getPlayerName());
        // Health is reset to 20 on every try, so the retries never kill the victim before the mark
        // appears.
        for (int i = 0; i < 500 && count(victim, "Marked for Soulburn!") == 0; i++) {
            victim.f_19802_ = 0;
            victim.m_21153_(20);
            player.attackEntity(victim);
        }
        assertEquals(1, count(victim, "Marked for Soulburn!"), "5 % per hit, 500 tries");
        victim.f_19802_ = 0;
        victim.m_21153_(20);
        player.attackEntity(victim);
        // 1.08 × 1.05 = 1.134 is dealt, leaving 18.866.
        assertEquals(20 - 1.08f * 1.05f, victim.m_21223_(), 1e-4); // ring +8 %, mark +5 %

        victim.f_19802_ = 0;
        // At 0.5 health the marked victim dies from this hit.
        victim.m_21153_(0.5f);
        player.attackEntity(victim);
        assertTrue(victim.isRemoved());
        assertTrue(player.m_21223_() < 20); // caught in the explosion where the victim died
    }

    @Test
    void trickstersFlickerCutsAHitAndBlinksAway() {
        // 401 ticks pass before the hits.
        session.tick(401);
        Vec3 start = player.m_20182_();
        for (int i = 0; i < 500 && count(player, "Trickster's Flicker!") == 0; i++) {
            player.f_19802_ = 0;
            player.m_21153_(20);
            player.m_6469_(player.m_269291_().m_269425_(), 1);
        }
        assertEquals(1, count(player, "Trickster's Flicker!"), "5 % per hit, 500 tries");
        assertNotEquals(start, player.m_20182_());
        // The blink moves the wearer at most √18, about 4.24, from where it started.
        assertTrue(player.m_20182_().m_82554_(start) <= Math.sqrt(18));
    }
}
