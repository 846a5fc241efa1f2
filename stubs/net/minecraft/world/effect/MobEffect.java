// Stand-in for the host class net.minecraft.world.effect.MobEffect (Minecraft 1.20.1): an effect type, beneficial or not.
package net.minecraft.world.effect;

public class MobEffect {
    private final String name;
    private final boolean beneficial;

    public MobEffect(String name, boolean beneficial) {
        this.name = name;
        this.beneficial = beneficial;
    }

    public boolean m_19486_() { return beneficial; }

    @Override
    public String toString() { return name; }
}
