// Stand-in for the host class net.minecraft.server.packs.resources.ResourceManager (Minecraft 1.20.1): looks resources up by location.
package net.minecraft.server.packs.resources;

import net.minecraft.resources.ResourceLocation;

import java.util.Optional;

public interface ResourceManager {
    Optional<Resource> m_213713_(ResourceLocation location);
}
