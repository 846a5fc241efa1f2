/*
 * Checks the Idol ring with a second player, the fan, placed 3 blocks from the wearer along x.
 * Tests hurt the fan or the idol directly, tick the session to clear cooldowns, and read health,
 * effect levels, durations and chat. The helpers place players beside the wearer, search chat by
 * substring, and report a missing effect as -1, so effect-level comparisons need no null check.
 */
package com.dortaza.addedsmp.rings;

import com.dortaza.addedsmp.HostTest;
import com.dortaza.addedsmp.registry.AddedSMPItems;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import top.theillusivec4.curios.common.CuriosHooks;

import static org.junit.jupiter.api.Assertions.*;

/** Ring of the Idol: its aura, wing ban, Power Pull, Finale, Blessing, Beam, Applause Burst and Harmony Echo. */
class IdolTest extends HostTest {
    private ServerPlayer fan;

    @BeforeEach
    void wearIdolWithAFanNearby() {
        assertTrue(equip(player, "ring", AddedSMPItems.RING_OF_THE_IDOL));
        fan = near("Fan", 3);
    }

    /**
     * Each name has the wearer's name appended, so every test gets distinct players. The new
     * player copies the wearer's height and z and is offset only in x.
     */
    private ServerPlayer near(String name, double dx) {
        ServerPlayer p = session.addPlayer(name + player.getPlayerName());
        p.m_6034_(player.m_20185_() + dx, player.m_20186_(), player.m_20189_());
        return p;
    }

    private static boolean said(ServerPlayer p, String text) {
        return chat(p).stream().anyMatch(line -> line.contains(text));
    }

    private static int amplifier(ServerPlayer p, MobEffect effect) {
        return p.m_21023_(effect) ? p.m_21124_(effect).m_19564_() : -1;
    }

    @Test
    void auraBlessesTheFansAndWingsComeOff() {
        // The wearer has three ring slots while the Idol ring is worn.
        assertEquals(3, CuriosHooks.slotCount(player, "ring"));
        session.tick(100);
        assertTrue(fan.m_21023_(MobEffects.f_19605_) && fan.m_21023_(MobEffects.f_19618_));
        assertTrue(said(fan, "Inspired by the Idol!"));

        // Putting f_42741_ in the chest slot is undone at once, and the wearer is told why.
        player.m_8061_(EquipmentSlot.CHEST, new ItemStack(Items.f_42741_));
        assertTrue(player.m_6844_(EquipmentSlot.CHEST).m_41619_());
        assertTrue(said(player, "The weight of expectations prevents you from using wings."));
    }

    @Test
    void powerPullTakesATenthAndFinaleFiresAtLowHealth() {
        // The fan takes 10, and a tenth of it, 1, is pulled to the idol. The fan ends at 20 − 9 =
        // 11 and the idol at 20 − 1 × 0.92.
        fan.m_6469_(fan.m_269291_().m_269425_(), 10);
        assertEquals(11, fan.m_21223_(), 1e-4);
        assertEquals(20 - 0.92f, player.m_21223_(), 1e-4); // the idol's own 8 % ring defense applies
        assertTrue(said(player, "Absorbed pain from"));
        fan.f_19802_ = 0;
        fan.m_6469_(fan.m_269291_().m_269425_(), 10); // the idol, still in its hurt window, takes nothing: the fan takes it all
        assertEquals(1, fan.m_21223_(), 1e-4);
        assertEquals(20 - 0.92f, player.m_21223_(), 1e-4);

        session.tick(901);
        player.m_6469_(player.m_269291_().m_269425_(), 16); // 14.72 after ring defense: below 30 %
        // After the hit, health is 19.08 − 14.72 = 4.36, below the 6 that is 30 % of 20. The
        // Finale therefore buffs both the idol and the fan.
        assertEquals(1, amplifier(player, MobEffects.f_19596_));
        assertEquals(1, amplifier(fan, MobEffects.f_19617_));
        assertTrue(said(fan, "Idol's Finale!"));
    }

