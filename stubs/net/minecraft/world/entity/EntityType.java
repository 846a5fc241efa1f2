// Stand-in for the host class net.minecraft.world.entity.EntityType (Minecraft 1.20.1): an entity kind with its id, size and factory.
package net.minecraft.world.entity;

import javax.annotation.Nullable;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    public static final EntityType<ItemEntity> f_20461_ = new EntityType<>("item", 0.25F, 0.25F, ItemEntity::new);
    public static final EntityType<LightningBolt> f_20465_ = new EntityType<>("lightning_bolt", 0F, 0F, LightningBolt::new);
    public static final EntityType<AreaEffectCloud> AREA_EFFECT_CLOUD = new EntityType<>("area_effect_cloud", 6F, 0.5F, null);
    public static final EntityType<Player> PLAYER = new EntityType<>("player", 0.6F, 1.8F, null);
    public static final EntityType<Cow> COW = new EntityType<>("cow", 0.9F, 1.4F, (t, l) -> new Cow(l));
    public static final EntityType<Zombie> ZOMBIE = new EntityType<>("zombie", 0.6F, 1.95F, (t, l) -> new Zombie(l));
    public static final EntityType<Arrow> ARROW = new EntityType<>("arrow", 0.5F, 0.5F, null);

    public interface EntityFactory<T extends Entity> { T create(EntityType<T> type, Level level); }

    private final String name;
    private final float width, height;
    @Nullable private final EntityFactory<T> factory;

    public EntityType(String name, float width, float height, @Nullable EntityFactory<T> factory) {
        this.name = name;
        this.width = width;
        this.height = height;
        this.factory = factory;
    }

    @Nullable
    public T m_20615_(Level level) { return factory == null ? null : factory.create(this, level); }
    public float getWidth() { return width; }
    public float getHeight() { return height; }
    public String getDescriptionId() { return "entity.minecraft." + name; }
    @Override public String toString() { return "minecraft:" + name; }
}
