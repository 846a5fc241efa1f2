// Stand-in for the host class net.minecraftforge.network.simple.SimpleChannel (Forge 47): message channel delivered in process, no socket.
package net.minecraftforge.network.simple;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkEvent;

public class SimpleChannel {
    private record Message<M>(int index, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
                              BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {}

    private final ResourceLocation name;
    private final Map<Class<?>, Message<?>> messages = new HashMap<>();

    public SimpleChannel(ResourceLocation name) {
        this.name = name;
    }

    public <M> void registerMessage(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
                                    Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
        if (messages.values().stream().anyMatch(m -> m.index() == index))
            throw new IllegalArgumentException("Index " + index + " already used on " + name);
        messages.put(type, new Message<>(index, encoder, decoder, handler));
    }

    /** Encodes, decodes and handles the message on the server as sent by the local player's ServerPlayer. */
    @SuppressWarnings("unchecked")
    public void sendToServer(Object message) {
        Message<Object> m = (Message<Object>) messages.get(message.getClass());
        if (m == null) throw new IllegalArgumentException(message.getClass().getName() + " is not registered on " + name);
        FriendlyByteBuf buf = new FriendlyByteBuf();
        m.encoder().accept(message, buf);
        Object decoded = m.decoder().apply(buf);
        NetworkEvent.Context context = new NetworkEvent.Context(Minecraft.m_91087_().serverPlayer());
        // The handler runs at once on the calling thread, before sendToServer returns, whereas
        // Forge hands the packet to its network thread and handles it later there.
        m.handler().accept(decoded, () -> context);
    }
}
