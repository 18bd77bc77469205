// Stand-in for the Fabric loader's main entrypoint; not Fabric's code.
package net.fabricmc.api;

public interface ModInitializer {
	void onInitialize();
}
