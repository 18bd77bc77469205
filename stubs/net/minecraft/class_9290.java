// Stand-in for the game's lore component; not the game's code.
package net.minecraft;

import java.util.List;

public record class_9290(List<class_2561> lines) {
	@Override
	public String toString() { return lines.toString(); }
}
