/*
 * Starts with no saved cloth-cloaks.properties, loads the client and expects the setting to be on.
 * It opens the Mod Menu config screen over a parent screen and presses the first button, which
 * must turn the setting off, relabel the button and write enabled=false to the file. The second
 * button must return to the parent. Writing enabled=true and calling load must turn the setting
 * back on.
 */
package brarobex.clothcloaks.client.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import com.terraformersmc.modmenu.api.ModMenuApi;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.main.Main;
import net.minecraft.network.chat.Component;

import org.junit.jupiter.api.Test;

/** The on/off setting, shown in Mod Menu and kept in the config folder. */
class ClothCloaksConfigScreenTest {
	@Test
	void toggleFlipsSavesAndRelabelsTheSettingAndTheSavedFileIsReadAtLoad() throws Exception {
		Path file = FabricLoader.getInstance().getConfigDir().resolve("cloth-cloaks.properties");
		Files.deleteIfExists(file);
		try {
			Main.loadClient();
			assertTrue(ClothCloaksConfig.isEnabled());

			Minecraft minecraft = Minecraft.getInstance();
			Screen parent = new Screen(Component.translatable("menu.game"));
			ModMenuApi modMenu = FabricLoader.getInstance().getEntrypoints("modmenu", ModMenuApi.class).get(0);
			minecraft.setScreenAndShow(modMenu.getModConfigScreenFactory().create(parent));
			Button toggle = minecraft.screen.children().get(0);
			// getString gives the untranslated key followed by its arguments in brackets, so the
			// label is the setting key wrapped around the on/off key.
			assertEquals("cloth-cloaks.config.enabled(options.on)", toggle.getMessage().getString());

			toggle.onPress();
			assertFalse(ClothCloaksConfig.isEnabled());
			assertEquals("cloth-cloaks.config.enabled(options.off)", toggle.getMessage().getString());
			Properties saved = new Properties();
			try (Reader reader = Files.newBufferedReader(file)) {
				saved.load(reader);
			}
			assertEquals("false", saved.getProperty("enabled"));

			minecraft.screen.children().get(1).onPress();
			assertSame(parent, minecraft.screen);

			// The setting is false in memory at this point, so reading true back proves that load
			// reads the file.
			Files.writeString(file, "enabled=true");
			ClothCloaksConfig.load();
			assertTrue(ClothCloaksConfig.isEnabled());
		} finally {
			// Deleting the file here keeps a saved false from reaching later tests that load the
			// client and expect the cloak on.
			Files.deleteIfExists(file);
		}
	}
}
