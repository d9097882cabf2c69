/*
 * Boots the client side by loading the saved setting, starting the shared physics manager's
 * background thread and installing version hooks. Other client code reaches the one static manager
 * through cloths().
 */
package brarobex.clothcloaks.client;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;

import brarobex.clothcloaks.client.config.ClothCloaksConfig;
import brarobex.clothcloaks.client.physics.ClothManager;

/** Client-only physics, rendering, and version-specific hook orchestration. */
public final class ClothCloaksClient implements ClientModInitializer {
    private static final ClothManager CLOTHS = new ClothManager();

    public static ClothManager cloths() {
        return CLOTHS;
    }

    @Override
    public void onInitializeClient() {
        ClothCloaksConfig.load();
        CLOTHS.start();
        ClothVersionHooks.register();
        // The manager is closed when the client stops, which ends its physics loop and drops every
        // simulation.
        ClientLifecycleEvents.CLIENT_STOPPING.register(client -> CLOTHS.close());
    }
}
