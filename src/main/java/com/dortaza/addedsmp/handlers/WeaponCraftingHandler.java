/*
 * Gives each freshly crafted Rose of Treachery or Pollen of Deceit its own random roll. The roll
 * covers base stats, four to six enchantments from a fixed pool, and two to four percentage buffs.
 * Everything except the enchantments is gathered into one CompoundTag, which is attached to the
 * crafted stack through m_41751_. Only after that are the rolled enchantments applied to the same
 * stack, and the player then gets a chat notice. The handler keeps no state between crafts; a new
 * Random is created for each one.
 */
package com.dortaza.addedsmp.handlers;

import com.dortaza.addedsmp.registry.AddedSMPItems;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(modid = "addedsmp", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class WeaponCraftingHandler {

    /**
     * Pool of nine enchantment registry keys, resolved once when the class loads. With at most six
     * draws from nine entries, the duplicate-retry loop below nearly always finds an unused key
     * quickly.
     */
    private static final List<ResourceLocation> GOOD_ENCHANTMENTS = Arrays.asList(
            ForgeRegistries.ENCHANTMENTS.getKey(Enchantments.f_44977_),
            ForgeRegistries.ENCHANTMENTS.getKey(Enchantments.f_44978_),
            ForgeRegistries.ENCHANTMENTS.getKey(Enchantments.f_44979_),
            ForgeRegistries.ENCHANTMENTS.getKey(Enchantments.f_44980_),
            ForgeRegistries.ENCHANTMENTS.getKey(Enchantments.f_44981_),
            ForgeRegistries.ENCHANTMENTS.getKey(Enchantments.f_44982_),
            ForgeRegistries.ENCHANTMENTS.getKey(Enchantments.f_44983_),
            ForgeRegistries.ENCHANTMENTS.getKey(Enchantments.f_44986_),
            ForgeRegistries.ENCHANTMENTS.getKey(Enchantments.f_44962_)
    );

    /**
     * Eight buff names. Each must match a case in the switch below to get its own range; any
     * unmatched name falls to the default 10-30% range.
     */
    private static final List<String> BUFF_TYPES = Arrays.asList(
            "damage_boost",
            "attack_speed",
            "lifesteal",
            "crit_chance",
            "crit_damage",
            "armor_penetration",
            "knockback_resist",
            "durability_boost"
    );

    /**
     * HIGHEST priority makes this listener run before listeners of lower priority on the same
     * craft event.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onPlayerCraft(PlayerEvent.ItemCraftedEvent event) {
        Player player = event.getEntity();
        // Stops on a null player or when either level check fails, so the roll only happens on a
        // ServerLevel.
        if (player == null || player.m_9236_().f_46443_ || !(player.m_9236_() instanceof ServerLevel)) return;

        ItemStack crafted = event.getCrafting();
        // A stack for which m_41619_ is true gets no data at all.
        if (crafted.m_41619_()) return;

        boolean isScythe = crafted.m_150930_(AddedSMPItems.ROSE_OF_TREACHERY.get());
        boolean isWand = crafted.m_150930_(AddedSMPItems.POLLEN_OF_DECEIT.get());

        if (!isScythe && !isWand) return;

        // A new unseeded Random per craft means two identical crafts almost never roll the same
        // weapon.
        Random random = new Random();
        CompoundTag weaponData = new CompoundTag();

        // Randomize base stats
        if (isScythe) {
            // Example: nextFloat returning 0.5 gives 3.0 + 2.5 = 5.5 damage; the float range is
            // 3.0 inclusive to 8.0 exclusive.
            float baseDamage = 3.0f + random.nextFloat() * 5.0f; // 3-8 damage
            float attackSpeed = -2.4f + random.nextFloat() * 0.6f; // -2.4 to -1.8
            int durability = 2000 + random.nextInt(2000); // 2000-3999 durability

            weaponData.m_128350_("custom_damage", baseDamage);
            weaponData.m_128350_("custom_attack_speed", attackSpeed);
            weaponData.m_128405_("custom_durability", durability);
        } else {
            float baseDamage = 1.0f + random.nextFloat() * 3.0f; // 1-4 damage
            float attackSpeed = -2.0f + random.nextFloat() * 0.8f; // -2.0 to -1.2
            int durability = 1500 + random.nextInt(1500); // 1500-2999 durability

            weaponData.m_128350_("custom_damage", baseDamage);
            weaponData.m_128350_("custom_attack_speed", attackSpeed);
            weaponData.m_128405_("custom_durability", durability);
        }

        // Generate 4-6 random enchantments
        int numEnchantments = 4 + random.nextInt(3); // 4 to 6 enchantments
        // Rolled enchantments are first collected as id/lvl tags here and are only applied to the
        // stack after the weapon data is set.
        ListTag enchantmentList = new ListTag();
        List<ResourceLocation> usedEnchantments = new ArrayList<>();

        for (int i = 0; i < numEnchantments; i++) {
            ResourceLocation enchantId;
            int attempts = 0;
            // Redraws up to 50 times while the pick is already used. If all 50 draws collide, that
            // slot is skipped, so the stack can end up with fewer than numEnchantments.
            do {
                enchantId = GOOD_ENCHANTMENTS.get(random.nextInt(GOOD_ENCHANTMENTS.size()));
                attempts++;
            } while (usedEnchantments.contains(enchantId) && attempts < 50);

            if (!usedEnchantments.contains(enchantId)) {
                usedEnchantments.add(enchantId);
                Enchantment enchantment = ForgeRegistries.ENCHANTMENTS.getValue(enchantId);
                // Keys whose registry lookup returns null are silently dropped, which also lowers
                // the final count.
                if (enchantment != null) {
                    int level = 1;
                    // Level is drawn uniformly from 1 to m_6586_. A lower draw has a 30% chance of
                    // being lifted to the top. Example: with a top of 5, the chance of ending at 5
                    // is 1/5 + 4/5 × 0.3 = 0.44. Single-level enchantments always stay at 1.
                    if (enchantment.m_6586_() > 1) {
                        level = random.nextInt(enchantment.m_6586_()) + 1;
                        // 30% chance to bump to max level
                        if (random.nextFloat() < 0.3f && level < enchantment.m_6586_()) {
                            level = enchantment.m_6586_();
                        }
                    }

                    CompoundTag enchantTag = new CompoundTag();
                    // The id is stored as its string form and parsed back into a ResourceLocation
                    // when applied below.
                    enchantTag.m_128359_("id", enchantId.toString());
                    enchantTag.m_128405_("lvl", level);
                    enchantmentList.add(enchantTag);
                }
            }
        }

        // Generate 2-4 random buffs with percentage values
        int numBuffs = 2 + random.nextInt(3); // 2 to 4 buffs
        CompoundTag buffsTag = new CompoundTag();
        List<String> usedBuffs = new ArrayList<>();

        // Uses the same dedupe scheme as the enchantment loop. With eight names and at most four
        // picks, collisions are resolved within a few retries.
        for (int i = 0; i < numBuffs; i++) {
            String buffType;
            int attempts = 0;
            do {
                buffType = BUFF_TYPES.get(random.nextInt(BUFF_TYPES.size()));
                attempts++;
            } while (usedBuffs.contains(buffType) && attempts < 50);

            if (!usedBuffs.contains(buffType)) {
                usedBuffs.add(buffType);

                float percentage;
                switch (buffType) {
                    case "damage_boost":
                        // Example: nextFloat 0.2 gives 5 + 9 = 14% damage boost.
                        percentage = 5.0f + random.nextFloat() * 45.0f; // 5-50%
                        break;
                    case "attack_speed":
                        percentage = 5.0f + random.nextFloat() * 25.0f; // 5-30%
                        break;
                    case "lifesteal":
                        percentage = 2.0f + random.nextFloat() * 8.0f; // 2-10%
                        break;
                    case "crit_chance":
                        percentage = 5.0f + random.nextFloat() * 20.0f; // 5-25%
                        break;
                    case "crit_damage":
                        percentage = 10.0f + random.nextFloat() * 40.0f; // 10-50%
                        break;
                    case "armor_penetration":
                        percentage = 5.0f + random.nextFloat() * 25.0f; // 5-30%
                        break;
                    case "knockback_resist":
                        percentage = 10.0f + random.nextFloat() * 40.0f; // 10-50%
                        break;
                    case "durability_boost":
                        percentage = 10.0f + random.nextFloat() * 30.0f; // 10-40%
                        break;
                    // The default branch only runs for a name in BUFF_TYPES that has no case
                    // above.
                    default:
                        percentage = 10.0f + random.nextFloat() * 20.0f; // 10-30%
                }

                // Each buff is stored under its own name as a float percentage. Because names are
                // deduplicated, no key is written twice.
                buffsTag.m_128350_(buffType, percentage);
            }
        }
        // Buffs are nested under "buffs", beside the flat custom_* stats and the "randomized"
        // flag.
        weaponData.m_128365_("buffs", buffsTag);

        // Mark as randomized
        weaponData.m_128379_("randomized", true);

        // Apply the data
        crafted.m_41751_(weaponData);

        // Apply enchantments
        for (int i = 0; i < enchantmentList.size(); i++) {
            // Reads back each id/lvl pair written above. Entries whose id fails to parse or
            // resolve are skipped rather than applied.
            CompoundTag enchantTag = enchantmentList.m_128728_(i);
            ResourceLocation enchantId = ResourceLocation.m_135820_(enchantTag.m_128461_("id"));
            if (enchantId != null) {
                int level = enchantTag.m_128451_("lvl");
                Enchantment enchantment = ForgeRegistries.ENCHANTMENTS.getValue(enchantId);
                if (enchantment != null) {
                    // Runs after m_41751_, so enchantments are added to the stack that already
                    // carries the weapon data.
                    crafted.m_41663_(enchantment, level);
                }
            }
        }

        // The chat notice only reaches ServerPlayer instances. The text uses a section-sign colour
        // code and also gets GOLD styling.
        if (player instanceof ServerPlayer serverPlayer) {
            String weaponName = isScythe ? "Rose of Treachery" : "Pollen of Deceit";
            serverPlayer.m_240418_(
                    Component.m_237113_("§6Your " + weaponName + " has been blessed with random powers!")
                            .m_130940_(ChatFormatting.GOLD),
                    false
            );
        }
    }
}
