// Stand-in for the game's player: experience on the game's level curve, inventory, messages; not the game's code.
package net.minecraft;

public abstract class class_1657 extends class_1297 {
	public int field_7520;
	public float field_7510;
	public int field_7495;
	final class_1661 inventory = new class_1661();

	class_1657(class_3218 world, String name) { super(world, name, 0.5, 64, 0.5); }

	/** Points needed from the current level to the next. */
	private int toNextLevel() {
		if (field_7520 >= 30) return 112 + (field_7520 - 30) * 9;
		if (field_7520 >= 15) return 37 + (field_7520 - 15) * 5;
		return 7 + field_7520 * 2;
	}

	public void method_7255(int points) {
		field_7495 = (int) Math.max(0, Math.min(Integer.MAX_VALUE, (long) field_7495 + points));
		field_7510 += (float) points / toNextLevel();
		while (field_7510 < 0) {
			float owed = field_7510 * toNextLevel();
			boolean had = field_7520 > 0;
			method_7316(-1);
			field_7510 = had ? 1 + owed / toNextLevel() : 0;
		}
		while (field_7510 >= 1) {
			float over = (field_7510 - 1) * toNextLevel();
			method_7316(1);
			field_7510 = over / toNextLevel();
		}
	}

	public void method_7316(int levels) {
		field_7520 += levels;
		if (field_7520 < 0) {
			field_7520 = 0;
			field_7510 = 0;
			field_7495 = 0;
		}
	}

	/**
	 * Main hand is slot 0 and off hand empty, unlike the game's selected and off-hand slots.
	 */
	public class_1799 method_5998(class_1268 hand) { return hand == class_1268.MAIN_HAND ? inventory.main[0] : class_1799.field_8037; }

	public void method_7353(class_2561 text, boolean overlay) { world.out.println(name + (overlay ? " overlay: " : ": ") + text.getString()); }

	public class_1661 method_31548() { return inventory; }

	/**
	 * Only prints; spawns no item entity, unlike the game.
	 */
	public void method_7328(class_1799 stack, boolean retainOwnership) { world.out.println(name + " dropped " + stack); }
}
