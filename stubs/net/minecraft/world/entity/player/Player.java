// Stand-in for the host class net.minecraft.world.entity.player.Player (Minecraft 1.20.1): inventory, ender chest, cooldowns, xp, chat log, menus and the player's host actions.
package net.minecraft.world.entity.player;

import com.google.common.collect.Multimap;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;
import java.util.OptionalInt;
import java.util.UUID;
import javax.annotation.Nullable;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ClasspathResourceManager;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.PlayerEnderChestContainer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.registries.ForgeRegistries;
import top.theillusivec4.curios.common.CuriosHooks;

public abstract class Player extends LivingEntity {
    private static List<JsonObject> recipes;
    private final String name;
    private final Inventory inventory = new Inventory(this);
    private final PlayerEnderChestContainer enderChest = new PlayerEnderChestContainer();
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    private final List<Component> messages = new ArrayList<>();
    private boolean creative;
    private int xpLevel, xpPoints, attackStrengthTicker;
    /**
     * Vanilla keeps the player's inventory menu here and goes back to it on close; in this stub it
     * starts null and closing sets null.
     */
    @Nullable public AbstractContainerMenu f_36096_;

    protected Player(Level level, String name, UUID uuid) {
        super(EntityType.PLAYER, level);
        this.name = name;
        this.uuid = uuid;
    }

    // Player tick: living tick, then worn curios, each inventory stack's inventoryTick, cooldowns, menu validity.
    @Override
    public void m_8119_() {
        super.m_8119_();
        if (isRemoved()) return;
        // Vanilla also restarts this count when the main-hand item changes; here only attackEntity
        // resets it.
        attackStrengthTicker++;
        CuriosHooks.tick(this);
        for (int i = 0; i < inventory.f_35974_.size(); i++) inventoryTick(inventory.f_35974_.get(i), i, i == inventory.f_35977_);
        for (int i = 0; i < inventory.f_35975_.size(); i++) inventoryTick(inventory.f_35975_.get(i), i, false);
        inventoryTick(inventory.f_35976_.get(0), 0, false);
        cooldowns.tick();
        if (!m_9236_().f_46443_ && f_36096_ != null && !f_36096_.m_6875_(this)) m_6915_();
    }

    private void inventoryTick(ItemStack stack, int slot, boolean selected) {
        if (!stack.m_41619_()) stack.m_41720_().m_6883_(stack, m_9236_(), this, slot, selected);
    }

    public Inventory m_150109_() { return inventory; }
    public PlayerEnderChestContainer m_36327_() { return enderChest; }
    public ItemCooldowns m_36335_() { return cooldowns; }

