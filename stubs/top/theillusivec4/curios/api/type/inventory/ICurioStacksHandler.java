// Stand-in for the host class top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler (Curios 5): the slots of one slot type.
package top.theillusivec4.curios.api.type.inventory;

public interface ICurioStacksHandler {
    IDynamicStackHandler getStacks();
}
