// Stand-in for the game's server player; not the game's code.
package net.minecraft;

public class class_3222 extends class_1657 {
	class_3222(class_3218 world, String name) { super(world, name); }
}
