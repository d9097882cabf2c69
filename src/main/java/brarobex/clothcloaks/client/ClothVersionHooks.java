package brarobex.clothcloaks.client;

import net.fabricmc.fabric.api.client.rendering.v1.LivingEntityFeatureRenderEvents;
import net.fabricmc.fabric.api.client.rendering.v1.LivingEntityRenderLayerRegistrationCallback;
import net.minecraft.client.renderer.entity.player.AvatarRenderer;

import brarobex.clothcloaks.client.render.ClothCloakLayer;

/**
 * Registers the cloth cloak render layer and the vanilla cape suppression hook.
 */
final class ClothVersionHooks {
    private ClothVersionHooks() {
    }

    static void register() {
        LivingEntityRenderLayerRegistrationCallback.EVENT.register((type, renderer, registration, context) -> {
            if (renderer instanceof AvatarRenderer<?> avatarRenderer) {
                registration.register(new ClothCloakLayer(avatarRenderer));
            }
        });
        // Disable vanilla cape rendering whenever the cloth cloak renders instead.
        LivingEntityFeatureRenderEvents.ALLOW_CAPE_RENDER.register(state -> !ClothCloakLayer.shouldRender(state));
    }
}
