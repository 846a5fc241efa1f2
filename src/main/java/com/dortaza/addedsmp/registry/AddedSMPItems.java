/*
 * Declares every item of the mod in one deferred register, which AddedSMP attaches to the mod bus
 * in its constructor. Each RegistryObject resolves through get() only after registration has run,
 * so other classes call get() at use time rather than caching the item early.
 */
package com.dortaza.addedsmp.registry;

import com.dortaza.addedsmp.AddedSMP;
import com.dortaza.addedsmp.items.*;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tiers;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class AddedSMPItems {
    /**
     * Registry names below must be unique and lowercase, because they become the item ids under
     * the mod's namespace.
     */
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, AddedSMP.MODID);

    /**
     * These ten rings are the same set that RingCraftingManager.powerRings lists, so a new power
     * ring must be added there too for getDistinctRingCount to count it.
     */
    public static final RegistryObject<Item> RING_OF_THE_SWORD_GOD = ITEMS.register("ring_of_the_sword_god", RingOfTheSwordGod::new);
    public static final RegistryObject<Item> RING_OF_THE_CHOSEN = ITEMS.register("ring_of_the_chosen", RingOfTheChosen::new);
    public static final RegistryObject<Item> FATEBREAKER_RING = ITEMS.register("fatebreaker_ring", FatebreakerRing::new);
    public static final RegistryObject<Item> RING_OF_THE_LUNAR_SUCCESSION = ITEMS.register("ring_of_the_lunar_succession", RingOfTheLunarSuccession::new);
    public static final RegistryObject<Item> RING_OF_THE_IDOL = ITEMS.register("ring_of_the_idol", RingOfTheIdol::new);
    public static final RegistryObject<Item> RING_OF_THE_EMBER_KITSUNE = ITEMS.register("ring_of_the_ember_kitsune", RingOfTheEmberKitsune::new);
    public static final RegistryObject<Item> RING_OF_THE_ARCTIC_SEAL = ITEMS.register("ring_of_the_arctic_seal", RingOfTheArcticSeal::new);
    public static final RegistryObject<Item> DARK_PHOENIX_RING = ITEMS.register("dark_phoenix_ring", DarkPhoenixRing::new);
    public static final RegistryObject<Item> RING_OF_THE_CURSED_MONARCH = ITEMS.register("ring_of_the_cursed_monarch", RingOfTheCursedMonarch::new);
    public static final RegistryObject<Item> RING_OF_THE_FATEKEEPER = ITEMS.register("ring_of_the_fatekeeper", RingOfTheFatekeeper::new);

    /**
     * Both backpacks share the Backpack class and differ only by id.
     * BackpackContainerMenu.isBackpack tests for each id, so another backpack variant needs adding
     * there.
     */
    public static final RegistryObject<Item> BACKPACK = ITEMS.register("backpack", Backpack::new);
    public static final RegistryObject<Item> VOID_BACKPACK = ITEMS.register("void_backpack", Backpack::new);

    // The Rose has no class of its own: a fire-resistant gold-tier sword, base damage 3, speed -2.4.
    public static final RegistryObject<Item> ROSE_OF_TREACHERY = ITEMS.register("rose_of_treachery",
            () -> new SwordItem(Tiers.GOLD, 3, -2.4f, new Item.Properties().m_41487_(1).m_41486_()));
    /**
     * The Pollen held in the offhand, with the Rose in the main hand, is what
     * DualWieldAnimationHandler.isDualWieldingSet checks for.
     */
    public static final RegistryObject<Item> POLLEN_OF_DECEIT = ITEMS.register("pollen_of_deceit", PollenOfDeceit::new);
    public static final RegistryObject<Item> JAR_OF_SOULS = ITEMS.register("jar_of_souls", JarOfSouls::new);
}
