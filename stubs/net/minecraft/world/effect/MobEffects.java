// Stand-in for the host class net.minecraft.world.effect.MobEffects (Minecraft 1.20.1): the vanilla effects the mod names.
package net.minecraft.world.effect;

public class MobEffects {
    /**
     * These effects do nothing by themselves here; in Minecraft, speed, strength and others add
     * attribute modifiers, and regeneration, poison and wither change health every few ticks.
     */
    public static final MobEffect f_19596_ = new MobEffect("speed", true);
    public static final MobEffect f_19597_ = new MobEffect("slowness", false);
    public static final MobEffect f_19598_ = new MobEffect("haste", true);
    public static final MobEffect f_19599_ = new MobEffect("mining_fatigue", false);
    public static final MobEffect f_19600_ = new MobEffect("strength", true);
    public static final MobEffect f_19603_ = new MobEffect("jump_boost", true);
    public static final MobEffect f_19604_ = new MobEffect("nausea", false);
    public static final MobEffect f_19605_ = new MobEffect("regeneration", true);
    public static final MobEffect f_19606_ = new MobEffect("resistance", true);
    public static final MobEffect f_19607_ = new MobEffect("fire_resistance", true);
    public static final MobEffect f_19608_ = new MobEffect("water_breathing", true);
    public static final MobEffect f_19610_ = new MobEffect("blindness", false);
    public static final MobEffect f_19611_ = new MobEffect("night_vision", true);
    public static final MobEffect f_19612_ = new MobEffect("hunger", false);
    public static final MobEffect f_19613_ = new MobEffect("weakness", false);
    public static final MobEffect f_19614_ = new MobEffect("poison", false);
    public static final MobEffect f_19615_ = new MobEffect("wither", false);
    public static final MobEffect f_19617_ = new MobEffect("absorption", true);
    public static final MobEffect f_19618_ = new MobEffect("saturation", true);
    public static final MobEffect f_19619_ = new MobEffect("glowing", false);
    public static final MobEffect f_19621_ = new MobEffect("luck", true);
    public static final MobEffect f_19591_ = new MobEffect("slow_falling", true);
    public static final MobEffect f_19593_ = new MobEffect("dolphins_grace", true);
}
