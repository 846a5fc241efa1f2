/*
 * Tests the Jar of Souls on a HostTest player. It covers the effects kept up while the jar is in
 * the offhand, the void rescue that moves a falling player onto ground or a built platform and
 * stamps LastVoidRescue on the jar, and the one-day wait before the next rescue. It also checks
 * that fall damage is cancelled and that the tooltip counts down. fallIntoVoid sets position,
 * velocity and fall distance and then ticks once, so each rescue check starts with the player
 * already falling in the void.
 */
package com.dortaza.addedsmp.weapons;

import com.dortaza.addedsmp.HostTest;
import com.dortaza.addedsmp.registry.AddedSMPItems;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

/** J1–J4: the Jar of Souls held in the offhand. */
class JarOfSoulsTest extends HostTest {

    /**
     * Returns the very stack placed in the offhand, so tests can read the tag that a rescue writes
     * into it.
     */
    private ItemStack holdJar() {
        ItemStack jar = stack(AddedSMPItems.JAR_OF_SOULS);
        player.setItemInHand(InteractionHand.OFF_HAND, jar);
        return jar;
    }

    /** Puts the player 20 blocks below the world's bottom, falling fast, and runs one tick. */
    private void fallIntoVoid() {
        player.m_6034_(0.5, -84, 0.5);
        player.m_20334_(0, -3, 0);
        // A large fall distance lets the rescue test see it reset to zero.
        player.f_19789_ = 100;
        session.tick(1);
    }

    /**
     * -1 means the effect is absent, so 0 means the first level is present.
     */
    private int amplifier(MobEffect effect) {
        return player.m_21023_(effect) ? player.m_21124_(effect).m_19564_() : -1;
    }

    private List<String> tooltip(ItemStack jar) {
        return jar.getTooltipLines(session.level(), TooltipFlag.NORMAL).stream().map(Component::getString).toList();
    }

    /**
     * In the main hand the jar grants nothing after a tick; in the offhand, after 300 ticks one
     * effect sits at amplifier 1 and three at 0.
     */
    @Test
    void offhandJarKeepsItsEffectsUp() {
        ItemStack jar = stack(AddedSMPItems.JAR_OF_SOULS);
        player.setItemInHand(InteractionHand.MAIN_HAND, jar);
        session.tick(1);
        assertEquals(-1, amplifier(MobEffects.f_19613_), "the main hand does not count");

        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        player.setItemInHand(InteractionHand.OFF_HAND, jar);
        session.tick(300);
        assertEquals(1, amplifier(MobEffects.f_19596_));
        assertEquals(0, amplifier(MobEffects.f_19613_));
        assertEquals(0, amplifier(MobEffects.f_19611_));
        assertEquals(0, amplifier(MobEffects.f_19607_));
    }

    /**
     * Stones at 10 and 12 leave only Y 11 free, too little room, so the player lands at 13 on top
     * of the upper stone. Position, motion and fall distance are cleared, and LastVoidRescue
     * equals the current game time.
     */
    @Test
    void voidFallLandsOnTheLowestGroundWithRoomAbove() {
        ItemStack jar = holdJar();
        ServerLevel level = session.level();
        level.m_7731_(new BlockPos(0, -50, 0), Blocks.STONE.m_49966_(), 3); // below the search start
        level.m_7731_(new BlockPos(0, 10, 0), Blocks.STONE.m_49966_(), 3); // one free block only
        level.m_7731_(new BlockPos(0, 12, 0), Blocks.STONE.m_49966_(), 3);
        fallIntoVoid();

        assertEquals(0.5, player.m_20185_());
        assertEquals(13.0, player.m_20186_());
        assertEquals(0.0, player.m_20184_().m_82556_());
        assertEquals(0.0F, player.f_19789_);
        assertTrue(level.playedSounds.contains(SoundEvents.f_12513_));
        // One rescue gives exactly 50 particles of this type.
        assertEquals(50, level.particlesByType.get(ParticleTypes.f_123746_.getTypeName()));
        assertTrue(chat(player).contains("The Jar of Souls pulled you out of the void."));
        assertEquals(level.m_46467_(), jar.m_41783_().m_128454_("LastVoidRescue"));
    }

    /**
     * With nothing in the column, the player is placed at Y 91 over a 3×3 platform at Y 90 around
     * x and z 0. A second rescue fails at 23999 ticks and succeeds at 24000, for two messages in
     * all.
     */
    @Test
    void emptyColumnGetsAnObsidianPlatformAndTheNextRescueWaitsADay() {
        holdJar();
        ServerLevel level = session.level();
        fallIntoVoid();
        assertEquals(91.0, player.m_20186_());
        for (int x = -1; x <= 1; x++)
            for (int z = -1; z <= 1; z++) assertTrue(level.m_8055_(new BlockPos(x, 90, z)).m_60713_(Blocks.f_50080_));

        session.tick(23998);
        fallIntoVoid(); // 23999 ticks after the rescue
        assertTrue(player.m_20186_() < -84);
        fallIntoVoid(); // 24000
        assertEquals(91.0, player.m_20186_());
        assertEquals(2, chat(player).stream().filter(l -> l.contains("pulled you out")).count());
    }

    /**
     * Without the jar, the first damage type lowers health to 16. With the jar in the offhand, the
     * same hit still returns true yet leaves 16, while a different damage type takes 4 and leaves
     * 12.
     */
    @Test
    void fallDamageIsCancelledOnlyWhileTheJarIsInTheOffhand() {
        var damage = session.level().m_269111_();
        assertTrue(player.m_6469_(damage.m_268989_(), 4));
        assertEquals(16.0F, player.m_21223_());

        player.f_19802_ = 0;
        holdJar();
        assertTrue(player.m_6469_(damage.m_268989_(), 4)); // cancelled, yet the hit counts
        assertEquals(16.0F, player.m_21223_());
        player.f_19802_ = 0;
        assertTrue(player.m_6469_(damage.m_269425_(), 4));
        assertEquals(12.0F, player.m_21223_());
    }

    /**
     * Before any rescue there is no "Void Rescue " countdown line. Right after a rescue the
     * tooltip shows 20 minutes and 1200 ticks later 19, so one minute is 1200 ticks and 24000
     * ticks make 20. Moving LastVoidRescue back 24000 ticks makes the jar ready.
     */
    @Test
    void tooltipShowsTheMinutesLeftThenReady() {
        ItemStack jar = holdJar();
        List<String> fresh = tooltip(jar);
        assertTrue(fresh.containsAll(List.of("Works only while held in your offhand.", "Void Rescue")));
        assertTrue(fresh.stream().noneMatch(l -> l.startsWith("Void Rescue ")), "no cooldown line before a rescue");

        fallIntoVoid();
        assertTrue(tooltip(jar).contains("Void Rescue ready in 20 minutes"));
        session.tick(1200);
        assertTrue(tooltip(jar).contains("Void Rescue ready in 19 minutes"));
        jar.m_41783_().m_128356_("LastVoidRescue", session.level().m_46467_() - 24000);
        assertTrue(tooltip(jar).contains("Void Rescue is ready"));
    }
}
