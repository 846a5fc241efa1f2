// Stand-in for the host class net.minecraft.world.damagesource.DamageSources (Minecraft 1.20.1): the damage-source factory of a level.
package net.minecraft.world.damagesource;

import java.util.Set;
import javax.annotation.Nullable;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;

public class DamageSources {
    /**
     * Only FALL is tagged here; Minecraft also tags in-fire damage is_fire, arrow damage
     * is_projectile and explosion damage is_explosion, which these types lack.
     */
    public static final DamageType MAGIC = new DamageType("magic"), GENERIC = new DamageType("generic"),
        IN_FIRE = new DamageType("inFire"), FALL = new DamageType("fall", Set.of(DamageTypeTags.f_268549_)),
        MOB = new DamageType("mob"), PLAYER = new DamageType("player"), ARROW = new DamageType("arrow"),
        EXPLOSION = new DamageType("explosion");
    private final DamageSource magic = new DamageSource(MAGIC), generic = new DamageSource(GENERIC),
        inFire = new DamageSource(IN_FIRE), fall = new DamageSource(FALL);

    public DamageSource m_269425_() { return magic; }
    public DamageSource m_269264_() { return generic; }
    public DamageSource m_269387_() { return inFire; }
    public DamageSource m_269233_() { return inFire; }
    public DamageSource m_268989_() { return fall; }
    public DamageSource m_269333_(LivingEntity attacker) { return new DamageSource(MOB, attacker, attacker); }
    public DamageSource m_269075_(Player player) { return new DamageSource(PLAYER, player, player); }
    public DamageSource arrow(Projectile arrow, @Nullable Entity owner) { return new DamageSource(ARROW, arrow, owner); }
    public DamageSource explosion(@Nullable Entity source) { return new DamageSource(EXPLOSION, source, source); }
}
