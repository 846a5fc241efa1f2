/*
 * Tests ring and backpack drop handling, ring data persistence and the animation converter by
 * calling them directly on a HostTest session with its player and level. The shulkerWith and
 * backpackWith helpers nest items at several depths, so the forced-drop tests can check that rings
 * are found wherever they sit. ringEntities reads back which rings now lie in the level as
 * RingItemEntity. Other tests tick the session to age a ring entity, reload entities or saved data
 * to check what survives, and feed classpath resources to the converter, some wrapped to record
 * each stream close.
 */
package com.dortaza.addedsmp.uncalled;

import com.dortaza.addedsmp.HostTest;
import com.dortaza.addedsmp.animation.EpicFightAnimationConverter;
import com.dortaza.addedsmp.animation.EpicFightAnimationConverter.AnimationKeyframe;
import com.dortaza.addedsmp.animation.EpicFightAnimationConverter.ConvertedAnimation;
import com.dortaza.addedsmp.backpack.BackpackWrapper;
import com.dortaza.addedsmp.data.RingDataManager;
import com.dortaza.addedsmp.data.RingSupplyManager;
import com.dortaza.addedsmp.entities.RingItemEntity;
import com.dortaza.addedsmp.handlers.BackpackDropHandler;
import com.dortaza.addedsmp.registry.AddedSMPItems;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.packs.resources.ClasspathResourceManager;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import org.joml.Vector3f;
import org.junit.jupiter.api.Test;
import top.theillusivec4.curios.api.CuriosApi;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import static org.junit.jupiter.api.Assertions.*;

/** Classes nothing in this version calls (jobs X1-X4), called directly as a caller from another version would. */
class UncalledClassesTest extends HostTest {

    /**
     * Builds a shulker box whose BlockEntityTag holds an Items list with one entry, the given
     * stack at Slot 0. shulkerSize reads this same list back to see whether the drop handler
     * emptied it.
     */
    private static ItemStack shulkerWith(ItemStack inside) {
        ItemStack shulker = new ItemStack(Items.SHULKER_BOX);
        ListTag items = new ListTag();
        CompoundTag entry = inside.m_41739_(new CompoundTag());
        entry.m_128344_("Slot", (byte) 0);
        items.add(entry);
        CompoundTag blockEntity = new CompoundTag();
        blockEntity.m_128365_("Items", items);
        shulker.m_41784_().m_128365_("BlockEntityTag", blockEntity);
        return shulker;
    }

    /**
     * Fills the backpack's inventory handler slot by slot from index 0, and backpacks passed in
     * nest inside it. The stack returned is the one the wrapper was built on, so the tests expect
     * the slots set here to be stored in it.
     */
    private static ItemStack backpackWith(ItemStack... inside) {
        ItemStack backpack = stack(AddedSMPItems.BACKPACK);
        var contents = new BackpackWrapper(backpack).getInventoryHandler();
        for (int i = 0; i < inside.length; i++) contents.setStackInSlot(i, inside[i]);
        return backpack;
    }

    /**
     * Counts the entries of the Items list under BlockEntityTag; 10 is the NBT compound type id,
     * so only compound entries are read.
     */
    private static int shulkerSize(ItemStack shulker) {
        return shulker.m_41783_().m_128469_("BlockEntityTag").m_128437_("Items", 10).size();
    }

    /**
     * Lists the item of each RingItemEntity in the order the level returns its entities; the
     * twice-called test compares this with an ordered List, so order and repeats both matter.
     */
    private List<Item> ringEntities() {
        return session.level().entities().stream().filter(RingItemEntity.class::isInstance)
                .map(e -> ((RingItemEntity) e).m_32055_().m_41720_()).toList();
    }

