/*
 * Loads the client through its client entrypoints and checks that a thread named Cloth Cloak
 * Physics Thread is running. It also checks that a caped avatar's frame gives 312 cloak vertices.
 * It then fires the client-stopping event and expects that thread to end.
 */
package brarobex.clothcloaks.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.Test;

/** Loading the mod as Fabric does. */
class ClothCloaksClientTest {
	@Test
	void loadingRegistersTheCloakLayerAndStoppingTheClientStopsThePhysics() throws Exception {
		Main.loadClient();
		assertTrue(physicsRunning());
		assertEquals(312, Main.frame(Main.createRenderer(), Main.capedAvatar(1)).vertices().size());

		ClientLifecycleEvents.CLIENT_STOPPING.invoker().onClientStopping(Minecraft.getInstance());
		// The thread ends on its own schedule, so the test polls every 10 ms for up to five
		// seconds instead of failing at once.
		long deadline = System.nanoTime() + 5_000_000_000L;
		while (physicsRunning() && System.nanoTime() < deadline) {
			Thread.sleep(10L);
		}
		assertFalse(physicsRunning());
	}

	private static boolean physicsRunning() {
		return Thread.getAllStackTraces().keySet().stream()
			.anyMatch(thread -> thread.getName().equals("Cloth Cloak Physics Thread"));
	}
}
