// Stand-in for the host class net.minecraftforge.client.event.RenderHandEvent (Forge 47): a first-person hand about to render, with its pose stack.
package net.minecraftforge.client.event;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.world.InteractionHand;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

@Cancelable
public class RenderHandEvent extends Event {
    private final InteractionHand hand;
    private final PoseStack poseStack;

    public RenderHandEvent(InteractionHand hand, PoseStack poseStack) {
        this.hand = hand;
        this.poseStack = poseStack;
    }

    public InteractionHand getHand() {
        return hand;
    }

    public PoseStack getPoseStack() {
        return poseStack;
    }
}
