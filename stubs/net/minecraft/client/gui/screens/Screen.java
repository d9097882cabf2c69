// Stand-in for Minecraft's screen: a title and the buttons that its init() adds.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public class Screen {
	protected Minecraft minecraft;
	protected int width;
	protected int height;
	private final Component title;
	private final List<Button> children = new ArrayList<>();

	public Screen(Component title) {
		this.title = title;
	}

	public final void init(Minecraft minecraft, int width, int height) {
		this.minecraft = minecraft;
		this.width = width;
		this.height = height;
		children.clear();
		init();
	}

	protected void init() {
	}

	protected <T extends Button> T addRenderableWidget(T widget) {
		children.add(widget);
		return widget;
	}

	public void onClose() {
		minecraft.setScreenAndShow(null);
	}

	public Component getTitle() {
		return title;
	}

	public List<Button> children() {
		return children;
	}
}
