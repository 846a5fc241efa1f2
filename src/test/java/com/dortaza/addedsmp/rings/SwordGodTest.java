/*
 * Checks the Sword God ring, whose power comes from the kill count stored on its stack. wear
 * writes SwordGodKills before equipping and ticks once so the stats derived from it apply.
 * weakPlayer makes one-hit victims, so attacks become player kills. Across these tests the value
 * read by m_21233_ follows 20 + 0.3 × power, where power is kills divided by kills per level.
 * Kills per level is 10 until more saved players raise it.
 */
package com.dortaza.addedsmp.rings;

import com.dortaza.addedsmp.HostTest;
import com.dortaza.addedsmp.registry.AddedSMPItems;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import org.junit.jupiter.api.Test;
import top.theillusivec4.curios.common.CuriosHooks;

import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

/** Sword God: levelling by player kills, its worn and attack abilities, and the refused death at power 100. */
class SwordGodTest extends HostTest {

    /**
     * Returns the worn stack, so tests can read tags that change as kills are added.
     */
    private ItemStack wear(ServerPlayer wearer, int kills) {
        ItemStack ring = stack(AddedSMPItems.RING_OF_THE_SWORD_GOD);
        ring.m_41784_().m_128405_("SwordGodKills", kills);
        assertTrue(CuriosHooks.equip(wearer, "ring", ring));
        session.tick(1);
        return ring;
    }

    private ServerPlayer weakPlayer(String name) {
        ServerPlayer p = session.addPlayer(name + player.getPlayerName());
        p.m_21153_(1);
        return p;
    }


    private long count(ServerPlayer p, String text) {
        return chat(p).stream().filter(line -> line.contains(text)).count();
    }

    @Test
    void playerKillsLevelTheRingIntoHealthHasteAndProjectileNegation() {
        ItemStack ring = wear(player, 249);
        // The stack holds 10 kills per level at the start.
        assertEquals(10, ring.m_41783_().m_128451_("RequirementsScale"));
        assertEquals(27.2, player.m_21233_(), 1e-3); // power 24: +0.3 per power
        // At power 24 there is no f_19598_ yet; it first appears at power 25.
        assertFalse(player.m_21023_(MobEffects.f_19598_));

        // One player kill takes 249 to 250, which is power 25: the value rises to 27.5 and
        // f_19598_ appears at level 0.
        player.attackEntity(weakPlayer("Victim"));
        assertEquals(250, ring.m_41783_().m_128451_("SwordGodKills"));
        assertEquals(1, player.m_21124_(MobEffects.f_19600_).m_19564_()); // streak Strength: power 25 / 25
        // The zombie-owned arrow is negated on the next tick. The wearer's own arrow, at 6.5 along
        // z, is left alone.
        Arrow foreign = new Arrow(session.level(), 0.5, 64, 8.5), own = new Arrow(session.level(), 0.5, 64, 6.5);
        foreign.m_5602_(zombie(20, 20));
        own.m_5602_(player);
        session.level().m_7967_(foreign);
        session.level().m_7967_(own);
        session.tick(1);
        assertEquals(27.5, player.m_21233_(), 1e-3);
        assertEquals(0, player.m_21124_(MobEffects.f_19598_).m_19564_());
        assertTrue(foreign.isRemoved());
        assertFalse(own.isRemoved());
    }

    @Test
    void slashWaveHitsWhatIsInFrontOncePerCooldown() {
        wear(player, 0);
        session.tick(200); // the first wave needs game time past the 200-tick cooldown of power 0
        // The target is at 2.5 along z and the second zombie further on at 4.5. The zombie behind,
        // at -3.5, must stay at 20.
        Zombie target = zombie(0.5, 2.5), inFront = zombie(0.5, 4.5), behind = zombie(0.5, -3.5);
        player.attackEntity(target);
        assertTrue(inFront.m_21223_() < 20);
        assertEquals(20, behind.m_21223_());
        // The second hit, 11 ticks later, falls within the cooldown, so there is only one Slash
        // Wave message.
        session.tick(11);
        player.attackEntity(target);
        assertEquals(1, count(player, "Slash Wave"));
    }

    @Test
    void lowHealthTargetsAndFallingCritsTakeMoreByPower() {
        wear(player, 500); // power 50: execution +15 %, crit +30 %, Haste II
        assertEquals(1, player.m_21124_(MobEffects.f_19598_).m_19564_());
        Zombie wounded = zombie(0.5, 1.5), healthy = zombie(-1, 1.5);
        // At 9 of 20 health the zombie counts as low, so a hit of 1 becomes 1.15.
        wounded.m_21153_(9);
        player.attackEntity(wounded);
        assertEquals(9 - 1.15, wounded.m_21223_(), 1e-4);
        // With f_19789_ set to 1, the hit on the full-health zombie counts as a falling crit, and
        // 1 becomes 1.3.
        player.f_19789_ = 1;
        player.attackEntity(healthy);
        assertEquals(20 - 1.3, healthy.m_21223_(), 1e-4);
    }

