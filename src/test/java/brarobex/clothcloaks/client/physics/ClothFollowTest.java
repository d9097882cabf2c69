/*
 * Plays the caped local player through standing, walking and falling at real-time pace and
 * compares the cloak's extremes with the standing frame. Walking must raise the largest z by more
 * than 0.1, and falling must cut the largest y by more than 0.3. After the cape is hidden, one
 * more frame must leave no snapshot for the player's id.
 */
package brarobex.clothcloaks.client.physics;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.world.entity.Avatar;

import org.junit.jupiter.api.Test;

import brarobex.clothcloaks.client.ClothCloaksClient;

/** The cloak follows the local player's movement, played in real time on the physics thread. */
class ClothFollowTest {
	@Test
	void walkingSwingsTheCloakBackFallingLiftsItAndHidingTheCapeDropsIt() throws Exception {
		Main.loadClient();
		AvatarRenderer<Avatar> renderer = Main.createRenderer();
		Avatar player = Main.capedAvatar(1);
		Minecraft.getInstance().player = player;

		Main.Frame standing = Main.play(renderer, player, "stand", 20);
		assertTrue(Main.play(renderer, player, "walk", 20).back() > standing.back() + 0.1F);
		assertTrue(Main.play(renderer, player, "fall", 10).low() < standing.low() - 0.3F);

		player.showCape = false;
		Main.frame(renderer, player);
		assertNull(ClothCloaksClient.cloths().snapshot(player.getId()));
	}
}
