// Stand-in for the host class net.minecraft.core.particles.ParticleTypes (Minecraft 1.20.1): the particle types the mod spawns.
package net.minecraft.core.particles;

import net.minecraft.resources.ResourceLocation;

/**
 * Each field is a bare SimpleParticleType that holds only its id, unlike Minecraft, where each
 * type is registered in the particle type registry and carries a flag that lets it bypass the
 * client's particle limit.
 */
public class ParticleTypes {
    public static final SimpleParticleType f_123744_ = type("flame");
    public static final SimpleParticleType f_123745_ = type("soul_fire_flame");
    public static final SimpleParticleType f_123746_ = type("soul");
    public static final SimpleParticleType f_123747_ = type("flash");
    public static final SimpleParticleType f_123750_ = type("heart");
    public static final SimpleParticleType f_123755_ = type("large_smoke");
    public static final SimpleParticleType f_123756_ = type("lava");
    public static final SimpleParticleType f_123758_ = type("note");
    public static final SimpleParticleType f_123759_ = type("poof");
    public static final SimpleParticleType f_123760_ = type("portal");
    public static final SimpleParticleType f_123762_ = type("smoke");
    public static final SimpleParticleType f_123765_ = type("squid_ink");
    public static final SimpleParticleType f_123766_ = type("sweep_attack");
    public static final SimpleParticleType f_123767_ = type("totem_of_undying");
    public static final SimpleParticleType f_123771_ = type("witch");
    public static final SimpleParticleType f_123783_ = type("ash");
    public static final SimpleParticleType f_123789_ = type("reverse_portal");
    public static final SimpleParticleType f_123796_ = type("cloud");
    public static final SimpleParticleType f_123797_ = type("crit");
    public static final SimpleParticleType f_123799_ = type("dragon_breath");
    public static final SimpleParticleType f_123800_ = type("dripping_lava");
    public static final SimpleParticleType f_123809_ = type("enchant");
    public static final SimpleParticleType f_123810_ = type("end_rod");
    public static final SimpleParticleType f_123813_ = type("explosion");
    public static final SimpleParticleType f_123815_ = type("firework");
    public static final SimpleParticleType f_175827_ = type("glow");
    public static final SimpleParticleType f_175829_ = type("wax_off");
    public static final SimpleParticleType f_175834_ = type("small_flame");
    public static final SimpleParticleType f_235898_ = type("sculk_soul");
    public static final SimpleParticleType f_235902_ = type("sonic_boom");

    private static SimpleParticleType type(String name) {
        return new SimpleParticleType(new ResourceLocation(name));
    }
}
