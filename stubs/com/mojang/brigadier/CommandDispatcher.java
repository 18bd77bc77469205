// Stand-in for Brigadier's command dispatcher: a tree of words, run or completed; not Brigadier's code.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

public class CommandDispatcher<S> {
	private final LiteralArgumentBuilder<S> root = LiteralArgumentBuilder.literal("");

	public LiteralArgumentBuilder<S> register(LiteralArgumentBuilder<S> command) {
		root.then(command);
		return command;
	}

	public int execute(String input, S source) throws CommandSyntaxException {
		Map<String, Object> arguments = new HashMap<>();
		String[] words = input.split(" ");
		Command<S> command = walk(words, words.length, arguments).getCommand();
		if (command == null) throw new CommandSyntaxException("Unknown or incomplete command");
		return command.run(new CommandContext<>(source, arguments));
	}

	/** The suggestions for the last, partial word of the input. */
	public CompletableFuture<Suggestions> getCompletionSuggestions(String input, S source) throws CommandSyntaxException {
		Map<String, Object> arguments = new HashMap<>();
		String[] words = input.split(" ", -1);
		SuggestionsBuilder builder = new SuggestionsBuilder(words[words.length - 1]);
		CommandContext<S> context = new CommandContext<>(source, arguments);
		for (ArgumentBuilder<S, ?> child : walk(words, words.length - 1, arguments).getArguments()) child.listSuggestions(context, builder);
		return builder.buildFuture();
	}

	private ArgumentBuilder<S, ?> walk(String[] words, int count, Map<String, Object> arguments) throws CommandSyntaxException {
		ArgumentBuilder<S, ?> node = root;
		for (int i = 0; i < count; i++) {
			ArgumentBuilder<S, ?> next = null;
			for (ArgumentBuilder<S, ?> child : node.getArguments()) {
				// The first child that accepts takes the word and is never retried. Brigadier
				// prefers a literal that matches, and when one branch fails to parse it goes on to
				// the node's other branches.
				if (child.accept(words[i], arguments)) {
					next = child;
					break;
				}
			}
			if (next == null) throw new CommandSyntaxException("Unknown or incomplete command");
			node = next;
		}
		return node;
	}
}
