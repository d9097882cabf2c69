// Stand-in for Minecraft's player skin: here only the cape, which may be null.
package net.minecraft.world.entity.player;

import net.minecraft.resources.Identifier;

public record PlayerSkin(Texture cape) {
	public record Texture(Identifier texturePath) {
	}
}
