// Stand-in for the host class top.theillusivec4.curios.api.type.capability.ICurio (Curios 5): holds the nested SoundInfo and DropRule types.
package top.theillusivec4.curios.api.type.capability;

import net.minecraft.sounds.SoundEvent;

/**
 * Unlike Curios' ICurio, this stub declares no methods, only the nested types.
 */
public interface ICurio {
    enum DropRule { DEFAULT, ALWAYS_DROP, ALWAYS_KEEP, DESTROY }

    final class SoundInfo {
        private final SoundEvent soundEvent;
        private final float volume;
        private final float pitch;

        public SoundInfo(SoundEvent soundEvent, float volume, float pitch) {
            this.soundEvent = soundEvent;
            this.volume = volume;
            this.pitch = pitch;
        }

        public SoundEvent getSoundEvent() { return soundEvent; }
        public float getVolume() { return volume; }
        public float getPitch() { return pitch; }
    }
}
