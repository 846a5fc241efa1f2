/*
 * Checks the Fatekeeper ring on the test host. Each test starts from a player who wears the ring
 * after one tick, then drives the world with session.tick and direct hits, and reads effects,
 * health, positions and chat lines. The projectile, attack-count and kill tests need no waiting.
 * The timed-ability test steps through 300 and then 12000 ticks. The two rewind tests depend on
 * the snapshot taken at game time 20.
 */
package com.dortaza.addedsmp.rings;

import com.dortaza.addedsmp.HostTest;
import com.dortaza.addedsmp.registry.AddedSMPItems;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

/** Fatekeeper: worn effects, Omen Shelter, Mending Arc, Fate's Momentum and Threadbound Immortality. */
class FatekeeperTest extends HostTest {

    @BeforeEach
    void wearRing() {
        // The single tick lets the worn effects and the value of 50 read in the first test be in
        // place before any test body runs.
        assertTrue(equip(player, "ring", AddedSMPItems.RING_OF_THE_FATEKEEPER));
        session.tick(1);
    }


    @Test
    void wornEffectsHealthAndOmenShelterStoppingProjectiles() {
        assertEquals(1, player.m_21124_(MobEffects.f_19596_).m_19564_());
        for (var effect : new net.minecraft.world.effect.MobEffect[]{MobEffects.f_19611_, MobEffects.f_19608_, MobEffects.f_19607_})
            assertTrue(player.m_21023_(effect));
        assertEquals(50, player.m_21233_(), 1e-3);

        // The zombie-owned arrow starts 30 along z and is sent back along z at 3 per tick. Eight
        // ticks in all are enough for the shelter to remove it.
        Arrow arrow = new Arrow(session.level(), 0.5, 64, 30);
        arrow.m_5602_(zombie(0.5, 35));
        arrow.m_20334_(0, 0, -3);
        session.level().m_7967_(arrow);
        session.tick(2);
        assertTrue(arrow.m_20184_().m_82556_() < 1); // slowed to a fifth on every other tick
        session.tick(6);
        assertTrue(arrow.isRemoved());
    }

    @Test
    void everyThirdAttackCastsMendingArc() {
        // Health 10 leaves room to see the heal. The first two hits leave the neighbour at 20. The
        // third hit takes it from 20 to 14 and raises the wearer by 4, from 10 to 14.
        player.m_21153_(10);
        Zombie target = zombie(0.5, 2), beside = zombie(2, 3);
        player.attackEntity(target);
        player.attackEntity(target);
        assertEquals(20, beside.m_21223_());
        player.attackEntity(target);
        assertEquals(14, beside.m_21223_(), 1e-3);
        assertEquals(14, player.m_21223_(), 1e-3);
        assertEquals(1, chat(player).stream().filter(line -> line.contains("Mending Arc")).count());
    }

    @Test
    void killingAPlayerGivesFatesMomentum() {
        // With the victim at 1 health, a single attack kills it, so the wearer gets a player kill.
        ServerPlayer victim = session.addPlayer("Victim" + player.getPlayerName());
        victim.m_21153_(1);
        player.attackEntity(victim);
        assertFalse(victim.m_6084_());
        assertEquals(1, player.m_21124_(MobEffects.f_19600_).m_19564_());
        // 900 is the remaining duration read right after the kill.
        assertEquals(900, player.m_21124_(MobEffects.f_19596_).m_19557_());
        assertTrue(chat(player).contains("§6Fate's Momentum: Oath Kept"));
    }

    @Test
    void timedAbilitiesComeInTurn() {
        ServerPlayer ally = session.addPlayer("Ally" + player.getPlayerName());
        assertTrue(equip(ally, "ring", AddedSMPItems.RING_OF_THE_LUNAR_SUCCESSION));
        // Health 10 keeps the ally hurt. The loop re-pins the ally's position and zeroes its
        // motion on every one of the 40 ticks, so it never drops into range.
        ally.m_21153_(10);
        for (int i = 0; i < 40; i++) { // the hurt ring-wearing ally stays 7 blocks above, out of any healing cloud
            ally.m_6034_(0.5, 71, 0.5);
            ally.m_20334_(0, 0, 0);
            session.tick(1);
        }
        assertTrue(ally.m_21023_(MobEffects.f_19605_)); // Linked Destinies

        // Sneaking through 300 ticks fires the three sneak abilities in turn, and one of them
        // carries the wearer more than 5 along z. After unsneaking, a further 12000 ticks bring
        // the two long-cooldown messages.
        player.setSneaking(true);
        session.tick(300);
        assertTrue(chat(player).containsAll(List.of("§6Threadstep", "§6Pendulum Wave", "§6Seals of Continuance placed")));
        assertTrue(player.m_20189_() > 5);
        player.setSneaking(false);
        session.tick(12000);
        assertTrue(chat(player).containsAll(List.of("§6Timeline Anchor: Local reality secured.", "§6§lCOVENANT OF DAWN")));
    }

    @Test
    void threadboundImmortalityMovesThePlayerOnlyWithinTheSnapshotsDimension() {
        session.tick(19); // a snapshot at game time 20: the overworld's spawn, health 20
        // The death happens in the nether at 40,70,40. The snapshot's dimension is different, so
        // health goes back to 20 but the position is left where it was.
        player.changeDimension(session.server().nether());
        player.m_6034_(40, 70, 40);
        player.m_6469_(player.m_269291_().m_269425_(), 1000);
        assertTrue(player.m_6084_());
        assertEquals(20, player.m_21223_(), 1e-3);
        assertEquals(new Vec3(40, 70, 40).toString(), player.m_20182_().toString());
    }

    @Test
    void threadboundImmortalityRewindsDeathUnlessTheKillerWearsTheFatebreaker() {
        session.tick(19); // a snapshot at game time 20: spawn, health 20
        player.m_6034_(40, 70, 40);
        // Health 30 is above the snapshot's 20, so reading 20 after the rewind shows the snapshot
        // value was restored rather than kept.
        player.m_21153_(30);
        player.m_6469_(player.m_269291_().m_269333_(zombie(40, 42)), 1000);
        assertTrue(player.m_6084_());
        assertEquals(20, player.m_21223_(), 1e-3);
        assertEquals(0.5, player.m_20185_(), 1e-6);
        assertEquals(0.5, player.m_20189_(), 1e-6);
        assertTrue(chat(player).contains("§6Threadbound Immortality: Fate rewinds your wounds..."));

        ServerPlayer breaker = session.addPlayer("Breaker" + player.getPlayerName());
        assertTrue(equip(breaker, "ring", AddedSMPItems.FATEBREAKER_RING));
        // After 11 ticks the next lethal hit can land. With the Fatebreaker wearer as its source,
        // no rewind happens.
        session.tick(11);
        player.m_6469_(player.m_269291_().m_269075_(breaker), 1000);
        assertFalse(player.m_6084_());
    }
}