    /**
     * Six rings are placed in the main inventory, the ender chest, a shulker in the ender chest,
     * the curios ring slot, a backpack and a shulker in that backpack; the second untagged Sword
     * God ring counts with the first, so five drops are expected.
     */
    @Test
    void forcedDropsTakeEveryRingOutAndSpawnEachOnce() {
        var inv = player.m_150109_();
        var ender = player.m_36327_();
        inv.m_6836_(0, stack(AddedSMPItems.RING_OF_THE_SWORD_GOD));
        inv.m_6836_(1, new ItemStack(Items.STONE));
        ender.m_6836_(0, stack(AddedSMPItems.RING_OF_THE_SWORD_GOD)); // same untagged ring: one drop
        ItemStack enderShulker = shulkerWith(stack(AddedSMPItems.RING_OF_THE_CHOSEN));
        ender.m_6836_(1, enderShulker);
        assertTrue(equip(player, "ring", AddedSMPItems.FATEBREAKER_RING));
        ItemStack backpack = stack(AddedSMPItems.BACKPACK);
        var contents = new BackpackWrapper(backpack).getInventoryHandler();
        // The shulker after the backpack's last ring: its emptied contents must still be saved.
        contents.setStackInSlot(0, stack(AddedSMPItems.RING_OF_THE_IDOL));
        contents.setStackInSlot(1, shulkerWith(stack(AddedSMPItems.RING_OF_THE_ARCTIC_SEAL)));
        inv.m_6836_(2, backpack);

        // The returned set of UUIDs is expected to match the ring entities spawned, five of each.
        Set<UUID> dropped = BackpackDropHandler.handleForcedDrops(player, session.level());

        assertEquals(5, dropped.size());
        List<Item> rings = ringEntities();
        assertEquals(5, rings.size());
        assertEquals(Set.of(AddedSMPItems.RING_OF_THE_SWORD_GOD.get(), AddedSMPItems.RING_OF_THE_CHOSEN.get(),
                AddedSMPItems.FATEBREAKER_RING.get(), AddedSMPItems.RING_OF_THE_ARCTIC_SEAL.get(),
                AddedSMPItems.RING_OF_THE_IDOL.get()), Set.copyOf(rings));
        // Every source is emptied, including both shulkers and the backpack reread through a fresh
        // wrapper, while the stone in slot 1 stays.
        assertTrue(inv.m_8020_(0).m_41619_());
        assertEquals(Items.STONE, inv.m_8020_(1).m_41720_());
        assertTrue(ender.m_8020_(0).m_41619_());
        assertEquals(0, shulkerSize(enderShulker));
        var ringSlot = CuriosApi.getCuriosInventory(player).resolve().orElseThrow().getCurios().get("ring").getStacks();
        assertTrue(ringSlot.getStackInSlot(0).m_41619_());
        var after = new BackpackWrapper(backpack).getInventoryHandler();
        assertTrue(after.getStackInSlot(0).m_41619_());
        assertEquals(0, shulkerSize(after.getStackInSlot(1)));

        // convertRingDrop keeps the very same stack instance, and the Y of 2.3 against the spawn Y
        // of 2 shows the new entity is raised by 0.3; a non-ring item gives null.
        var ringDrop = new ItemEntity(session.level(), 1, 2, 3, stack(AddedSMPItems.DARK_PHOENIX_RING));
        RingItemEntity converted = BackpackDropHandler.convertRingDrop(ringDrop);
        assertSame(ringDrop.m_32055_(), converted.m_32055_());
        assertEquals(2.3, converted.m_20186_(), 1e-9);
        assertNull(BackpackDropHandler.convertRingDrop(new ItemEntity(session.level(), 1, 2, 3, new ItemStack(Items.STONE))));
    }

    /**
     * Calls the handler twice on the same player: the second call must find nothing. The level
     * must then hold exactly three rings in this order, so the duplicate Sword God rings in the
     * backpack and the rings in nested backpacks are each spawned once, not per call.
     */
    @Test
    void forcedDropsCalledTwiceSpawnEachUntaggedRingInBackpacksOnce() {
        var inv = player.m_150109_();
        inv.m_6836_(0, stack(AddedSMPItems.RING_OF_THE_SWORD_GOD));
        // Two alike of the inventory's ring, then a backpack after the last ring, so nothing else saves it.
        inv.m_6836_(1, backpackWith(stack(AddedSMPItems.RING_OF_THE_SWORD_GOD), stack(AddedSMPItems.RING_OF_THE_SWORD_GOD),
                backpackWith(stack(AddedSMPItems.RING_OF_THE_CHOSEN))));
        inv.m_6836_(2, shulkerWith(backpackWith(stack(AddedSMPItems.RING_OF_THE_IDOL)))); // no ring lies directly in it

        BackpackDropHandler.handleForcedDrops(player, session.level());

        assertEquals(Set.of(), BackpackDropHandler.handleForcedDrops(player, session.level())); // none left behind
        assertEquals(List.of(AddedSMPItems.RING_OF_THE_SWORD_GOD.get(), AddedSMPItems.RING_OF_THE_CHOSEN.get(),
                AddedSMPItems.RING_OF_THE_IDOL.get()), ringEntities());
    }

