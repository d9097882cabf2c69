/*
 * Checks the scheduling rules of ClothManager and ClothSimulation with plain nanosecond values and
 * without loading the client. It covers which cloths are simulated, their step interval, when a
 * simulation expires and when its next distant update falls due.
 */
package brarobex.clothcloaks.client.physics;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Which cloths the physics thread steps, and how often. */
class ClothManagerTest {
	private static final long STEP_NANOS = 10_000_000L;

	@Test
	void simulatesTheLocalPlayerAlwaysAndOthersOnlyWhileRecentlyRendered() {
		// The local player is simulated even with a last render at Long.MIN_VALUE. Another player
		// must have rendered within RENDER_GRACE_NANOS, and a gap of exactly that length still
		// counts.
		assertTrue(ClothManager.shouldSimulate(true, Long.MIN_VALUE, 0L));
		assertFalse(ClothManager.shouldSimulate(false, Long.MIN_VALUE, 0L));
		assertTrue(ClothManager.shouldSimulate(false, 0L, ClothManager.RENDER_GRACE_NANOS));
		assertFalse(ClothManager.shouldSimulate(false, 0L, ClothManager.RENDER_GRACE_NANOS + 1L));
	}

	@Test
	void stepsOnlyDistantOtherPlayersLessOften() {
		// Distance is compared squared, and a cloth exactly at the threshold already counts as
		// distant.
		double far = ClothManager.DISTANT_DISTANCE_SQUARED;
		assertEquals(ClothManager.DISTANT_STEP_NANOS, ClothManager.updateIntervalNanos(false, far));
		assertEquals(STEP_NANOS, ClothManager.updateIntervalNanos(false, far - 1.0D));
		assertEquals(STEP_NANOS, ClothManager.updateIntervalNanos(true, far));
	}

	@Test
	void forgetsAClothFiveSecondsAfterItsLastRefresh() {
		ClothSimulation simulation = new ClothSimulation(0L);
		assertFalse(simulation.isExpired(5_000_000_000L));
		assertTrue(simulation.isExpired(5_000_000_001L));
		// Refreshing at 4 s moves the expiry base, so at 9 s, exactly five seconds later, the
		// simulation is not yet expired.
		simulation.refresh(0.0D, 0.0D, 0.0D, 0.0F, true, 0.0D, 0.0D, 0.0D, 4_000_000_000L);
		assertFalse(simulation.isExpired(9_000_000_000L));
	}

	@Test
	void distantUpdatesKeepTheirCadenceAndCatchUpAfterALateStep() {
		long interval = ClothManager.DISTANT_STEP_NANOS;
		ClothSimulation simulation = new ClothSimulation(0L);
		simulation.scheduleNextUpdate(STEP_NANOS, interval);
		assertFalse(simulation.isUpdateDue(interval - 1L));
		assertTrue(simulation.isUpdateDue(interval));

		// A step four intervals late puts the next update one interval after that late time, so
		// the missed slots do not fire back to back.
		long late = 4L * interval;
		simulation.scheduleNextUpdate(late, interval);
		assertFalse(simulation.isUpdateDue(late + interval - 1L));
		assertTrue(simulation.isUpdateDue(late + interval));
	}
}
