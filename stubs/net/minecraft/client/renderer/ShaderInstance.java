// Stand-in for the host class net.minecraft.client.renderer.ShaderInstance (Minecraft 1.20.1): a named shader, nothing compiled.
package net.minecraft.client.renderer;

public class ShaderInstance {
    private final String name;

    public ShaderInstance(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
