/*
 * Tests the Ring of the Cursed Monarch worn by the shared player, whom every test equips before it
 * starts. Damage resistance is measured with hurtFromFull, which returns how much of a 10-point
 * hit landed. The layered reductions from adaptation, Dominance and Shadow Veil therefore show as
 * exact numbers. Active abilities are triggered by sneaking, clicking and using items. Chat lines
 * are counted with count to check each ability fires exactly once. Two tests run the client copy
 * from session.localPlayer and check that its actions neither spend the server's cooldown nor
 * create a second clone.
 */
package com.dortaza.addedsmp.rings;

import com.dortaza.addedsmp.HostTest;
import com.dortaza.addedsmp.registry.AddedSMPItems;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/** Ring of the Cursed Monarch: worn effects and cleansing, adaptation, Dominance, Curse Aura, Void Ruin, Abyss, Shadow Veil, Clone, Grasp, Last Stand. */
class CursedMonarchTest extends HostTest {
    @BeforeEach
    void wearMonarch() {
        assertTrue(equip(player, "ring", AddedSMPItems.RING_OF_THE_CURSED_MONARCH));
    }

    /**
     * This counts lines containing the text, so a check of 1 means the ability fired exactly once.
     */
    private long count(ServerPlayer p, String text) {
        return chat(p).stream().filter(line -> line.contains(text)).count();
    }

    /**
     * It sets f_19802_ to 0 and health to 20 before a 10-point hit, then returns the damage taken.
     * A result of 9.4, for example, means 6 % was resisted.
     */
    private float hurtFromFull(DamageSource source) {
        player.f_19802_ = 0;
        player.m_21153_(20);
        player.m_6469_(source, 10);
        return 20 - player.m_21223_();
    }

