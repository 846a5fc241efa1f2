// Stand-in for the host class net.minecraft.world.entity.EntityType (Minecraft 1.20.1): an entity kind with its size and factory; its id is the key it is registered under.
package net.minecraft.world.entity;

import javax.annotation.Nullable;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

public class EntityType<T extends Entity> {
    public static final EntityType<ItemEntity> f_20461_ = new EntityType<>("item", 0.25F, 0.25F, ItemEntity::new);
    public static final EntityType<LightningBolt> f_20465_ = new EntityType<>("lightning_bolt", 0F, 0F, LightningBolt::new);
    /**
     * Arrow and cloud types make nothing through m_20615_ here, though Minecraft builds both; the
     * player type gives null in both.
     */
    public static final EntityType<AreaEffectCloud> AREA_EFFECT_CLOUD = new EntityType<>("area_effect_cloud", 6F, 0.5F, null);
    public static final EntityType<Player> PLAYER = new EntityType<>("player", 0.6F, 1.8F, null);
    public static final EntityType<Cow> COW = new EntityType<>("cow", 0.9F, 1.4F, (t, l) -> new Cow(l));
    public static final EntityType<Zombie> ZOMBIE = new EntityType<>("zombie", 0.6F, 1.95F, (t, l) -> new Zombie(l));
    public static final EntityType<Arrow> ARROW = new EntityType<>("arrow", 0.5F, 0.5F, null);

    public interface EntityFactory<T extends Entity> { T create(EntityType<T> type, Level level); }

    private final float width, height;
    @Nullable private final EntityFactory<T> factory;

    /** A vanilla type, registered under minecraft:<name>. */
    public EntityType(String name, float width, float height, @Nullable EntityFactory<T> factory) {
        this(width, height, factory);
        ForgeRegistries.ENTITY_TYPES.register(new ResourceLocation("minecraft", name), this);
    }

    private EntityType(float width, float height, @Nullable EntityFactory<T> factory) {
        this.width = width;
        this.height = height;
        this.factory = factory;
    }

    @Nullable
    public T m_20615_(Level level) { return factory == null ? null : factory.create(this, level); }
    public float getWidth() { return width; }
    public float getHeight() { return height; }
    public String getDescriptionId() {
        ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(this);
        return "entity." + id.m_135827_() + "." + id.m_135815_();
    }
    @Override public String toString() { return String.valueOf(ForgeRegistries.ENTITY_TYPES.getKey(this)); }

    /** A mod's type; the mod registers it (its id is that registry key). */
    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        /**
         * Without m_20699_ the size stays 0 by 0 here; Minecraft's builder defaults to 0.6 by 1.8.
         */
        private float width, height;

        private Builder(EntityFactory<T> factory) { this.factory = factory; }

        /**
         * The MobCategory is ignored here; Minecraft stores it on the built type.
         */
        public static <T extends Entity> Builder<T> m_20704_(EntityFactory<T> factory, MobCategory category) { return new Builder<>(factory); }
        public Builder<T> m_20699_(float width, float height) {
            this.width = width;
            this.height = height;
            return this;
        }
        public EntityType<T> m_20712_(String name) { return new EntityType<>(width, height, factory); }
    }
}
