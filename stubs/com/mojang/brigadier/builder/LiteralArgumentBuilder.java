// Stand-in for Brigadier's literal argument builder; not Brigadier's code.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.Map;

public class LiteralArgumentBuilder<S> extends ArgumentBuilder<S, LiteralArgumentBuilder<S>> {
	private final String literal;

	private LiteralArgumentBuilder(String literal) { this.literal = literal; }

	public static <S> LiteralArgumentBuilder<S> literal(String name) { return new LiteralArgumentBuilder<>(name); }

	@Override
	public boolean accept(String word, Map<String, Object> arguments) { return literal.equals(word); }

	@Override
	public void listSuggestions(CommandContext<S> context, SuggestionsBuilder builder) {
		// This test is case-sensitive, whereas Brigadier lower-cases both sides before comparing.
		if (literal.startsWith(builder.getRemaining())) builder.suggest(literal);
	}
}
