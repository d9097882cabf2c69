// Stand-in for Minecraft's player model; the mod only names its type.
package net.minecraft.client.model.player;

public class PlayerModel {
}
