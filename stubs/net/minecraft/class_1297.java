// Stand-in for the game's entity; not the game's code.
package net.minecraft;

import java.util.UUID;

public abstract class class_1297 {
	final class_3218 world;
	final String name;
	final UUID uuid = UUID.randomUUID();
	/**
	 * The position is fixed at construction here, whereas game entities move.
	 */
	final double x, y, z;
	boolean sneaking, removed;

	class_1297(class_3218 world, String name, double x, double y, double z) {
		this.world = world;
		this.name = name;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public UUID method_5667() { return uuid; }
	public class_2561 method_5477() { return class_2561.method_43470(name); }
	public boolean method_5715() { return sneaking; }
	public double method_23317() { return x; }
	public double method_23318() { return y; }
	public double method_23321() { return z; }
	public class_2338 method_24515() { return new class_2338((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z)); }
	public void method_31472() { removed = true; }
	public class_1937 method_73183() { return world; }

	@Override
	public String toString() { return name + " at " + x + " " + y + " " + z; }
}
