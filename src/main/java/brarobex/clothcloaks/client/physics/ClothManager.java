/*
 * Keeps one cloth simulation per entity id and steps them on a daemon thread. The render thread
 * creates and feeds simulations through refresh, keeps them alive through markRendered, and reads
 * them through snapshot. The physics thread loops at a fixed 10 ms rate and removes expired
 * entries. It skips entities that have not been rendered recently and thins out updates for
 * distant ones. start must be called before any stepping happens. close stops the loop.
 */
package brarobex.clothcloaks.client.physics;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.LockSupport;

/**
 * Coordinates physics for all rendered players on a background thread. The local player is stepped every 10 ms;
 * others only while recently rendered, and every 50 ms once they are far from the camera.
 */
public final class ClothManager implements AutoCloseable {
	/**
	 * 10 ms per base step gives 100 updates a second.
	 */
	private static final long STEP_NANOS = 10_000_000L;
	static final long DISTANT_STEP_NANOS = 50_000_000L;
	/**
	 * An entity that is not the local player keeps simulating for up to half a second after it was
	 * last rendered.
	 */
	static final long RENDER_GRACE_NANOS = 500_000_000L;
	/**
	 * Compared against squared camera distance, so the threshold is 32 blocks, or 1024 once
	 * squared.
	 */
	static final double DISTANT_DISTANCE_SQUARED = 32.0D * 32.0D;
	/**
	 * A concurrent map lets the render thread add and remove entries while the physics thread
	 * iterates over it.
	 */
	private final Map<Integer, ClothSimulation> simulations = new ConcurrentHashMap<>();
	private final AtomicBoolean running = new AtomicBoolean();
	private Thread physicsThread;

	public void start() {
		// compareAndSet means repeated calls start only one thread. The daemon flag stops the
		// thread from keeping the JVM alive.
		if (running.compareAndSet(false, true)) {
			physicsThread = new Thread(this::runPhysics, "Cloth Cloak Physics Thread");
			physicsThread.setDaemon(true);
			physicsThread.start();
		}
	}

	public void refresh(int entityId, double movementX, double movementY, double movementZ, float bodyYawDegrees,
	                    boolean onGround, double attachmentX, double attachmentY, double attachmentZ, boolean localPlayer,
	                    double distanceToCameraSquared) {
		long now = System.nanoTime();
		// The first refresh for an id creates its simulation, stamped with the current time.
		ClothSimulation simulation = simulations.computeIfAbsent(entityId, ignored -> new ClothSimulation(now));
		simulation.setRenderPriority(localPlayer, distanceToCameraSquared);
		simulation.refresh(movementX, movementY, movementZ, bodyYawDegrees, onGround, attachmentX, attachmentY,
			attachmentZ, now);
	}

	/**
	 * Unlike refresh, this never creates a simulation. Unknown ids are ignored.
	 */
	public void markRendered(int entityId, double distanceToCameraSquared) {
		ClothSimulation simulation = simulations.get(entityId);
		if (simulation != null) {
			simulation.markRendered(System.nanoTime(), distanceToCameraSquared);
		}
	}

	public void deactivate(int entityId) {
		simulations.remove(entityId);
	}

	/**
	 * Returns null when the id has no simulation, for example after deactivate.
	 */
	public ClothMeshSnapshot snapshot(int entityId) {
		ClothSimulation simulation = simulations.get(entityId);
		return simulation == null ? null : simulation.snapshot();
	}

	private void runPhysics() {
		long nextStep = System.nanoTime();
		while (running.get()) {
			long now = System.nanoTime();
			for (var entry : simulations.entrySet()) {
				ClothSimulation simulation = entry.getValue();
				if (simulation.isExpired(now)) {
					// The two-argument remove deletes the entry only if it still maps to this
					// simulation, so one created meanwhile by refresh survives.
					simulations.remove(entry.getKey(), simulation);
					continue;
				}
				if (!shouldSimulate(simulation.isLocalPlayer(), simulation.lastRenderedNanos(), now)) {
					continue;
				}
				long updateInterval = updateIntervalNanos(simulation.isLocalPlayer(), simulation.distanceToCameraSquared());
				// The normal case runs on the 100 Hz cadence; distant cloths follow their own slower schedule.
				if (updateInterval != STEP_NANOS && !simulation.isUpdateDue(now)) {
					continue;
				}
				simulation.update();
				if (updateInterval != STEP_NANOS) {
					simulation.scheduleNextUpdate(now, updateInterval);
				}
			}
			// Steps are scheduled at fixed times rather than after fixed sleeps, so time spent
			// working does not slowly shift the rate.
			nextStep += STEP_NANOS;
			long wait = nextStep - System.nanoTime();
			if (wait > 0L) {
				LockSupport.parkNanos(wait);
			} else if (wait < -DISTANT_STEP_NANOS) {
				nextStep = System.nanoTime();
			}
		}
	}

	/**
	 * Long.MIN_VALUE marks a simulation never rendered. && binds tighter than ||, so the local
	 * player always passes. For others, last rendered 400 ms ago returns true, and 600 ms ago
	 * returns false.
	 */
	static boolean shouldSimulate(boolean localPlayer, long lastRenderedNanos, long nowNanos) {
		return localPlayer || lastRenderedNanos != Long.MIN_VALUE
			&& nowNanos - lastRenderedNanos <= RENDER_GRACE_NANOS;
	}

	/**
	 * The comparison is strict, so an entity at exactly 32 blocks (1024) already gets the 50 ms
	 * interval.
	 */
	static long updateIntervalNanos(boolean localPlayer, double distanceToCameraSquared) {
		return localPlayer || distanceToCameraSquared < DISTANT_DISTANCE_SQUARED
			? STEP_NANOS
			: DISTANT_STEP_NANOS;
	}

	@Override
	public void close() {
		// Clearing the flag ends the loop, and interrupting the thread wakes it from parkNanos so
		// it notices without waiting out the pause.
		running.set(false);
		Thread thread = physicsThread;
		if (thread != null) {
			thread.interrupt();
		}
		simulations.clear();
	}
}
