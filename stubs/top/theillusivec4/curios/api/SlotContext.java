// Stand-in for the host class top.theillusivec4.curios.api.SlotContext (Curios 5): which slot of which wearer a curio is in.
package top.theillusivec4.curios.api;

import net.minecraft.world.entity.LivingEntity;

public record SlotContext(String identifier, LivingEntity entity, int index, boolean cosmetic, boolean visible) {}
