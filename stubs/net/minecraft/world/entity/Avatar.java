// Stand-in for Minecraft's avatar, a player as renderers see it: where it is and was a tick ago, and what it wears.
package net.minecraft.world.entity;

import net.minecraft.world.entity.player.PlayerSkin;
import net.minecraft.world.item.ItemStack;

public class Avatar {
	private final int id;
	public double x;
	public double y;
	public double z;
	public double xo;
	public double yo;
	public double zo;
	public float yBodyRot;
	public boolean onGround = true;
	public boolean invisible;
	public boolean crouching;
	public boolean showCape;
	public PlayerSkin skin;
	public ItemStack chestEquipment = ItemStack.EMPTY;

	public Avatar(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public double getZ() {
		return z;
	}

	public boolean onGround() {
		return onGround;
	}
}
