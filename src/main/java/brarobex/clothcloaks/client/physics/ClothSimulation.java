/*
 * Simulates a 5-by-8 cloth as a grid of Verlet particles joined by horizontal and vertical
 * springs, with the two top corners pinned. Callers pass wearer movement to refresh, pace calls to
 * update with isUpdateDue and scheduleNextUpdate, and read the latest mesh through snapshot. Each
 * update integrates with forces queued by the previous update, relaxes the springs, keeps
 * particles in front of a back plane, and publishes a fresh ClothMeshSnapshot. Only after that
 * does it derive the next step's forces from the latest motion. The render-priority fields are
 * only stored and returned here.
 */
package brarobex.clothcloaks.client.physics;

import java.util.ArrayList;
import java.util.List;

public final class ClothSimulation {
	public static final int WIDTH = 5;
	public static final int HEIGHT = 8;
	private static final float SPACING = 0.1F;
	private static final float SPRING_STRENGTH = 0.8F;
	private static final float GRAVITY = 0.0001F;
	private static final float INPUT_SCALE = 1.2F;
	private static final float BASE_FORCE_Y = 0.0005F;
	private static final float MOTION_REFERENCE = 0.153F;
	private static final float MOTION_FORCE_MAX = 0.0012F;
	private static final float FALL_START_SPEED = 0.02F;
	private static final float FALL_FULL_SPEED = 0.17F;
	private static final float FALL_FORCE_Y = -0.001F;
	private static final float FALL_FORCE_Z = 0.001F;
	private static final float BACK_PLANE_Z = -0.01F;
	private static final float VELOCITY_DAMPING = 0.975F;
	private static final float DIRECTION_EPSILON = 0.0001F;
	private static final int CONSTRAINT_PASSES = 50;
	private static final long EXPIRY_NANOS = 5_000_000_000L;
	private static final float RENDER_X_SCALE = 25.0F / 16.0F;
	private static final float RENDER_Y_SCALE = 25.0F / 17.5F;
	private static final float NORMAL_OFFSET = 0.05F;

	/**
	 * Indexed as [column][row]. Row 0 is the top edge, where the two corners are locked.
	 */
	private final Particle[][] particles = new Particle[WIDTH][HEIGHT];
	private final List<Spring> springs = new ArrayList<>();
	/**
	 * These fields are volatile, so writes from refresh and the render hooks become visible to the
	 * thread running update. Motion is replaced as a whole record, so update never sees a
	 * half-written set of values.
	 */
	private volatile Motion motion = Motion.ZERO;
	private volatile long lastRefreshNanos;
	private volatile long lastRenderedNanos = Long.MIN_VALUE;
	private volatile boolean localPlayer;
	private volatile double distanceToCameraSquared;
	private volatile ClothMeshSnapshot snapshot;
	private long nextUpdateNanos;
	/**
	 * Forces computed at the end of one update and applied in the next integration. Both start at
	 * zero, so the first update applies only gravity.
	 */
	private float queuedForceY;
	private float queuedForceZ;

	public ClothSimulation(long nowNanos) {
		for (int x = 0; x < WIDTH; x++) {
			for (int y = 0; y < HEIGHT; y++) {
				// The grid starts flat at z = 0, with x from -0.25 to 0.15 and y from -0.4 to 0.3.
				// Its 0.1 spacing equals every spring's rest length, so the cloth starts at rest.
				particles[x][y] = new Particle(-0.25F + x * SPACING, -0.4F + y * SPACING, 0.0F);
			}
		}
		particles[0][0].locked = true;
		particles[WIDTH - 1][0].locked = true;
		for (int x = 0; x < WIDTH; x++) {
			for (int y = 0; y < HEIGHT; y++) {
				if (x + 1 < WIDTH) {
					springs.add(new Spring(particles[x][y], particles[x + 1][y], SPACING, SPRING_STRENGTH));
				}
				if (y + 1 < HEIGHT) {
					springs.add(new Spring(particles[x][y], particles[x][y + 1], SPACING, SPRING_STRENGTH));
				}
			}
		}
		lastRefreshNanos = nowNanos;
		nextUpdateNanos = nowNanos;
		// Building a snapshot here means snapshot() returns a mesh even before the first update.
		snapshot = createSnapshot();
	}

