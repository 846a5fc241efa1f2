package com.dortaza.addedsmp;

import com.dortaza.addedsmp.registry.AddedSMPItems;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraftforge.fml.loading.StandInLauncher;
import net.minecraftforge.registries.RegistryObject;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import top.theillusivec4.curios.common.CuriosHooks;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertTrue;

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

    /** A zombie added to the level at (x, 64, z). */
    protected Zombie zombie(double x, double z) {
        Zombie zombie = new Zombie(session.level());
        zombie.m_6034_(x, 64, z);
        session.level().m_7967_(zombie);
        return zombie;
    }

    /** An entity added to the level dx blocks east of the player. */
    protected <T extends LivingEntity> T place(T entity, double dx) {
        entity.m_6034_(player.m_20185_() + dx, player.m_20186_(), player.m_20189_());
        session.level().m_7967_(entity);
        return entity;
    }

    /** Another player wearing three distinct power rings, the bypass of several death refusals. */
    protected ServerPlayer threeRingKiller() {
        ServerPlayer killer = session.addPlayer("Killer" + player.getPlayerName());
        for (var ring : List.of(AddedSMPItems.RING_OF_THE_IDOL, AddedSMPItems.RING_OF_THE_ARCTIC_SEAL, AddedSMPItems.RING_OF_THE_CURSED_MONARCH))
            assertTrue(equip(killer, "ring", ring));
        return killer;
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
