/*
 * Checks the Lunar Succession ring, which setup equips before ticking once. Tests read worn
 * effects, the slot count and Fortune and Looting levels. They drive the daily death refusal
 * through a full day of game time, fire arrows until the random Celestial Shield triggers, and
 * time Lunar Strike against a quiet period.
 */
package com.dortaza.addedsmp.rings;

import com.dortaza.addedsmp.HostTest;
import com.dortaza.addedsmp.registry.AddedSMPItems;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.projectile.Arrow;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import top.theillusivec4.curios.common.CuriosHooks;

import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

/** Lunar Succession: worn effects, the extra slot, Fortune and Looting, Valkyrie's Blessing and its other abilities. */
class LunarSuccessionTest extends HostTest {

    @BeforeEach
    void wearRing() {
        // A player has two ring slots before the ring and three after it, as the first test
        // checks.
        assertEquals(2, CuriosHooks.slotCount(player, "ring"));
        assertTrue(equip(player, "ring", AddedSMPItems.RING_OF_THE_LUNAR_SUCCESSION));
        session.tick(1);
    }


    @Test
    void wornEffectsExtraSlotFortuneLootingAndSlowFalling() {
        assertEquals(0, player.m_21124_(MobEffects.f_19596_).m_19564_());
        assertEquals(0, player.m_21124_(MobEffects.f_19603_).m_19564_());
        assertEquals(3, CuriosHooks.slotCount(player, "ring"));
        assertEquals(1, CuriosHooks.fortuneLevel(player));
        assertEquals(1, CuriosHooks.lootingLevel(player, player.m_269291_().m_269075_(player), zombie(0.5, 1.5)));

        assertFalse(player.m_21023_(MobEffects.f_19591_));
        // Setting a downward motion and ticking once is what brings f_19591_ on.
        player.m_20334_(0, -1, 0);
        session.tick(1);
        assertTrue(player.m_21023_(MobEffects.f_19591_));
    }

    @Test
    void valkyriesBlessingRefusesOneDeathADayUnlessTheKillerWearsThreeRings() {
        ServerPlayer ally = session.addPlayer("Ally" + player.getPlayerName());
        assertTrue(equip(ally, "ring", AddedSMPItems.RING_OF_THE_LUNAR_SUCCESSION));
        session.tick(24001); // the first blessing needs a day of game time
        assertTrue(chat(ally).contains("§bYou are bathed in the Moon's gentle light."));

        Zombie zombie = zombie(0.5, 1.5);
        player.m_6469_(player.m_269291_().m_269333_(zombie), 16); // below 30 %: Lightweave Aegis
        assertEquals(3, player.m_21124_(MobEffects.f_19617_).m_19564_());
        // After 11 ticks the lethal hit can land, and it is refused, leaving the wearer at 4.
        session.tick(11);
        player.m_6469_(player.m_269291_().m_269333_(zombie), 1000);
        assertTrue(player.m_6084_());
        assertEquals(4, player.m_21223_(), 1e-3);
        assertTrue(chat(player).containsAll(List.of("§eThe Moon weaves a shield of light around you.",
                "§bThe Moon pulls you back from the threshold.")));
        // After 21 more ticks, a second lethal hit on the same day is not refused. The ally who
        // wears the ring gets Wings of the Fallen from this death.
        session.tick(21);
        player.m_6469_(player.m_269291_().m_269333_(zombie), 1000); // once a day
        assertFalse(player.m_6084_());
        assertEquals(2, ally.m_21124_(MobEffects.f_19596_).m_19564_()); // Wings of the Fallen
        assertTrue(chat(ally).contains("§bWings of the Fallen activated!"));

        // The killer from threeRingKiller gets past the ally's refusal. The witness, another
        // wearer, still gets Wings of the Fallen.
        ServerPlayer killer = threeRingKiller(), witness = session.addPlayer("Witness" + player.getPlayerName());
        assertTrue(equip(witness, "ring", AddedSMPItems.RING_OF_THE_LUNAR_SUCCESSION));
        ally.m_6469_(ally.m_269291_().m_269075_(killer), 1000);
        assertFalse(ally.m_6084_());
        assertEquals(2, witness.m_21124_(MobEffects.f_19596_).m_19564_()); // Wings of the Fallen for this death too
    }

    @Test
    void celestialShieldSometimesTurnsProjectilesBack() {
        Zombie archer = zombie(0.5, 1.5);
        // arrow keeps the last one fired, the one the shield turned. If every try failed at 5 %,
        // the chance would be 0.95^1000, about 5 × 10^-23.
        Arrow arrow = null;
        for (int i = 0; i < 1000 && chat(player).isEmpty(); i++) { // 5 % a hit: certain well before 1000
            arrow = new Arrow(session.level(), 0.5, 65, 1);
            arrow.m_5602_(archer);
            arrow.m_20334_(0, 0, -1);
            session.level().m_7967_(arrow);
            // A 0.001 hit with the arrow as source gives the shield its roll. The loop stops at
            // the first chat line, so exactly one message is expected.
            player.m_6469_(player.m_269291_().arrow(arrow, archer), 0.001f);
            session.tick(11);
        }
        assertEquals(List.of("§bCelestial Shield deflected a projectile!"), chat(player));
        // The arrow was launched along -1, so a positive component shows it was turned back.
        assertTrue(arrow.m_20184_().f_82481_ > 0);
    }

    @Test
    void lunarStrikeNeedsFifteenQuietSeconds() {
        // 300 ticks is fifteen seconds at 20 ticks a second, so the first hit grants f_19600_. A
        // hit 21 ticks later, with no quiet gap before it, leaves the wearer without it.
        session.tick(300);
        Zombie zombie = zombie(0.5, 1.5);
        player.attackEntity(zombie);
        assertTrue(player.m_21023_(MobEffects.f_19600_));
        session.tick(21);
        player.attackEntity(zombie);
        assertFalse(player.m_21023_(MobEffects.f_19600_));
    }
}