    @Override
    public ItemStack m_6844_(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.m_36056_();
            case OFFHAND -> inventory.f_35976_.get(0);
            default -> inventory.f_35975_.get(armorIndex(slot));
        };
    }

    @Override
    protected void putItemBySlot(EquipmentSlot slot, ItemStack stack) {
        switch (slot) {
            case MAINHAND -> inventory.f_35974_.set(inventory.f_35977_, stack);
            case OFFHAND -> inventory.f_35976_.set(0, stack);
            default -> inventory.f_35975_.set(armorIndex(slot), stack);
        }
    }

    private static int armorIndex(EquipmentSlot slot) {
        return switch (slot) { case FEET -> 0; case LEGS -> 1; case CHEST -> 2; default -> 3; };
    }

    public boolean m_7500_() { return creative; }
    public void setCreative(boolean creative) { this.creative = creative; }

    @Override public Component m_7755_() { return Component.m_237113_(name); }
    public String getPlayerName() { return name; }

    @Override
    public void m_213846_(Component message) {
        messages.add(message);
        // Vanilla sends the message to the client; this stub keeps it in a list and prints it to
        // standard output.
        System.out.println("[chat " + name + "] " + message.getString());
    }
    public List<Component> messages() { return messages; }

    public float m_36403_(float partialTick) {
        float delay = (float) (20.0 / m_21051_(Attributes.ATTACK_SPEED).getValue());
        return Math.max(0, Math.min(1, (attackStrengthTicker + partialTick) / delay));
    }

    public int m_36323_() { return xpLevel >= 30 ? 112 + (xpLevel - 30) * 9 : xpLevel >= 15 ? 37 + (xpLevel - 15) * 5 : 7 + xpLevel * 2; }
    public void m_6756_(int xp) {
        xpPoints += xp;
        // Vanilla keeps a fractional progress, posts Forge's PlayerXpEvent.XpChange and lowers the
        // level for negative amounts; none of that happens here.
        while (xpPoints >= m_36323_()) { xpPoints -= m_36323_(); xpLevel++; }
    }

    public OptionalInt m_5893_(@Nullable MenuProvider provider) { return OptionalInt.empty(); }
    public void m_6915_() {
        if (f_36096_ != null) f_36096_.m_6877_(this);
        f_36096_ = null;
    }

    // Host action: attack with the main hand (AttackEntityEvent, then ATTACK_DAMAGE with held modifiers, then hurtEnemy).
    public boolean attackEntity(Entity target) {
        if (MinecraftForge.EVENT_BUS.post(new AttackEntityEvent(this, target))) return false;
        ItemStack held = m_21205_();
        Multimap<Attribute, AttributeModifier> mods = held.getAttributeModifiers(EquipmentSlot.MAINHAND);
        getAttributes().addModifiers(mods);
        float damage = (float) m_21051_(Attributes.f_22281_).getValue();
        getAttributes().removeModifiers(mods);
        attackStrengthTicker = 0;
        // Vanilla also scales damage by attack strength and adds crits, enchantment bonus,
        // knockback and sweeping; the raw attribute value is dealt here.
        boolean hurt = target.m_6469_(m_269291_().m_269075_(this), damage);
        if (hurt && !held.m_41619_() && target instanceof LivingEntity living) held.m_41720_().m_7579_(held, living, this);
        return hurt;
    }

    // Host action: use the item in a hand (nothing for an empty hand or while on cooldown; RightClickItem, then Curios' equip-by-use, then Item.use unless cancelled).
    public InteractionResultHolder<ItemStack> useItem(InteractionHand hand) {
        ItemStack stack = m_21120_(hand);
        if (stack.m_41619_() || cooldowns.m_41519_(stack.m_41720_())
            || MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickItem(this, hand))) return InteractionResultHolder.m_19098_(stack);
        if (CuriosHooks.equipFromUse(this, stack)) return new InteractionResultHolder<>(net.minecraft.world.InteractionResult.SUCCESS, stack);
        return stack.m_41720_().m_7203_(m_9236_(), this, hand);
    }

    // Host action: right-click an entity; false when the EntityInteract event was cancelled.
    public boolean interactWith(Entity target, InteractionHand hand) {
        // Vanilla then lets the entity and the held item handle the click; only the event is
        // posted here.
        return !MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(this, hand, target));
    }

    // Host action: take the result of a crafting grid. The shapeless recipe of the mods' data (data/*/recipes/*.json) that the grid's
    // stacks match gives it: ItemCraftedEvent, then one of each ingredient used up, then into the inventory (dropped when full).
    // Empty when no recipe matches.
    public ItemStack craft(Container grid) {
        if (recipes == null)
            recipes = ClasspathResourceManager.INSTANCE.listResources("data", "recipes", ".json").values().stream().map(ClasspathResourceManager::readJson).toList();
        for (JsonObject recipe : recipes) {
            List<Integer> used = ingredientSlots(recipe, grid);
            if (used == null) continue;
            // Only one item is made; a count in the recipe's result is ignored, unlike vanilla.
            ItemStack result = new ItemStack(item(recipe.getAsJsonObject("result")));
            MinecraftForge.EVENT_BUS.post(new PlayerEvent.ItemCraftedEvent(this, result, grid));
            // Container items such as buckets are not left behind in the grid as vanilla does.
            for (int slot : used) grid.m_8020_(slot).m_41774_(1);
            ItemStack given = result.m_41777_();
            if (!inventory.m_36054_(given)) m_19983_(given);
            return result;
        }
        return ItemStack.f_41583_;
    }

    // The grid slot each {"item": id} ingredient of a shapeless recipe takes, one stack each; null unless they take every non-empty stack.
    @Nullable
    private static List<Integer> ingredientSlots(JsonObject recipe, Container grid) {
        if (!recipe.get("type").getAsString().equals("minecraft:crafting_shapeless")) return null;
        List<Integer> used = new ArrayList<>();
        for (JsonElement ingredient : recipe.getAsJsonArray("ingredients")) {
            Item item = item(ingredient.getAsJsonObject());
            int slot = 0;
            while (slot < grid.m_6643_() && (used.contains(slot) || grid.m_8020_(slot).m_41619_() || !grid.m_8020_(slot).m_150930_(item))) slot++;
            if (slot == grid.m_6643_()) return null;
            used.add(slot);
        }
        for (int slot = 0; slot < grid.m_6643_(); slot++) if (!grid.m_8020_(slot).m_41619_() && !used.contains(slot)) return null;
        return used;
    }

    private static Item item(JsonObject json) {
        return ForgeRegistries.ITEMS.getValue(new ResourceLocation(json.get("item").getAsString()));
    }
}
