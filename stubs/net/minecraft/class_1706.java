// Stand-in for the game's anvil screen handler: the result is the left input, renamed when a name is typed. Not the game's code.
package net.minecraft;

public class class_1706 extends class_1703 {
	private String field_7774;

	public boolean method_7625(String name) {
		field_7774 = name;
		method_24928();
		return true;
	}

	/**
	 * No level cost is charged here, unlike the game's anvil.
	 */
	public void method_24928() {
		class_1799 left = method_7611(0).method_7677();
		boolean named = field_7774 != null && !field_7774.isBlank();
		if (!named && method_7611(1).method_7677().method_7960()) {
			method_7611(2).method_53512(class_1799.field_8037);
			return;
		}
		class_1799 result = left.copy(left.count);
		if (named && !result.method_7960()) result.method_57379(class_9334.field_49631, class_2561.method_43470(field_7774));
		method_7611(2).method_53512(result);
	}
}
