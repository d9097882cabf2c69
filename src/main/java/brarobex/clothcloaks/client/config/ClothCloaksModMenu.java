/*
 * Hands Mod Menu a factory that builds this mod's config screen from the parent screen.
 */
package brarobex.clothcloaks.client.config;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

/**
 * Mod Menu entrypoint providing the config screen.
 */
public final class ClothCloaksModMenu implements ModMenuApi {
	@Override
	public ConfigScreenFactory<?> getModConfigScreenFactory() {
		// Mod Menu supplies the parent screen, which the constructor receives.
		return ClothCloaksConfigScreen::new;
	}
}
