// Stand-in for the host class net.minecraft.world.item.ItemStack (Minecraft 1.20.1): an item, a count and an optional NBT tag (damage, name, enchantments).
package net.minecraft.world.item;

import com.google.common.collect.Multimap;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import javax.annotation.Nullable;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

public final class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack((Item) null, 0);
    @Nullable private final Item item;
    private int count;
    @Nullable private CompoundTag tag;

    public ItemStack(Item item) { this(item, 1); }

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public Item m_41720_() { return m_41619_() ? Items.AIR : item; }

    public boolean m_150930_(Item item) { return m_41720_() == item; }

    public boolean m_41619_() { return this == f_41583_ || item == null || item == Items.AIR || count <= 0; }

    public ItemStack m_41777_() {
        if (m_41619_()) return f_41583_;
        ItemStack copy = new ItemStack(item, count);
        if (tag != null) copy.tag = tag.m_6426_();
        return copy;
    }

    public int m_41613_() { return m_41619_() ? 0 : count; }

    public void m_41764_(int count) { this.count = count; }

    public void m_41774_(int amount) { count -= amount; }

    public int getMaxStackSize() { return m_41720_().getMaxStackSize(); }

    public boolean m_41782_() { return !m_41619_() && tag != null && !tag.m_128431_().isEmpty(); }

    @Nullable
    public CompoundTag m_41783_() { return tag; }

    public CompoundTag m_41784_() {
        if (tag == null) tag = new CompoundTag();
        return tag;
    }

    public void m_41751_(@Nullable CompoundTag tag) { this.tag = tag; }

    public ListTag m_41785_() { return tag != null ? tag.m_128437_("Enchantments", 10) : new ListTag(); }

    /** Appends {id, lvl} to the "Enchantments" list. */
    public void m_41663_(Enchantment enchantment, int level) {
        CompoundTag t = m_41784_();
        ListTag list = t.m_128437_("Enchantments", 10);
        if (!t.m_128425_("Enchantments", 9)) t.m_128365_("Enchantments", list);
        CompoundTag entry = new CompoundTag();
        entry.m_128359_("id", String.valueOf(ForgeRegistries.ENCHANTMENTS.getKey(enchantment)));
        // The level goes in as an int here, where the game writes it as a short.
        entry.m_128405_("lvl", level);
        list.add(entry);
    }

    public boolean m_41788_() {
        return tag != null && tag.m_128425_("display", 10) && tag.m_128469_("display").m_128425_("Name", 8);
    }

    /** The custom name (display.Name) or the item's own name. */
    public Component m_41786_() {
        if (m_41788_()) {
            String name = tag.m_128469_("display").m_128461_("Name");
            try {
                // Only the top-level text field is read, so the styling and extra parts a real
                // JSON component keeps are lost here.
                name = JsonParser.parseString(name).getAsJsonObject().get("text").getAsString();
            } catch (RuntimeException notJson) {
                // kept as written
            }
            return Component.m_237113_(name);
        }
        return m_41720_().m_7626_(this);
    }

    public ItemStack m_41714_(@Nullable Component name) {
        if (name == null) {
            if (tag != null && tag.m_128425_("display", 10)) {
                CompoundTag display = tag.m_128469_("display");
                display.m_128473_("Name");
                if (display.m_128431_().isEmpty()) tag.m_128473_("display");
            }
        } else {
            if (!m_41784_().m_128425_("display", 10)) tag.m_128365_("display", new CompoundTag());
            JsonObject json = new JsonObject();
            // Only the plain string is written, so styles on the name are dropped, unlike the
            // game, which stores the full component as JSON.
            json.addProperty("text", name.getString());
            tag.m_128469_("display").m_128359_("Name", json.toString());
        }
        return this;
    }

    public int m_41773_() { return tag == null ? 0 : tag.m_128451_("Damage"); }

    public void m_41721_(int damage) { m_41784_().m_128405_("Damage", Math.max(0, damage)); }

    /** Honours the item's Forge getMaxDamage(ItemStack). */
    public int m_41776_() { return m_41720_().getMaxDamage(this); }

    /** Wears a damageable stack (not for creative players); it breaks at its max damage. */
    public void hurtAndBreak(int amount, @Nullable LivingEntity user) {
        // No Unbreaking roll and no break callback here; in the game, Unbreaking may skip each
        // point of wear.
        if (m_41619_() || m_41776_() <= 0 || user instanceof Player p && p.m_7500_()) return;
        int damage = m_41773_() + amount;
        if (damage >= m_41776_()) {
            m_41774_(1);
            m_41721_(0);
        } else {
            m_41721_(damage);
        }
    }

    public Multimap<Attribute, AttributeModifier> getAttributeModifiers(EquipmentSlot slot) {
        return m_41720_().getAttributeModifiers(slot, this);
    }

    /** Hover name first, then the item's appendHoverText lines. */
    public List<Component> getTooltipLines(@Nullable Level level, TooltipFlag flag) {
        // Only the name and the item's own lines; the game also adds enchantment, modifier and
        // advanced lines.
        List<Component> lines = new ArrayList<>();
        lines.add(m_41786_());
        m_41720_().m_7373_(this, level, lines, flag);
        return lines;
    }

    public static boolean m_41656_(ItemStack a, ItemStack b) {
        return a.m_41720_() == b.m_41720_() && Objects.equals(a.m_41783_(), b.m_41783_());
    }

    public CompoundTag m_41739_(CompoundTag out) {
        out.m_128359_("id", String.valueOf(ForgeRegistries.ITEMS.getKey(m_41720_())));
        out.m_128344_("Count", (byte) m_41613_());
        if (tag != null) out.m_128365_("tag", tag.m_6426_());
        return out;
    }

    public static ItemStack m_41712_(CompoundTag in) {
        ResourceLocation id = ResourceLocation.m_135820_(in.m_128461_("id"));
        Item item = id == null ? Items.AIR : ForgeRegistries.ITEMS.getValue(id);
        ItemStack stack = new ItemStack(item, in.m_128445_("Count"));
        if (in.m_128425_("tag", 10)) stack.tag = in.m_128469_("tag").m_6426_();
        return stack.m_41619_() ? f_41583_ : stack;
    }

    @Override
    public String toString() { return m_41613_() + " " + m_41720_(); }
}
