// Stand-in for the game's thrown experience bottle; not the game's code.
package net.minecraft;

public class class_1683 extends class_1297 {
	private final class_1297 owner;
	private final class_1799 stack;

	class_1683(class_3218 world, class_1297 owner, class_1799 stack) {
		super(world, "thrown experience_bottle", owner.x, owner.y, owner.z);
		this.owner = owner;
		this.stack = stack;
	}

	public class_1799 method_7495() { return stack; }

	public class_1297 method_24921() { return owner; }

	/** Landing: one orb of 3 to 11 points, the splash, and the entity is gone. */
	protected void method_7488(class_239 hitResult) {
		// Always one orb; the game may split the points among several.
		world.method_8649(new class_1303(world, x, y, z, 3 + world.random.nextInt(5) + world.random.nextInt(5)));
		world.method_20290(2002, method_24515(), 0);
		method_31472();
	}
}
