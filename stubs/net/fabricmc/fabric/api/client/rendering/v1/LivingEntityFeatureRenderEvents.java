// Stand-in for Fabric API's events that let mods allow or suppress parts of a living entity's rendering.
package net.fabricmc.fabric.api.client.rendering.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;

public final class LivingEntityFeatureRenderEvents {
	public static final Event<AllowCapeRender> ALLOW_CAPE_RENDER = new Event<>(AllowCapeRender.class);

	private LivingEntityFeatureRenderEvents() {
	}

	@FunctionalInterface
	public interface AllowCapeRender {
		boolean allowCapeRender(AvatarRenderState state);
	}
}
