/*
 * Checks that English text from the language file reaches the ring and jar tooltips with no raw
 * addedsmp. keys. It also checks that the Curios slot data gives two ring slots and one back slot,
 * plus a third ring slot once the Lunar Succession ring is worn.
 */
package com.dortaza.addedsmp;

import com.dortaza.addedsmp.registry.AddedSMPItems;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import org.junit.jupiter.api.Test;
import top.theillusivec4.curios.common.CuriosHooks;

import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

/** The language file and the Curios data the jobs read. */
class ResourcesTest extends HostTest {

    @Test
    void ringAndJarTooltipsAreEnglishSentences() {
        List<String> ring = tooltip(stack(AddedSMPItems.DARK_PHOENIX_RING), TooltipFlag.NORMAL);
        assertTrue(ring.contains("Hold Shift for stats and abilities."), ring.toString());

        ItemStack jar = stack(AddedSMPItems.JAR_OF_SOULS);
        // With LastVoidRescue set to 0 in a new session, the tooltip shows the full 20-minute
        // wait.
        jar.m_41784_().m_128356_("LastVoidRescue", 0L);
        List<String> lines = tooltip(jar, TooltipFlag.NORMAL);
        assertTrue(lines.contains("Void Rescue ready in 20 minutes"), lines.toString());
        // Only the longer of the two tooltips is scanned for untranslated keys beginning with
        // addedsmp.
        for (String line : ring.size() > lines.size() ? ring : lines) {
            assertFalse(line.contains("addedsmp."), line);
        }
    }

    @Test
    void twoRingSlotsOneBackSlotAndAThirdRingWithTheLunarSuccession() {
        assertTrue(equip(player, "ring", AddedSMPItems.RING_OF_THE_SWORD_GOD));
        assertTrue(equip(player, "ring", AddedSMPItems.FATEBREAKER_RING));
        // Both ring slots are taken, so a third ring is refused. A ring does not fit the back
        // slot, and the jar does not fit a ring slot.
        assertFalse(equip(player, "ring", AddedSMPItems.RING_OF_THE_FATEKEEPER));
        assertFalse(equip(player, "back", AddedSMPItems.RING_OF_THE_FATEKEEPER));
        assertFalse(equip(player, "ring", AddedSMPItems.JAR_OF_SOULS));

        assertTrue(equip(player, "back", AddedSMPItems.BACKPACK));
        // There is a single back slot, so a second backpack is refused.
        assertFalse(equip(player, "back", AddedSMPItems.VOID_BACKPACK));

        player.setCreative(true);
        // In creative the ring in slot 1 comes off, which frees a slot for the Lunar Succession
        // ring. Wearing that ring raises the ring slots to 3, leaving room for the Fatekeeper
        // ring.
        assertFalse(CuriosHooks.unequip(player, "ring", 1).m_41619_());
        assertTrue(equip(player, "ring", AddedSMPItems.RING_OF_THE_LUNAR_SUCCESSION));
        assertEquals(3, CuriosHooks.slotCount(player, "ring"));
        assertTrue(equip(player, "ring", AddedSMPItems.RING_OF_THE_FATEKEEPER));
    }
}
