// Stand-in for Curios' own handling of worn curios (Curios 5): tick, equip, unequip, death drops.
package top.theillusivec4.curios.common;

import javax.annotation.Nullable;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.type.capability.ICurio;
import top.theillusivec4.curios.api.type.capability.ICurioItem;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

public final class CuriosHooks {
    private CuriosHooks() {}

    /** Each tick: curioTick on every worn curio, then the wearer's modifiers and slot counts follow the worn stacks. */
    public static void tick(LivingEntity entity) {
        CuriosInventory inventory = CuriosInventory.of(entity);
        if (inventory == null) return;
        inventory.forEachWorn((context, stack) -> {
            if (stack.m_41720_() instanceof ICurioItem curio) curio.curioTick(context, stack);
        });
        inventory.sync();
    }

    /** On death each worn stack's drop rule decides: DEFAULT/ALWAYS_DROP spawn it, ALWAYS_KEEP keeps it, DESTROY deletes it. */
    public static void dropOnDeath(LivingEntity entity, DamageSource source) {
        CuriosInventory inventory = CuriosInventory.of(entity);
        if (inventory == null) return;
        inventory.forEachWorn((context, stack) -> {
            ICurio.DropRule rule = stack.m_41720_() instanceof ICurioItem curio
                    ? curio.getDropRule(context, source, 0, source != null && source.m_7639_() != null, stack) : ICurio.DropRule.DEFAULT;
            if (rule == ICurio.DropRule.ALWAYS_KEEP) return;
            inventory.getCurios().get(context.identifier()).getStacks().setStackInSlot(context.index(), ItemStack.f_41583_);
            if (rule != ICurio.DropRule.DESTROY) CuriosInventory.spawn(entity, stack);
        });
        inventory.sync();
    }

    /** Wears the stack itself in the first free slot of the type when the slot's tag lists it and canEquip agrees; plays the equip sound. */
    public static boolean equip(LivingEntity entity, String slotId, ItemStack stack) {
        IDynamicStackHandler stacks = stacks(entity, slotId);
        if (stacks == null) return false;
        for (int i = 0; i < stacks.getSlots(); i++) {
            if (!stacks.getStackInSlot(i).m_41619_()) continue;
            SlotContext context = new SlotContext(slotId, entity, i, false, true);
            if (!CuriosInventory.mayEquip(context, stack)) return false;
            stacks.setStackInSlot(i, stack);
            ICurio.SoundInfo sound = stack.m_41720_() instanceof ICurioItem curio ? curio.getEquipSound(context, stack) : null;
            if (sound != null)
                entity.m_9236_().m_5594_((Player) null, entity.m_20183_(), sound.getSoundEvent(), SoundSource.PLAYERS, sound.getVolume(), sound.getPitch());
            CuriosInventory.of(entity).sync();
            return true;
        }
        return false;
    }

    /** Takes the stack out of the slot when canUnequip agrees; EMPTY when refused or nothing is there. */
    public static ItemStack unequip(LivingEntity entity, String slotId, int index) {
        IDynamicStackHandler stacks = stacks(entity, slotId);
        if (stacks == null || index < 0 || index >= stacks.getSlots()) return ItemStack.f_41583_;
        ItemStack stack = stacks.getStackInSlot(index);
        SlotContext context = new SlotContext(slotId, entity, index, false, true);
        ICurioItem curio = stack.m_41720_() instanceof ICurioItem c ? c : null;
        if (stack.m_41619_() || curio != null && !curio.canUnequip(context, stack)) return ItemStack.f_41583_;
        stacks.setStackInSlot(index, ItemStack.f_41583_);
        if (curio != null) curio.onUnequip(context, ItemStack.f_41583_, stack);
        CuriosInventory.of(entity).sync();
        return stack;
    }

    /** Curios' right-click equip: one of the held curio goes into the first free slot of a type whose canEquipFromUse agrees. */
    public static boolean equipFromUse(Player player, ItemStack held) {
        CuriosInventory inventory = CuriosInventory.of(player);
        if (inventory == null || !(held.m_41720_() instanceof ICurioItem curio)) return false;
        for (String id : inventory.getCurios().keySet()) {
            ItemStack one = held.m_41777_();
            one.m_41764_(1);
            if (curio.canEquipFromUse(new SlotContext(id, player, 0, false, true), one) && equip(player, id, one)) {
                held.m_41774_(1);
                return true;
            }
        }
        return false;
    }

    /** Curios' Fortune and Looting bonus for a wearer: the sum of each worn curio's getFortuneLevel / getLootingLevel. */
    public static int fortuneLevel(LivingEntity entity) {
        int[] sum = {0};
        CuriosInventory inventory = CuriosInventory.of(entity);
        if (inventory != null) inventory.forEachWorn((context, stack) -> {
            if (stack.m_41720_() instanceof ICurioItem curio) sum[0] += curio.getFortuneLevel(context, null, stack);
        });
        return sum[0];
    }

    public static int lootingLevel(LivingEntity entity, DamageSource source, LivingEntity target) {
        int[] sum = {0};
        CuriosInventory inventory = CuriosInventory.of(entity);
        if (inventory != null) inventory.forEachWorn((context, stack) -> {
            if (stack.m_41720_() instanceof ICurioItem curio) sum[0] += curio.getLootingLevel(context, source, target, 0, stack);
        });
        return sum[0];
    }

    public static int slotCount(LivingEntity entity, String slotId) {
        IDynamicStackHandler stacks = stacks(entity, slotId);
        return stacks == null ? 0 : stacks.getSlots();
    }

    @Nullable
    private static IDynamicStackHandler stacks(LivingEntity entity, String slotId) {
        CuriosInventory inventory = CuriosInventory.of(entity);
        ICurioStacksHandler handler = inventory == null ? null : inventory.getCurios().get(slotId);
        return handler == null ? null : handler.getStacks();
    }
}
