/*
 * Turns a ClothMeshSnapshot into textured quads: a front and a back layer, each offset half a
 * thickness along the vertex normals, plus side quads closing the four border edges between them.
 * render emits the surfaces first and then walks the border top, right, bottom, left. Every quad
 * passes through surfaceVertex or sideVertex into vertex, which writes a white, lit, unoverlaid
 * vertex. Texture coordinates come from fixed regions of a 64-by-32 texture, interpolated by
 * column and row across the grid.
 */
package brarobex.clothcloaks.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.texture.OverlayTexture;

import brarobex.clothcloaks.client.physics.ClothMeshSnapshot;

final class ClothMeshRenderer {
	/**
	 * UV bounds in texel units of a 64-wide, 32-tall texture: separate strips for the front, the
	 * back, the bottom edge and the top/side edges.
	 */
	private static final float FRONT_U_MIN = 1.0F / 64.0F;
	private static final float FRONT_U_MAX = 11.0F / 64.0F;
	private static final float BACK_U_MIN = 12.0F / 64.0F;
	private static final float BACK_U_MAX = 22.0F / 64.0F;
	private static final float V_MIN = 1.0F / 32.0F;
	private static final float V_MAX = 17.0F / 32.0F;
	private static final float BOTTOM_U_MIN = 11.0F / 64.0F;
	private static final float BOTTOM_U_MAX = 21.0F / 64.0F;
	private static final float EDGE_V_MIN = 0.0F;
	private static final float EDGE_V_MAX = 1.0F / 32.0F;
	/**
	 * Each layer sits this far from the simulated surface, so the two layers are 1/16 apart.
	 */
	private static final float HALF_THICKNESS = 1.0F / 32.0F;

	private ClothMeshRenderer() {}

	static void render(PoseStack.Pose pose, VertexConsumer vertices, ClothMeshSnapshot snapshot, int light) {
		renderSurfaces(pose, vertices, snapshot, light);
		renderTopEdge(pose, vertices, snapshot, light);
		renderRightEdge(pose, vertices, snapshot, light);
		renderBottomEdge(pose, vertices, snapshot, light);
		renderLeftEdge(pose, vertices, snapshot, light);
	}

	private static void renderSurfaces(PoseStack.Pose pose, VertexConsumer vertices, ClothMeshSnapshot snapshot, int light) {
		for (int row = 0; row < snapshot.height() - 1; row++) {
			float vTop = rowV(snapshot, row);
			float vBottom = rowV(snapshot, row + 1);
			for (int column = 0; column < snapshot.width() - 1; column++) {
				float uFrontLeft = frontU(snapshot, column);
				float uFrontRight = frontU(snapshot, column + 1);
				float uBackLeft = backU(snapshot, column);
				float uBackRight = backU(snapshot, column + 1);

				// Front quad corners run top-left, top-right, bottom-right, bottom-left, offset
				// along +normal.
				surfaceVertex(vertices, pose, snapshot, column, row, uFrontLeft, vTop, light, 1.0F);
				surfaceVertex(vertices, pose, snapshot, column + 1, row, uFrontRight, vTop, light, 1.0F);
				surfaceVertex(vertices, pose, snapshot, column + 1, row + 1, uFrontRight, vBottom, light, 1.0F);
				surfaceVertex(vertices, pose, snapshot, column, row + 1, uFrontLeft, vBottom, light, 1.0F);

				// The back quad lists the same corners in reverse order and passes side -1. This
				// flips both its winding and its normals, so it faces the opposite way.
				surfaceVertex(vertices, pose, snapshot, column, row + 1, uBackLeft, vBottom, light, -1.0F);
				surfaceVertex(vertices, pose, snapshot, column + 1, row + 1, uBackRight, vBottom, light, -1.0F);
				surfaceVertex(vertices, pose, snapshot, column + 1, row, uBackRight, vTop, light, -1.0F);
				surfaceVertex(vertices, pose, snapshot, column, row, uBackLeft, vTop, light, -1.0F);
			}
		}
	}

	private static void renderTopEdge(PoseStack.Pose pose, VertexConsumer vertices, ClothMeshSnapshot snapshot, int light) {
		int row = 0;
		// The top edge reuses the front U span, with V confined to the thin 0 to 1/32 strip.
		for (int column = 0; column < snapshot.width() - 1; column++) {
			sideQuad(
				pose,
				vertices,
				snapshot,
				light,
				column,
				row,
				column + 1,
				row,
				frontU(snapshot, column),
				EDGE_V_MIN,
				frontU(snapshot, column + 1),
				EDGE_V_MIN,
				frontU(snapshot, column),
				EDGE_V_MAX,
				frontU(snapshot, column + 1),
				EDGE_V_MAX
			);
		}
	}

