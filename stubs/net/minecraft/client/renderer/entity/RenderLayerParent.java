// Stand-in for Minecraft's type of renderers that hold render layers.
package net.minecraft.client.renderer.entity;

public interface RenderLayerParent<S, M> {
}
