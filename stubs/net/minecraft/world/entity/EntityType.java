// Stand-in for Minecraft's entity type, which the layer registration event passes on.
package net.minecraft.world.entity;

public final class EntityType {
}
