/*
 * Keeps a single on/off flag in a properties file in the loader's config directory. load reads the
 * file once at startup. setEnabled writes the file again on every change. Each public method
 * synchronizes on the class, so reads and writes from different threads see one consistent value.
 */
package brarobex.clothcloaks.client.config;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Small properties-backed settings store.
 */
public final class ClothCloaksConfig {
	private static final Path PATH = FabricLoader.getInstance().getConfigDir().resolve("cloth-cloaks.properties");
	/**
	 * Starts true and keeps that value when the file is missing or cannot be read.
	 */
	private static boolean enabled = true;

	private ClothCloaksConfig() {
	}

	public static synchronized void load() {
		if (!Files.isRegularFile(PATH)) {
			return;
		}
		Properties properties = new Properties();
		try (InputStream input = Files.newInputStream(PATH)) {
			properties.load(input);
			// A missing key falls back to "true". Any text other than "true" (in any letter case)
			// parses as false.
			enabled = Boolean.parseBoolean(properties.getProperty("enabled", "true"));
		} catch (IOException exception) {
			System.err.println("[Cloth Cloaks] Could not read " + PATH + ": " + exception.getMessage());
		}
	}

	public static synchronized boolean isEnabled() {
		return enabled;
	}

	public static synchronized void setEnabled(boolean value) {
		enabled = value;
		save();
	}

	/**
	 * Only setEnabled calls this, while it holds the class lock, so the file receives the flag
	 * just set. A write failure is only logged, and the new value still holds in memory.
	 */
	private static void save() {
		Properties properties = new Properties();
		properties.setProperty("enabled", Boolean.toString(enabled));
		try {
			Files.createDirectories(PATH.getParent());
			try (OutputStream output = Files.newOutputStream(PATH)) {
				properties.store(output, "Cloth Cloaks settings");
			}
		} catch (IOException exception) {
			System.err.println("[Cloth Cloaks] Could not write " + PATH + ": " + exception.getMessage());
		}
	}
}
