// Stand-in for the host class top.theillusivec4.curios.api.SlotResult (Curios 5): a worn stack with its slot.
package top.theillusivec4.curios.api;

import net.minecraft.world.item.ItemStack;

public record SlotResult(SlotContext slotContext, ItemStack stack) {}
