// Stand-in for the game's player inventory; slot 0 is the hand. Not the game's code.
package net.minecraft;

import java.util.Arrays;

public class class_1661 {
	final class_1799[] main = new class_1799[36];

	class_1661() { Arrays.fill(main, class_1799.field_8037); }

	/** Puts the stack in the first empty slot; false when there is none. */
	public boolean method_7394(class_1799 stack) {
		// Never merges into matching stacks, unlike the game.
		for (int i = 0; i < main.length; i++) {
			if (main[i].method_7960()) {
				main[i] = stack;
				return true;
			}
		}
		return false;
	}
}
