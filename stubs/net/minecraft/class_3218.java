// Stand-in for the game's server world: prints what a player would see happen in it. Not the game's code.
package net.minecraft;

import java.io.PrintStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class class_3218 extends class_1937 {
	final PrintStream out;
	final Random random = new Random();
	final Map<String, class_3222> players = new HashMap<>();

	class_3218(PrintStream out) { this.out = out; }

	public boolean method_8649(class_1297 entity) {
		out.println("world: spawned " + entity);
		return true;
	}

	public void method_20290(int eventId, class_2338 pos, int data) { out.println("world: event " + eventId + " at " + pos); }
}
