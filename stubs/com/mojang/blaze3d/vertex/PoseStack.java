// Stand-in for the host class com.mojang.blaze3d.vertex.PoseStack (Minecraft 1.20.1): a stack of transform matrices, only recorded.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix4f;

public class PoseStack {
    private final Deque<Matrix4f> poses = new ArrayDeque<>();

    public PoseStack() {
        poses.push(new Matrix4f());
    }

    public void m_85836_() {
        poses.push(new Matrix4f(poses.peek()));
    }

    public void m_85837_(double x, double y, double z) {
        poses.peek().translate((float) x, (float) y, (float) z);
    }

    public void m_85841_(float x, float y, float z) {
        poses.peek().scale(x, y, z);
    }

    /** The current transform. */
    public Matrix4f pose() {
        return poses.peek();
    }

    /** How many poses are stacked (1 when nothing was pushed). */
    public int depth() {
        return poses.size();
    }
}
