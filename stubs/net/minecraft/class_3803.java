// Stand-in for the game's grindstone screen handler: the result is the first non-empty input. Not the game's code.
package net.minecraft;

public class class_3803 extends class_1703 {
	public void method_16695() {
		class_1799 left = method_7611(0).method_7677();
		class_1799 input = left.method_7960() ? method_7611(1).method_7677() : left;
		method_7611(2).method_53512(input.copy(input.count));
	}
}
