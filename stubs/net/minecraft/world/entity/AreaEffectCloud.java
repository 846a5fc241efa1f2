// Stand-in for the host class net.minecraft.world.entity.AreaEffectCloud (Minecraft 1.20.1): a cloud that gives its effects to living entities inside its radius while it lasts.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.level.Level;

public class AreaEffectCloud extends Entity {
    private static final int REAPPLY_DELAY = 20;
    private float radius = 3, radiusPerTick;
    private int waitTime = 20, duration = 600;
    private final List<MobEffectInstance> effects = new ArrayList<>();
    private final Map<LivingEntity, Integer> nextApply = new HashMap<>();
    @Nullable private ParticleOptions particle;

    public AreaEffectCloud(Level level, double x, double y, double z) {
        super(EntityType.AREA_EFFECT_CLOUD, level);
        m_6034_(x, y, z);
        m_20242_(true);
    }

    public void m_19712_(float radius) { this.radius = radius; }
    public void m_19738_(float perTick) { radiusPerTick = perTick; }
    public void m_19740_(int ticks) { waitTime = ticks; }
    public void m_19734_(int ticks) { duration = ticks; }
    public void m_19716_(MobEffectInstance effect) { effects.add(effect); }
    public void m_19724_(ParticleOptions particle) { this.particle = particle; }
    @Nullable public ParticleOptions getParticle() { return particle; }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (f_19797_ >= waitTime + duration) { m_146870_(); return; }
        if (f_19797_ < waitTime) return;
        radius += radiusPerTick;
        if (radius < 0.5F) { m_146870_(); return; }
        if (f_19797_ % 5 != 0) return;
        nextApply.values().removeIf(t -> t <= f_19797_);
        for (LivingEntity e : m_9236_().m_45976_(LivingEntity.class, m_20191_().m_82400_(radius))) {
            double dx = e.m_20185_() - m_20185_(), dz = e.m_20189_() - m_20189_();
            // Minecraft also skips entities not affected by potions and, when radius-on-use or
            // duration-on-use is set, shrinks the cloud after each hit; this stub does neither.
            if (nextApply.containsKey(e) || dx * dx + dz * dz > radius * radius) continue;
            nextApply.put(e, f_19797_ + REAPPLY_DELAY);
            for (MobEffectInstance m : effects)
                e.m_7292_(new MobEffectInstance(m.m_19544_(), m.m_19557_(), m.m_19564_(), m.m_19571_(), m.m_19572_(), m.m_19575_()));
        }
    }
}
