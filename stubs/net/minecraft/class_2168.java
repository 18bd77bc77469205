// Stand-in for the game's server command source, a player's; not the game's code.
package net.minecraft;

import java.util.function.Supplier;

public class class_2168 {
	final class_3222 player;

	class_2168(class_3222 player) { this.player = player; }

	public class_3222 method_9207() { return player; }

	/**
	 * broadcastToOps is ignored here, unlike the game.
	 */
	public void method_9226(Supplier<class_2561> feedback, boolean broadcastToOps) { player.method_7353(feedback.get(), false); }

	public void method_9213(class_2561 message) { player.world.out.println(player.name + " error: " + message.getString()); }
}
