// Stand-in for the host class net.minecraft.world.item.SwordItem (Minecraft 1.20.1): main-hand attack damage and speed modifiers; wears on hits.
package net.minecraft.world.item;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;
import java.util.UUID;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class SwordItem extends TieredItem {
    /**
     * These ids are built from names here, not the game's fixed weapon modifier ids, so they will
     * not match modifiers the game makes.
     */
    private static final UUID ATTACK_DAMAGE_ID = UUID.nameUUIDFromBytes("stand-in:weapon_attack_damage".getBytes());
    private static final UUID ATTACK_SPEED_ID = UUID.nameUUIDFromBytes("stand-in:weapon_attack_speed".getBytes());
    private final Multimap<Attribute, AttributeModifier> mainHandModifiers;

    public SwordItem(Tier tier, int attackDamage, float attackSpeed, Item.Properties properties) {
        super(tier, properties);
        mainHandModifiers = ImmutableMultimap.of(
                Attributes.f_22281_, new AttributeModifier(ATTACK_DAMAGE_ID, "Weapon modifier", attackDamage + tier.getAttackDamageBonus(), AttributeModifier.Operation.ADDITION),
                Attributes.ATTACK_SPEED, new AttributeModifier(ATTACK_SPEED_ID, "Weapon modifier", attackSpeed, AttributeModifier.Operation.ADDITION));
    }

    @Override
    public boolean m_7579_(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        stack.hurtAndBreak(1, attacker);
        return true;
    }

    @Override
    public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot) {
        return slot == EquipmentSlot.MAINHAND ? mainHandModifiers : super.m_7167_(slot);
    }
}