    @Test
    void twoIdolsEachTakeAShareOfAZombiesHit() {
        ServerPlayer second = near("Idol", -3);
        assertTrue(equip(second, "ring", AddedSMPItems.RING_OF_THE_IDOL));
        // The zombie stands 1 block from the fan, and both idols are in range, so each pays part
        // of the 10.
        fan.m_6469_(fan.m_269291_().m_269333_(zombie(fan.m_20185_() + 1, fan.m_20189_())), 10);
        assertTrue(player.m_21223_() < 20 && second.m_21223_() < 20);
    }

    @Test
    void beamBuffsTheTargetOncePerCooldownAndKillsEarnApplause() {
        // 401 ticks clear the Beam's cooldown. Sneaking while interacting with the fan casts the
        // Beam.
        session.tick(401);
        player.setSneaking(true);
        assertTrue(player.interactWith(fan, InteractionHand.MAIN_HAND));
        assertEquals(1, amplifier(fan, MobEffects.f_19605_));
        assertTrue(fan.m_21023_(MobEffects.f_19619_));
        assertTrue(said(fan, "You feel the Idol's power!"));
        // A second try straight away is still on cooldown, so the chat count stays at 1.
        player.interactWith(fan, InteractionHand.MAIN_HAND);
        assertEquals(1, chat(player).stream().filter(l -> l.contains("Channeled Idol's Beam!")).count());

        Cow cow = new Cow(session.level());
        cow.m_6034_(fan.m_20185_() + 1, fan.m_20186_(), fan.m_20189_());
        session.level().m_7967_(cow);
        // At 1 health the cow dies from the fan's single attack, and that kill earns the fan
        // Applause Burst.
        cow.m_21153_(1);
        fan.attackEntity(cow);
        assertTrue(cow.isRemoved());
        assertTrue(said(fan, "Applause Burst!"));
    }

    @Test
    void harmonyEchoCopiesHalfOfLongBeneficialEffectsFromPlayersInRange() {
        // Each effect the fan gains is echoed at once to the idol 3 blocks away. Here 400 ticks at
        // level 1 becomes 200 ticks at the same level.
        fan.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 400, 1));
        assertEquals(200, player.m_21124_(MobEffects.f_19600_).m_19557_());
        assertEquals(1, amplifier(player, MobEffects.f_19600_));
        fan.m_7292_(new MobEffectInstance(MobEffects.f_19598_, 41)); // half is 20: too short
        assertFalse(player.m_21023_(MobEffects.f_19598_));
        fan.m_7292_(new MobEffectInstance(MobEffects.f_19598_, 42));
        assertEquals(21, player.m_21124_(MobEffects.f_19598_).m_19557_());
        fan.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 400)); // harmful: not copied
        assertFalse(player.m_21023_(MobEffects.f_19597_));
        // A player 60 blocks away is out of range, so its effect is not copied.
        near("Far", 60).m_7292_(new MobEffectInstance(MobEffects.f_19621_, 400));
        assertFalse(player.m_21023_(MobEffects.f_19621_));
    }

    @Test
    void fortuneAndLootingGainTwoLevels() {
        // This second Idol ring carries Fortune III and goes in beside the ring from setup.
        ItemStack ring = stack(AddedSMPItems.RING_OF_THE_IDOL);
        ring.m_41663_(Enchantments.BLOCK_FORTUNE, 3);
        assertTrue(CuriosHooks.equip(player, "ring", ring));
        assertEquals(2 + 3 + 2, CuriosHooks.fortuneLevel(player)); // two Idol rings, one with Fortune III
        // Looting is 4, from the two rings giving 2 each. The Fortune enchantment adds nothing to
        // Looting.
        assertEquals(4, CuriosHooks.lootingLevel(player, player.m_269291_().m_269075_(player), fan));
    }
}
