// Stand-in for the host class net.minecraftforge.network.NetworkEvent (Forge 47): the context a message handler gets.
package net.minecraftforge.network;

import java.util.concurrent.CompletableFuture;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerPlayer;

public class NetworkEvent {
    public static class Context {
        @Nullable
        private final ServerPlayer sender;

        public Context(@Nullable ServerPlayer sender) {
            this.sender = sender;
        }

        /** The server player that sent the message (client to server), else null. */
        @Nullable
        public ServerPlayer getSender() {
            return sender;
        }

        /** Same process and thread as the server, so the work runs at once. */
        public CompletableFuture<Void> enqueueWork(Runnable work) {
            work.run();
            return CompletableFuture.completedFuture(null);
        }

        /** Nothing waits on the flag in process; an unhandled message is simply dropped. */
        public void setPacketHandled(boolean handled) {
        }
    }
}
