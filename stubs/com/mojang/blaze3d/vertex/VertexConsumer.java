// Stand-in for Minecraft's vertex consumer: one buffer that keeps each vertex's position and normal, transformed by its pose.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

import org.joml.Vector3f;

public final class VertexConsumer {
	private final List<Vector3f> positions = new ArrayList<>();
	private final List<Vector3f> normals = new ArrayList<>();

	public VertexConsumer addVertex(PoseStack.Pose pose, float x, float y, float z) {
		positions.add(pose.pose().transformPosition(x, y, z, new Vector3f()));
		return this;
	}

	// Nothing is drawn, so colour, texture coordinates, overlay and light are not kept.
	public VertexConsumer setColor(int color) {
		return this;
	}

	public VertexConsumer setUv(float u, float v) {
		return this;
	}

	public VertexConsumer setOverlay(int overlay) {
		return this;
	}

	public VertexConsumer setLight(int light) {
		return this;
	}

	public VertexConsumer setNormal(PoseStack.Pose pose, float x, float y, float z) {
		normals.add(pose.normal().transform(x, y, z, new Vector3f()));
		return this;
	}

	public List<Vector3f> positions() {
		return positions;
	}
}
