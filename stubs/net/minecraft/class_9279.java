// Stand-in for the game's custom data component, holding its own copy of a compound; not the game's code.
package net.minecraft;

public final class class_9279 {
	private final class_2487 tag;

	private class_9279(class_2487 tag) { this.tag = tag; }

	public static class_9279 method_57456(class_2487 tag) { return new class_9279(tag.copy()); }

	public class_2487 method_57461() { return tag.copy(); }

	@Override
	public String toString() { return tag.toString(); }
}
