// Stand-in for the game's entity argument type, a player named by one word; not the game's code.
package net.minecraft;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class class_2186 implements ArgumentType<String> {
	public static class_2186 method_9305() { return new class_2186(); }

	@Override
	public String parse(String word) { return word; }

	public static class_3222 method_9315(CommandContext<class_2168> context, String name) throws CommandSyntaxException {
		class_3222 player = context.getSource().player.world.players.get(context.getArgument(name, String.class));
		if (player == null) throw new CommandSyntaxException("No player was found");
		return player;
	}
}
