// Stand-in for the game's start (Minecraft 1.20.1 client with its integrated server): starts the mod, a server and one client player.
package net.minecraftforge.fml.loading;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.registries.ForgeRegistries;

public final class StandInLauncher {
    private StandInLauncher() {
    }

    public static void main(String[] args) {
        StandInLoader.Loaded loaded = StandInLoader.load();
        List<ResourceLocation> items = ForgeRegistries.ITEMS.getKeys().stream()
                .filter(id -> id.m_135827_().equals("addedsmp")).sorted(Comparator.comparing(ResourceLocation::toString)).toList();
        System.out.println("Registered addedsmp items (" + items.size() + "):");
        items.forEach(id -> System.out.println("  " + id));
        System.out.println("Event subscribers (" + loaded.subscribers().size() + "):");
        loaded.subscribers().forEach(c -> System.out.println("  " + c.getName()));
        try (Session session = start("Dev")) {
            ServerPlayer player = session.player();
            System.out.println("Logged in: " + player.m_7755_().getString() + " (" + player.m_20148_() + ")");
            session.tick(20);
            List<Component> chat = player.messages();
            System.out.println("Chat received by " + player.m_7755_().getString() + " (" + chat.size() + " lines):");
            chat.forEach(line -> System.out.println("  " + line.getString()));
        }
        System.out.println("Stopped.");
    }

    /** Loads the mod if needed, starts a server in a temporary world and logs the player in on both sides. */
    public static Session start(String playerName) {
        StandInLoader.load();
        Path worldDir;
        try {
            worldDir = Files.createTempDirectory("addedsmp-world");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        MinecraftServer server = new MinecraftServer(worldDir);
        UUID uuid = offlineUuid(playerName);
        ServerPlayer player = server.m_6846_().logIn(playerName, uuid);
        Minecraft mc = Minecraft.m_91087_();
        mc.m_91152_(null);
        mc.f_91073_ = new ClientLevel();
        mc.f_91074_ = new LocalPlayer(mc.f_91073_, playerName, uuid);
        mc.f_91073_.m_7967_(mc.f_91074_);
        return new Session(server, player, mc.f_91074_, worldDir);
    }

    /** The UUID the game gives an offline player of that name. */
    public static UUID offlineUuid(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public record Session(MinecraftServer server, ServerPlayer player, LocalPlayer localPlayer, Path worldDir) implements AutoCloseable {
        public ServerLevel level() {
            return server.m_129783_();
        }

        /** Logs another player in on the server only. */
        public ServerPlayer addPlayer(String name) {
            return server.m_6846_().logIn(name, offlineUuid(name));
        }

        /** n rounds of one server tick followed by one client tick. */
        public void tick(int n) {
            for (int i = 0; i < n; i++) {
                server.tickServer();
                Minecraft.m_91087_().runClientTick();
            }
        }

        /** Stops the server, clears the client and deletes the temporary world. */
        @Override
        public void close() {
            server.stop();
            Minecraft mc = Minecraft.m_91087_();
            mc.m_91152_(null);
            mc.f_91074_ = null;
            mc.f_91073_ = null;
            try (Stream<Path> walk = Files.walk(worldDir)) {
                for (Path p : walk.sorted(Comparator.reverseOrder()).toList()) Files.deleteIfExists(p);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }
}
