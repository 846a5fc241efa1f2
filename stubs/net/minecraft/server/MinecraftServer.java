// Stand-in for the host class net.minecraft.server.MinecraftServer (Minecraft 1.20.1): the integrated server with the overworld and the nether, a player list, a world folder and the tick loop.
package net.minecraft.server;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.server.ServerLifecycleHooks;

public class MinecraftServer {
    private final Path worldDir;
    private final ServerLevel overworld, nether;
    private final PlayerList playerList;
    private int tickCount;

    public MinecraftServer(Path worldDir) {
        this.worldDir = worldDir;
        try {
            Files.createDirectories(m_129843_(LevelResource.f_78176_));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        overworld = new ServerLevel(this, 0L, Level.OVERWORLD);
        nether = new ServerLevel(this, 0L, Level.NETHER);
        playerList = new PlayerList(this);
        ServerLifecycleHooks.setCurrentServer(this);
    }

    public ServerLevel m_129783_() { return overworld; }
    public ServerLevel nether() { return nether; }
    public PlayerList m_6846_() { return playerList; }
    public Path m_129843_(LevelResource resource) { return worldDir.resolve(resource.getId()); }

    public void tickServer() {
        tickCount++;
        overworld.tick();
        nether.tick();
    }

    // Saves every player and stops being the current server.
    public void stop() {
        playerList.saveAll();
        ServerLifecycleHooks.setCurrentServer(null);
    }
}
