// Stand-in for the host class net.minecraft.world.entity.animal.Cow (Minecraft 1.20.1): a plain animal with 10 max health.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public class Cow extends Animal {
    public Cow(Level level) {
        super(EntityType.COW, level);
        m_21051_(Attributes.f_22276_).setBaseValue(10);
        m_21153_(m_21233_());
    }
}