    /**
     * A ring spawned at Y 70 rises within 20 ticks and shows dust particles, then by 6000 ticks in
     * total it is removed and one copy of the same ring exists elsewhere, announced in chat.
     */
    @Test
    void ringEntityFloatsThenIsRebornAtAFreeSpot() {
        var level = session.level();
        level.m_7731_(new BlockPos(0, 66, 0), Blocks.STONE.m_49966_(), 3); // the only ground: (0, 67, 0) is free above it
        RingItemEntity ring = new RingItemEntity(level, 5, 70, 5, stack(AddedSMPItems.DARK_PHOENIX_RING));
        level.m_7967_(ring);
        session.tick(20);
        assertTrue(ring.m_20186_() > 70);
        assertTrue(level.particlesByType.getOrDefault("minecraft:dust", 0) > 0);
        assertFalse(ring.isRemoved());

        // 20 + 5980 = 6000 ticks of age: by this point the old entity is gone and its replacement
        // exists.
        session.tick(5980);
        assertTrue(ring.isRemoved());
        List<RingItemEntity> reborn = level.entities().stream().filter(RingItemEntity.class::isInstance).map(RingItemEntity.class::cast).toList();
        assertEquals(1, reborn.size());
        assertEquals(AddedSMPItems.DARK_PHOENIX_RING.get(), reborn.get(0).m_32055_().m_41720_());
        // With a single stone block at Y 66, the only free spot above ground is (0, 67, 0), away
        // from the spawn column at (5, 70, 5).
        assertEquals(new BlockPos(0, 67, 0), reborn.get(0).m_20183_());
        // The whole chat line is compared, § formatting codes included, so the wording,
        // coordinates and biome name must match exactly.
        assertTrue(chat(player).contains("\u00a76[RING REBORN] \u00a7rThe Ring of Dark Phoenix has been reborn at \u00a7eX: 0, Y: 67, Z: 0 \u00a7rin the \u00a7bplains"), chat(player).toString());
    }

    /**
     * A floating ring written out and read back by an entity reload keeps its stack and still
     * later triggers the rebirth broadcast.
     */
    @Test
    void floatingRingSurvivesAChunkReload() {
        var level = session.level();
        ItemStack ring = stack(AddedSMPItems.DARK_PHOENIX_RING);
        level.m_7967_(new RingItemEntity(level, 5, 70, 5, ring));
        session.tick(20);

        level.reloadEntities();

        List<RingItemEntity> loaded = level.entities().stream().filter(RingItemEntity.class::isInstance).map(RingItemEntity.class::cast).toList();
        assertEquals(1, loaded.size());
        assertTrue(ItemStack.m_41656_(ring, loaded.get(0).m_32055_()));
        session.tick(6000); // its tick count starts again at the reload
        assertTrue(chat(player).stream().anyMatch(line -> line.startsWith("\u00a76[RING REBORN] \u00a7rThe Ring of Dark Phoenix has been reborn")), chat(player).toString());
    }

