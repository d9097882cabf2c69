// Stand-in for the game's start: loads the mod as Fabric does and plays the given steps of a caped local player.
package net.minecraft.client.main;

import java.lang.invoke.MethodType;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.LockSupport;

import com.mojang.blaze3d.vertex.PoseStack;
import com.terraformersmc.modmenu.api.ModMenuApi;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.rendering.v1.LivingEntityFeatureRenderEvents;
import net.fabricmc.fabric.api.client.rendering.v1.LivingEntityRenderLayerRegistrationCallback;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Avatar;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.PlayerSkin;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.joml.Vector3f;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import brarobex.clothcloaks.client.mixin.AvatarRendererMixin;

public final class Main {
	public static final Identifier CAPE = new Identifier("minecraft", "capes/local.png");
	private static final long FRAME_NANOS = 50_000_000L;
	private static final List<String> STEPS = List.of("stand", "walk", "fall", "crouch", "elytra");
	private static final AvatarRendererMixin MIXIN = new AvatarRendererMixin() {};
	private static final Method EXTRACT;
	private static final List<Method> TAIL_HANDLERS = new ArrayList<>();

	static {
		try {
			EXTRACT = AvatarRenderer.class.getMethod("extractRenderState", Avatar.class, AvatarRenderState.class, float.class);
		} catch (NoSuchMethodException exception) {
			throw new ExceptionInInitializerError(exception);
		}
		String target = EXTRACT.getName()
			+ MethodType.methodType(EXTRACT.getReturnType(), EXTRACT.getParameterTypes()).toMethodDescriptorString();
		for (Method handler : AvatarRendererMixin.class.getDeclaredMethods()) {
			Inject inject = handler.getAnnotation(Inject.class);
			if (inject != null && List.of(inject.method()).contains(target) && inject.at()[0].value().equals("TAIL")) {
				handler.setAccessible(true);
				TAIL_HANDLERS.add(handler);
			}
		}
	}

	private Main() {
	}

	/** Arguments: {@code [--gameDir DIR] [NAME:TICKS | menu]...}. */
	public static void main(String[] args) throws ReflectiveOperationException {
		List<String> steps = new ArrayList<>(List.of(args));
		int gameDir = steps.indexOf("--gameDir");
		if (gameDir >= 0) {
			System.setProperty(FabricLoader.GAME_DIR_PROPERTY, steps.remove(gameDir + 1));
			steps.remove(gameDir);
		}
		loadClient();
		AvatarRenderer<Avatar> renderer = createRenderer();
		Avatar player = capedAvatar(1);
		Minecraft.getInstance().player = player;
		for (String step : steps) {
			if (step.equals("menu")) {
				menu();
				continue;
			}
			String[] nameAndTicks = step.split(":");
			Frame frame = play(renderer, player, nameAndTicks[0], Integer.parseInt(nameAndTicks[1]));
			System.out.printf("%s: %d cloak vertices, texture %s, vanilla cape %s, back %.3f, low %.3f%n", step,
				frame.vertices().size(), frame.texture(), frame.vanillaCape() ? "drawn" : "hidden", frame.back(), frame.low());
		}
		ClientLifecycleEvents.CLIENT_STOPPING.invoker().onClientStopping(Minecraft.getInstance());
	}

