// Stand-in for Minecraft's avatar render state: what one frame knows of an avatar.
package net.minecraft.client.renderer.entity.state;

import net.minecraft.world.entity.player.PlayerSkin;
import net.minecraft.world.item.ItemStack;

public class AvatarRenderState {
	public int id;
	public float bodyRot;
	public double distanceToCameraSq;
	public boolean isInvisible;
	public boolean showCape;
	public PlayerSkin skin;
	public ItemStack chestEquipment = ItemStack.EMPTY;
	public boolean isCrouching;
}
