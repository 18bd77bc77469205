// Stand-in for the game's hit result; not the game's code.
package net.minecraft;

public class class_239 {}
