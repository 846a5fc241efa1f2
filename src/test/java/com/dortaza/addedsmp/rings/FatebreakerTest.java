/*
 * Tests the Fatebreaker worn by the shared player, whom each test equips one tick before it starts
 * so the worn effects and modifiers are already applied. Combat mode is started by the wearer
 * attacking, not by being hit. Later checks then tick through combat to reach its timed abilities:
 * Void Rifts, Dash, Apocalypse and Reality Shift. Reality Shift is random, so it is waited for in
 * a loop bounded at 300000 ticks that keeps combat alive. The last test places arrows near the
 * player and checks, after one tick, that one is reversed and the other destroyed.
 */
package com.dortaza.addedsmp.rings;

import com.dortaza.addedsmp.HostTest;
import com.dortaza.addedsmp.registry.AddedSMPItems;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

/** Fatebreaker: worn effects and modifiers, refused death, combat mode and projectile reversal. */
class FatebreakerTest extends HostTest {

    @BeforeEach
    void wearRing() {
        assertTrue(equip(player, "ring", AddedSMPItems.FATEBREAKER_RING));
        session.tick(1);
    }


    @Test
    void wornEffectsModifiersLavaImmunityAndLessDamageTaken() {
        for (var effect : new net.minecraft.world.effect.MobEffect[]{MobEffects.f_19611_, MobEffects.f_19608_, MobEffects.f_19607_})
            assertTrue(player.m_21023_(effect));
        // The ring raises maximum health to 50.
        assertEquals(50, player.m_21233_(), 1e-3);
        assertEquals(2.0, player.m_21051_(Attributes.f_22281_).getValue(), 1e-6);
        assertEquals(0.14, player.m_21051_(Attributes.f_22279_).getValue(), 1e-6);

        player.setInLava(true);
        player.m_20254_(10);
        session.tick(1);
        // The wearer stands in lava while burning, yet one tick later it no longer burns.
        assertFalse(player.m_6060_());

        player.m_6469_(player.m_269291_().m_269333_(zombie(3, 3)), 10);
        // 10 × 0.85 = 8.5 is taken, leaving 11.5.
        assertEquals(20 - 8.5, player.m_21223_(), 1e-3);
        assertTrue(chat(player).isEmpty()); // a mob's hit does not awaken combat
    }

    @Test
    void deathIsRefusedUnlessTheKillerWearsTheFatekeeper() {
        player.m_6469_(player.m_269291_().m_269333_(zombie(3, 3)), 1000);
        assertTrue(player.m_6084_());
        // The 1000-point hit is refused, leaving 25 of the 50 maximum.
        assertEquals(25, player.m_21223_(), 1e-3);
        assertTrue(chat(player).get(0).contains("THE FATEBREAKER REFUSES TO DIE"));

        ServerPlayer keeper = session.addPlayer("Keeper" + player.getPlayerName());
        assertTrue(equip(keeper, "ring", AddedSMPItems.RING_OF_THE_FATEKEEPER));
        session.tick(11);
        player.m_6469_(player.m_269291_().m_269075_(keeper), 1000);
        // The same lethal hit is not refused when the attacker wears the Fatekeeper.
        assertFalse(player.m_6084_());
    }

    @Test
    void attackingAwakensCombatWithCelestialRendAndCombatBuffs() {
        Zombie target = zombie(0.5, 2), bystander = zombie(6, 0.5), far = zombie(20, 0.5);
        player.attackEntity(target);
        // Celestial Rend hurts the bystander and leaves the far zombie at full health.
        assertTrue(bystander.m_21223_() < 20);
        assertEquals(1, bystander.m_21124_(MobEffects.f_19615_).m_19564_());
        assertEquals(20, far.m_21223_());
        // One tick lets the combat buffs apply before they are read.
        session.tick(1);
        assertEquals(1, player.m_21124_(MobEffects.f_19600_).m_19564_());
        assertEquals(1, player.m_21124_(MobEffects.f_19596_).m_19564_());
        player.attackEntity(target);
        // The second attack happens while combat is already on, so awakening is announced only
        // once.
        assertEquals(1, chat(player).stream().filter(line -> line.contains("FATEBREAKER AWAKENED")).count());
    }

