/*
 * Shows a small settings screen with a button that flips the enabled flag and a Done button that
 * returns to the screen that opened it. Each click writes the setting straight away, so no
 * separate save step exists.
 */
package brarobex.clothcloaks.client.config;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

final class ClothCloaksConfigScreen extends Screen {
	private static final int BUTTON_WIDTH = 200;
	private final Screen parent;

	ClothCloaksConfigScreen(Screen parent) {
		super(Component.translatable("cloth-cloaks.config.title"));
		this.parent = parent;
	}

	@Override
	protected void init() {
		// The label is rebuilt from the stored flag after the toggle, so the button always shows
		// the value that was saved.
		addRenderableWidget(Button.builder(toggleText(), button -> {
			ClothCloaksConfig.setEnabled(!ClothCloaksConfig.isEnabled());
			button.setMessage(toggleText());
		}).bounds(width / 2 - BUTTON_WIDTH / 2, height / 2 - 24, BUTTON_WIDTH, 20).build());
		addRenderableWidget(Button.builder(
			Component.translatable("gui.done"),
			button -> onClose()
		).bounds(width / 2 - BUTTON_WIDTH / 2, height / 2 + 12, BUTTON_WIDTH, 20).build());
	}

	@Override
	public void onClose() {
		// Returns to the screen that opened this one, instead of closing every screen.
		minecraft.setScreenAndShow(parent);
	}

	private static Component toggleText() {
		return Component.translatable(
			"cloth-cloaks.config.enabled",
			Component.translatable(ClothCloaksConfig.isEnabled() ? "options.on" : "options.off")
		);
	}
}