    /**
     * Writes crafted, location, crafter and broadcast state into RingDataManager and a created
     * ring into the server's RingSupplyManager, then reloads the saved data and checks each value
     * comes back.
     */
    @Test
    void ringDataIsWrittenAndReadBack() {
        var level = session.level();
        UUID id = player.m_20148_();
        RingDataManager data = RingDataManager.get(level);
        data.markRingCrafted("fatebreaker_ring");
        data.updateFatebreakerLocation(id, new BlockPos(1, -2, 3));
        data.addRingCrafter(id, 1000);
        data.setLastBroadcast(42);
        RingSupplyManager.get(session.server()).markRingCreated("ring_of_the_idol");

        level.m_8895_().reload(); // writes the dirty data with m_7176_, then reads it back with load

        // A different instance after the reload shows the values come from the saved form, not
        // from the object written above.
        RingDataManager loaded = RingDataManager.get(level);
        assertNotSame(data, loaded);
        assertTrue(loaded.isRingCrafted("fatebreaker_ring"));
        // ring_of_the_idol was marked only in RingSupplyManager and fatebreaker_ring only in
        // RingDataManager, so each store reports only its own ring.
        assertFalse(loaded.isRingCrafted("ring_of_the_idol"));
        assertEquals(Map.of(id, new BlockPos(1, -2, 3)), loaded.getFatebreakerLocations());
        assertEquals(42, loaded.getLastBroadcast());
        // A crafter added with 1000 is reported at time 73000 with that value and is gone at
        // 73001, so 73000 is the last time it counts as active.
        assertEquals(Map.of(id, 73000L), loaded.getActiveCrafters(73000));
        assertEquals(Map.of(), loaded.getActiveCrafters(73001));
        // The no-argument get() still sees the ring that was marked through get(session.server())
        // before the reload.
        RingSupplyManager supply = RingSupplyManager.get();
        assertTrue(supply.hasRingBeenCreated("ring_of_the_idol"));
        assertFalse(supply.hasRingBeenCreated("fatebreaker_ring"));
    }

    /**
     * Reads an animation from classpath resources and checks interpolation inside and past its
     * keyframes, the results for two other paths, and that every opened stream is closed.
     */
    @Test
    void converterReadsTheJsonFallsBackAndInterpolates() {
        var resources = ClasspathResourceManager.INSTANCE;
        ConvertedAnimation read = EpicFightAnimationConverter.convertFromEpicFights(resources, "uncalled/swing");
        assertEquals(1.0f, read.totalTime);
        assertEquals(2, read.rightHandKeyframes.size());
        assertTrue(read.leftHandKeyframes.isEmpty());
        // Halfway through the two right-hand keyframes gives (1, 2, 3), and a time of 5, past the
        // 1.0 total, gives (2, 4, 6). The empty left-hand track gives a scale of (1, 1, 1).
        AnimationKeyframe mid = EpicFightAnimationConverter.getInterpolatedKeyframe(read.rightHandKeyframes, 0.5f);
        assertEquals(new Vector3f(1, 2, 3), mid.translation);
        assertEquals(new Vector3f(2, 4, 6), EpicFightAnimationConverter.getInterpolatedKeyframe(read.rightHandKeyframes, 5f).translation);
        assertEquals(new Vector3f(1, 1, 1), EpicFightAnimationConverter.getInterpolatedKeyframe(read.leftHandKeyframes, 0.5f).scale);

        // These two paths still yield fixed results: a 0.6 animation with a y rotation of 32.5 at
        // its midpoint 0.3, and a 0.75 animation with five right-hand keyframes.
        ConvertedAnimation missing = EpicFightAnimationConverter.convertFromEpicFights(resources, "uncalled/sword_dual_auto2");
        assertEquals(0.6f, missing.totalTime);
        assertEquals(32.5f, EpicFightAnimationConverter.getInterpolatedKeyframe(missing.rightHandKeyframes, 0.3f).rotation.y, 1e-4);
        ConvertedAnimation broken = EpicFightAnimationConverter.convertFromEpicFights(resources, "uncalled/broken_sword_dual_auto3");
        assertEquals(0.75f, broken.totalTime);
        assertEquals(5, broken.rightHandKeyframes.size());

        // Wraps the classpath manager so that each opened stream records its path when closed;
        // only the stream method of the wrapping Resource is overridden.
        List<String> closed = new ArrayList<>();
        ResourceManager watched = location -> resources.m_213713_(location).map(found -> new Resource(null) {
            @Override
            public InputStream m_215507_() throws IOException {
                return new FilterInputStream(found.m_215507_()) {
                    @Override
                    public void close() throws IOException {
                        closed.add(location.m_135815_());
                        super.close();
                    }
                };
            }
        });
        // One conversion of the readable file and one of the broken file must record two closes.
        EpicFightAnimationConverter.convertFromEpicFights(watched, "uncalled/swing");
        EpicFightAnimationConverter.convertFromEpicFights(watched, "uncalled/broken_sword_dual_auto3");
        assertEquals(2, closed.size(), "each file read is closed, whether it parses or not");
    }
}