	/** Runs every {@code client} entrypoint that fabric.mod.json names. */
	public static void loadClient() {
		FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class)
			.forEach(ClientModInitializer::onInitializeClient);
	}

	/** An avatar renderer with the layers that mods register on it. */
	public static AvatarRenderer<Avatar> createRenderer() {
		AvatarRenderer<Avatar> renderer = new AvatarRenderer<>();
		LivingEntityRenderLayerRegistrationCallback.EVENT.invoker().registerRenderLayers(new EntityType(), renderer,
			renderer::addLayer, new EntityRendererProvider.Context());
		return renderer;
	}

	public static Avatar capedAvatar(int id) {
		Avatar avatar = new Avatar(id);
		avatar.showCape = true;
		avatar.skin = new PlayerSkin(new PlayerSkin.Texture(CAPE));
		return avatar;
	}

	/** Moves the player as the step says for the given ticks, one frame a tick in real time; returns the last frame. */
	public static Frame play(AvatarRenderer<Avatar> renderer, Avatar player, String name, int ticks)
		throws ReflectiveOperationException {
		if (!STEPS.contains(name)) {
			throw new IllegalArgumentException("Unknown step " + name + "; the steps are " + STEPS);
		}
		Frame frame = null;
		long nextFrame = System.nanoTime();
		for (int tick = 0; tick < ticks; tick++) {
			player.xo = player.x;
			player.yo = player.y;
			player.zo = player.z;
			player.z += name.equals("walk") ? 0.2D : 0.0D;
			player.y -= name.equals("fall") ? 0.5D : 0.0D;
			player.onGround = !name.equals("fall");
			player.crouching = name.equals("crouch");
			player.chestEquipment = name.equals("elytra") ? new ItemStack(Items.ELYTRA) : ItemStack.EMPTY;
			frame = frame(renderer, player);
			nextFrame += FRAME_NANOS;
			LockSupport.parkNanos(nextFrame - System.nanoTime());
		}
		return frame;
	}

	/**
	 * One frame: extracts the avatar's render state, runs the mixin handlers that Mixin weaves at the tail of that
	 * extraction, submits the renderer's layers, and draws the vanilla cape where the mods allow it.
	 */
	public static Frame frame(AvatarRenderer<Avatar> renderer, Avatar avatar) throws ReflectiveOperationException {
		AvatarRenderState state = new AvatarRenderState();
		renderer.extractRenderState(avatar, state, 1.0F);
		for (Method handler : TAIL_HANDLERS) {
			handler.invoke(MIXIN, avatar, state, 1.0F, new CallbackInfo(EXTRACT.getName(), false));
		}
		SubmitNodeCollector collector = new SubmitNodeCollector();
		renderer.submit(state, new PoseStack(), collector);
		return new Frame(collector.buffer().positions(),
			collector.renderType() == null ? null : collector.renderType().texture(),
			LivingEntityFeatureRenderEvents.ALLOW_CAPE_RENDER.invoker().allowCapeRender(state));
	}

	/** Shows each Mod Menu config screen over a parent, presses its first button, then its last. */
	private static void menu() {
		Minecraft minecraft = Minecraft.getInstance();
		Screen parent = new Screen(Component.translatable("menu.game"));
		minecraft.setScreenAndShow(parent);
		for (ModMenuApi api : FabricLoader.getInstance().getEntrypoints("modmenu", ModMenuApi.class)) {
			minecraft.setScreenAndShow(api.getModConfigScreenFactory().create(parent));
			List<Button> buttons = minecraft.screen.children();
			buttons.forEach(button -> System.out.println("menu: button " + button.getMessage().getString()));
			buttons.get(0).onPress();
			System.out.println("menu: pressed, now " + buttons.get(0).getMessage().getString());
			buttons.get(buttons.size() - 1).onPress();
			System.out.println("menu: done, showing " + minecraft.screen.getTitle().getString());
		}
	}

	/** What one frame drew: the cloak's vertices and texture, and whether the vanilla cape was drawn. */
	public record Frame(List<Vector3f> vertices, Identifier texture, boolean vanillaCape) {
		/** How far back the cloak reaches: its largest z, or NaN when none was drawn. */
		public float back() {
			return (float) vertices.stream().mapToDouble(vertex -> vertex.z).max().orElse(Double.NaN);
		}

		/** How low the cloak reaches: its largest y, or NaN when none was drawn. */
		public float low() {
			return (float) vertices.stream().mapToDouble(vertex -> vertex.y).max().orElse(Double.NaN);
		}
	}
}
