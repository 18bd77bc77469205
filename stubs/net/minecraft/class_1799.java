// Stand-in for the game's item stack: an item, a count and components; not the game's code.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public final class class_1799 {
	public static final class_1799 field_8037 = new class_1799(null, 0);
	final class_1792 item;
	int count;
	/**
	 * Only set components, no item defaults, so method_58694 gives null for those, unlike the
	 * game.
	 */
	private final Map<class_9331<?>, Object> components = new LinkedHashMap<>();

	public class_1799(class_1792 item) { this(item, 1); }

	class_1799(class_1792 item, int count) {
		this.item = item;
		this.count = count;
	}

	public boolean method_7960() { return item == null || count <= 0; }

	@SuppressWarnings("unchecked")
	public <T> T method_58694(class_9331<T> type) { return (T) components.get(type); }

	public <T> void method_57379(class_9331<T> type, T value) { components.put(type, value); }

	public void method_7934(int n) { count -= n; }

	class_1799 copy(int count) {
		if (method_7960()) return field_8037;
		class_1799 copy = new class_1799(item, count);
		copy.components.putAll(components);
		return copy;
	}

	@Override
	public String toString() { return method_7960() ? "empty" : count + " " + item.name + " " + components; }
}
