// Stand-in for Fabric Loader: the config folder under the game folder, and the entrypoints that fabric.mod.json names.
package net.fabricmc.loader.api;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

public final class FabricLoader {
	/** The system property that holds the game folder; the working folder when unset. */
	public static final String GAME_DIR_PROPERTY = "fabric.gameDir";
	private static final FabricLoader INSTANCE = new FabricLoader();

	private FabricLoader() {
	}

	public static FabricLoader getInstance() {
		return INSTANCE;
	}

	public Path getConfigDir() {
		return Path.of(System.getProperty(GAME_DIR_PROPERTY, ".")).resolve("config");
	}

	public <T> List<T> getEntrypoints(String key, Class<T> type) {
		try (Reader reader = new InputStreamReader(
			FabricLoader.class.getResourceAsStream("/fabric.mod.json"), StandardCharsets.UTF_8)) {
			List<T> entrypoints = new ArrayList<>();
			for (JsonElement name : JsonParser.parseReader(reader).getAsJsonObject()
				.getAsJsonObject("entrypoints").getAsJsonArray(key)) {
				entrypoints.add(type.cast(Class.forName(name.getAsString()).getDeclaredConstructor().newInstance()));
			}
			return entrypoints;
		} catch (IOException | ReflectiveOperationException exception) {
			throw new IllegalStateException("Could not load the " + key + " entrypoints", exception);
		}
	}
}
