// Stand-in for Curios' per-entity curios inventory (Curios 5): worn curios by slot type, sized by the Curios data and slot modifiers.
package top.theillusivec4.curios.common;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.function.BiConsumer;
import java.util.function.Predicate;
import javax.annotation.Nullable;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ClasspathResourceManager;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;
import top.theillusivec4.curios.api.SlotAttribute;
import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.SlotResult;
import top.theillusivec4.curios.api.type.capability.ICurioItem;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

public final class CuriosInventory implements ICuriosItemHandler {
    private static final Map<LivingEntity, CuriosInventory> INVENTORIES = new WeakHashMap<>();
    private static Map<String, Integer> slotSizes;        // slot id -> base size (data/<ns>/curios/slots/<id>.json)
    private static Map<String, Set<String>> entitySlots;  // entity id -> slot ids (data/<ns>/curios/entities/*.json)
    private static Map<String, Set<String>> slotItems;    // slot id -> item ids (data/curios/tags/items/<id>.json)

    private final WeakReference<LivingEntity> entity;
    private final Map<String, Stacks> curios = new TreeMap<>();

    private CuriosInventory(LivingEntity entity, Set<String> slotIds) {
        this.entity = new WeakReference<>(entity);
        for (String id : slotIds) {
            entity.getAttributes().getInstance(SlotAttribute.get(id)).setBaseValue(slotSizes.getOrDefault(id, 1));
            curios.put(id, new Stacks(id));
        }
    }

    /** The entity's inventory, created on first use; null when the Curios data gives the entity no slot types. */
    @Nullable
    public static synchronized CuriosInventory of(LivingEntity entity) {
        loadData();
        CuriosInventory inventory = INVENTORIES.get(entity);
        if (inventory == null) {
            // Only players get a key that the data can hold. Any other entity asks for the empty
            // id, and loadData never stores that because it adds minecraft: to bare ids, so
            // non-players get no inventory here. Curios instead gives one to each entity type its
            // entities data lists.
            Set<String> ids = entitySlots.get(entity instanceof Player ? "minecraft:player" : "");
            if (ids == null || ids.isEmpty()) return null;
            INVENTORIES.put(entity, inventory = new CuriosInventory(entity, ids));
            inventory.sync();
        }
        return inventory;
    }

    @Override
    public Map<String, ICurioStacksHandler> getCurios() {
        return Collections.unmodifiableMap(curios);
    }

    @Override
    public Optional<SlotResult> findFirstCurio(Predicate<ItemStack> filter) {
        for (Stacks s : curios.values())
            for (int i = 0; i < s.stacks.size(); i++) {
                ItemStack stack = s.stacks.get(i);
                if (!stack.m_41619_() && filter.test(stack)) return Optional.of(new SlotResult(context(s.id, i), stack));
            }
        return Optional.empty();
    }

    void forEachWorn(BiConsumer<SlotContext, ItemStack> action) {
        for (Stacks s : curios.values())
            for (int i = 0; i < s.stacks.size(); i++)
                if (!s.stacks.get(i).m_41619_()) action.accept(context(s.id, i), s.stacks.get(i));
    }

    SlotContext context(String id, int index) {
        return new SlotContext(id, entity.get(), index, false, true);
    }

    /** The slot's item tag lists the item and the item's canEquip agrees. */
    static boolean mayEquip(SlotContext context, ItemStack stack) {
        if (stack.m_41619_()) return false;
        ResourceLocation key = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        // Tag values are compared as literal item ids, so a #tag reference in the file never
        // matches here. Minecraft's item tags expand such references to their members.
        return key != null && slotItems.getOrDefault(context.identifier(), Set.of()).contains(key.toString())
                && (!(stack.m_41720_() instanceof ICurioItem curio) || curio.canEquip(context, stack));
    }

    /** Puts each worn stack's modifiers on the wearer in place of the previous ones, then sizes each slot type by its SlotAttribute. */
    void sync() {
        LivingEntity wearer = entity.get();
        if (wearer == null) return;
        AttributeMap attributes = wearer.getAttributes();
        for (boolean shrunk = true; shrunk; ) {
            for (Stacks s : curios.values())
                for (int i = 0; i < s.stacks.size(); i++) {
                    attributes.removeModifiers(s.applied.get(i));
                    ItemStack stack = s.stacks.get(i);
                    Multimap<Attribute, AttributeModifier> now = !stack.m_41619_() && stack.m_41720_() instanceof ICurioItem curio
                            ? curio.getAttributeModifiers(context(s.id, i), UUID.nameUUIDFromBytes((s.id + i).getBytes(StandardCharsets.UTF_8)), stack)
                            : ImmutableMultimap.of();
                    attributes.addModifiers(now);
                    s.applied.set(i, now);
                }
            shrunk = false;
            for (Stacks s : curios.values()) {
                int size = Math.max(0, (int) attributes.getValue(SlotAttribute.get(s.id)));
                s.growTo(size);
                while (s.stacks.size() > size) { // a lost slot gives its stack back; its modifiers go, which may change sizes again
                    int last = s.stacks.size() - 1;
                    attributes.removeModifiers(s.applied.remove(last));
                    ItemStack stack = s.stacks.remove(last);
                    if (!stack.m_41619_() && !(wearer instanceof Player player && player.m_150109_().m_36054_(stack)) && !stack.m_41619_())
                        spawn(wearer, stack);
                    shrunk = true;
                }
            }
        }
    }

