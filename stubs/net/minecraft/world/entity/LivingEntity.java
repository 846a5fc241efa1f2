// Stand-in for the host class net.minecraft.world.entity.LivingEntity (Minecraft 1.20.1): health, attributes, effects, equipment, damage and death.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEquipmentChangeEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.MobEffectEvent;
import top.theillusivec4.curios.common.CuriosHooks;

public abstract class LivingEntity extends Entity {
    private final AttributeMap attributes = new AttributeMap();
    private final Map<MobEffect, MobEffectInstance> effects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private float health, lastHurt;
    private boolean dead, climbing, fallFlying;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        health = m_21233_();
    }

    @Override
    public void m_8119_() {
        if (MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingTickEvent(this))) return;
        super.m_8119_();
        for (MobEffectInstance effect : new ArrayList<>(effects.values()))
            if (!effect.tickDown()) effects.remove(effect.m_19544_());
    }

    public AttributeMap getAttributes() { return attributes; }
    public AttributeInstance m_21051_(Attribute attribute) { return attributes.getInstance(attribute); }

    public float m_21223_() { return health; }
    public float m_21233_() { return (float) attributes.getValue(Attributes.f_22276_); }
    public void m_21153_(float health) { this.health = Math.max(0, Math.min(health, m_21233_())); }
    /**
     * Forge's heal also posts a LivingHealEvent that can cancel or change the amount; this stub
     * posts none.
     */
    public void m_5634_(float amount) { if (health > 0) m_21153_(health + amount); }
    public int m_21230_() { return (int) Math.floor(attributes.getValue(Attributes.ARMOR)); }
    @Override public boolean m_6084_() { return super.m_6084_() && health > 0; }

    // hurt: invulnerability window (within it only the part above the last hit lands; lastHurt and the window are set first), LivingHurtEvent (may cancel or change the amount; the hit still counts), then death at zero health.
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        boolean cooling = f_19802_ > 10;
        if (m_9236_().f_46443_ || isRemoved() || dead || health <= 0 || cooling && amount <= lastHurt) return false;
        LivingHurtEvent event = new LivingHurtEvent(this, source, cooling ? amount - lastHurt : amount);
        lastHurt = amount;
        if (!cooling) f_19802_ = 20;
        // Vanilla first cuts the amount by armor, enchantments, Resistance and absorption; here it
        // comes off health unchanged.
        if (!MinecraftForge.EVENT_BUS.post(event) && event.getAmount() > 0) m_21153_(health - event.getAmount());
        if (health <= 0) die(source);
        return true;
    }

    protected void die(DamageSource source) {
        if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source))) return;
        dead = true;
        if (this instanceof Player) CuriosHooks.dropOnDeath(this, source);
        // Vanilla keeps a dead mob about 20 ticks for its death animation, drops its loot and does
        // not discard players; this stub removes the entity at once.
        m_146870_();
    }

    public boolean m_7292_(MobEffectInstance effect) { return addEffect(effect, null); }

    public boolean addEffect(MobEffectInstance effect, @Nullable Entity source) {
        MobEffectInstance old = effects.get(effect.m_19544_());
        MinecraftForge.EVENT_BUS.post(new MobEffectEvent.Added(this, old, effect, source));
        if (old == null) {
            effects.put(effect.m_19544_(), effect);
            return true;
        }
        return old.mergeFrom(effect);
    }
    public boolean m_21023_(MobEffect effect) { return effects.containsKey(effect); }
    @Nullable public MobEffectInstance m_21124_(MobEffect effect) { return effects.get(effect); }
    /**
     * Forge's removeEffect posts a cancellable MobEffectEvent.Remove; none is posted here.
     */
    public boolean m_21195_(MobEffect effect) { return effects.remove(effect) != null; }
    public boolean m_21219_() {
        boolean any = !effects.isEmpty();
        effects.clear();
        return any;
    }

    public ItemStack m_6844_(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.f_41583_); }
    protected void putItemBySlot(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack); }
    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        ItemStack old = m_6844_(slot);
        putItemBySlot(slot, stack);
        // Forge posts this event from the per-tick equipment check, not straight from setting the
        // slot as here.
        if (old != stack) MinecraftForge.EVENT_BUS.post(new LivingEquipmentChangeEvent(this, slot, old, stack));
    }
    public ItemStack m_21205_() { return m_6844_(EquipmentSlot.MAINHAND); }
    public ItemStack m_21206_() { return m_6844_(EquipmentSlot.OFFHAND); }
    public ItemStack m_21120_(InteractionHand hand) { return hand == InteractionHand.MAIN_HAND ? m_21205_() : m_21206_(); }
    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        m_8061_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    public boolean m_6147_() { return climbing; }
    public void setOnClimbable(boolean climbing) { this.climbing = climbing; }
    public boolean m_21255_() { return fallFlying; }
    public void setFallFlying(boolean fallFlying) { this.fallFlying = fallFlying; }
    public boolean m_6162_() { return false; }
}
