package com.dortaza.addedsmp;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraftforge.fml.loading.StandInLauncher;
import net.minecraftforge.registries.RegistryObject;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import top.theillusivec4.curios.common.CuriosHooks;

import java.util.List;

/** Each test runs in a fresh stand-in server with the mod loaded and one player logged in on both sides. */
public abstract class HostTest {
    private static int players;

    protected StandInLauncher.Session session;
    protected ServerPlayer player;

    @BeforeEach
    void startHost() {
        session = StandInLauncher.start("Player" + (++players));
        player = session.player();
    }

    @AfterEach
    void stopHost() {
        session.close();
    }

    protected static ItemStack stack(RegistryObject<Item> item) {
        return new ItemStack(item.get());
    }

    /** Equips a new stack of the item in the first free slot of that Curios type. */
    protected static boolean equip(LivingEntity wearer, String slot, RegistryObject<Item> item) {
        return CuriosHooks.equip(wearer, slot, stack(item));
    }

    protected static List<String> tooltip(ItemStack stack, TooltipFlag flag) {
        return stack.getTooltipLines(null, flag).stream().map(Component::getString).toList();
    }

    protected static List<String> chat(ServerPlayer player) {
        return player.messages().stream().map(Component::getString).toList();
    }
}