    /** A client copy follows the server's inventory: copies of its worn stacks, slot by slot, then sync. */
    public void mirror(CuriosInventory server) {
        server.curios.forEach((id, from) -> {
            Stacks to = curios.get(id);
            to.growTo(from.stacks.size());
            for (int i = 0; i < to.stacks.size(); i++) to.stacks.set(i, i < from.stacks.size() ? from.stacks.get(i).m_41777_() : ItemStack.f_41583_);
        });
        sync();
    }

    static void spawn(LivingEntity entity, ItemStack stack) {
        entity.m_9236_().m_7967_(new ItemEntity(entity.m_9236_(), entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), stack));
    }

    private static void loadData() {
        // The data is read once per process from the classpath, so later changes are never seen.
        // Curios reloads its slot and entity data on each datapack reload.
        if (slotSizes != null) return;
        Map<String, Integer> sizes = new HashMap<>();
        Map<String, Set<String>> entities = new HashMap<>();
        Map<String, Set<String>> items = new HashMap<>();
        ClasspathResourceManager resources = ClasspathResourceManager.INSTANCE;
        resources.listResources("data", "curios/slots", ".json").forEach((location, resource) -> {
            JsonObject json = ClasspathResourceManager.readJson(resource);
            sizes.put(fileId(location, "curios/slots/"), json.has("size") ? json.get("size").getAsInt() : 1);
        });
        resources.listResources("data", "curios/entities", ".json").forEach((location, resource) -> {
            JsonObject json = ClasspathResourceManager.readJson(resource);
            for (JsonElement type : json.getAsJsonArray("entities")) {
                String id = type.getAsString();
                entities.computeIfAbsent(id.contains(":") ? id : "minecraft:" + id, k -> new TreeSet<>()).addAll(strings(json, "slots"));
            }
        });
        resources.listResources("data", "tags/items", ".json").forEach((location, resource) -> {
            if (location.m_135827_().equals("curios"))
                items.computeIfAbsent(fileId(location, "tags/items/"), k -> new HashSet<>()).addAll(strings(ClasspathResourceManager.readJson(resource), "values"));
        });
        slotItems = items;
        entitySlots = entities;
        slotSizes = sizes;
    }

    private static String fileId(ResourceLocation location, String folder) {
        String path = location.m_135815_();
        return path.substring(folder.length(), path.length() - ".json".length());
    }

    private static List<String> strings(JsonObject json, String key) {
        List<String> out = new ArrayList<>();
        if (json.has(key)) json.getAsJsonArray(key).forEach(e -> out.add(e.getAsString()));
        return out;
    }

    /** The slots of one type: the stacks worn there and the modifiers each currently puts on the wearer. */
    private final class Stacks implements ICurioStacksHandler, IDynamicStackHandler {
        final String id;
        final List<ItemStack> stacks = new ArrayList<>();
        final List<Multimap<Attribute, AttributeModifier>> applied = new ArrayList<>();

        Stacks(String id) { this.id = id; }

        /** Adds empty slots up to size. */
        void growTo(int size) {
            while (stacks.size() < size) {
                stacks.add(ItemStack.f_41583_);
                applied.add(ImmutableMultimap.of());
            }
        }

        @Override
        public IDynamicStackHandler getStacks() { return this; }

        public int getSlots() { return stacks.size(); }

        public ItemStack getStackInSlot(int slot) { return stacks.get(slot); }

        public void setStackInSlot(int slot, ItemStack stack) { stacks.set(slot, stack); }

        public int getSlotLimit(int slot) { return 1; }

        public boolean isItemValid(int slot, ItemStack stack) { return mayEquip(context(id, slot), stack); }

        public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
            if (!stacks.get(slot).m_41619_() || !isItemValid(slot, stack)) return stack;
            ItemStack rest = stack.m_41777_();
            rest.m_41774_(1);
            if (!simulate) {
                ItemStack one = stack.m_41777_();
                one.m_41764_(1);
                stacks.set(slot, one);
            }
            return rest;
        }

        /**
         * This takes the whole stack whatever amount asks for, whereas the IItemHandler contract
         * hands out at most amount items. The two agree only while a slot holds a single item.
         */
        public ItemStack extractItem(int slot, int amount, boolean simulate) {
            ItemStack stack = stacks.get(slot);
            if (amount <= 0 || stack.m_41619_()) return ItemStack.f_41583_;
            if (!simulate) stacks.set(slot, ItemStack.f_41583_);
            return stack;
        }
    }
}
