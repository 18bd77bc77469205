// Stand-in for the game's server, played from the console: each line is "<player> <action>" (see README).
// Not the game's code.
package net.minecraft;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.player.UseItemCallback;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

public class ConsoleServer implements Runnable {
	private final BufferedReader in;
	private final class_3218 world;
	private final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();

	public ConsoleServer(InputStream in, PrintStream out) {
		this.in = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
		world = new class_3218(out);
		CommandRegistrationCallback.EVENT.invoker().register(dispatcher, new class_7157() {}, class_2170.class_5364.DEDICATED);
	}

	@Override
	public void run() {
		in.lines().filter(line -> !line.isBlank()).forEach(line -> {
			String[] words = line.split(" ", 2);
			class_3222 player = world.players.computeIfAbsent(words[0], name -> new class_3222(world, name));
			try {
				act(player, words.length > 1 ? words[1] : "");
			} catch (CommandSyntaxException | RuntimeException e) {
				world.out.println(player.name + " error: " + e.getMessage());
			}
		});
	}

	private void act(class_3222 player, String action) throws CommandSyntaxException {
		String[] words = action.split(" ");
		class_1661 inventory = player.method_31548();
		if (action.startsWith("/")) {
			dispatcher.execute(action.substring(1), new class_2168(player));
		} else if (action.startsWith("tab /")) {
			world.out.println(player.name + " suggestions: "
					+ String.join(", ", dispatcher.getCompletionSuggestions(action.substring(5), new class_2168(player)).join().list()));
		} else switch (words[0]) {
			case "xp" -> {
				if (words.length > 2 && words[2].equals("levels")) player.method_7316(Integer.parseInt(words[1]));
				else player.method_7255(Integer.parseInt(words[1]));
			}
			case "give" -> {
				class_1799 stack = new class_1799(class_1802.field_8287, Integer.parseInt(words[1]));
				if (words.length > 2) {
					class_2487 tag = new class_2487();
					for (int i = 2; i < words.length; i++) {
						String[] entry = words[i].split("=");
						tag.method_10544(entry[0], Long.parseLong(entry[1]));
					}
					stack.method_57379(class_9334.field_49628, class_9279.method_57456(tag));
				}
				if (!inventory.method_7394(stack)) player.method_7328(stack, false);
			}
			case "use" -> use(player);
			case "sneak" -> {
				player.sneaking = true;
				use(player);
				player.sneaking = false;
			}
			case "anvil" -> {
				class_1706 anvil = fill(new class_1706(), inventory);
				anvil.method_24928();
				if (words.length > 1) anvil.method_7625(action.substring("anvil ".length()));
				world.out.println(player.name + " anvil output: " + anvil.method_7611(2).method_7677());
			}
			case "grindstone" -> {
				class_3803 grindstone = fill(new class_3803(), inventory);
				grindstone.method_16695();
				world.out.println(player.name + " grindstone output: " + grindstone.method_7611(2).method_7677());
			}
			case "status" -> {
				world.out.println(player.name + " level " + player.field_7520 + ", progress " + player.field_7510);
				for (int i = 0; i < inventory.main.length; i++)
					if (!inventory.main[i].method_7960()) world.out.println(player.name + " slot " + i + ": " + inventory.main[i]);
			}
			default -> world.out.println(player.name + " error: unknown action " + action);
		}
	}

	/** Right-click with the stack in hand: the use-item event first, then the game throws an experience bottle. */
	private void use(class_3222 player) {
		class_1799 stack = player.method_5998(class_1268.MAIN_HAND);
		// Only the main hand is tried. In the game, a use that passes in the main hand is tried
		// again with the off hand.
		if (UseItemCallback.EVENT.invoker().interact(player, world, class_1268.MAIN_HAND) != class_1269.field_5811) return;
		if (stack.item != class_1802.field_8287 || stack.method_7960()) return;
		// The thrown copy is made to land immediately, before the next input line is read. In the
		// game, a thrown bottle flies for a while before it lands.
		class_1799 thrown = stack.copy(1);
		// One item is always taken from the stack, whereas the game leaves the stack whole for
		// players in creative mode.
		stack.method_7934(1);
		new class_1683(world, player, thrown).method_7488(new class_239());
	}

	private static <H extends class_1703> H fill(H handler, class_1661 inventory) {
		handler.method_7611(0).method_53512(inventory.main[0]);
		handler.method_7611(1).method_53512(inventory.main[1]);
		return handler;
	}
}
