/*
 * Drives the mod end to end: each test feeds console lines of the form "<player> <action>" to
 * Launcher.launch and then checks the text the console server prints. run joins the lines with
 * newlines and returns everything printed as UTF-8 text. orbs pulls the XP of each spawned orb out
 * of that text, in order. The tests cover the /xpdrop amounts, caps, cooldown and suggestions;
 * bottles that are sneak-used or thrown; refusal of bottles whose stored data was changed; the
 * anvil and grindstone; and the fmtXp number format.
 */
package xp.share;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fabricmc.loader.Launcher;
import org.junit.jupiter.api.Test;

/** Each test types lines into the mod as the stand-in loader starts it (one /xpdrop a player: 4 s cooldown). */
class XpShareTest {
	/**
	 * Each call is a separate launch that builds a new game class loader and a new console server,
	 * so the world and its players start empty every time. Anything one run needs from another, as
	 * in editedPointsBreakTheSignature, has to be carried over through the printed text.
	 */
	static String run(String... lines) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Launcher.launch(new ByteArrayInputStream(String.join("\n", lines).getBytes(StandardCharsets.UTF_8)), new PrintStream(out, true, StandardCharsets.UTF_8));
		return out.toString(StandardCharsets.UTF_8);
	}

	/**
	 * Returns the XP of every "spawned orb of N XP" line in the order printed, or an empty list
	 * when no orb spawned.
	 */
	static List<Integer> orbs(String out) {
		return Pattern.compile("spawned orb of (\\d+) XP").matcher(out).results().map(m -> Integer.parseInt(m.group(1))).toList();
	}

	// --- the jobs ---

	@Test
	void usageText() throws Exception {
		assertTrue(run("D /xpdrop").contains("D: XP Drop – Share your experience\n/xpdrop points <amount> [player]\n"));
	}

	@Test
	void pointsBottleGoesToTheNamedPlayer() throws Exception {
		// B status comes first because the console server creates a player on that player's first
		// line, so B already exists when A names B as the receiver.
		String out = run("B status", "A xp 1000", "A /xpdrop points 100 B", "B status", "A status");
		assertTrue(out.contains("A: Gave B a 100 XP Bottle."));
		assertTrue(out.contains("B slot 0: 1 experience_bottle {custom_name=100 XP Bottle, custom_data={XpDropAmountPoints=100,"));
		assertTrue(out.contains("lore=[Contains 100 XP, Exact: 100 XP]}"));
		// A's 1000 points are level 26 (997 points) plus 3. After 100 points leave, 900 remain,
		// which is level 24 (828 points) plus 72.
		assertTrue(out.contains("A level 24,"), out);
	}

	@Test
	void levelsBottleHoldsThePointsOfThoseLevels() throws Exception {
		// Ten levels taken from 30 are worth the points between level 20 (550) and level 30
		// (1395), which is 845.
		String out = run("C xp 30 levels", "C /xpdrop levels 10", "C status");
		assertTrue(out.contains("C: Created 10 Levels (845 XP) Bottle."));
		assertTrue(out.contains("C level 20,"));
		assertTrue(out.contains("lore=[Contains 845 XP, Exact: 845 XP, From 10 levels]}"));
	}

	@Test
	void amountSuggestions() throws Exception {
		// The trailing space leaves the last, partial word empty, so every named amount matches
		// and is listed.
		assertEquals("D suggestions: all, half, quarter\n", run("D tab /xpdrop points "));
	}

	@Test
	void sneakUseReleasesOneOrbAndRefusesAnEditedBottle() throws Exception {
		// B's genuine bottle gives one orb of 100. F's bottle carries only a points entry, so it
		// is refused and stays in F's slot 0, which leaves 100 as the only orb.
		String out = run("B xp 1000", "B /xpdrop points 100", "B sneak use", "B status",
				"F give 1 XpDropAmountPoints=5000", "F sneak use", "F status");
		assertEquals(List.of(100), orbs(out));
		assertFalse(out.contains("B slot 0"));
		assertTrue(out.contains("F overlay: This XP bottle is invalid or has been tampered with.\nF level"));
		assertTrue(out.contains("F slot 0"));
	}

	@Test
	void thrownBottleLandsAsOneOrbOfItsPoints() throws Exception {
		// C's bottle breaks as one 845 orb and F's edited bottle is refused. G's plain bottle has
		// no mod data and is thrown the game's way, so its orb is random and is checked only
		// against the range 3 to 11.
		String out = run("C xp 30 levels", "C /xpdrop levels 10", "C use",
				"F give 1 XpDropAmountPoints=5000", "F use", "G give 1", "G use");
		assertTrue(out.contains("F overlay: That XP bottle is invalid or tampered with."));
		List<Integer> orbs = orbs(out);
		assertEquals(2, orbs.size());
		assertEquals(845, orbs.get(0));
		assertTrue(orbs.get(1) >= 3 && orbs.get(1) <= 11);
	}

	@Test
	void anvilWontRenameOrCombineABottle() throws Exception {
		// The anvil takes inventory slots 0 and 1 as its inputs. The first A anvil tries to rename
		// A's bottle. The second has A's bottle and B's bottle side by side, so it tries to
		// combine them. Both must give empty output, while G's plain bottle renames normally.
		String out = run("A xp 1000", "A /xpdrop points 100", "A anvil Free XP", "B xp 1000", "B /xpdrop points 100 A", "A anvil",
				"G give 1", "G anvil Shiny");
		assertEquals(2, out.split("A anvil output: empty", -1).length - 1);
		assertTrue(out.contains("G anvil output: 1 experience_bottle {custom_name=Shiny}"));
	}

	@Test
	void grindstoneGivesNothingForABottleInEitherInput() throws Exception {
		// G's first grindstone holds only a plain bottle, which passes through with no data. After
		// A gives G a mod bottle, that bottle sits in slot 1 and the output is empty.
		String out = run("G give 1", "G grindstone", "A xp 1000", "A /xpdrop points 100 G", "G grindstone");
		assertTrue(out.contains("G grindstone output: 1 experience_bottle {}\n"));
		assertTrue(out.contains("G grindstone output: empty"));
	}

	// --- the rules they rest on ---

	@Test
	void amountsAreNumbersOrSharesOfWhatThePlayerHas() throws Exception {
		// A's 30 levels are 1395 points, and a quarter of that, rounded down, is 348. D has
		// nothing, so "all" is 0 and is refused. F's half of 10 levels is 5 levels, worth 160 - 55
		// = 105 points.
		String out = run("A xp 30 levels", "A /xpdrop points quarter", "B xp 30 levels", "B /xpdrop points lots",
				"C xp 30 levels", "C /xpdrop points 2000", "D /xpdrop points all",
				"E xp 10 levels", "E /xpdrop levels 11", "F xp 10 levels", "F /xpdrop levels half");
		assertTrue(out.contains("A: Created 348 XP Bottle."));
		assertTrue(out.contains("B error: Invalid amount. Use: all, half, quarter, or a number."));
		assertTrue(out.contains("C error: You don't have enough XP points."));
		assertTrue(out.contains("D error: Invalid amount."));
		assertTrue(out.contains("E error: You don't have enough levels."));
		assertTrue(out.contains("F: Created 5 Levels (105 XP) Bottle."));
	}

	@Test
	void bottleCapsRefuseAndCostNothing() throws Exception {
		// C asks for 1000 levels, which is within the level cap, but by the game's level formula
		// the levels from 2000 to 3000 hold 22,337,500 points, over the 10M cap. The drop is
		// refused and takes nothing, so C stays at level 3000 with no bottle.
		String out = run("A xp 3000 levels", "A /xpdrop points 10000001", "B xp 3000 levels", "B /xpdrop levels 1001",
				"C xp 3000 levels", "C /xpdrop levels 1000", "C status");
		assertTrue(out.contains("A error: Too much XP for one bottle. Max is 10M XP."));
		assertTrue(out.contains("B error: Too many levels for one bottle. Max is 1K levels."));
		assertTrue(out.contains("C error: That would create a bottle with "));
		assertTrue(out.contains("C level 3000,"), out);
		assertFalse(out.contains("C slot 0"));
	}

	@Test
	void pointsAddedTheGamesWayCanAllBeBottled() throws Exception {
		// Points added as plain XP, not as levels, come out whole. B's 1000 is printed as 1K by
		// fmtXp.
		String out = run("A xp 100", "A /xpdrop points 100", "B xp 1000", "B /xpdrop points all");
		assertTrue(out.contains("A: Created 100 XP Bottle."));
		assertTrue(out.contains("B: Created 1K XP Bottle."));
	}

	@Test
	void oneDropEveryFourSeconds() throws Exception {
		// The second drop comes straight after the first, inside the 4 s cooldown, so it is
		// refused.
		String out = run("A xp 30 levels", "A /xpdrop points 1", "A /xpdrop points 1");
		assertTrue(out.contains("A error: Slow down. You can use /xpdrop again in "));
	}

	@Test
	void atMostSixReleasesInTwoSeconds() throws Exception {
		// Every line runs well within two seconds. The six refused sneak uses still count toward
		// the limit of six, so the later attempts are the ones told to slow down.
		String out = run("R give 1 XpDropAmountPoints=1", "R sneak use", "R sneak use", "R sneak use", "R sneak use",
				"R sneak use", "R sneak use", "R sneak use", "R use", "R xp 1000", "R /xpdrop points 100", "R use", "R status");
		assertEquals(6, out.split("has been tampered", -1).length - 1);
		assertEquals(2, out.split("R overlay: Too fast. Slow down.\n", -1).length - 1);
		// A thrown bottle over the limit comes back instead of breaking with its XP.
		assertEquals(List.of(), orbs(out));
		assertTrue(out.contains("R slot 0: 1 experience_bottle {custom_name=100 XP Bottle"));
	}

	@Test
	void editedPointsBreakTheSignature() throws Exception {
		// A genuine bottle is made in one run, and its owner halves and signature are captured
		// here. The second run gives T a copy of it twice: first unchanged, then with the points
		// raised to 1000.
		Matcher bottle = Pattern.compile("XpDropAmountPoints=100, XpDropOwnerMost=(-?\\d+), XpDropOwnerLeast=(-?\\d+), XpDropSig=(-?\\d+)")
				.matcher(run("A xp 1000", "A /xpdrop points 100", "A status"));
		assertTrue(bottle.find());
		String owner = " XpDropOwnerMost=" + bottle.group(1) + " XpDropOwnerLeast=" + bottle.group(2) + " XpDropSig=" + bottle.group(3);
		// The give action stores each entry as a long, so the owner halves and the signature are
		// passed back exactly as they were printed, signs included.
		String out = run("T give 1 XpDropAmountPoints=100" + owner, "T sneak use", "T give 1 XpDropAmountPoints=1000" + owner, "T sneak use");
		assertEquals(List.of(100), orbs(out));
		assertTrue(out.contains("T overlay: This XP bottle is invalid or has been tampered with."));
	}

	@Test
	void fmtXp() {
		// Values below 1000 print as plain numbers. 1,234,567 prints as 1.23M, while whole values
		// such as 2000 and 2,000,000 print with no decimals.
		assertEquals("999", XPShare.fmtXp(999));
		assertEquals("1.5K", XPShare.fmtXp(1500));
		assertEquals("2K", XPShare.fmtXp(2000));
		assertEquals("1.23M", XPShare.fmtXp(1_234_567));
		assertEquals("2M", XPShare.fmtXp(2_000_000));
		assertEquals("1B", XPShare.fmtXp(1_000_000_000));
	}
}
