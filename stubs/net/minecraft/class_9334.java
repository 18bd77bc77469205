// Stand-in for the game's component types (custom data, custom name, lore); not the game's code.
package net.minecraft;

public final class class_9334 {
	public static final class_9331<class_9279> field_49628 = new class_9331<>("custom_data");
	public static final class_9331<class_2561> field_49631 = new class_9331<>("custom_name");
	public static final class_9331<class_9290> field_49632 = new class_9331<>("lore");
}
