// Stand-in for the host class net.minecraft.world.item.Tiers (Minecraft 1.20.1): vanilla tool materials (durability, damage bonus).
package net.minecraft.world.item;

public enum Tiers implements Tier {
    GOLD(32, 0.0F), DIAMOND(1561, 3.0F);

    private final int uses;
    private final float damageBonus;

    Tiers(int uses, float damageBonus) {
        this.uses = uses;
        this.damageBonus = damageBonus;
    }

    public int getUses() { return uses; }

    public float getAttackDamageBonus() { return damageBonus; }
}
