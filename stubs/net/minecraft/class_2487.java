// Stand-in for the game's NBT compound, holding long values; not the game's code.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public final class class_2487 {
	private final Map<String, Long> longs = new LinkedHashMap<>();

	public boolean method_10545(String key) { return longs.containsKey(key); }

	public void method_10544(String key, long value) { longs.put(key, value); }

	public long method_68080(String key, long fallback) { return longs.getOrDefault(key, fallback); }

	class_2487 copy() {
		class_2487 copy = new class_2487();
		copy.longs.putAll(longs);
		return copy;
	}

	@Override
	public String toString() { return longs.toString(); }
}
