// Stand-in for Brigadier's required argument builder; not Brigadier's code.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.Map;

public class RequiredArgumentBuilder<S, T> extends ArgumentBuilder<S, RequiredArgumentBuilder<S, T>> {
	private final String name;
	private final ArgumentType<T> type;
	private SuggestionProvider<S> suggestionsProvider;

	private RequiredArgumentBuilder(String name, ArgumentType<T> type) {
		this.name = name;
		this.type = type;
	}

	public static <S, T> RequiredArgumentBuilder<S, T> argument(String name, ArgumentType<T> type) { return new RequiredArgumentBuilder<>(name, type); }

	public RequiredArgumentBuilder<S, T> suggests(SuggestionProvider<S> provider) {
		suggestionsProvider = provider;
		return this;
	}

	@Override
	public boolean accept(String word, Map<String, Object> arguments) throws CommandSyntaxException {
		// Any word is taken, and a parse failure throws at once. Brigadier instead drops that
		// branch and tries the node's other children.
		arguments.put(name, type.parse(word));
		return true;
	}

	@Override
	public void listSuggestions(CommandContext<S> context, SuggestionsBuilder builder) throws CommandSyntaxException {
		if (suggestionsProvider != null) suggestionsProvider.getSuggestions(context, builder);
	}
}
