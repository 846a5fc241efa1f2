// Stand-in for the host class net.minecraft.world.damagesource.DamageSource (Minecraft 1.20.1): a damage type with its causing and direct entity.
package net.minecraft.world.damagesource;

import javax.annotation.Nullable;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final DamageType type;
    @Nullable private final Entity direct, causing;

    public DamageSource(DamageType type, @Nullable Entity direct, @Nullable Entity causing) {
        this.type = type;
        this.direct = direct;
        this.causing = causing;
    }
    public DamageSource(DamageType type) { this(type, null, null); }

    public DamageType type() { return type; }
    @Nullable public Entity m_7639_() { return causing; }
    @Nullable public Entity m_7640_() { return direct; }
    public boolean m_269014_() { return causing != direct; }
    /**
     * Tags here are only the DamageType's fixed set; Minecraft looks them up on the type's
     * registry holder.
     */
    public boolean m_269533_(TagKey<DamageType> tag) { return type.tags().contains(tag); }
    public String m_19385_() { return type.msgId(); }
    @Override public String toString() { return "DamageSource(" + type.msgId() + ")"; }
}
