// Stand-in for Brigadier's suggestions; not Brigadier's code.
package com.mojang.brigadier.suggestion;

import java.util.List;

public record Suggestions(List<String> list) {}
