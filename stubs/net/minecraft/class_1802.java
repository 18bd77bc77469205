// Stand-in for the game's item registry (Items); not the game's code.
package net.minecraft;

public final class class_1802 {
	public static final class_1792 field_8287 = new class_1792("experience_bottle");
}
