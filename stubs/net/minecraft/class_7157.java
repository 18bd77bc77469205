// Stand-in for the game's command registry access; not the game's code.
package net.minecraft;

public interface class_7157 {}
