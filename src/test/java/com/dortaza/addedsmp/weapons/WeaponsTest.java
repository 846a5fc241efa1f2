/*
 * Tests the Rose of Treachery and Pollen of Deceit, starting with crafting each from a flower and
 * a golden sword, which rolls damage, speed, durability, buffs and enchantments into the stack's
 * tag. It then checks the effects each weapon grants by hand, the Pollen's on-hit debuffs and
 * animal calming, and the damage multiplier built from rolled data, target health, armor and the
 * pair. The tooltip and first-person hand transforms are tested last. grid, withTag and spawn set
 * up the inputs, while hitZombie and renderHand turn one attack or one render event into the
 * number the assertions check.
 */
package com.dortaza.addedsmp.weapons;

import com.dortaza.addedsmp.HostTest;
import com.dortaza.addedsmp.registry.AddedSMPItems;
import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;
import org.joml.Matrix4f;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.jupiter.api.Assertions.*;

/** W1–W7: Rose of Treachery and Pollen of Deceit. A crafting that re-applies its own list never ends: time-limited. */
@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class WeaponsTest extends HostTest {
    private static final InteractionHand MAIN = InteractionHand.MAIN_HAND, OFF = InteractionHand.OFF_HAND;

    /** A crafting grid holding one of each item. */
    private static SimpleContainer grid(Item... items) {
        // Items fill the slots from 0 in order and the other slots of the nine stay empty, so
        // grid() gives an empty grid.
        SimpleContainer grid = new SimpleContainer(9);
        for (int i = 0; i < items.length; i++) grid.m_6836_(i, new ItemStack(items[i]));
        return grid;
    }

    /**
     * The buffs compound is always written, empty when buff is null. randomized and custom_damage
     * are written only when true or positive, so 0 means no custom damage.
     */
    private static ItemStack withTag(RegistryObject<Item> weapon, boolean randomized, float customDamage, String buff, float value) {
        ItemStack stack = stack(weapon);
        CompoundTag tag = stack.m_41784_();
        if (randomized) tag.m_128379_("randomized", true);
        if (customDamage > 0) tag.m_128350_("custom_damage", customDamage);
        CompoundTag buffs = new CompoundTag();
        if (buff != null) buffs.m_128350_(buff, value);
        tag.m_128365_("buffs", buffs);
        return stack;
    }

    /**
     * Places the entity dx blocks along x from the player, at the player's height and z, then adds
     * it to the level.
     */
    private <T extends LivingEntity> T spawn(T entity, double dx) {
        entity.m_6034_(player.m_20185_() + dx, player.m_20186_(), player.m_20189_());
        session.level().m_7967_(entity);
        return entity;
    }

    /** Health the player's attack takes off a fresh 20-health zombie. */
    private float hitZombie(float zombieHealth) {
        // Health is set before the hit, so low values test the bonus against wounded targets; the
        // result is the health lost to one attack.
        Zombie zombie = spawn(new Zombie(session.level()), 2);
        zombie.m_21153_(zombieHealth);
        player.attackEntity(zombie);
        return zombieHealth - zombie.m_21223_();
    }

    private static int amplifier(LivingEntity entity, MobEffect effect) {
        return entity.m_21023_(effect) ? entity.m_21124_(effect).m_19564_() : -1;
    }

    /**
     * Posts a render-hand event on a fresh pose stack and returns its top matrix. The depth of 1
     * shows that every push by the handlers was popped, so the scale read by the tests must be
     * applied to the base entry.
     */
    private static Matrix4f renderHand(InteractionHand hand) {
        PoseStack pose = new PoseStack();
        MinecraftForge.EVENT_BUS.post(new RenderHandEvent(hand, pose));
        assertEquals(1, pose.depth(), "the hand's transforms leave the pose stack balanced");
        return pose.pose();
    }

    /**
     * Two players each craft both weapons. Each craft uses up both ingredients, puts the Rose in
     * slot 0 and the Pollen in slot 1, marks them randomized and sends a chat line. The first
     * player's Rose is then checked against its roll ranges, and the crafted-event count and a
     * stone craft check what the handler ignores.
     */
    @Test
    void eachPlayerCraftsBothWeaponsRolledFromTheirIngredients() {
        List<PlayerEvent.ItemCraftedEvent> fired = new ArrayList<>();
        MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, PlayerEvent.ItemCraftedEvent.class, fired::add);
        // A distinct name is needed for the second player; both flowers are crafted for each
        // player in turn.
        for (ServerPlayer crafter : List.of(player, session.addPlayer("Second" + player.getPlayerName()))) {
            for (Item flower : List.of(Items.ROSE_BUSH, Items.SPORE_BLOSSOM)) {
                SimpleContainer grid = grid(flower, Items.GOLDEN_SWORD);
                crafter.craft(grid);
                assertTrue(grid.m_8020_(0).m_41619_() && grid.m_8020_(1).m_41619_(), "ingredients used up");
            }
            ItemStack rose = crafter.m_150109_().m_8020_(0), pollen = crafter.m_150109_().m_8020_(1);
            assertTrue(rose.m_150930_(AddedSMPItems.ROSE_OF_TREACHERY.get()) && pollen.m_150930_(AddedSMPItems.POLLEN_OF_DECEIT.get()));
            assertTrue(rose.m_41783_().m_128471_("randomized") && pollen.m_41783_().m_128471_("randomized"));
            assertTrue(chat(crafter).containsAll(List.of("§6Your Rose of Treachery has been blessed with random powers!",
                    "§6Your Pollen of Deceit has been blessed with random powers!")));
        }
        CompoundTag tag = player.m_150109_().m_8020_(0).m_41783_();
        float damage = tag.m_128457_("custom_damage"), speed = tag.m_128457_("custom_attack_speed");
        assertTrue(damage >= 3 && damage < 8 && speed >= -2.4F && speed < -1.8F, damage + " " + speed);
        int durability = tag.m_128451_("custom_durability");
        assertTrue(durability >= 2000 && durability < 4000);
        int buffs = tag.m_128469_("buffs").m_128431_().size();
        assertTrue(buffs >= 2 && buffs <= 4);
        int enchantments = tag.m_128437_("Enchantments", 10).size();
        assertTrue(enchantments >= 4 && enchantments <= 6);

        SimpleContainer sword = grid(Items.GOLDEN_SWORD);
        // With no matching recipe, craft returns an empty result and leaves the sword in the grid.
        assertTrue(player.craft(sword).m_41619_() && !sword.m_8020_(0).m_41619_());
        assertEquals(4, fired.size(), "a golden sword alone fires nothing");

        ItemStack stone = new ItemStack(Items.STONE);
        // The event posted by hand, with an empty grid and a stone result, shows that results
        // other than these weapons get no tag.
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.ItemCraftedEvent(player, stone, grid()));
        assertNull(stone.m_41783_(), "other crafts stay untouched");
    }

    /**
     * Twenty Pollen crafts check the rolled ranges and an enchantment list of 4 to 6 entries, with
     * no id repeated and each level from 1 up to the bound of the registered enchantment.
     */
    @Test
    void eachRolledEnchantmentIsWrittenOnceAtAnAllowedLevel() {
        for (int i = 0; i < 20; i++) {
            ItemStack pollen = player.craft(grid(Items.GOLDEN_SWORD, Items.SPORE_BLOSSOM));
            CompoundTag tag = pollen.m_41783_();
            float damage = tag.m_128457_("custom_damage"), speed = tag.m_128457_("custom_attack_speed");
            int durability = tag.m_128451_("custom_durability");
            assertTrue(damage >= 1 && damage < 4 && speed >= -2 && speed < -1.2F && durability >= 1500 && durability < 3000);

            ListTag list = pollen.m_41785_();
            assertTrue(list.size() >= 4 && list.size() <= 6, "enchantments: " + list.size());
            Set<String> ids = new HashSet<>();
            for (int e = 0; e < list.size(); e++) {
                String id = list.m_128728_(e).m_128461_("id");
                int level = list.m_128728_(e).m_128451_("lvl");
                assertTrue(ids.add(id), "twice: " + id);
                assertTrue(level >= 1 && level <= ForgeRegistries.ENCHANTMENTS.getValue(new ResourceLocation(id)).m_6586_());
            }
            if (i == 19) { // held and ticked, the Pollen does not apply them again
                player.setItemInHand(MAIN, pollen);
                session.tick(2);
                assertEquals(ids.size(), pollen.m_41785_().size());
            }
        }
    }

    /**
     * One tick with the Rose in the main hand and the Pollen in the offhand gives six effects, all
     * at amplifier 0 except the third at 1; -1 would mean absent.
     */
    @Test
    void heldWeaponsGiveTheirEffects() {
        player.setItemInHand(MAIN, stack(AddedSMPItems.ROSE_OF_TREACHERY));
        player.setItemInHand(OFF, stack(AddedSMPItems.POLLEN_OF_DECEIT));
        session.tick(1);
        assertEquals(List.of(0, 0, 1, 0, 0, 0), List.of(amplifier(player, MobEffects.f_19605_), amplifier(player, MobEffects.f_19600_),
                amplifier(player, MobEffects.f_19596_), amplifier(player, MobEffects.f_19606_),
                amplifier(player, MobEffects.f_19598_), amplifier(player, MobEffects.f_19607_)));
    }

    /**
     * With the hands swapped, only the Pollen's two effects appear: the Rose in the offhand gives
     * nothing and neither does the pair.
     */
    @Test
    void roseCountsOnlyInTheMainHand() {
        player.setItemInHand(MAIN, stack(AddedSMPItems.POLLEN_OF_DECEIT));
        player.setItemInHand(OFF, stack(AddedSMPItems.ROSE_OF_TREACHERY));
        session.tick(1);
        assertEquals(1, amplifier(player, MobEffects.f_19596_));
        assertEquals(0, amplifier(player, MobEffects.f_19606_));
        for (MobEffect roseOrPair : List.of(MobEffects.f_19605_, MobEffects.f_19600_, MobEffects.f_19598_, MobEffects.f_19607_))
            assertFalse(player.m_21023_(roseOrPair));
    }

    /**
     * One plain Pollen hit puts two effects at amplifier 2 and one at 1 on the cow, lasting 200
     * and 40 ticks, and shows 12 particles of one type.
     */
    @Test
    void pollenHitDebuffsTheTarget() {
        player.setItemInHand(MAIN, stack(AddedSMPItems.POLLEN_OF_DECEIT));
        Cow cow = spawn(new Cow(session.level()), 2);
        assertTrue(player.attackEntity(cow));
        assertEquals(2, amplifier(cow, MobEffects.f_19613_));
        assertEquals(2, amplifier(cow, MobEffects.f_19597_));
        assertEquals(200, cow.m_21124_(MobEffects.f_19597_).m_19557_());
        assertEquals(1, amplifier(cow, MobEffects.f_19599_));
        assertEquals(40, cow.m_21124_(MobEffects.f_19610_).m_19557_());
        assertEquals(12, session.level().particlesByType.get(ParticleTypes.f_123799_.getTypeName()));
    }

    /**
     * Lifesteal 50, crit chance 100, crit damage 50 and damage boost 10 raise both debuffs from
     * amplifier 2 to 3.
     */
    @Test
    void pollenBuffsStealLifeCritAndStrengthenTheDebuffs() {
        ItemStack pollen = withTag(AddedSMPItems.POLLEN_OF_DECEIT, false, 0, "lifesteal", 50);
        CompoundTag buffs = pollen.m_41783_().m_128469_("buffs");
        buffs.m_128350_("crit_chance", 100); // every roll crits
        buffs.m_128350_("crit_damage", 50);
        buffs.m_128350_("damage_boost", 10);
        player.setItemInHand(MAIN, pollen);
        player.m_21153_(10);
        Zombie zombie = spawn(new Zombie(session.level()), 2);
        player.attackEntity(zombie);

        // hit 2 × 1.2 = 2.4; lifesteal 50 % of min(17.6, 10); crit 8 × 50 % = 4, of which the part above the hit's 2 lands
        assertEquals(15.0F, player.m_21223_(), 1e-4F);
        // Traced: the zombie ends at 20 − 2.4 − (4 − 2) = 15.6 and the player at 10 + 5 = 15.
        assertEquals(15.6F, zombie.m_21223_(), 1e-4F);
        assertEquals(3, amplifier(zombie, MobEffects.f_19613_));
        assertEquals(3, amplifier(zombie, MobEffects.f_19597_));
    }

    /**
     * One tick with the Pollen in the offhand clears the target of the adult cow 5 blocks away and
     * gives it an amplifier 0 effect. The baby at 5 blocks and the adult at 20 are left alone, and
     * the far cow still targets the player.
     */
    @Test
    void heldPollenCalmsNearbyAdultAnimals() {
        Cow near = spawn(new Cow(session.level()), 5), baby = spawn(new Cow(session.level()), -5), far = spawn(new Cow(session.level()), 20);
        baby.setBaby(true);
        near.m_6710_(player);
        far.m_6710_(player);
        player.setItemInHand(OFF, stack(AddedSMPItems.POLLEN_OF_DECEIT));
        session.tick(1);

        assertNull(near.m_5448_());
        assertEquals(0, amplifier(near, MobEffects.f_19597_));
        assertFalse(baby.m_21023_(MobEffects.f_19597_));
        assertFalse(far.m_21023_(MobEffects.f_19597_));
        assertSame(player, far.m_5448_());
        assertTrue(session.localPlayer().m_9236_().particlesByType.get(ParticleTypes.f_123799_.getTypeName()) >= 1, "client particles");
    }

    /**
     * Without a tag the maximum damage is 32. With custom_durability 1800 and 100 damage the
     * tooltip shows 1700/1800, and § codes are stripped before the lines are compared. The Set
     * Bonus line appears only after a Rose is in the inventory and a tick has passed.
     */
    @Test
    void pollenDurabilityAndTooltipComeFromItsRolledData() {
        assertEquals(32, stack(AddedSMPItems.POLLEN_OF_DECEIT).m_41776_(), "the gold tier without rolled data");
        ItemStack pollen = withTag(AddedSMPItems.POLLEN_OF_DECEIT, true, 2.5F, "damage_boost", 25);
        pollen.m_41783_().m_128350_("custom_attack_speed", -1.5F);
        pollen.m_41783_().m_128405_("custom_durability", 1800);
        pollen.m_41721_(100);
        assertEquals(1800, pollen.m_41776_());

        var level = session.localPlayer().m_9236_();
        List<String> lines = pollen.getTooltipLines(level, TooltipFlag.NORMAL).stream().map(c -> c.getString().replaceAll("§.", "")).toList();
        assertTrue(lines.containsAll(List.of("Attack Damage: 2.5", "Attack Speed: -1.5", "Durability: 1700/1800",
                "Special Properties:", "  • Damage Boost: +25.0%", "Randomly rolled weapon", "Bloodlust")), lines.toString());
        assertFalse(lines.contains("Set Bonus: Rose of Treachery"));

        player.m_150109_().m_36054_(stack(AddedSMPItems.ROSE_OF_TREACHERY));
        session.tick(1);
        assertTrue(pollen.getTooltipLines(level, TooltipFlag.NORMAL).stream().map(Component::getString).toList()
                .contains("Set Bonus: Rose of Treachery"));
    }

    /**
     * One hit on a 20-health zombie: the Rose alone gives 4 × 1.3 and the Pollen alone 2 × 1.2.
     * With both held, the Rose's 4 × 1.85 = 7.4 heals the player at 10 health by 20 %, to 11.48.
     */
    @Test
    void weaponsRaiseTheAttackersDamage() {
        player.setItemInHand(MAIN, stack(AddedSMPItems.ROSE_OF_TREACHERY));
        assertEquals(4 * 1.3F, hitZombie(20), 1e-4F);
        player.setItemInHand(MAIN, stack(AddedSMPItems.POLLEN_OF_DECEIT));
        assertEquals(2 * 1.2F, hitZombie(20), 1e-4F);

        player.setItemInHand(MAIN, stack(AddedSMPItems.ROSE_OF_TREACHERY));
        player.setItemInHand(OFF, stack(AddedSMPItems.POLLEN_OF_DECEIT));
        player.m_21153_(10);
        assertEquals(4 * 1.85F, hitZombie(20), 1e-4F); // +0.3 Rose, +0.2 Pollen, +0.35 the pair
        assertEquals(10 + 4 * 1.85F * 0.2F, player.m_21223_(), 1e-4F);
    }

    /**
     * Custom damage 4.5 over base 3 adds 1.5 − 1 = 0.5, and 8 of 20 health is the 40 % that adds
     * 0.2.
     */
    @Test
    void rolledDataWoundsAndArmorChangeTheMultiplier() {
        // custom damage 4.5 over base 3, damage boost 25 %, target at 40 % health: 1 + 0.5 + 0.25 + 0.2
        player.setItemInHand(MAIN, withTag(AddedSMPItems.ROSE_OF_TREACHERY, true, 4.5F, "damage_boost", 25));
        assertEquals(4 * 1.95F, hitZombie(8), 1e-4F);

        // armor penetration 50 % against 10 armor of a player: + 10 × 0.5 × 0.04
        player.setItemInHand(MAIN, withTag(AddedSMPItems.ROSE_OF_TREACHERY, true, 3, "armor_penetration", 50));
        ServerPlayer target = session.addPlayer("Target" + player.getPlayerName());
        target.m_21051_(Attributes.ARMOR).setBaseValue(10);
        player.attackEntity(target);
        // 20 − 4 × 1.2 = 15.2, with 1.2 = 1 + 10 × 0.5 × 0.04.
        assertEquals(20 - 4 * 1.2F, target.m_21223_(), 1e-4F);

        // randomized Pollen (custom damage 2 over base 1) in the main hand, the Rose in the offhand: no Rose, no pair
        player.setItemInHand(MAIN, withTag(AddedSMPItems.POLLEN_OF_DECEIT, true, 2, null, 0));
        player.setItemInHand(OFF, stack(AddedSMPItems.ROSE_OF_TREACHERY));
        // A custom damage twice the base gives a multiplier of 2.0, so the hit takes 4.
        assertEquals(2 * 2.0F, hitZombie(20), 1e-4F);
    }

    /**
     * The Rose alone is scaled 2.2 and the empty offhand keeps 1.0. With both held, the Rose
     * becomes 2.5 and the Pollen 2.0, with x shifts of −0.15 and +0.15 multiplied by each scale.
     * The Pollen alone in the offhand is scaled 1.8.
     */
    @Test
    void firstPersonHandsAreScaledAndMovedMoreWhenDualWielding() {
        player.setItemInHand(MAIN, stack(AddedSMPItems.ROSE_OF_TREACHERY));
        session.tick(1);
        assertEquals(2.2F, renderHand(MAIN).m00());
        assertEquals(1.0F, renderHand(OFF).m00(), "an empty offhand is left alone");

        player.setItemInHand(OFF, stack(AddedSMPItems.POLLEN_OF_DECEIT));
        session.tick(1);
        Matrix4f rose = renderHand(MAIN), pollen = renderHand(OFF);
        assertEquals(2.5F, rose.m00());
        assertEquals(2.5F * -0.15F, rose.m30(), 1e-6F);
        assertEquals(2.0F, pollen.m00());
        assertEquals(2.0F * 0.15F, pollen.m30(), 1e-6F);

        player.setItemInHand(MAIN, ItemStack.f_41583_);
        session.tick(1);
        assertEquals(1.8F, renderHand(OFF).m00());
    }
}
