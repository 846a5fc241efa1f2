// Stand-in for the host class net.minecraft.world.item.ItemCooldowns (Minecraft 1.20.1): per-item use cooldowns of one player, counted in its ticks.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

public class ItemCooldowns {
    private final Map<Item, int[]> cooldowns = new HashMap<>(); // item -> {start tick, end tick}
    private int tickCount;

    public void m_41524_(Item item, int ticks) {
        cooldowns.put(item, new int[] {tickCount, tickCount + ticks});
    }

    public boolean m_41519_(Item item) { return m_41521_(item, 0.0F) > 0.0F; }

    /** Fraction of the cooldown still to run, 0 when none. */
    public float m_41521_(Item item, float partialTick) {
        int[] c = cooldowns.get(item);
        if (c == null || c[1] <= c[0]) return 0.0F;
        float left = (c[1] - (tickCount + partialTick)) / (c[1] - c[0]);
        return Math.max(0.0F, Math.min(1.0F, left));
    }

    public void tick() {
        tickCount++;
        cooldowns.values().removeIf(c -> c[1] <= tickCount);
    }
}