	public void setRenderPriority(boolean localPlayer, double distanceToCameraSquared) {
		this.localPlayer = localPlayer;
		this.distanceToCameraSquared = distanceToCameraSquared;
	}

	public void markRendered(long nowNanos, double distanceToCameraSquared) {
		lastRenderedNanos = nowNanos;
		this.distanceToCameraSquared = distanceToCameraSquared;
	}

	public boolean isLocalPlayer() {
		return localPlayer;
	}

	public long lastRenderedNanos() {
		return lastRenderedNanos;
	}

	public double distanceToCameraSquared() {
		return distanceToCameraSquared;
	}

	public boolean isUpdateDue(long nowNanos) {
		return nowNanos >= nextUpdateNanos;
	}

	public void scheduleNextUpdate(long nowNanos, long intervalNanos) {
		// This keeps a fixed cadence unless the schedule has fallen behind, and then restarts from
		// now instead of catching up. With interval 50 and next due at 100: at now 120 the next
		// time is 150, but at now 200 it becomes 250.
		long next = nextUpdateNanos + intervalNanos;
		nextUpdateNanos = next > nowNanos ? next : nowNanos + intervalNanos;
	}

	public void refresh(double x, double y, double z, float bodyYawDegrees, long nowNanos) {
		// Passes onGround as false, so any downward y speed counts toward the fall force in
		// update.
		refresh(x, y, z, bodyYawDegrees, false, nowNanos);
	}

	public void refresh(
		double x,
		double y,
		double z,
		float bodyYawDegrees,
		boolean onGround,
		long nowNanos
	) {
		// The 1.2 input scale is applied here, so every speed threshold in update compares against
		// scaled values.
		motion = new Motion(
			x * INPUT_SCALE,
			y * INPUT_SCALE,
			z * INPUT_SCALE,
			bodyYawDegrees,
			onGround
		);
		lastRefreshNanos = nowNanos;
	}

	public void refresh(
		double x,
		double y,
		double z,
		float bodyYawDegrees,
		boolean onGround,
		double attachmentX,
		double attachmentY,
		double attachmentZ,
		long nowNanos
	) {
		refresh(x, y, z, bodyYawDegrees, onGround, nowNanos);
	}

	public boolean isExpired(long nowNanos) {
		// A simulation expires after more than five seconds without refresh. The constructor seeds
		// lastRefreshNanos, so a new one lasts that long even if it is never refreshed.
		return nowNanos - lastRefreshNanos > EXPIRY_NANOS;
	}

	public ClothMeshSnapshot snapshot() {
		return snapshot;
	}

