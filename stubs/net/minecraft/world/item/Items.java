// Stand-in for Minecraft's item registry: the items the mod names.
package net.minecraft.world.item;

public final class Items {
	public static final Item ELYTRA = new Item();

	private Items() {
	}
}
