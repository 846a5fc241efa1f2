package com.dortaza.addedsmp.rings;

import com.dortaza.addedsmp.HostTest;
import com.dortaza.addedsmp.registry.AddedSMPItems;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/** Ring of the Arctic Seal: water effects, thawing, Seal's Play, Tide's Embrace, Ice Slide, Frost Barrier, Arctic Blast, Killer's Reward. */
class ArcticSealTest extends HostTest {
    @BeforeEach
    void wearSeal() {
        assertTrue(equip(player, "ring", AddedSMPItems.RING_OF_THE_ARCTIC_SEAL));
    }

    private Cow cow(double dx) {
        Cow cow = new Cow(session.level());
        cow.m_6034_(player.m_20185_() + dx, player.m_20186_(), player.m_20189_());
        session.level().m_7967_(cow);
        return cow;
    }

    private long count(String text) {
        return chat(player).stream().filter(line -> line.contains(text)).count();
    }

    @Test
    void swimsThawsAndUsesEachAbility() {
        Cow near = cow(3);
        player.setInWater(true);
        player.m_146917_(7);
        session.tick(1);
        assertEquals(1, player.m_21124_(MobEffects.f_19596_).m_19564_()); // Speed II, as the tooltip says
        assertTrue(player.m_21023_(MobEffects.f_19593_) && player.m_21023_(MobEffects.f_19608_));
        assertEquals(5, player.m_146888_());
        assertTrue(near.m_21023_(MobEffects.f_19597_)); // Seal's Play on the first tick

        session.tick(400);
        player.setSneaking(true);
        session.localPlayer().rightClickAir();
        assertEquals(1, count("Ice Slide!"));
        assertEquals(3, player.m_20184_().m_82554_(Vec3.ZERO), 1e-6);

        player.m_6469_(player.m_269291_().m_269425_(), 10);
        assertEquals(20 - 10 * 0.9f * 0.7f, player.m_21223_(), 1e-4); // ring defense, then Frost Barrier
        assertTrue(player.m_21023_(MobEffects.f_19606_));

        Cow target = cow(-20), beside = cow(-21);
        target.m_21153_(1);
        player.attackEntity(target);
        assertEquals(1, count("Arctic Blast!"));
        assertEquals(300, beside.m_146888_());
        assertTrue(target.isRemoved());
        assertTrue(player.m_21023_(MobEffects.f_19617_)); // Killer's Reward: the kill was made in water
    }

    @Test
    void iceSlideNeedsWaterOrIceAndRespectsItsCooldown() {
        session.tick(161);
        player.setSneaking(true);
        session.localPlayer().rightClickAir();
        assertEquals(0, count("Ice Slide!")); // on air
        session.level().m_7731_(player.m_20183_().m_7495_(), Blocks.f_50354_.m_49966_(), 3);
        session.localPlayer().rightClickAir();
        assertEquals(1, count("Ice Slide!"));
        player.m_20334_(0, 0, 0); // stay on the ice
        session.tick(160);
        session.localPlayer().rightClickAir();
        assertEquals(1, count("Ice Slide!"));
        session.tick(1);
        session.localPlayer().rightClickAir();
        assertEquals(2, count("Ice Slide!"));
    }

    @Test
    void tidesEmbraceHealsOnEnteringWaterOncePerTwoMinutes() {
        session.tick(2401);
        player.m_21153_(10);
        player.setInWater(true);
        session.tick(1);
        assertEquals(11, player.m_21223_(), 1e-4);
        session.tick(5); // staying in does not heal again
        player.setInWater(false);
        session.tick(1);
        player.setInWater(true);
        session.tick(1);
        assertEquals(1, count("Tide's Embrace heals you."));
    }

    @Test
    void arcticBlastNeedsAFullChargeAndFrostBarrierABigHit() {
        session.tick(238);
        Cow target = cow(5);
        player.attackEntity(target); // spends the charge; the blast is not ready before game time 241
        session.tick(3);
        player.attackEntity(target); // ready, but charged only 3 of 5 ticks (and spent again)
        assertEquals(0, count("Arctic Blast!"));
        session.tick(5);
        player.attackEntity(target);
        assertEquals(1, count("Arctic Blast!"));

        session.tick(160);
        player.m_6469_(player.m_269291_().m_269425_(), 3); // 2.7 after ring defense: not above 15 %
        assertFalse(player.m_21023_(MobEffects.f_19606_));
    }
}
