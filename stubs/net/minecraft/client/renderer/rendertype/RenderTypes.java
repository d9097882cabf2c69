// Stand-in for Minecraft's render type factories.
package net.minecraft.client.renderer.rendertype;

import net.minecraft.resources.Identifier;

public final class RenderTypes {
	private RenderTypes() {
	}

	public static RenderType entitySolid(Identifier texture) {
		return new RenderType("entity_solid", texture);
	}
}