	public void update() {
		// A local copy makes every force term below come from the same Motion, even if refresh
		// replaces it mid-update.
		Motion motion = this.motion;
		for (int y = 0; y < HEIGHT; y++) {
			for (int x = 0; x < WIDTH; x++) {
				Particle particle = particles[x][y];
				if (!particle.locked) {
					particle.integrate(GRAVITY + queuedForceY, queuedForceZ);
				}
			}
		}
		constrainParticles();

		// Each solve corrects a spring only partly and disturbs its neighbours, so many passes are
		// needed to converge. solve never moves locked particles, so the final constrainParticles
		// mostly pushes back particles that springs dragged behind the back plane.
		for (int pass = 0; pass < CONSTRAINT_PASSES; pass++) {
			for (Spring spring : springs) {
				spring.solve();
			}
			if (pass == CONSTRAINT_PASSES - 1) {
				constrainParticles();
			}
		}

		// The snapshot is taken before the new forces are computed; those forces only show up
		// after the next update.
		snapshot = createSnapshot();

		// Forces derived from the latest motion are applied on the next update.
		float horizontalSpeed = (float) Math.sqrt(motion.x * motion.x + motion.z * motion.z);
		// For example, a scaled horizontal speed of 0.153 gives 0.0005. The result is capped at
		// 0.0012.
		float force = Math.min(horizontalSpeed / MOTION_REFERENCE * BASE_FORCE_Y, MOTION_FORCE_MAX);
		// Fall strength ramps linearly from 0 at a scaled downward speed of 0.02 to 1 at 0.17; for
		// example, y = -0.095 gives 0.5.
		float fallStrength = motion.onGround ? 0.0F : clamp(
			((float) -motion.y - FALL_START_SPEED) / (FALL_FULL_SPEED - FALL_START_SPEED),
			0.0F,
			1.0F
		);
		force = Math.max(force, FALL_FORCE_Z * fallStrength);
		double yawRadians = Math.toRadians(motion.bodyYawDegrees);
		// localZ projects the motion onto the axis (-sin yaw, cos yaw). reversePush flips the z
		// push only when moving against that axis while not falling.
		float localZ = (float) (-motion.x * Math.sin(yawRadians) + motion.z * Math.cos(yawRadians));
		float reversePush = fallStrength > 0.0F || localZ >= -DIRECTION_EPSILON ? 1.0F : -1.0F;
		// At fallStrength 0.5 this gives 0.0005 - 0.00075 = -0.00025.
		queuedForceY = BASE_FORCE_Y + -0.0015F * fallStrength;
		// Forces above 0.0008 are kept at 80%, weaker ones at 50%. For example, 0.0005 becomes
		// 0.00025 before the sign is applied.
		queuedForceZ = (force > 0.0008F ? force * 0.8F : force * 0.5F) * reversePush;
	}

	private void constrainParticles() {
		for (int y = 0; y < HEIGHT; y++) {
			for (int x = 0; x < WIDTH; x++) {
				Particle particle = particles[x][y];
				if (particle.locked) {
					particle.restoreAnchor();
				} else if (particle.z < BACK_PLANE_Z) {
					particle.z = BACK_PLANE_Z;
					if (particle.previousZ < particle.z) {
						particle.previousZ = particle.z;
					}
				}
			}
		}
	}

	private ClothMeshSnapshot createSnapshot() {
		float[] positions = new float[WIDTH * HEIGHT * 3];
		float[] normals = new float[positions.length];
		for (int y = 0; y < HEIGHT; y++) {
			for (int x = 0; x < WIDTH; x++) {
				Particle p = particles[x][y];
				int index = index(x, y);
				// Centres the grid and rescales it. Columns x = -0.25 and 0.15 map to -0.3125 and
				// 0.3125. Rows map so the top lands at 0 and the bottom at 1.0.
				positions[index] = (p.x + NORMAL_OFFSET) * RENDER_X_SCALE;
				positions[index + 1] = (p.y + 0.4F) * RENDER_Y_SCALE;
				positions[index + 2] = p.z * RENDER_Y_SCALE;
			}
		}
		for (int y = 0; y < HEIGHT; y++) {
			for (int x = 0; x < WIDTH; x++) {
				int x0 = Math.max(0, x - 1);
				int x1 = Math.min(WIDTH - 1, x + 1);
				int y0 = Math.max(0, y - 1);
				int y1 = Math.min(HEIGHT - 1, y + 1);
				int left = index(x0, y);
				int right = index(x1, y);
				int up = index(x, y0);
				int down = index(x, y1);
				// Normals are taken from central differences across neighbours, one-sided at the
				// borders, as the cross product of the horizontal and vertical spans.
				float ux = positions[right] - positions[left];
				float uy = positions[right + 1] - positions[left + 1];
				float uz = positions[right + 2] - positions[left + 2];
				float vx = positions[down] - positions[up];
				float vy = positions[down + 1] - positions[up + 1];
				float vz = positions[down + 2] - positions[up + 2];
				float nx = uy * vz - uz * vy;
				float ny = uz * vx - ux * vz;
				float nz = ux * vy - uy * vx;
				float length = (float) Math.sqrt(nx * nx + ny * ny + nz * nz);
				// A collapsed neighbourhood gives a near-zero cross product. It falls back to +z
				// rather than dividing by almost nothing.
				if (length < 0.000001F) {
					nx = 0.0F;
					ny = 0.0F;
					nz = 1.0F;
				} else {
					nx /= length;
					ny /= length;
					nz /= length;
				}
				int index = index(x, y);
				normals[index] = nx;
				normals[index + 1] = ny;
				normals[index + 2] = nz;
			}
		}
		for (int i = 0; i < positions.length; i += 3) {
			// Every vertex is pushed 0.05 along its normal, after all normals are computed from
			// the unshifted positions.
			positions[i] += normals[i] * NORMAL_OFFSET;
			positions[i + 1] += normals[i + 1] * NORMAL_OFFSET;
			positions[i + 2] += normals[i + 2] * NORMAL_OFFSET;
		}
		return new ClothMeshSnapshot(WIDTH, HEIGHT, positions, normals);
	}

