// Stand-in for the host class net.minecraftforge.network.NetworkRegistry (Forge 47): creates in-process channels.
package net.minecraftforge.network;

import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.simple.SimpleChannel;

public class NetworkRegistry {
    /** Client and server run in one process with one version, so both sides must accept it. */
    public static SimpleChannel newSimpleChannel(ResourceLocation name, Supplier<String> version,
                                                 Predicate<String> clientAccepted, Predicate<String> serverAccepted) {
        String v = version.get();
        if (!clientAccepted.test(v) || !serverAccepted.test(v))
            throw new IllegalStateException("Channel " + name + " refuses its own version " + v);
        return new SimpleChannel(name);
    }
}
