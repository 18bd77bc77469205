// Stand-in for the game's screen handler with two inputs and an output (slots 0, 1, 2); not the game's code.
package net.minecraft;

import java.util.List;

public abstract class class_1703 {
	private final List<class_1735> slots = List.of(new class_1735(), new class_1735(), new class_1735());

	public class_1735 method_7611(int index) { return slots.get(index); }
}
