/*
 * Turns a player's level and progress fraction into one point total with piecewise per-level
 * formulas, and sets a total by clearing level, progress and one more counter before re-adding the
 * points.
 */
package xp.share;

import net.minecraft.class_3222;

public final class XpUtil {
    private XpUtil() {}

    /**
     * Level 5 with progress 0.5 gives 55 plus 8.5 of its 17-point step rounded to 9, so 64.
     */
    public static long getTotalXpLong(class_3222 player) {
        int level = player.field_7520;
        float progress = player.field_7510;
        // Rounds to the nearest point: the float progress often lands just under the whole number.
        long xpIntoLevel = Math.round(progress * getXpToNextLevel(level));
        return getXpForLevel(level) + xpIntoLevel;
    }

    public static void setTotalXpLong(class_3222 player, long total) {
        total = Math.max(0L, total);
        player.field_7520 = 0;
        player.field_7510 = 0f;
        player.field_7495 = 0;
        addExperiencePointsLong(player, total);
    }

    public static void addExperiencePointsLong(class_3222 player, long delta) {
        if (delta == 0) return;
        long remaining = delta;
        // Add in int-sized steps
        while (remaining != 0) {
            int step;
            if (remaining > 0) step = (int) Math.min(Integer.MAX_VALUE, remaining);
            else step = (int) Math.max(Integer.MIN_VALUE, remaining);
            player.method_7255(step);
            remaining -= step;
        }
    }

    private static int getXpToNextLevel(int level) {
        if (level >= 30) return 112 + (level - 30) * 9;
        if (level >= 15) return 37 + (level - 15) * 5;
        return 7 + level * 2;
    }

    private static long getXpForLevel(int level) {
        long L = level;
        // These are running sums of the step costs: level 16 totals 352, and adding its 42-point
        // step gives 394, the middle formula's value at 17.
        if (level >= 32) return (long) (4.5 * L * L - 162.5 * L + 2220);
        if (level >= 17) return (long) (2.5 * L * L - 40.5 * L + 360);
        return L * L + 6 * L;
    }
}
