// Stand-in for Fabric API's event that lets mods add render layers to living entity renderers.
package net.fabricmc.fabric.api.client.rendering.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.world.entity.EntityType;

@FunctionalInterface
public interface LivingEntityRenderLayerRegistrationCallback {
	Event<LivingEntityRenderLayerRegistrationCallback> EVENT = new Event<>(LivingEntityRenderLayerRegistrationCallback.class);

	void registerRenderLayers(EntityType entityType, RenderLayerParent<?, ?> entityRenderer,
	                          RegistrationHelper registrationHelper, EntityRendererProvider.Context context);

	/** Adds layers to the renderer being registered; the stand-in game's only such renderer draws avatars. */
	@FunctionalInterface
	interface RegistrationHelper {
		void register(RenderLayer<AvatarRenderState, PlayerModel> renderLayer);
	}
}
