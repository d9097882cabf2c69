// Stand-in for Minecraft's entity renderer provider, whose context the layer registration event passes on.
package net.minecraft.client.renderer.entity;

public interface EntityRendererProvider {
	final class Context {
	}
}