    @Test
    void combatRunsItsTimedAbilitiesAndHitsRingWearersNearbyHarder() {
        Zombie target = zombie(0.5, 2);
        player.attackEntity(target);
        session.tick(200);
        // Each timed message appears exactly once within the first 200 ticks of combat.
        for (String line : List.of("§5Void Rifts Opened", "§5Reality Torn Asunder"))
            assertEquals(1, chat(player).stream().filter(line::equals).count(), line);
        player.setSneaking(true);
        boolean dashed = false; // Fatebreaker Dash: once in every 160 ticks of sneaking, along the look
        for (int i = 0; i < 160 && !dashed; i++) {
            session.tick(1);
            // A z velocity above 2 marks the dash.
            dashed = player.m_20184_().f_82481_ > 2;
        }
        assertTrue(dashed);
        player.setSneaking(false);

        ServerPlayer rival = session.addPlayer("Rival" + player.getPlayerName());
        assertTrue(equip(rival, "ring", AddedSMPItems.RING_OF_THE_LUNAR_SUCCESSION));
        rival.m_6034_(player.m_20185_() + 3, 64, player.m_20189_());
        rival.m_6469_(rival.m_269291_().m_269075_(player), 10);
        // 10 × 0.95 × 1.15 = 10.925 is taken, leaving 9.075.
        assertEquals(20 - 10 * 0.95f * 1.15f, rival.m_21223_(), 1e-3); // Prophecy Devourer, within 6 blocks

        // Four attacks 900 ticks apart renew combat each time and span 3600 ticks.
        for (int i = 0; i < 4; i++) { // combat kept up past 3600 ticks
            player.attackEntity(target);
            session.tick(900);
        }
        assertTrue(chat(player).stream().anyMatch(line -> line.contains("APOCALYPSE EVENT TRIGGERED")));
    }

    @Test
    void realityShiftReadsTheHeightOfTheColumnItLandsInAtNegativeCoordinates() {
        player.m_6034_(-100.5, 64, -100.5);
        // Even and odd columns differ in height, so reading the neighbouring column would show.
        for (int x = -117; x <= -84; x++)
            for (int z = -117; z <= -84; z++)
                session.level().m_7731_(new BlockPos(x, (x & 1) == 0 ? 70 : 80, z), Blocks.STONE.m_49966_(), 3);
        Zombie target = zombie(-100.5, -98);
        // Once in every 6000 combat ticks, one roll in four: bounded far past any likely wait
        for (int tick = 0; tick < 300000 && chat(player).stream().noneMatch(line -> line.contains("Reality Shift")); tick++) {
            if (tick % 1000 == 0) player.attackEntity(target); // combat lasts 1200 ticks after an attack
            session.tick(1);
        }
        assertTrue(chat(player).stream().anyMatch(line -> line.contains("Reality Shift")));
        // The column is found by flooring x, which differs from truncation at negative x: −100.5
        // floors to −101. A stone top at 70 expects 72, and one at 80 expects 82.
        assertEquals((Mth.m_14107_(player.m_20185_()) & 1) == 0 ? 72 : 82, player.m_20186_(), 1e-9);
    }

    @Test
    void killsInCombatCountTowardsFatesWrath() {
        // Three zombies at 1 health stand near the target, so Celestial Rend kills them all in one
        // attack.
        for (int i = 0; i < 3; i++) zombie(i, 3).m_21153_(1);
        Zombie target = zombie(0.5, 2);
        player.attackEntity(target); // Celestial Rend kills the three weak ones
        assertEquals(0, player.m_21124_(MobEffects.f_19605_).m_19564_()); // every third kill: Regeneration
    }

    @Test
    void projectilesAreTurnedBackAtTheirShooterOrDestroyedAtPointBlank() {
        Zombie shooter = zombie(0.5, 15), close = zombie(0.5, 2);
        // The arrows start at z 6 and z 3. The first is owned by the distant shooter and the
        // second by the close zombie.
        Arrow turned = new Arrow(session.level(), 0.5, 64, 6), destroyed = new Arrow(session.level(), 0.5, 64, 3);
        turned.m_5602_(shooter);
        destroyed.m_5602_(close);
        session.level().m_7967_(turned);
        session.level().m_7967_(destroyed);
        session.tick(1);
        // The reversed arrow now belongs to the player.
        assertSame(player, turned.m_19749_());
        assertTrue(turned.m_20184_().f_82481_ > 0); // towards the shooter
        assertTrue(destroyed.isRemoved());
    }
}
