// Stand-in for the host class net.minecraft.tags.DamageTypeTags (Minecraft 1.20.1): the damage-type tags the mod checks.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;

public interface DamageTypeTags {
    TagKey<DamageType> f_268549_ = TagKey.create(Registries.DAMAGE_TYPE, new ResourceLocation("is_fall"));
}
