// Stand-in for the host class net.minecraft.world.entity.Entity (Minecraft 1.20.1): identity, position, motion, flags, fire, tags and the base tick.
package net.minecraft.world.entity;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

public abstract class Entity {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();
    private final EntityType<?> type;
    private Level level;
    private final int id = NEXT_ID.incrementAndGet();
    protected UUID uuid = UUID.randomUUID();
    private double x, y, z;
    private float yRot, xRot;
    private Vec3 motion = new Vec3(0, 0, 0);
    private final Set<String> tags = new HashSet<>();
    private boolean removed, noGravity, onGround, inWater, inLava, sneaking;
    private int fireTicks, ticksFrozen;
    protected final RandomSource f_19796_ = RandomSource.m_216327_();
    public int f_19797_;
    public int f_19802_;
    public boolean f_19864_;
    public boolean f_19812_;
    public float f_19859_;
    public float f_19789_;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public Level m_9236_() { return level; }
    public UUID m_20148_() { return uuid; }
    public int m_19879_() { return id; }

    // One tick: age, motion (then a plain 0.91 drag), invulnerability and fire count down. No gravity or collisions.
    public void m_8119_() {
        f_19797_++;
        x += motion.f_82479_; y += motion.f_82480_; z += motion.f_82481_;
        motion = motion.m_82490_(0.91);
        if (f_19802_ > 0) f_19802_--;
        // Burning only counts down here; Minecraft also hurts a burning entity once a second.
        if (fireTicks > 0) fireTicks--;
    }

    public Vec3 m_20182_() { return new Vec3(x, y, z); }
    public BlockPos m_20183_() { return new BlockPos(Mth.m_14107_(x), Mth.m_14107_(y), Mth.m_14107_(z)); }
    public double m_20185_() { return x; }
    public double m_20186_() { return y; }
    public double m_20189_() { return z; }
    public float m_20206_() { return type.getHeight(); }
    public AABB m_20191_() {
        double w = type.getWidth() / 2;
        return new AABB(x - w, y, z - w, x + w, y + type.getHeight(), z + w);
    }
    /**
     * Eye height is 0.9 of the type's height for every entity here; Minecraft defaults to 0.85,
     * and a standing player uses 1.62.
     */
    public Vec3 m_146892_() { return new Vec3(x, y + m_20206_() * 0.9, z); }
    public void setRot(float yaw, float pitch) { yRot = yaw; xRot = pitch; }
    public Vec3 m_20154_() {
        double yaw = Math.toRadians(yRot), pitch = Math.toRadians(xRot);
        return new Vec3(-Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }
    public double m_20280_(Entity other) {
        double dx = x - other.x, dy = y - other.y, dz = z - other.z;
        return dx * dx + dy * dy + dz * dz;
    }

    public Vec3 m_20184_() { return motion; }
    public void m_20256_(Vec3 motion) { this.motion = motion; }
    public void m_20334_(double x, double y, double z) { motion = new Vec3(x, y, z); }
    public void m_5997_(double x, double y, double z) { motion = motion.m_82520_(x, y, z); f_19812_ = true; }
    public void m_6034_(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }
    public void m_6021_(double x, double y, double z) { m_6034_(x, y, z); }
    public void m_6027_(double x, double y, double z) { m_6034_(x, y, z); }
    public void m_20242_(boolean noGravity) { this.noGravity = noGravity; }

    public boolean m_20096_() { return onGround; }
    public void setOnGround(boolean onGround) { this.onGround = onGround; }
    public boolean m_20069_() { return inWater; }
    public void setInWater(boolean inWater) { this.inWater = inWater; }
    public boolean m_20077_() { return inLava; }
    public void setInLava(boolean inLava) { this.inLava = inLava; }
    public boolean m_6144_() { return sneaking; }
    public void setSneaking(boolean sneaking) { this.sneaking = sneaking; }
    public boolean m_5833_() { return false; }

    public boolean m_6060_() { return fireTicks > 0; }
    public void m_20095_() { fireTicks = 0; }
    public void m_7311_(int ticks) { fireTicks = ticks; }
    /**
     * Fire protection never shortens this here, unlike Minecraft for living entities.
     */
    public void m_20254_(int seconds) { fireTicks = Math.max(fireTicks, seconds * 20); }
    public int m_146888_() { return ticksFrozen; }
    public void m_146917_(int ticks) { ticksFrozen = ticks; }

    /**
     * No cap here; Minecraft refuses new tags once an entity holds 1024.
     */
    public boolean m_20049_(String tag) { return tags.add(tag); }
    public Set<String> m_19880_() { return tags; }
    public RandomSource m_217043_() { return f_19796_; }

    public Component m_7755_() { return Component.m_237115_(type.getDescriptionId()); }
    public void m_213846_(Component message) {}

    public DamageSources m_269291_() { return level.m_269111_(); }
    public boolean m_6469_(DamageSource source, float amount) { return false; }
    public boolean m_6084_() { return !removed; }
    public void m_146870_() {
        removed = true;
        level.removeEntity(this);
    }
    public boolean isRemoved() { return removed; }

    // Host action: travel to another level (as through a portal), keeping this entity and its position.
    public void changeDimension(Level to) {
        // Minecraft moves a non-player entity by copying it into a new entity in the target level
        // and removing this one.
        level.removeEntity(this);
        level = to;
        to.m_7967_(this);
    }

    // Saved when its chunk unloads: the type's registry id, UUID, position, motion and NoGravity (tickCount is not saved).
    public void saveData(CompoundTag tag) {
        // These keys differ from Minecraft, which stores position and motion as the lists Pos and
        // Motion.
        tag.m_128359_("id", String.valueOf(ForgeRegistries.ENTITY_TYPES.getKey(type)));
        tag.m_128362_("UUID", uuid);
        tag.m_128347_("X", x); tag.m_128347_("Y", y); tag.m_128347_("Z", z);
        tag.m_128347_("MotionX", motion.f_82479_); tag.m_128347_("MotionY", motion.f_82480_); tag.m_128347_("MotionZ", motion.f_82481_);
        tag.m_128379_("NoGravity", noGravity);
    }
    // Read back into an entity the type's factory made anew.
    public void loadData(CompoundTag tag) {
        uuid = tag.m_128342_("UUID");
        m_6034_(tag.m_128459_("X"), tag.m_128459_("Y"), tag.m_128459_("Z"));
        m_20334_(tag.m_128459_("MotionX"), tag.m_128459_("MotionY"), tag.m_128459_("MotionZ"));
        noGravity = tag.m_128471_("NoGravity");
    }

    // Drops a stack as an item entity at this entity's position (server side only).
    @Nullable
    public ItemEntity m_19983_(ItemStack stack) {
        if (stack.m_41619_() || level.f_46443_) return null;
        ItemEntity item = new ItemEntity(level, x, y, z, stack);
        item.m_32010_(10);
        level.m_7967_(item);
        return item;
    }
}
