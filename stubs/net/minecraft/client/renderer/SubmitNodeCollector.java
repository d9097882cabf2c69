// Stand-in for Minecraft's submit node collector: custom geometry is drawn at once into one buffer.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.rendertype.RenderType;

public final class SubmitNodeCollector {
	private final VertexConsumer buffer = new VertexConsumer();
	private RenderType renderType;

	public void submitCustomGeometry(PoseStack poseStack, RenderType renderType, CustomGeometryRenderer renderer) {
		this.renderType = renderType;
		renderer.render(poseStack.last(), buffer);
	}

	public VertexConsumer buffer() {
		return buffer;
	}

	/** The render type of the last geometry submitted, or {@code null}. */
	public RenderType renderType() {
		return renderType;
	}

	@FunctionalInterface
	public interface CustomGeometryRenderer {
		void render(PoseStack.Pose pose, VertexConsumer vertices);
	}
}
