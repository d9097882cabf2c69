// Stand-in for Minecraft's render layer: a part that a renderer submits over its model.
package net.minecraft.client.renderer.entity.layers;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.RenderLayerParent;

public abstract class RenderLayer<S, M> {
	protected RenderLayer(RenderLayerParent<S, M> renderer) {
	}

	public abstract void submit(PoseStack poseStack, SubmitNodeCollector submitNodeCollector, int light, S state,
	                            float yRot, float xRot);
}
