/*
 * Lets players bottle their own experience and release it later. The xpdrop command routes to a
 * points or a levels handler. Each handler applies a per-player cooldown, resolves the amount word
 * against the giver's point total or current level, removes that experience, and hands a tagged
 * bottle to the giver or to a named player. Each bottle stores its points, the giver's id halves
 * and a signature computed from them. A sneaking use recomputes the signature, consumes one bottle
 * and spawns one orb with the stored points. Two static maps keyed by player id hold the command
 * cooldown and the recent-use timestamps.
 */
package xp.share;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.text.NumberFormat;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.minecraft.class_124;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1303;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2186;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5250;
import net.minecraft.class_9279;
import net.minecraft.class_9290;
import net.minecraft.class_9334;

public class XPShare implements ModInitializer {
	// NBT keys
	public static final String XP_KEY = "XpDropAmountPoints";
	/**
	 * The owner id is split into its high and low 64-bit halves, stored under this key and the
	 * next, and joined back into an id on read.
	 */
	public static final String OWNER_MOST = "XpDropOwnerMost";
	public static final String OWNER_LEAST = "XpDropOwnerLeast";
	/**
	 * A bottle whose stored value here differs from the one recomputed from its points and owner
	 * halves is refused on use.
	 */
	public static final String SIG_KEY = "XpDropSig";

	// Caps
	public static final long MAX_POINTS_PER_BOTTLE = 10_000_000L; // 10M XP cap
	/**
	 * The level cap is checked on the requested level count before anything is drained; the point
	 * cap is checked again on the points those levels turn out to hold.
	 */
	public static final int MAX_LEVELS_PER_BOTTLE = 1_000;       // 1K levels cap

	// Command cooldown + bottle use rate
	private static final long COMMAND_COOLDOWN_MS = 4000L; // 4 seconds per player
	private static final long ACTION_WINDOW_MS = 2000L;    // 2 seconds
	/**
	 * With the window above, a use is refused while six timestamps from the last two seconds are
	 * already queued.
	 */
	private static final int MAX_ACTIONS_PER_WINDOW = 6;  // 6 actions per 2s
	/**
	 * Changing this value, or the mixing steps, changes every signature, so each bottle made
	 * before the change would be refused.
	 */
	private static final long SIG_SALT = 0xB5D29E374A1C8F23L; // signature salt

	/**
	 * Time of each player's last accepted xpdrop command; refused attempts leave it unchanged, so
	 * they do not push the cooldown further out.
	 */
	private static final Map<UUID, Long> lastCommandAtMs = new HashMap<>();
	/**
	 * Per-player queues of recent bottle-use times, oldest first, trimmed only when that player
	 * next uses a bottle.
	 */
	private static final Map<UUID, Deque<Long>> actionTimesMs = new HashMap<>();

