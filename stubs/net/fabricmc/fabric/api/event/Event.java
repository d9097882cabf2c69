// Stand-in for Fabric API's event: its invoker calls every registered listener in turn.
package net.fabricmc.fabric.api.event;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Event<T> {
	private final List<T> listeners = new CopyOnWriteArrayList<>();
	private final T invoker;

	/** A listener answering {@code false} makes the invoker answer {@code false}. */
	public Event(Class<T> type) {
		invoker = type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
			boolean allowed = true;
			for (T listener : listeners) {
				allowed &= !Boolean.FALSE.equals(method.invoke(listener, args));
			}
			return method.getReturnType() == boolean.class ? allowed : null;
		}));
	}

	public void register(T listener) {
		listeners.add(listener);
	}

	public T invoker() {
		return invoker;
	}
}
