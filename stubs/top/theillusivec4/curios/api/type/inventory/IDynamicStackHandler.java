// Stand-in for the host class top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler (Curios 5): the worn stacks of one slot type.
package top.theillusivec4.curios.api.type.inventory;

import net.minecraftforge.items.IItemHandlerModifiable;

public interface IDynamicStackHandler extends IItemHandlerModifiable {}