	private static void renderRightEdge(PoseStack.Pose pose, VertexConsumer vertices, ClothMeshSnapshot snapshot, int light) {
		int column = snapshot.width() - 1;
		for (int row = 0; row < snapshot.height() - 1; row++) {
			sideQuad(
				pose,
				vertices,
				snapshot,
				light,
				column,
				row,
				column,
				row + 1,
				FRONT_U_MAX,
				rowV(snapshot, row),
				FRONT_U_MAX,
				rowV(snapshot, row + 1),
				BACK_U_MIN,
				rowV(snapshot, row),
				BACK_U_MIN,
				rowV(snapshot, row + 1)
			);
		}
	}

	private static void renderBottomEdge(PoseStack.Pose pose, VertexConsumer vertices, ClothMeshSnapshot snapshot, int light) {
		int row = snapshot.height() - 1;
		// The bottom and left loops run backwards, so the border is walked in one rotational
		// order: top left-to-right, right downward, bottom right-to-left, left upward. That keeps
		// the cross product in sideQuad pointing away from the cloth on every edge.
		for (int column = snapshot.width() - 2; column >= 0; column--) {
			sideQuad(
				pose,
				vertices,
				snapshot,
				light,
				column + 1,
				row,
				column,
				row,
				bottomU(snapshot, column + 1),
				EDGE_V_MIN,
				bottomU(snapshot, column),
				EDGE_V_MIN,
				bottomU(snapshot, column + 1),
				EDGE_V_MAX,
				bottomU(snapshot, column),
				EDGE_V_MAX
			);
		}
	}

	private static void renderLeftEdge(PoseStack.Pose pose, VertexConsumer vertices, ClothMeshSnapshot snapshot, int light) {
		int column = 0;
		for (int row = snapshot.height() - 2; row >= 0; row--) {
			sideQuad(
				pose,
				vertices,
				snapshot,
				light,
				column,
				row + 1,
				column,
				row,
				FRONT_U_MIN,
				rowV(snapshot, row + 1),
				FRONT_U_MIN,
				rowV(snapshot, row),
				0.0F,
				rowV(snapshot, row + 1),
				0.0F,
				rowV(snapshot, row)
			);
		}
	}

	private static void sideQuad(
		PoseStack.Pose pose,
		VertexConsumer vertices,
		ClothMeshSnapshot snapshot,
		int light,
		int frontStartColumn,
		int frontStartRow,
		int frontEndColumn,
		int frontEndRow,
		float frontStartU,
		float frontStartV,
		float frontEndU,
		float frontEndV,
		float backStartU,
		float backStartV,
		float backEndU,
		float backEndV
	) {
		// The outward normal is the edge direction crossed with the summed endpoint normals. For a
		// flat top edge running +x with normals +z, this gives -y, away from the top row. The sum
		// is not averaged because only its direction matters after normalising.
		float edgeX = snapshot.x(frontEndColumn, frontEndRow) - snapshot.x(frontStartColumn, frontStartRow);
		float edgeY = snapshot.y(frontEndColumn, frontEndRow) - snapshot.y(frontStartColumn, frontStartRow);
		float edgeZ = snapshot.z(frontEndColumn, frontEndRow) - snapshot.z(frontStartColumn, frontStartRow);
		float averageNormalX = snapshot.normalX(frontStartColumn, frontStartRow)
			+ snapshot.normalX(frontEndColumn, frontEndRow);
		float averageNormalY = snapshot.normalY(frontStartColumn, frontStartRow)
			+ snapshot.normalY(frontEndColumn, frontEndRow);
		float averageNormalZ = snapshot.normalZ(frontStartColumn, frontStartRow)
			+ snapshot.normalZ(frontEndColumn, frontEndRow);
		float outwardX = edgeY * averageNormalZ - edgeZ * averageNormalY;
		float outwardY = edgeZ * averageNormalX - edgeX * averageNormalZ;
		float outwardZ = edgeX * averageNormalY - edgeY * averageNormalX;
		float outwardLength = (float) Math.sqrt(outwardX * outwardX + outwardY * outwardY + outwardZ * outwardZ);
		// A near-zero result is left unnormalised instead of being divided by almost nothing.
		if (outwardLength > 0.000001F) {
			outwardX /= outwardLength;
			outwardY /= outwardLength;
			outwardZ /= outwardLength;
		}

		// Vertex order is front start, back start, back end, front end, so the quad spans from one
		// layer to the other.
		sideVertex(vertices, pose, snapshot, frontStartColumn, frontStartRow, frontStartU, frontStartV, light, 1.0F, outwardX, outwardY, outwardZ);
		sideVertex(vertices, pose, snapshot, frontStartColumn, frontStartRow, backStartU, backStartV, light, -1.0F, outwardX, outwardY, outwardZ);
		sideVertex(vertices, pose, snapshot, frontEndColumn, frontEndRow, backEndU, backEndV, light, -1.0F, outwardX, outwardY, outwardZ);
		sideVertex(vertices, pose, snapshot, frontEndColumn, frontEndRow, frontEndU, frontEndV, light, 1.0F, outwardX, outwardY, outwardZ);
	}

