/*
 * Renders a simulated cloth cape on player avatars as a render layer. submit checks shouldRender,
 * reports the avatar id and camera distance to the cloth registry, then fetches that avatar's mesh
 * snapshot. The snapshot is queued as custom geometry that ClothMeshRenderer draws with the cape
 * texture, inside a pushed pose offset.
 */
package brarobex.clothcloaks.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Items;

import brarobex.clothcloaks.client.ClothCloaksClient;
import brarobex.clothcloaks.client.config.ClothCloaksConfig;
import brarobex.clothcloaks.client.physics.ClothMeshSnapshot;

public final class ClothCloakLayer extends RenderLayer<AvatarRenderState, PlayerModel> {
	public ClothCloakLayer(RenderLayerParent<AvatarRenderState, PlayerModel> renderer) {
		super(renderer);
	}

	/**
	 * False if the config is disabled, the avatar is invisible, the cape is hidden or missing, or
	 * elytra occupy the chest slot.
	 */
	public static boolean shouldRender(AvatarRenderState state) {
		return ClothCloaksConfig.isEnabled()
			&& !state.isInvisible
			&& state.showCape
			&& state.skin != null
			&& state.skin.cape() != null
			&& !state.chestEquipment.is(Items.ELYTRA);
	}

	@Override
	public void submit(
		PoseStack poseStack,
		SubmitNodeCollector submitNodeCollector,
		int light,
		AvatarRenderState state,
		float yRot,
		float xRot
	) {
		if (!shouldRender(state)) {
			return;
		}
		// Runs before the null check, so an avatar whose snapshot doesn't exist yet is still
		// reported.
		ClothCloaksClient.cloths().markRendered(state.id, state.distanceToCameraSq);
		ClothMeshSnapshot snapshot = ClothCloaksClient.cloths().snapshot(state.id);
		if (snapshot == null) {
			return;
		}
		Identifier texture = state.skin.cape().texturePath();

		poseStack.pushPose();
		// Crouching uses offsets 0.125 and 0.19 instead of 0 and 0.14.
		poseStack.translate(0.0F, state.isCrouching ? 0.125F : 0.0F, state.isCrouching ? 0.19F : 0.14F);
		if (state.isCrouching) {
			poseStack.mulPose(Axis.XP.rotationDegrees(18.0F));
		}
		submitNodeCollector.submitCustomGeometry(poseStack, RenderTypes.entitySolid(texture), (pose, vertices) -> {
			ClothMeshRenderer.render(pose, vertices, snapshot, light);
		});
		poseStack.popPose();
	}
}
