// Stand-in for the game's item; not the game's code.
package net.minecraft;

public class class_1792 {
	final String name;

	class_1792(String name) { this.name = name; }
}
