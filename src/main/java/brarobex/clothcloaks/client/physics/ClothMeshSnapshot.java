/*
 * Holds one frame of cloth geometry as a grid of vertices in row-major order, three floats per
 * position and per normal. interpolate blends two frames for smooth rendering between physics
 * steps. The accessors read single vertex components by column and row.
 */
package brarobex.clothcloaks.client.physics;

/** Immutable mesh data; positions and normals are stored as packed xyz triples per vertex. */
public final class ClothMeshSnapshot {
	private final int width;
	private final int height;
	private final float[] positions;
	private final float[] normals;

	/**
	 * The arrays are kept as passed, not copied. Each must hold width × height × 3 floats.
	 */
	ClothMeshSnapshot(int width, int height, float[] positions, float[] normals) {
		this.width = width;
		this.height = height;
		this.positions = positions;
		this.normals = normals;
	}

	public int width() {
		return width;
	}

	public int height() {
		return height;
	}

	public float x(int column, int row) {
		return positions[this.index(column, row)];
	}

	public float y(int column, int row) {
		return positions[this.index(column, row) + 1];
	}

	public float z(int column, int row) {
		return positions[this.index(column, row) + 2];
	}

	public float normalX(int column, int row) {
		return normals[this.index(column, row)];
	}

	public float normalY(int column, int row) {
		return normals[this.index(column, row) + 1];
	}

	public float normalZ(int column, int row) {
		return normals[this.index(column, row) + 2];
	}

	/**
	 * Returns current itself when there is no previous frame or alpha is 1 or more. Otherwise each
	 * component is lerped. For example, 1.0 to 3.0 at alpha 0.25 gives 1.5. Both frames must have
	 * arrays of the same length.
	 */
	static ClothMeshSnapshot interpolate(ClothMeshSnapshot previous, ClothMeshSnapshot current, float alpha) {
		if (previous == null || alpha >= 1.0F) {
			return current;
		}
		float[] positions = new float[current.positions.length];
		float[] normals = new float[current.normals.length];
		for (int index = 0; index < positions.length; index++) {
			positions[index] = previous.positions[index] + (current.positions[index] - previous.positions[index]) * alpha;
			normals[index] = previous.normals[index] + (current.normals[index] - previous.normals[index]) * alpha;
		}
		return new ClothMeshSnapshot(current.width, current.height, positions, normals);
	}

	/**
	 * For example, with width 4, column 1 and row 2 start at index (2·4 + 1)·3 = 27. The y and z
	 * components follow at 28 and 29.
	 */
	private int index(int column, int row) {
		return (row * width + column) * 3;
	}
}