	@Override
	public void onInitialize() {
		// Sneak-use a bottle to release its XP
		UseItemCallback.EVENT.register(XPShare::onUseItem);

		// /xpdrop command
		CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) ->
				dispatcher.register(class_2170.method_9247("xpdrop")
						.executes(ctx -> {
							// The bare command only prints this help and returns 1; the limits
							// come from the cap constants through the same formatters used in
							// bottle names, so they read 10M XP and 1K levels.
							ctx.getSource().method_9226(() ->
									class_2561.method_43470("")
											.method_10852(class_2561.method_43470("XP Drop – Share your experience\n").method_27692(class_124.field_1065))
											.method_10852(class_2561.method_43470("/xpdrop points <amount> [player]\n").method_27692(class_124.field_1054))
											.method_10852(class_2561.method_43470("/xpdrop levels <amount> [player]\n\n").method_27692(class_124.field_1054))
											.method_10852(class_2561.method_43470("Limits:\n").method_27692(class_124.field_1080))
											.method_10852(class_2561.method_43470("- Max points per bottle: ").method_27692(class_124.field_1063))
											.method_10852(class_2561.method_43470(fmtXp(MAX_POINTS_PER_BOTTLE) + " XP\n").method_27692(class_124.field_1075))
											.method_10852(class_2561.method_43470("- Max levels per bottle: ").method_27692(class_124.field_1063))
											.method_10852(class_2561.method_43470(fmtLevelCap(MAX_LEVELS_PER_BOTTLE) + " levels\n\n").method_27692(class_124.field_1075))
											.method_10852(class_2561.method_43470("Amounts:\n").method_27692(class_124.field_1080))
											.method_10852(class_2561.method_43470("- all\n").method_27692(class_124.field_1063))
											.method_10852(class_2561.method_43470("- half\n").method_27692(class_124.field_1063))
											.method_10852(class_2561.method_43470("- quarter\n").method_27692(class_124.field_1063))
											.method_10852(class_2561.method_43470("- or a number\n\n").method_27692(class_124.field_1063))
											.method_10852(class_2561.method_43470("Examples:\n").method_27692(class_124.field_1080))
											.method_10852(class_2561.method_43470("/xpdrop points 1000\n").method_27692(class_124.field_1075))
											.method_10852(class_2561.method_43470("/xpdrop points half Steve\n").method_27692(class_124.field_1075))
											.method_10852(class_2561.method_43470("/xpdrop levels 10").method_27692(class_124.field_1075)),
									false);
									return 1;
							})
						.then(class_2170.method_9247("points")
								.then(class_2170.method_9244("amount", StringArgumentType.word())
										.suggests(XPShare::suggestAmounts)
										.executes(ctx -> {
											// Both points branches share one handler; the form
											// without a player passes null, so the bottle goes to
											// the giver.
											class_3222 giver = ctx.getSource().method_9207();
											String arg = StringArgumentType.getString(ctx, "amount");
											return handlePointsDrop(ctx.getSource(), giver, arg, null);
										})
										.then(class_2170.method_9244("player", class_2186.method_9305())
												.executes(ctx -> {
													class_3222 giver = ctx.getSource().method_9207();
													class_3222 target = class_2186.method_9315(ctx, "player");
													String arg = StringArgumentType.getString(ctx, "amount");
													return handlePointsDrop(ctx.getSource(), giver, arg, target);
												})
										)
								)
						)
						.then(class_2170.method_9247("levels")
								.then(class_2170.method_9244("amount", StringArgumentType.word())
										.suggests(XPShare::suggestAmounts)
										.executes(ctx -> {
											// Same split as the points branch: no player argument
											// means null, and the handler then gives the bottle to
											// the giver.
											class_3222 giver = ctx.getSource().method_9207();
											String arg = StringArgumentType.getString(ctx, "amount");
											return handleLevelsDrop(ctx.getSource(), giver, arg, null);
										})
										.then(class_2170.method_9244("player", class_2186.method_9305())
												.executes(ctx -> {
													class_3222 giver = ctx.getSource().method_9207();
													class_3222 target = class_2186.method_9315(ctx, "player");
													String arg = StringArgumentType.getString(ctx, "amount");
													return handleLevelsDrop(ctx.getSource(), giver, arg, target);
												})
										)
								)
						)
				)
		);
	}

	// --- Command handlers ---

	private static int handlePointsDrop(class_2168 source, class_3222 giver, String arg, class_3222 targetOrNull) {
		// The cooldown is stamped before the amount is checked, so a rejected amount still starts
		// the four-second wait.
		if (!checkCommandCooldown(source, giver)) return 0;

		long maxPoints = XpUtil.getTotalXpLong(giver);
		// The word resolves against the giver's whole point total, e.g. a total of 1000 with
		// quarter gives 250 and leaves 750; a giver with 0 points gets -1 and the invalid-amount
		// reply.
		long points = resolveAmount(arg, maxPoints);
		if (points <= 0) {
			source.method_9213(class_2561.method_43470("Invalid amount. Use: all, half, quarter, or a number."));
			return 0;
		}
		if (points > maxPoints) {
			source.method_9213(class_2561.method_43470("You don't have enough XP points."));
			return 0;
		}
		// The cap is tested after the balance check, so a giver short of points sees that message
		// even when the amount is also over the cap.
		if (points > MAX_POINTS_PER_BOTTLE) {
			source.method_9213(class_2561.method_43470("Too much XP for one bottle. Max is " + fmtXp(MAX_POINTS_PER_BOTTLE) + " XP."));
			return 0;
		}

		// Deduct from giver and create bottle with signature bound to giver
		XpUtil.setTotalXpLong(giver, maxPoints - points);
		// Levels are null here, so the name and lore show only points; the owner is the giver even
		// when the bottle goes to someone else.
		class_1799 bottle = makeBottle(points, null, giver.method_5667());
		class_3222 recipient = targetOrNull != null ? targetOrNull : giver;
		giveOrDrop(recipient, bottle);

		if (targetOrNull != null) {
			source.method_9226(() -> class_2561.method_43470("Gave " + targetOrNull.method_5477().getString() + " a " + fmtXp(points) + " XP Bottle."), true);
		} else {
			source.method_9226(() -> class_2561.method_43470("Created " + fmtXp(points) + " XP Bottle."), true);
		}
		return 1;
	}

	/**
	 * Unlike the points handler, the amount here is a level count resolved against the giver's
	 * current level, and the bottle's points are measured afterwards as the drop in the giver's
	 * total.
	 */
	private static int handleLevelsDrop(class_2168 source, class_3222 giver, String arg, class_3222 targetOrNull) {
		if (!checkCommandCooldown(source, giver)) return 0;

		long maxLevels = giver.field_7520;
		long levelsLong = resolveAmount(arg, maxLevels);
		if (levelsLong <= 0) {
			source.method_9213(class_2561.method_43470("Invalid amount. Use: all, half, quarter, or a number."));
			return 0;
		}
		if (levelsLong > maxLevels) {
			source.method_9213(class_2561.method_43470("You don't have enough levels."));
			return 0;
		}
		// The cast cannot clip, since the amount already passed the check against the giver's
		// level, which was read from an int.
		int levels = (int) Math.min(Integer.MAX_VALUE, levelsLong);
		if (levels > MAX_LEVELS_PER_BOTTLE) {
			source.method_9213(class_2561.method_43470("Too many levels for one bottle. Max is " + fmtLevelCap(MAX_LEVELS_PER_BOTTLE) + " levels."));
			return 0;
		}

		// Drain giver levels, then read actual XP points removed by diff
		long before = XpUtil.getTotalXpLong(giver);
		// Draining by levels lets the level change itself decide the points; e.g. level 30 with no
		// progress totals 1395 points and level 20 totals 550, so ten levels yield 845.
		giver.method_7316(-levels);
		long after = XpUtil.getTotalXpLong(giver);
		// Clamped at zero so an unexpected rise in the total reaches the error reply below instead
		// of making a negative bottle.
		long points = Math.max(0, before - after);

		if (points <= 0) {
			source.method_9213(class_2561.method_43470("Couldn't calculate XP removed (unexpected)."));
			return 0;
		}
		// The point total is only known after draining, so on failure the giver's earlier total is
		// written back before returning.
		if (points > MAX_POINTS_PER_BOTTLE) {
			XpUtil.setTotalXpLong(giver, before);
			source.method_9213(class_2561.method_43470("That would create a bottle with " + fmtXp(points) +
					" XP, which exceeds the max of " + fmtXp(MAX_POINTS_PER_BOTTLE) + " XP."));
			return 0;
		}

		// Bottle holds the removed points; levels only appear in name and lore
		class_1799 bottle = makeBottle(points, levels, giver.method_5667());
		class_3222 recipient = targetOrNull != null ? targetOrNull : giver;
		giveOrDrop(recipient, bottle);

		if (targetOrNull != null) {
			source.method_9226(() -> class_2561.method_43470("Gave " + targetOrNull.method_5477().getString() + " a " + levels + " Levels (" + fmtXp(points) + " XP) Bottle."), true);
		} else {
			source.method_9226(() -> class_2561.method_43470("Created " + levels + " Levels (" + fmtXp(points) + " XP) Bottle."), true);
		}
		return 1;
	}

	/**
	 * A command 1500 ms after the last accepted one must wait 2500 ms and is told 2.5s; a player
	 * with no entry defaults to 0, so the first command passes.
	 */
	private static boolean checkCommandCooldown(class_2168 source, class_3222 player) {
		long now = System.currentTimeMillis();
		long last = lastCommandAtMs.getOrDefault(player.method_5667(), 0L);
		long wait = (last + COMMAND_COOLDOWN_MS) - now;
		if (wait > 0) {
			source.method_9213(class_2561.method_43470("Slow down. You can use /xpdrop again in " + (wait / 1000.0) + "s."));
			return false;
		}
		lastCommandAtMs.put(player.method_5667(), now);
		return true;
	}

	// --- Bottle usage (release XP) ---

	private static class_1269 onUseItem(class_1657 player, class_1937 world, class_1268 hand) {
		// The first three checks return the same pass result, so a use that is not a sneaking use
		// of a tagged bottle goes on to normal handling.
		if (world.method_8608()) return class_1269.field_5811;

		// Only release XP while sneaking
		if (!player.method_5715()) return class_1269.field_5811;

		class_1799 stack = player.method_5998(hand);
		// Only the points key is tested here; a bottle with a wrong or missing signature still
		// gets past this and is answered by the invalid-bottle message below.
		if (!isOurXpBottle(stack)) return class_1269.field_5811;

		class_3222 sp = (class_3222) player;
		// Refused uses return before being recorded, but uses that then fail validation have
		// already been counted in the window.
		if (!checkActionRate(sp)) {
			sp.method_7353(class_2561.method_43470("Too fast. Slow down.").method_27692(class_124.field_1061), true);
			return class_1269.field_5814;
		}

		BottleData data = getBottleDataIfValid(stack);
		if (data == null) {
			sp.method_7353(class_2561.method_43470("This XP bottle is invalid or has been tampered with.").method_27692(class_124.field_1061), true);
			return class_1269.field_5814;
		}
		// Bottles made by the commands never exceed this cap; the check also keeps the later int
		// cast of the points in range.
		if (data.points > MAX_POINTS_PER_BOTTLE) {
			sp.method_7353(class_2561.method_43470("This XP bottle is invalid (over the max allowed).").method_27692(class_124.field_1061), true);
			return class_1269.field_5814;
		}

		// Consume bottle
		stack.method_7934(1);

		// Spawn a single XP orb carrying all points
		class_3218 sw = (class_3218) world;
		// Every stored point goes into one orb at the player's position; the cast is exact because
		// the cap kept points at or below 10,000,000.
		class_1303 orb = new class_1303(sw, sp.method_23317(), sp.method_23318(), sp.method_23321(), (int) data.points);
		sw.method_8649(orb);

		// Bottle break effect
		sw.method_20290(2002, sp.method_24515(), 0);

		return class_1269.field_5812;
	}

	/**
	 * Entries older than the window are dropped from the front, then the use is refused without
	 * being recorded if six remain; e.g. uses at 0, 100 … 500 ms make a seventh at 1000 ms fail,
	 * and the entry at 0 leaves only after more than 2000 ms.
	 */
	public static boolean checkActionRate(class_3222 player) {
		long now = System.currentTimeMillis();
		UUID id = player.method_5667();
		Deque<Long> q = actionTimesMs.computeIfAbsent(id, k -> new ArrayDeque<>());
		while (!q.isEmpty() && now - q.peekFirst() > ACTION_WINDOW_MS) q.pollFirst();
		if (q.size() >= MAX_ACTIONS_PER_WINDOW) return false;
		q.addLast(now);
		return true;
	}

	// --- Bottle NBT helpers ---

	public static boolean isOurXpBottle(class_1799 stack) {
		// An empty stack or one with no tag is not a bottle; any item carrying the points key
		// counts, whatever its other keys.
		if (stack == null || stack.method_7960()) return false;
		class_9279 custom = stack.method_58694(class_9334.field_49628);
		if (custom == null) return false;
		class_2487 tag = custom.method_57461();
		return tag.method_10545(XP_KEY);
	}

	/**
	 * Returns null unless all four keys are present, the points are positive and the stored
	 * signature equals one recomputed from the stored points and owner halves.
	 */
	public static BottleData getBottleDataIfValid(class_1799 stack) {
		if (stack == null || stack.method_7960()) return null;
		class_9279 custom = stack.method_58694(class_9334.field_49628);
		if (custom == null) return null;
		class_2487 tag = custom.method_57461();

		if (!(tag.method_10545(XP_KEY) && tag.method_10545(OWNER_MOST) && tag.method_10545(OWNER_LEAST) && tag.method_10545(SIG_KEY)))
			return null;

		long points = tag.method_68080(XP_KEY, 0);
		long most = tag.method_68080(OWNER_MOST, 0);
		long least = tag.method_68080(OWNER_LEAST, 0);
		long sig = tag.method_68080(SIG_KEY, 0);

		if (points <= 0) return null;

		long expected = signature(points, most, least);
		if (sig != expected) return null;

		UUID owner = new UUID(most, least);
		return new BottleData(points, owner);
	}

	/**
	 * The tag alone drives later release; the level count only reaches the name and a third lore
	 * line.
	 */
	private static class_1799 makeBottle(long points, Integer levelsOrNull, UUID owner) {
		class_1799 bottle = new class_1799(class_1802.field_8287);

		// Name
		String name = levelsOrNull != null
				? (levelsOrNull + " Levels (" + fmtXp(points) + " XP) Bottle")
				: (fmtXp(points) + " XP Bottle");
		bottle.method_57379(class_9334.field_49631, class_2561.method_43470(name));

		// NBT (points, owner, signature)
		class_2487 tag = new class_2487();
		tag.method_10544(XP_KEY, points);
		tag.method_10544(OWNER_MOST, owner.getMostSignificantBits());
		tag.method_10544(OWNER_LEAST, owner.getLeastSignificantBits());
		// The signature is computed from the same values just written, so a freshly made bottle
		// passes the check on use.
		tag.method_10544(SIG_KEY, signature(points, owner.getMostSignificantBits(), owner.getLeastSignificantBits()));
		bottle.method_57379(class_9334.field_49628, class_9279.method_57456(tag));

		// Lore lines
		class_5250 lineTotal = class_2561.method_43470("Contains ").method_27692(class_124.field_1080)
				.method_10852(class_2561.method_43470(fmtXp(points) + " XP").method_27692(class_124.field_1075));
		// The exact line shows the full grouped count, e.g. 1,234,567 beside the 1.23M of the
		// first line.
		class_5250 lineExact = class_2561.method_43470("Exact: ").method_27692(class_124.field_1063)
				.method_10852(class_2561.method_43470(fmtExact(points) + " XP").method_27692(class_124.field_1080));

		if (levelsOrNull != null) {
			class_5250 lineFrom = class_2561.method_43470("From ").method_27692(class_124.field_1063)
					.method_10852(class_2561.method_43470(levelsOrNull + " levels").method_27692(class_124.field_1080));
			bottle.method_57379(class_9334.field_49632, new class_9290(List.of(lineTotal, lineExact, lineFrom)));
		} else {
			bottle.method_57379(class_9334.field_49632, new class_9290(List.of(lineTotal, lineExact)));
		}

		return bottle;
	}

	/**
	 * Result of a successful validation: the points to release and the id of the player who made
	 * the bottle.
	 */
	public record BottleData(long points, UUID owner) {}

	// Signature = mix(points, owner, salt)
	private static long signature(long points, long ownerMost, long ownerLeast) {
		// Folds the points, both owner halves and the salt together by XOR, then passes the result
		// through the mixing step.
		long x = points;
		x ^= ownerMost;
		x ^= ownerLeast;
		x ^= SIG_SALT;
		return mix64(x);
	}

	// MurmurHash3 64-bit finalizer
	private static long mix64(long z) {
		// Each round XORs the high 33 bits onto the low bits and multiplies by an odd constant, so
		// each step can be undone and distinct inputs give distinct outputs.
		z = (z ^ (z >>> 33)) * 0xff51afd7ed558ccdL;
		z = (z ^ (z >>> 33)) * 0xc4ceb9fe1a85ec53L;
		return z ^ (z >>> 33);
	}

	// --- Command suggestions and parsing ---

	private static CompletableFuture<Suggestions> suggestAmounts(CommandContext<class_2168> ctx, SuggestionsBuilder builder) {
		// Offers only the three words; a typed number is still accepted by the parser.
		builder.suggest("all");
		builder.suggest("half");
		builder.suggest("quarter");
		return builder.buildFuture();
	}

	/**
	 * Matching ignores case; all, half and quarter give max, max / 2 and max / 4 rounded down,
	 * e.g. half of 7 is 3 and quarter of 3 is 0, which callers reject. Any other word is parsed as
	 * a long, giving -1 if it fails, with no range check here. A max of 0 or less gives -1 before
	 * the word is read.
	 */
	private static long resolveAmount(String arg, long max) {
		if (max <= 0) return -1;
		return switch (arg.toLowerCase(Locale.ROOT)) {
			case "all" -> max;
			case "half" -> max / 2;
			case "quarter" -> max / 4;
			default -> {
				try { yield Long.parseLong(arg); } catch (NumberFormatException e) { yield -1; }
			}
		};
	}

	// --- Give or drop helper ---
	public static void giveOrDrop(class_3222 p, class_1799 stack) {
		// When the inventory insertion reports failure, the stack is dropped at the player
		// instead.
		if (!p.method_31548().method_7394(stack)) p.method_7328(stack, false);
	}

	// --- Formatting helpers ---
	private static String fmtLevelCap(int value) {
		// Shortens only exact thousands: 1000 gives 1K and 2000 gives 2K, while 1500 stays 1500.
		if (value >= 1000 && value % 1000 == 0) {
			return (value / 1000) + "K";
		}
		return String.valueOf(value);
	}
	private static String fmtExact(long value) {
		// Uses US grouping whatever the server locale, so 10000000 shows as 10,000,000.
		return NumberFormat.getIntegerInstance(Locale.US).format(value);
	}
	public static String fmtXp(long value) {
		// Larger values are scaled and rounded, with a whole result trimmed, e.g. 1500 gives 1.5K,
		// 2000 gives 2K and 1234567 gives 1.23M.
		if (value < 1_000) return String.valueOf(value);
		if (value < 1_000_000) {
			double k = value / 1000.0;
			// Rounding can reach the next unit's range: 999950 prints as 1000K, since the switch
			// to M depends on the raw value.
			return String.format(Locale.US, "%.1fK", k).replace(".0K", "K");
		} else if (value < 1_000_000_000) {
			double m = value / 1_000_000.0;
			// Only .00M and .0M are stripped, so 1500000 prints as 1.50M.
			return String.format(Locale.US, "%.2fM", m).replace(".00M", "M").replace(".0M", "M");
		} else {
			double b = value / 1_000_000_000.0;
			return String.format(Locale.US, "%.2fB", b).replace(".00B", "B").replace(".0B", "B");
		}
	}
}