    @Test
    void maxPowerRefusesDeathUnlessTheKillerWearsTheFatebreaker() {
        wear(player, 1000);
        // Power 100 gives 20 + 0.3 × 100 = 50.
        assertEquals(50, player.m_21233_(), 1e-3);
        player.m_6469_(player.m_269291_().m_269333_(zombie(2, 2)), 1000);
        assertTrue(player.m_6084_());
        // The refused death leaves half of 50.
        assertEquals(25, player.m_21223_(), 1e-3);
        assertEquals(2, player.m_21124_(MobEffects.f_19617_).m_19564_());
        assertEquals(1, count(player, "THE SWORD GOD TRANSCENDS DEATH"));

        ServerPlayer breaker = session.addPlayer("Breaker" + player.getPlayerName());
        assertTrue(equip(breaker, "ring", AddedSMPItems.FATEBREAKER_RING));
        // After 11 ticks the next lethal hit can land. Coming from a Fatebreaker wearer, it is not
        // refused.
        session.tick(11);
        player.m_6469_(player.m_269291_().m_269075_(breaker), 1000);
        assertFalse(player.m_6084_());
    }

    @Test
    void threeRingWearersHittingWithin120TicksLetTheWearerDie() {
        wear(player, 1000);
        ServerPlayer[] rivals = new ServerPlayer[3];
        for (int i = 0; i < 3; i++) {
            rivals[i] = session.addPlayer("Rival" + i + player.getPlayerName());
            assertTrue(equip(rivals[i], "ring", AddedSMPItems.RING_OF_THE_LUNAR_SUCCESSION));
        }
        // The first hit is 121 ticks old at the lethal one, so only two attackers count.
        rivals[0].attackEntity(player);
        session.tick(60);
        rivals[1].attackEntity(player);
        // 60 + 61 = 121 ticks lie between the first hit and the lethal one.
        session.tick(61);
        player.m_6469_(player.m_269291_().m_269075_(rivals[2]), 1000);
        assertTrue(player.m_6084_());

        // In the second round, the hits come at 0 and 60, and the lethal one at 120.
        session.tick(11);
        rivals[0].attackEntity(player);
        session.tick(60);
        rivals[1].attackEntity(player);
        session.tick(60); // exactly 120 ticks: the first hit still counts
        player.m_6469_(player.m_269291_().m_269075_(rivals[2]), 1000);
        assertFalse(player.m_6084_());
    }

    @Test
    void onlyPlayerKillsCountUpToTheCapWithOneMaximumPowerMessage() {
        ItemStack ring = wear(player, 999);
        Zombie zombie = zombie(0.5, 1.5);
        zombie.m_21153_(1);
        // A zombie kill leaves the count at 999. The first player kill reaches 1000 and the second
        // is held at the cap, with only one maximum-power message.
        player.attackEntity(zombie);
        assertEquals(999, ring.m_41783_().m_128451_("SwordGodKills"));
        player.attackEntity(weakPlayer("First"));
        player.attackEntity(weakPlayer("Second"));
        assertEquals(1000, ring.m_41783_().m_128451_("SwordGodKills"));
        assertEquals(1, count(player, "MAXIMUM POWER ACHIEVED"));
    }

    @Test
    void killsPerLevelFollowThePlayersSavedWhenSomeoneLogsIn() {
        ItemStack ring = wear(player, 999);
        assertEquals(49.7, player.m_21233_(), 1e-3); // 10 kills per level: power 99
        for (String name : List.of("A", "B", "C"))
            session.server().m_6846_().logOut(session.addPlayer(name + player.getPlayerName()));
        ServerPlayer victim = weakPlayer("D"); // three saved players: 15 kills per level
        // After one tick, 999 kills at 15 per level give power 66, and 20 + 19.8 = 39.8.
        session.tick(1);
        assertEquals(39.8, player.m_21233_(), 1e-3);
        player.attackEntity(victim);
        // The kill brings the count to 1000, still power 66 of the 1500 kills needed for 100.
        assertEquals(1, count(player, "Sword God Power: 66/100 (1000/1500 kills)"));
        assertTrue(tooltip(ring, TooltipFlag.NORMAL).contains("Power Level: 66/100 (1000 kills)"));
        // The try/finally releases Shift even if the Shift-tooltip assertion fails.
        try {
            Screen.setShiftDown(true);
            assertTrue(tooltip(ring, TooltipFlag.NORMAL).contains("Scaling: 15 kills/level (Based on 3 players)"));
        } finally {
            Screen.setShiftDown(false);
        }
    }
}
