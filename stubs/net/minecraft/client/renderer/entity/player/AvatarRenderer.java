// Stand-in for Minecraft's avatar renderer: fills a render state from an avatar and submits its layers.
package net.minecraft.client.renderer.entity.player;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.world.entity.Avatar;

public class AvatarRenderer<T extends Avatar> implements RenderLayerParent<AvatarRenderState, PlayerModel> {
	private static final int FULL_LIGHT = 0xF000F0;
	private final List<RenderLayer<AvatarRenderState, PlayerModel>> layers = new ArrayList<>();

	public void addLayer(RenderLayer<AvatarRenderState, PlayerModel> layer) {
		layers.add(layer);
	}

	/** The camera is at the local player. */
	public void extractRenderState(T avatar, AvatarRenderState state, float partialTicks) {
		Avatar camera = Minecraft.getInstance().player;
		state.id = avatar.getId();
		state.bodyRot = avatar.yBodyRot;
		state.distanceToCameraSq = camera == null ? 0.0D : Math.pow(avatar.getX() - camera.getX(), 2)
			+ Math.pow(avatar.getY() - camera.getY(), 2) + Math.pow(avatar.getZ() - camera.getZ(), 2);
		state.isInvisible = avatar.invisible;
		state.showCape = avatar.showCape;
		state.skin = avatar.skin;
		state.chestEquipment = avatar.chestEquipment;
		state.isCrouching = avatar.crouching;
	}

	public void submit(AvatarRenderState state, PoseStack poseStack, SubmitNodeCollector collector) {
		for (RenderLayer<AvatarRenderState, PlayerModel> layer : layers) {
			// Every layer gets fixed full brightness and zero head angles in this stub, unlike
			// Minecraft, which passes the light and rotations held in the render state and also
			// submits the body model itself.
			layer.submit(poseStack, collector, FULL_LIGHT, state, 0.0F, 0.0F);
		}
	}
}
