// Stand-in for Minecraft's client: the local player and the screen shown.
package net.minecraft.client;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.world.entity.Avatar;

public final class Minecraft {
	private static final Minecraft INSTANCE = new Minecraft();
	/**
	 * Fixed here; the real client passes the window's scaled size.
	 */
	private static final int WINDOW_WIDTH = 854;
	private static final int WINDOW_HEIGHT = 480;
	public Avatar player;
	public Screen screen;

	private Minecraft() {
	}

	public static Minecraft getInstance() {
		return INSTANCE;
	}

	public void setScreenAndShow(Screen screen) {
		this.screen = screen;
		if (screen != null) {
			screen.init(this, WINDOW_WIDTH, WINDOW_HEIGHT);
		}
	}
}
