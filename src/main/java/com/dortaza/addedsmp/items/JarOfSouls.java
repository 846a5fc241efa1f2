/*
 * Provides an item that acts only while the player carries it in the offhand. On each inventory
 * tick it tops up four effects and, on the server, checks whether the player has fallen more than
 * 10 blocks below the world's minimum height. If so, attemptVoidRescue uses findSafePos to pick a
 * landing spot and teleports the player there. A game-time stamp saved in the stack's tag allows
 * one rescue per 24000 ticks, and the tooltip reads the same stamp to show the cooldown left in
 * minutes.
 */
package com.dortaza.addedsmp.items;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;

import org.jetbrains.annotations.Nullable;

public class JarOfSouls extends Item {
    /**
     * Tag key holding the game time of the last rescue; the key is absent until the first rescue.
     */
    private static final String TAG_LAST_VOID_RESCUE = "LastVoidRescue";
    private static final long COOLDOWN_TIME = 24000; // One in-game day in ticks

    public JarOfSouls() {
        super(new Item.Properties().m_41487_(1).m_41486_());
    }

    @Override
    public void m_6883_(ItemStack stack, Level level, Entity entity, int slotId, boolean isSelected) {
        if (entity instanceof Player) {
            Player player = (Player) entity;

            // The jar only works while held in the offhand
            if (player.m_21206_() == stack) {
                // Each effect is reapplied when it is missing or nearly expired. This one uses
                // amplifier 1 for 40 ticks and is refreshed below 20, so it cycles between 20 and
                // 40 ticks and wears off within two seconds of the jar leaving the offhand.
                if (!player.m_21023_(MobEffects.f_19596_) || (player.m_21023_(MobEffects.f_19596_) && player.m_21124_(MobEffects.f_19596_).m_19557_() < 20)) {
                    player.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 40, 1, false, false, true));
                }
                if (!player.m_21023_(MobEffects.f_19613_) || (player.m_21023_(MobEffects.f_19613_) && player.m_21124_(MobEffects.f_19613_).m_19557_() < 20)) {
                    player.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 40, 0, false, false, true));
                }
                // Night vision gets a longer 240-tick duration, refreshed below 220, so at least
                // 220 ticks always remain while the jar is held.
                if (!player.m_21023_(MobEffects.f_19611_) || (player.m_21023_(MobEffects.f_19611_) && player.m_21124_(MobEffects.f_19611_).m_19557_() < 220)) {
                    player.m_7292_(new MobEffectInstance(MobEffects.f_19611_, 240, 0, false, false, true));
                }
                if (!player.m_21023_(MobEffects.f_19607_) || (player.m_21023_(MobEffects.f_19607_) && player.m_21124_(MobEffects.f_19607_).m_19557_() < 20)) {
                    player.m_7292_(new MobEffectInstance(MobEffects.f_19607_, 40, 0, false, false, true));
                }

                // Void Rescue Logic: If player falls more than 10 blocks below the world's minimum height
                if (!level.f_46443_ && player.m_20186_() < level.m_141937_() - 10) {
                    attemptVoidRescue(player, stack, level);
                }
            }
        }
    }

    private void attemptVoidRescue(Player player, ItemStack stack, Level level) {
        long gameTime = level.m_46467_();
        // A missing tag reads back as 0, which the lastRescue == 0 clause treats as ready.
        long lastRescue = stack.m_41784_().m_128454_(TAG_LAST_VOID_RESCUE);

        // Check 24000 tick cooldown
        if (gameTime - lastRescue >= COOLDOWN_TIME || lastRescue == 0) {
            BlockPos safePos = findSafePos(player, level);
            if (safePos != null) {
                // Rescue
                player.m_6021_(safePos.m_123341_() + 0.5, safePos.m_123342_() + 1, safePos.m_123343_() + 0.5);
                player.m_20334_(0, 0, 0);
                player.f_19789_ = 0;
                // A null player argument makes the sound play for every nearby player, including
                // the rescued one.
                level.m_5594_(null, safePos, SoundEvents.f_12513_, SoundSource.PLAYERS, 1.0F, 1.0F);
                // The instanceof test also supplies the cast needed to send 50 particles around
                // the landing spot.
                if (level instanceof ServerLevel) {
                    ((ServerLevel) level).m_8767_(ParticleTypes.f_123746_, safePos.m_123341_() + 0.5, safePos.m_123342_() + 1, safePos.m_123343_() + 0.5, 50, 0.5, 1, 0.5, 0.1);
                }
                player.m_213846_(Component.m_237115_("item.addedsmp.jar_of_souls.rescue_message").m_130940_(ChatFormatting.LIGHT_PURPLE));

                // The timestamp is written only after a rescue actually happens.
                stack.m_41784_().m_128356_(TAG_LAST_VOID_RESCUE, gameTime);
            }
        }
    }

    private BlockPos findSafePos(Player player, Level level) {
        BlockPos playerPos = player.m_20183_();
        // Scan upward for a solid block with two free blocks above it
        for (int y = level.m_141937_() + 30; y < level.m_151558_(); y++) {
            BlockPos checkPos = new BlockPos(playerPos.m_123341_(), y, playerPos.m_123343_());
            if (level.m_8055_(checkPos).m_280296_() && 
                level.m_8055_(checkPos.m_7494_()).m_60795_() &&
                level.m_8055_(checkPos.m_6630_(2)).m_60795_()) {
                return checkPos;
            }
        }
        
        // If no block found in the sky, create a 3x3 platform high up to prevent being stuck in the void
        int safeY = Math.max(level.m_141937_() + 20, 90); // Target y=90 or at least 20 blocks above the minimum height
        BlockPos platformCenter = new BlockPos(playerPos.m_123341_(), safeY, playerPos.m_123343_());
        for (int x = -1; x <= 1; x++) {
            for (int z = -1; z <= 1; z++) {
                // Flag 3 updates neighbours and sends the change to clients. The nine blocks
                // overwrite whatever was at that height, and the returned centre lets
                // attemptVoidRescue place the player one block above it.
                level.m_7731_(platformCenter.m_7918_(x, 0, z), Blocks.f_50080_.m_49966_(), 3);
            }
        }
        return platformCenter;
    }

    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltipComponents, TooltipFlag isAdvanced) {
        tooltipComponents.add(Component.m_237115_("item.addedsmp.jar_of_souls.lore.1").m_130940_(ChatFormatting.DARK_PURPLE));
        tooltipComponents.add(Component.m_237115_("item.addedsmp.jar_of_souls.lore.2").m_130940_(ChatFormatting.GRAY));
        tooltipComponents.add(Component.m_237119_());
        tooltipComponents.add(Component.m_237115_("item.addedsmp.jar_of_souls.ability.void_rescue").m_130940_(ChatFormatting.LIGHT_PURPLE));
        tooltipComponents.add(Component.m_237115_("item.addedsmp.jar_of_souls.ability.void_rescue.desc").m_130940_(ChatFormatting.GRAY));
        
        // The cooldown line appears only after a first rescue, because a new jar has no stamp.
        if (stack.m_41782_() && stack.m_41783_().m_128441_(TAG_LAST_VOID_RESCUE)) {
            long lastRescue = stack.m_41783_().m_128454_(TAG_LAST_VOID_RESCUE);
            // With no level, timeSince is 0, so the full cooldown is shown.
            long timeSince = level != null ? level.m_46467_() - lastRescue : 0;
            if (timeSince < COOLDOWN_TIME) {
                // Ticks become minutes at 20 ticks per second, floored by integer division. For
                // example, 18000 ticks left is 900 seconds, or 15 minutes, and fewer than 1200
                // ticks left shows 0.
                long minutesLeft = ((COOLDOWN_TIME - timeSince) / 20) / 60;
                tooltipComponents.add(Component.m_237110_("item.addedsmp.jar_of_souls.cooldown", minutesLeft).m_130940_(ChatFormatting.RED));
            } else {
                tooltipComponents.add(Component.m_237115_("item.addedsmp.jar_of_souls.ready").m_130940_(ChatFormatting.GREEN));
            }
        }
    }
}
