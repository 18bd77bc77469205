// Stand-in for the game's experience orb; not the game's code.
package net.minecraft;

public class class_1303 extends class_1297 {
	public class_1303(class_3218 world, double x, double y, double z, int amount) { super(world, "orb of " + amount + " XP", x, y, z); }
}