    @Test
    void wornEffectsAuraAdaptationAndEachActiveAbility() {
        // This effect lasts 200 ticks, so its absence after only 20 ticks comes from the ring, not
        // from expiry.
        player.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 200));
        // place sets each cow at its offset of 1.5, 4 or 7. Only the nearest is hurt by the aura,
        // and only the furthest is left to Abyss.
        Cow cursed = place(new Cow(session.level()), 1.5), target = place(new Cow(session.level()), 4),
                far = place(new Cow(session.level()), 7);
        session.tick(20);
        assertTrue(player.m_21023_(MobEffects.f_19596_) && player.m_21023_(MobEffects.f_19607_) && player.m_21023_(MobEffects.f_19611_));
        assertFalse(player.m_21023_(MobEffects.f_19614_));
        assertEquals(9.8f, cursed.m_21223_(), 1e-4); // Curse Aura at game time 20
        // The first magic hit costs 9.8, and it also triggers the single adaptation message
        // checked next.
        assertEquals(9.8f, hurtFromFull(player.m_269291_().m_269425_()), 1e-4);
        assertEquals(1, count(player, "Adapted to magic"));

        // Game time becomes 20 + 2381 = 2401.
        session.tick(2381); // stood still since the start: Void Ruin is ready
        player.attackEntity(target);
        // The target drops from 10 to 8.75.
        assertEquals(10 - 1.25f, target.m_21223_(), 1e-4);
        assertEquals(1, count(player, "Void Ruin Strike!"));

        session.tick(20);
        player.setSneaking(true);
        session.localPlayer().leftClickAir();
        // Grasp takes one more point, from 8.75 to 7.75.
        assertEquals(10 - 2.25f, target.m_21223_(), 1e-4);
        assertTrue(target.m_20184_().f_82479_ < 0); // pulled towards the wearer
        assertEquals(1, count(player, "Monarch's Grasp!"));
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.DIAMOND_SWORD));
        player.useItem(InteractionHand.MAIN_HAND);
        // Abyss takes the cow at offset 7 from 10 to 6.
        assertEquals(6, far.m_21223_(), 1e-4);
        assertEquals(1, count(player, "Abyss: Black Singularity!"));

        player.setSneaking(false);
        Vec3 start = player.m_20182_();
        player.useItem(InteractionHand.MAIN_HAND);
        assertEquals(1, count(player, "Dark Energy Clone Created!"));
        player.m_6034_(start.f_82479_ + 10, start.f_82480_, start.f_82481_);
        // Using the item again, 10 blocks from the start, swaps with the clone left at the start.
        player.useItem(InteractionHand.MAIN_HAND);
        assertEquals(start.toString(), player.m_20182_().toString());
        assertEquals(1, count(player, "Swapped with Clone!"));
        session.tick(100); // the clone is gone, and a new one waits for its cooldown
        // This use neither swaps nor creates a clone, so both counts stay at 1.
        player.useItem(InteractionHand.MAIN_HAND);
        assertEquals(1, count(player, "Swapped with Clone!"));
        assertEquals(1, count(player, "Dark Energy Clone Created!"));
    }

    @Test
    void graspOnTheClientDoesNotSpendTheServersCooldown() {
        assertTrue(equip(player, "ring", AddedSMPItems.RING_OF_THE_CURSED_MONARCH));
        session.tick(2401); // the client's copy wears it too
        session.localPlayer().setSneaking(true);
        session.localPlayer().leftClickAir(); // only the client's copy sneaks
        player.setSneaking(true);
        // Only the server's copy sneaks on this click. A single Grasp shows that the first,
        // client-only click did not spend the server's cooldown.
        session.localPlayer().leftClickAir();
        assertEquals(1, count(player, "Monarch's Grasp!"));
    }

    @Test
    void aUseOnTheClientLeavesTheCloneToTheServerAndTheCloneStaysInItsDimension() {
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.STONE));
        session.tick(2401); // the client's copy holds the stone and wears the ring too
        session.localPlayer().useItem(InteractionHand.MAIN_HAND); // the client's use, then the server's
        // A single message shows the client's use did not also create a clone.
        assertEquals(1, count(player, "Dark Energy Clone Created!"));

        player.changeDimension(session.server().nether());
        player.m_6034_(40, 70, 40);
        player.useItem(InteractionHand.MAIN_HAND); // within the clone's five seconds, in another dimension
        // The clone is in the other dimension, so no swap happens and the player stays where it
        // was moved.
        assertEquals(0, count(player, "Swapped with Clone!"));
        assertEquals(new Vec3(40, 70, 40).toString(), player.m_20182_().toString());
    }

    @Test
    void resistanceAddsUpFromAdaptationDominanceAndShadowVeil() {
        session.tick(20); // before game time 20 a Shadow Veil never used still counts as active
        var sources = player.m_269291_();
        // Each of these four damage types is hit once.
        for (DamageSource s : new DamageSource[]{sources.m_269264_(), sources.m_269233_(), sources.m_268989_(), sources.m_269425_()})
            hurtFromFull(s);
        assertEquals(3, count(player, "Adapted to")); // at most three types
        // The first type was adapted earlier, so 10 × 0.94 = 9.4 is taken.
        assertEquals(9.4f, hurtFromFull(sources.m_269264_()), 1e-4);
        // Three zombies at offset 3 are the monsters counted for Dominance.
        for (int i = 0; i < 3; i++) place(new Zombie(session.level()), 3);
        // Dominance removes 3 % more, so 10 × 0.91 = 9.1 is taken.
        assertEquals(9.1f, hurtFromFull(sources.m_269264_()), 1e-4);
        Cow cow = place(new Cow(session.level()), -1);
        player.attackEntity(cow);
        assertEquals(10 - 1.07f, cow.m_21223_(), 1e-4); // three monsters: +7 % dealt

        // 6001 ticks pass before the veil is used.
        session.tick(6001);
        player.setSneaking(true);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.STONE));
        player.useItem(InteractionHand.MAIN_HAND);
        assertEquals(1, count(player, "Shadow Veil Active!"));
        Zombie archer = place(new Zombie(session.level()), 20);
        // 10 × (1 − 0.24) = 7.6 is taken from the arrow while the veil is active.
        assertEquals(10 * (1 - 0.06f - 0.03f - 0.05f - 0.10f), hurtFromFull(sources.arrow(new Arrow(session.level(), 0, 0, 0), archer)), 1e-4);
        session.tick(20);
        // 20 ticks later, the resistance is back to the 9.1 seen before the veil.
        assertEquals(9.1f, hurtFromFull(sources.m_269264_()), 1e-4);
    }

    @Test
    void lastStandRefusesDeathOnceADayButNotAgainstAThreeRingKiller() {
        ServerPlayer other = session.addPlayer("Other" + player.getPlayerName());
        ServerPlayer killer = threeRingKiller();
        // The other wearer and the killer stand together at x 200, away from the main player.
        other.m_6034_(200, 64, 0);
        killer.m_6034_(200, 64, 0);
        assertTrue(equip(other, "ring", AddedSMPItems.RING_OF_THE_CURSED_MONARCH));

        player.m_6469_(player.m_269291_().m_269425_(), 100); // game time 0: ready in a new world too
        // The 100-point hit is refused, leaving 6 health.
        assertEquals(6, player.m_21223_(), 1e-4);
        assertTrue(player.m_21023_(MobEffects.f_19600_) && player.m_21023_(MobEffects.f_19606_));
        assertEquals(1, count(player, "The Monarch Refuses to Die!"));
        player.f_19802_ = 0;
        // A second lethal hit on the same day is not refused.
        player.m_6469_(player.m_269291_().m_269425_(), 100);
        assertTrue(player.isRemoved());

        // At 0.1 health, the three-ring killer's single attack is lethal.
        other.m_21153_(0.1f);
        killer.attackEntity(other);
        assertTrue(other.isRemoved());
    }
}
