/*
 * Checks behaviour shared by the power rings: putting out fire, clearing cooldowns and combat on
 * logout, and the damage factors of four rings. Each wearer is a separate player added to the
 * session. Its name comes from the ring's registry path plus the main player's name, so names
 * never collide. ALL_RINGS lists the ten rings whose wearers must stop burning.
 */
package com.dortaza.addedsmp.rings;

import com.dortaza.addedsmp.HostTest;
import com.dortaza.addedsmp.registry.AddedSMPItems;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.item.Item;
import net.minecraftforge.registries.RegistryObject;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

/** CommonAbilityHandler (fire, logout) and the ring half of RingAttributeHandler. */
class CommonRingTest extends HostTest {
    /**
     * These are the ten rings whose wearers must stop burning in the fire test.
     */
    private static final List<RegistryObject<Item>> ALL_RINGS = List.of(AddedSMPItems.RING_OF_THE_SWORD_GOD,
            AddedSMPItems.RING_OF_THE_CHOSEN, AddedSMPItems.FATEBREAKER_RING, AddedSMPItems.RING_OF_THE_LUNAR_SUCCESSION,
            AddedSMPItems.RING_OF_THE_IDOL, AddedSMPItems.RING_OF_THE_EMBER_KITSUNE, AddedSMPItems.RING_OF_THE_ARCTIC_SEAL,
            AddedSMPItems.DARK_PHOENIX_RING, AddedSMPItems.RING_OF_THE_CURSED_MONARCH, AddedSMPItems.RING_OF_THE_FATEKEEPER);

    /**
     * Appending the main player's name keeps added names distinct from those of other test
     * players.
     */
    private ServerPlayer other(String name) {
        return session.addPlayer(name + player.getPlayerName());
    }

    @Test
    void anyPowerRingPutsOutFireOutsideLava() {
        // There are two controls: one wearer with no ring, and one wearing a ring while in lava.
        // Both must still be burning after the tick.
        ServerPlayer bare = other("Bare"), inLava = other("Lava");
        assertTrue(equip(inLava, "ring", AddedSMPItems.RING_OF_THE_ARCTIC_SEAL));
        inLava.setInLava(true);
        List<ServerPlayer> wearers = ALL_RINGS.stream().map(ring -> {
            ServerPlayer wearer = other(ring.getId().m_135815_());
            assertTrue(equip(wearer, "ring", ring));
            return wearer;
        }).toList();
        // Every entity is set burning, including the controls and cows, and a single tick then
        // lets the rings act.
        session.level().entities().forEach(e -> e.m_20254_(5));
        session.tick(1);
        // The player's name is the failure message, so a failure names the wearer that still
        // burns.
        wearers.forEach(w -> assertFalse(w.m_6060_(), w.getPlayerName()));
        assertTrue(bare.m_6060_() && inLava.m_6060_());
    }

    /** p (the local player's), worn or bare, sneaks in water, clicks air with an empty hand and attacks: which of Mirage, Ice Slide, Shadow Step, Grasp, combat did not fire. */
    private List<String> useEveryCooldown(ServerPlayer p, boolean wear) {
        // When wear is false, the assertion short-circuits and equip is never called, which gives
        // the bare run.
        for (var ring : List.of(AddedSMPItems.RING_OF_THE_EMBER_KITSUNE, AddedSMPItems.RING_OF_THE_ARCTIC_SEAL,
                AddedSMPItems.DARK_PHOENIX_RING, AddedSMPItems.RING_OF_THE_CURSED_MONARCH, AddedSMPItems.FATEBREAKER_RING))
            assertTrue(!wear || equip(p, "ring", ring));
        p.setInWater(true);
        p.setSneaking(true);
        session.localPlayer().rightClickAir();
        session.localPlayer().leftClickAir();
        Cow cow = new Cow(session.level());
        cow.m_6034_(p.m_20185_() + 30, p.m_20186_(), p.m_20189_());
        session.level().m_7967_(cow);
        p.attackEntity(cow);
        // The method returns the ability texts absent from p's chat, so an empty list means every
        // ability and combat fired.
        return List.of("Emberwing Mirage!", "Ice Slide!", "Shadow Step!", "Monarch's Grasp!", "FATEBREAKER AWAKENED").stream()
                .filter(text -> chat(p).stream().noneMatch(line -> line.contains(text))).toList();
    }

    @Test
    void logoutClearsCooldownsAndCombat() {
        session.tick(2401);
        // All five texts are missing when no ring is worn.
        assertEquals(5, useEveryCooldown(player, false).size()); // no ring, no ability
        assertEquals(List.of(), useEveryCooldown(player, true));
        // The same name rejoins as a new player. An empty list shows that the cooldowns just
        // spent, and the combat state, were cleared; otherwise those abilities would still be
        // waiting.
        session.server().m_6846_().logOut(player);
        assertEquals(List.of(), useEveryCooldown(session.addPlayer(player.getPlayerName()), true));
    }

    @Test
    void ringsRaiseDamageDealtAndLowerDamageTaken() {
        // Each ring maps to {dealt, taken}. A 1-damage hit should remove factors[0] from the cow,
        // and 10 damage should remove 10 × factors[1] from a wearer at 20.
        Map<RegistryObject<Item>, float[]> dealtTaken = Map.of(AddedSMPItems.RING_OF_THE_IDOL, new float[]{1.15f, 0.92f},
                AddedSMPItems.RING_OF_THE_EMBER_KITSUNE, new float[]{1.08f, 0.9f}, AddedSMPItems.RING_OF_THE_ARCTIC_SEAL,
                new float[]{1.08f, 0.9f}, AddedSMPItems.DARK_PHOENIX_RING, new float[]{1.12f, 0.9f});
        dealtTaken.forEach((ring, factors) -> {
            ServerPlayer wearer = other(ring.getId().m_135815_());
            // Each added wearer raises the entity count, so every wearer stands further out along
            // x than the one before. With 5 entities, for example, the wearer stands at x 500.
            wearer.m_6034_(100 * session.level().entities().size(), 64, 0); // out of the Idol's reach
            assertTrue(equip(wearer, "ring", ring));
            Cow cow = new Cow(session.level());
            session.level().m_7967_(cow);
            cow.m_6469_(cow.m_269291_().m_269075_(wearer), 1); // a plain hit: attacking could roll the Kitsune's mark
            // For the Idol, 1 × 1.15 leaves the cow at 8.85 of 10.
            assertEquals(10 - factors[0], cow.m_21223_(), 1e-4, ring.getId().toString());
            wearer.m_6469_(wearer.m_269291_().m_269425_(), 10);
            // For the Idol, 10 × 0.92 = 9.2 is taken, leaving 10.8.
            assertEquals(20 - 10 * factors[1], wearer.m_21223_(), 1e-4, ring.getId().toString());
        });
    }
}
