/*
 * Tests the Dark Phoenix Ring worn by the shared player, whom every test equips before it starts.
 * cow spawns cows at offsets from the player's current position. count checks that chat messages
 * appear exactly once. hit repeats any blow that Wraith Flicker voided, so damage outcomes stay
 * exact despite that random ability. Auras and Rebirth are reached by ticking ahead, and Soul
 * Harvest is built up by kills and then left to fade.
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

/** Dark Phoenix Ring: Night Vision, Shadow Flame Aura, Ember Drain, Death's Echo, Soul Harvest, Shadow Step, Wraith Flicker, Rebirth. */
class DarkPhoenixTest extends HostTest {
    @BeforeEach
    void wearPhoenix() {
        assertTrue(equip(player, "ring", AddedSMPItems.DARK_PHOENIX_RING));
    }

    /**
     * The cow spawns at the player's height, offset by dx along x and dz along z.
     */
    private Cow cow(double dx, double dz) {
        Cow cow = new Cow(session.level());
        cow.m_6034_(player.m_20185_() + dx, player.m_20186_(), player.m_20189_() + dz);
        session.level().m_7967_(cow);
        return cow;
    }

    private long count(ServerPlayer p, String text) {
        return chat(p).stream().filter(line -> line.contains(text)).count();
    }

    /** Wraith Flicker voids 2 % of the wearer's hits and then waits 2400 ticks, so a voided hit is dealt once more. */
    private void hit(ServerPlayer victim, Runnable blow) {
        // Comparing the count before and after the blow detects a flicker on this blow only.
        long flickers = count(victim, "Wraith Flicker!");
        victim.f_19802_ = 0;
        blow.run();
        if (count(victim, "Wraith Flicker!") > flickers) {
            victim.f_19802_ = 0;
            blow.run();
        }
    }

    @Test
    void nightVisionAuraDrainEchoHarvestAndShadowStep() {
        Cow aura = cow(1.5, 0);
        // The aura and night vision are read after 2401 ticks.
        session.tick(2401);
        assertTrue(player.m_21023_(MobEffects.f_19611_));
        assertTrue(aura.m_6060_());
        assertEquals(1, count(player, "Shadow Flame Aura!"));

        // Both cows share one spot, so the bystander stands where the burning cow dies.
        Cow burning = cow(-6, 0), bystander = cow(-6, 0);
        burning.m_20254_(5);
        player.m_21153_(10);
        player.attackEntity(burning);
        // 1 × 1.12 × 1.1 = 1.232 is dealt, leaving 8.768.
        assertEquals(10 - 1.12f * 1.1f, burning.m_21223_(), 1e-4); // ring +12 %, Ember Drain +10 %
        // The drain raises the wearer's health from 10 to 11.
        assertEquals(11, player.m_21223_(), 1e-4);
        assertEquals(1, count(player, "Ember Drain!"));

        burning.f_19802_ = 0;
        // At 0.5 health the attack kills the cow, and Death's Echo takes the bystander from 10 to
        // 9.
        burning.m_21153_(0.5f);
        player.attackEntity(burning);
        assertTrue(burning.isRemoved());
        assertEquals(9, bystander.m_21223_(), 1e-4);
        assertEquals(1, count(player, "Death's Echo!"));
        assertEquals(1, count(player, "Soul Harvest: 1"));

        Vec3 start = player.m_20182_();
        Cow marked = cow(0, 6);
        player.setSneaking(true);
        session.localPlayer().rightClickAir();
        // Shadow Step moves the wearer 5 blocks along z, towards the cow placed 6 away.
        assertEquals(start.m_82520_(0, 0, 5).toString(), player.m_20182_().toString());
        assertEquals(1, count(player, "Shadow Step!"));
        player.attackEntity(marked);
        // 1.12 × 1.04 = 1.1648 is dealt.
        assertEquals(10 - 1.12f * 1.04f, marked.m_21223_(), 1e-4); // mark +3 %, one soul +1 %
    }

    @Test
    void rebirthRefusesDeathOnceADayButNotAgainstAThreeRingKiller() {
        ServerPlayer other = session.addPlayer("Other" + player.getPlayerName());
        ServerPlayer killer = threeRingKiller();
        other.m_6034_(200, 64, 0);
        killer.m_6034_(200, 64, 0);
        assertTrue(equip(other, "ring", AddedSMPItems.DARK_PHOENIX_RING));
        session.tick(24001);

        // Rebirth refuses the 100-point hit and leaves 4 health.
        hit(player, () -> player.m_6469_(player.m_269291_().m_269425_(), 100));
        assertEquals(4, player.m_21223_(), 1e-4);
        assertTrue(player.m_21023_(MobEffects.f_19617_));
        assertEquals(1, count(player, "Phoenix Rebirth!"));
        // A second lethal hit on the same day is not refused.
        hit(player, () -> player.m_6469_(player.m_269291_().m_269425_(), 100));
        assertTrue(player.isRemoved());

        other.m_21153_(0.1f);
        // The killer also wears the ring, so its own kill is counted by its Soul Harvest.
        assertTrue(equip(killer, "ring", AddedSMPItems.DARK_PHOENIX_RING));
        hit(other, () -> killer.attackEntity(other));
        assertTrue(other.isRemoved());
        assertEquals(0, count(other, "Phoenix Rebirth!"));
        assertEquals(1, count(killer, "Soul Harvest: 1")); // the killer's own ring still counts the kill
    }

    @Test
    void soulHarvestCapsAtFiveShieldsAndFades() {
        // Six cows at 0.5 health are each killed by one attack, but the soul count stops at five.
        for (int i = 0; i < 6; i++) {
            Cow cow = cow(3, 0);
            cow.m_21153_(0.5f);
            player.attackEntity(cow);
        }
        assertEquals(1, count(player, "Soul Harvest: 5"));
        assertEquals(0, count(player, "Soul Harvest: 6"));
        player.m_6469_(player.m_269291_().m_269425_(), 10);
        // 10 × 0.9 × 0.975 = 8.775 is taken, leaving 11.225.
        assertEquals(20 - 9 * 0.975f, player.m_21223_(), 1e-4); // ring -10 %, five souls -2.5 %

        // After 301 ticks the souls have faded, so only 10 × 0.9 = 9 is taken.
        session.tick(301);
        player.m_21153_(20);
        player.m_6469_(player.m_269291_().m_269425_(), 10);
        assertEquals(11, player.m_21223_(), 1e-4);
    }

    @Test
    void wraithFlickerSometimesVoidsAHit() {
        session.tick(2401);
        // Up to 2000 one-point hits are dealt from full health. The loop stops at the first
        // flicker, whose voided hit leaves health at 20.
        for (int i = 0; i < 2000 && count(player, "Wraith Flicker!") == 0; i++) {
            player.f_19802_ = 0;
            player.m_21153_(20);
            player.m_6469_(player.m_269291_().m_269425_(), 1);
        }
        assertEquals(1, count(player, "Wraith Flicker!"), "2 % per hit, 2000 tries");
        assertEquals(20, player.m_21223_(), 1e-4);
    }
}
