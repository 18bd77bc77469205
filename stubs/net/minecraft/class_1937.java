// Stand-in for the game's world; not the game's code.
package net.minecraft;

public abstract class class_1937 {
	/**
	 * Always false here; the game's client world returns true.
	 */
	public boolean method_8608() { return false; }
}
