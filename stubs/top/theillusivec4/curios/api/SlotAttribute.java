// Stand-in for the host class top.theillusivec4.curios.api.SlotAttribute (Curios 5): per-slot-type attribute whose value is that type's slot count.
package top.theillusivec4.curios.api;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.world.entity.ai.attributes.Attribute;

public final class SlotAttribute extends Attribute {
    private static final Map<String, SlotAttribute> BY_ID = new ConcurrentHashMap<>();

    private SlotAttribute(String identifier) {
        super("curios.slot." + identifier, 0);
    }

    public static SlotAttribute get(String identifier) {
        return BY_ID.computeIfAbsent(identifier, SlotAttribute::new);
    }
}
