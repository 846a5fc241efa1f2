// Stand-in for the host class net.minecraft.server.players.PlayerList (Minecraft 1.20.1): the logged-in players, log in/out and broadcast.
package net.minecraft.server.players;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();

    public PlayerList(MinecraftServer server) { this.server = server; }

    public List<ServerPlayer> m_11314_() { return players; }

    @Nullable
    public ServerPlayer m_11259_(UUID uuid) {
        for (ServerPlayer p : players) if (p.m_20148_().equals(uuid)) return p;
        return null;
    }

    public void m_240416_(Component message, boolean overlay) {
        System.out.println("[broadcast] " + message.getString());
        for (ServerPlayer p : players) p.messages().add(message);
    }

    // Logs a player in at the shared spawn of the overworld and posts PlayerLoggedInEvent.
    public ServerPlayer logIn(String name, UUID uuid) {
        ServerLevel level = server.m_129783_();
        ServerPlayer player = new ServerPlayer(level, name, uuid);
        BlockPos spawn = level.m_220360_();
        player.m_6034_(spawn.m_123341_() + 0.5, spawn.m_123342_(), spawn.m_123343_() + 0.5);
        level.m_7967_(player);
        players.add(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    // Posts PlayerLoggedOutEvent, saves the player's data file and takes the player out of the world.
    public void logOut(ServerPlayer player) {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        save(player);
        players.remove(player);
        player.m_146870_();
    }

    public void saveAll() { players.forEach(this::save); }

    // The player's file in playerdata/ (its contents are only the name here).
    private void save(ServerPlayer player) {
        try {
            Files.writeString(server.m_129843_(LevelResource.f_78176_).resolve(player.m_20148_() + ".dat"), player.getPlayerName());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
