// Stand-in for the host class net.minecraft.world.damagesource.DamageType (Minecraft 1.20.1): a damage kind with its message id and tags.
package net.minecraft.world.damagesource;

import java.util.Set;
import net.minecraft.tags.TagKey;

public record DamageType(String msgId, Set<TagKey<DamageType>> tags) {
    public DamageType(String msgId) { this(msgId, Set.of()); }
}