	private static int index(int x, int y) {
		// Row-major layout with three floats per vertex. For example, (2, 1) starts at (1*5+2)*3 =
		// 21.
		return (y * WIDTH + x) * 3;
	}

	private static float clamp(float value, float min, float max) {
		return Math.max(min, Math.min(max, value));
	}

	private record Motion(double x, double y, double z, float bodyYawDegrees, boolean onGround) {
		private static final Motion ZERO = new Motion(0.0, 0.0, 0.0, 0.0F, true);
	}

	private static final class Particle {
		private final float anchorX;
		private final float anchorY;
		private final float anchorZ;
		private float x;
		private float y;
		private float z;
		private float previousX;
		private float previousY;
		private float previousZ;
		private boolean locked;

		private Particle(float x, float y, float z) {
			anchorX = x;
			anchorY = y;
			anchorZ = z;
			this.x = x;
			this.y = y;
			this.z = z;
			previousX = x;
			previousY = y;
			previousZ = z;
		}

		private void integrate(float forceY, float forceZ) {
			// Verlet step: the implied velocity is damped by 0.975, and forces are added directly
			// as a displacement per step.
			float scaledVelocityX = (x - previousX) * VELOCITY_DAMPING;
			float scaledVelocityY = (y - previousY) * VELOCITY_DAMPING;
			float scaledVelocityZ = (z - previousZ) * VELOCITY_DAMPING;
			previousX = x;
			previousY = y;
			previousZ = z;
			x += scaledVelocityX;
			y += scaledVelocityY + forceY;
			z += scaledVelocityZ + forceZ;
		}

		private void restoreAnchor() {
			x = anchorX;
			y = anchorY;
			z = anchorZ;
			previousX = anchorX;
			previousY = anchorY;
			previousZ = anchorZ;
		}
	}

	private static final class Spring {
		private final Particle first;
		private final Particle second;
		private final float restLength;
		private final float strength;

		private Spring(Particle first, Particle second, float restLength, float strength) {
			this.first = first;
			this.second = second;
			this.restLength = restLength;
			this.strength = strength;
		}

		private void solve() {
			float dx = second.x - first.x;
			float dy = second.y - first.y;
			float dz = second.z - first.z;
			// The epsilon avoids dividing by zero. For example, at length 0.12 with rest 0.1, diff
			// is about 0.0667, so each free end moves 0.008 and the gap shrinks to 0.104; a locked
			// end leaves only the other to move.
			float length = (float) Math.sqrt(dx * dx + dy * dy + dz * dz) + 0.000001F;
			float diff = (length - restLength) / length * strength * 0.5F;
			if (!first.locked) {
				first.x += dx * diff;
				first.y += dy * diff;
				first.z += dz * diff;
			}
			if (!second.locked) {
				second.x -= dx * diff;
				second.y -= dy * diff;
				second.z -= dz * diff;
			}
		}
	}
}
