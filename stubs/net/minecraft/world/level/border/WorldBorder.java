// Stand-in for the host class net.minecraft.world.level.border.WorldBorder (Minecraft 1.20.1): the border's diameter.
package net.minecraft.world.level.border;

public class WorldBorder {
    private double size = 5.9999968E7;

    public double m_61959_() {
        return size;
    }

    public void setSize(double size) {
        this.size = size;
    }
}
