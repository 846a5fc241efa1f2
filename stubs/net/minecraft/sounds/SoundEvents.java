// Stand-in for the host class net.minecraft.sounds.SoundEvents (Minecraft 1.20.1): the sounds the mod plays.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public class SoundEvents {
    public static final SoundEvent f_11676_ = sound("item.armor.equip_gold");
    public static final SoundEvent f_11679_ = sound("item.armor.equip_netherite");
    public static final SoundEvent f_12513_ = sound("item.totem.use");

    private static SoundEvent sound(String name) {
        return new SoundEvent(new ResourceLocation(name));
    }
}
