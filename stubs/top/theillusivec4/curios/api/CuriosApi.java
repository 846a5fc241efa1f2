// Stand-in for the host class top.theillusivec4.curios.api.CuriosApi (Curios 5): entry point to an entity's curios inventory and slot modifiers.
package top.theillusivec4.curios.api;

import com.google.common.collect.Multimap;
import java.util.UUID;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraftforge.common.util.LazyOptional;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;
import top.theillusivec4.curios.common.CuriosInventory;

public final class CuriosApi {
    private CuriosApi() {}

    public static LazyOptional<ICuriosItemHandler> getCuriosInventory(LivingEntity entity) {
        ICuriosItemHandler inventory = CuriosInventory.of(entity);
        return inventory == null ? LazyOptional.empty() : LazyOptional.<ICuriosItemHandler>of(() -> inventory);
    }

    public static void addSlotModifier(Multimap<Attribute, AttributeModifier> map, String identifier, UUID id, double amount, AttributeModifier.Operation op) {
        map.put(SlotAttribute.get(identifier), new AttributeModifier(id, identifier, amount, op));
    }
}
