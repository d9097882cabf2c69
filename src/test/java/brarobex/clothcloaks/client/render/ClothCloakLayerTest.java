/*
 * Renders caped avatars and checks each frame. A shown cloak gives 312 vertices with the skin's
 * cape texture and turns the vanilla cape off, and crouching pushes its largest z more than 0.1
 * further. Elytra, invisibility, a hidden cape, a skin without a cape, and the mod turned off must
 * each draw nothing and leave the vanilla cape allowed.
 */
package brarobex.clothcloaks.client.render;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;
import java.util.function.Consumer;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.main.Main;
import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.world.entity.Avatar;
import net.minecraft.world.entity.player.PlayerSkin;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

import brarobex.clothcloaks.client.config.ClothCloaksConfig;

/** The cloth cloak drawn in place of the vanilla cape. */
class ClothCloakLayerTest {
	@Test
	void drawsTheClothCloakInsteadOfTheVanillaCapeOnlyWhereACloakShouldShow() throws Exception {
		Main.loadClient();
		AvatarRenderer<Avatar> renderer = Main.createRenderer();
		Main.Frame caped = Main.frame(renderer, Main.capedAvatar(1));
		assertEquals(312, caped.vertices().size());
		assertEquals(Main.CAPE, caped.texture());
		assertFalse(caped.vanillaCape());

		Avatar crouching = Main.capedAvatar(2);
		crouching.crouching = true;
		Main.Frame crouched = Main.frame(renderer, crouching);
		assertTrue(crouched.back() > caped.back() + 0.1F);

		List<Consumer<Avatar>> hidingCases = List.of(
			avatar -> avatar.chestEquipment = new ItemStack(Items.ELYTRA),
			avatar -> avatar.invisible = true,
			avatar -> avatar.showCape = false,
			avatar -> avatar.skin = new PlayerSkin(null),
			avatar -> ClothCloaksConfig.setEnabled(false)
		);
		// The disabled case may write the config file, so the finally deletes the file to keep the
		// setting from reaching other tests.
		try {
			for (Consumer<Avatar> hiding : hidingCases) {
				Avatar avatar = Main.capedAvatar(3);
				hiding.accept(avatar);
				Main.Frame frame = Main.frame(renderer, avatar);
				// An empty buffer together with vanillaCape true means the layer drew nothing and
				// ALLOW_CAPE_RENDER let the normal cape through.
				assertEquals(0, frame.vertices().size());
				assertTrue(frame.vanillaCape());
			}
		} finally {
			Files.deleteIfExists(FabricLoader.getInstance().getConfigDir().resolve("cloth-cloaks.properties"));
		}
	}
}