	private static void surfaceVertex(
		VertexConsumer vertices,
		PoseStack.Pose pose,
		ClothMeshSnapshot snapshot,
		int column,
		int row,
		float u,
		float v,
		int light,
		float side
	) {
		// The position moves toward the layer given by side, and the lighting normal flips with
		// it.
		vertex(
			vertices,
			pose,
			snapshot.x(column, row) + snapshot.normalX(column, row) * HALF_THICKNESS * side,
			snapshot.y(column, row) + snapshot.normalY(column, row) * HALF_THICKNESS * side,
			snapshot.z(column, row) + snapshot.normalZ(column, row) * HALF_THICKNESS * side,
			u,
			v,
			light,
			snapshot.normalX(column, row) * side,
			snapshot.normalY(column, row) * side,
			snapshot.normalZ(column, row) * side
		);
	}

	private static void sideVertex(
		VertexConsumer vertices,
		PoseStack.Pose pose,
		ClothMeshSnapshot snapshot,
		int column,
		int row,
		float u,
		float v,
		int light,
		float side,
		float sideX,
		float sideY,
		float sideZ
	) {
		// Side vertices share the layer positions of the surface corners but take the edge's
		// outward normal, so the edge is lit as a wall.
		vertex(
			vertices,
			pose,
			snapshot.x(column, row) + snapshot.normalX(column, row) * HALF_THICKNESS * side,
			snapshot.y(column, row) + snapshot.normalY(column, row) * HALF_THICKNESS * side,
			snapshot.z(column, row) + snapshot.normalZ(column, row) * HALF_THICKNESS * side,
			u,
			v,
			light,
			sideX,
			sideY,
			sideZ
		);
	}

	private static void vertex(
		VertexConsumer vertices,
		PoseStack.Pose pose,
		float x,
		float y,
		float z,
		float u,
		float v,
		int light,
		float normalX,
		float normalY,
		float normalZ
	) {
		// Colour -1 sets every ARGB bit, giving opaque white that leaves the texture unchanged.
		// The normal is transformed by the pose.
		vertices.addVertex(pose, x, y, z)
			.setColor(-1)
			.setUv(u, v)
			.setOverlay(OverlayTexture.NO_OVERLAY)
			.setLight(light)
			.setNormal(pose, normalX, normalY, normalZ);
	}

	private static float frontU(ClothMeshSnapshot snapshot, int column) {
		// Runs from FRONT_U_MAX down to FRONT_U_MIN, which mirrors the front strip. On a 5-wide
		// grid, column 2 maps to 6/64.
		return lerp(FRONT_U_MAX, FRONT_U_MIN, column / (float) (snapshot.width() - 1));
	}

	private static float backU(ClothMeshSnapshot snapshot, int column) {
		return lerp(BACK_U_MIN, BACK_U_MAX, column / (float) (snapshot.width() - 1));
	}

	private static float rowV(ClothMeshSnapshot snapshot, int row) {
		// Row 0 maps to 1/32 and the last row to 17/32.
		return lerp(V_MIN, V_MAX, row / (float) (snapshot.height() - 1));
	}

	private static float bottomU(ClothMeshSnapshot snapshot, int column) {
		// Also mirrored, so it runs with the reversed column order that renderBottomEdge uses.
		return lerp(BOTTOM_U_MAX, BOTTOM_U_MIN, column / (float) (snapshot.width() - 1));
	}

	private static float lerp(float start, float end, float progress) {
		return start + (end - start) * progress;
	}
}
