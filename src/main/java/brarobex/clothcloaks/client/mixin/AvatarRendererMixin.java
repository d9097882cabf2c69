/*
 * Hooks the end of avatar render-state extraction so that every avatar drawn feeds its movement,
 * heading and position into the shared cloth manager. Avatars whose cloak layer would not draw
 * lose their simulation immediately.
 */
package brarobex.clothcloaks.client.mixin;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.world.entity.Avatar;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import brarobex.clothcloaks.client.ClothCloaksClient;
import brarobex.clothcloaks.client.render.ClothCloakLayer;

/** Copies each avatar's real movement into the cloth simulation after its render state is extracted. */
@Mixin(AvatarRenderer.class)
public abstract class AvatarRendererMixin {
    /**
     * Injecting at TAIL means bodyRot and distanceToCameraSq on the state are already filled in
     * when they are read below.
     */
    @Inject(method = "extractRenderState(Lnet/minecraft/world/entity/Avatar;Lnet/minecraft/client/renderer/entity/state/AvatarRenderState;F)V", at = @At("TAIL"))
    private void clothCloaks$refreshPhysics(Avatar player, AvatarRenderState state, float partialTicks,
                                            CallbackInfo callback) {
        // Removing the simulation means a cloak that shows again later starts from a fresh
        // simulation with no leftover motion.
        if (!ClothCloakLayer.shouldRender(state)) {
            ClothCloaksClient.cloths().deactivate(player.getId());
            return;
        }

        // Movement is the change since the previous tick, the current position minus xo/yo/zo. The
        // cloth attaches at the current position. Only the client's own player is flagged local,
        // which puts it on the fastest schedule.
        ClothCloaksClient.cloths().refresh(
            player.getId(),
            player.getX() - player.xo,
            player.getY() - player.yo,
            player.getZ() - player.zo,
            state.bodyRot,
            player.onGround(),
            player.getX(),
            player.getY(),
            player.getZ(),
            player == Minecraft.getInstance().player,
            state.distanceToCameraSq
        );
    }
}
