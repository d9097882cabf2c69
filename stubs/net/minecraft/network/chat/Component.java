// Stand-in for Minecraft's text component: a translation key with its arguments, never translated.
package net.minecraft.network.chat;

import java.util.Arrays;
import java.util.stream.Collectors;

public final class Component {
	private final String key;
	private final Object[] args;

	private Component(String key, Object[] args) {
		this.key = key;
		this.args = args;
	}

	public static Component translatable(String key, Object... args) {
		return new Component(key, args);
	}

	/** The key, followed by its arguments in brackets when it has any. */
	public String getString() {
		return args.length == 0 ? key : key + Arrays.stream(args)
			.map(argument -> argument instanceof Component component ? component.getString() : String.valueOf(argument))
			.collect(Collectors.joining(", ", "(", ")"));
	}
}
