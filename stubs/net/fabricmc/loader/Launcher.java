// Stand-in for the Fabric loader's launch: reads fabric.mod.json, applies the mod's mixins with the real Mixin
// library, starts the mod's entrypoint and the stand-in console server. Not Fabric's code.
package net.fabricmc.loader;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import net.fabricmc.api.ModInitializer;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;

public final class Launcher {
	/** Mixin is set up once a JVM; later launches reuse its transformer. */
	private static IMixinTransformer transformer;

	public static void main(String[] args) throws Exception { launch(System.in, System.out); }

	public static void launch(InputStream in, PrintStream out) throws Exception {
		ClassLoader parent = Launcher.class.getClassLoader();
		JsonObject mod = new JsonParser().parse(new InputStreamReader(parent.getResourceAsStream("fabric.mod.json"), StandardCharsets.UTF_8)).getAsJsonObject();
		if (transformer == null) {
			MixinBootstrap.init();
			for (JsonElement config : mod.getAsJsonArray("mixins")) Mixins.addConfiguration(config.getAsString());
			Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
			gotoPhase.setAccessible(true);
			gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
			gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
			transformer = MixinService.transformerFactory.createTransformer();
		}
		ClassLoader game = new GameClassLoader(parent);
		// Only "main" entrypoints are started, each through a public no-argument constructor.
		// Fabric's loader also runs the client or server entrypoints for its side, and it accepts
		// other entrypoint forms.
		for (JsonElement entrypoint : mod.getAsJsonObject("entrypoints").getAsJsonArray("main"))
			((ModInitializer) game.loadClass(entrypoint.getAsString()).getConstructor().newInstance()).onInitialize();
		((Runnable) game.loadClass("net.minecraft.ConsoleServer").getConstructor(InputStream.class, PrintStream.class).newInstance(in, out)).run();
	}

	/** Loads the game, Fabric API, Brigadier and the mod with each class passed through the Mixin transformer. */
	private static final class GameClassLoader extends ClassLoader {
		GameClassLoader(ClassLoader parent) { super(parent); }

		@Override
		protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
			boolean ours = name.startsWith("net.minecraft.") || name.startsWith("com.mojang.") || name.startsWith("net.fabricmc.fabric.")
					|| name.startsWith("xp.share.") && !name.startsWith("xp.share.mixin.");
			if (!ours) return super.loadClass(name, resolve);
			synchronized (getClassLoadingLock(name)) {
				Class<?> loaded = findLoadedClass(name);
				if (loaded != null) return loaded;
				try (InputStream in = getParent().getResourceAsStream(name.replace('.', '/') + ".class")) {
					if (in == null) throw new ClassNotFoundException(name);
					byte[] bytes = transformer.transformClassBytes(name, name, in.readAllBytes());
					return defineClass(name, bytes, 0, bytes.length);
				} catch (IOException e) {
					throw new ClassNotFoundException(name, e);
				}
			}
		}
	}
}
