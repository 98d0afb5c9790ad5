/*
 * Keeps the caller's list as given rather than a copy, so the minimum and maximum follow later
 * changes to that list; both methods scan every point.
 */
package app.model;

import java.util.List;

/**
 * The rating after each played problem, in date order.
 */
public final class ScoreHistory {
    public final List<Point> points;

    public ScoreHistory(List<Point> points) {
        this.points = points;
    }

    public final List<Point> getPoints() {
        return points;
    }

    // The lowest rating, 0 with no points.
    public final float getMinScore() {
        // Starting at Float.MAX_VALUE lets the first point replace it; for ratings 1200, 1350 and
        // 1100 the result is 1100.
        float min = points.isEmpty() ? 0 : Float.MAX_VALUE;
        for (Point point : points) {
            min = Math.min(min, point.elo);
        }
        return min;
    }

    // The highest rating, 0 with no points.
    public final float getMaxScore() {
        // -Float.MAX_VALUE is used rather than Float.MIN_VALUE, which is the smallest positive
        // float and would beat negative ratings.
        float max = points.isEmpty() ? 0 : -Float.MAX_VALUE;
        for (Point point : points) {
            max = Math.max(max, point.elo);
        }
        return max;
    }

    public static final class Point {
        public long date;
        public float elo;

        public final long getDate() {
            return date;
        }

        public final void setDate(long date) {
            this.date = date;
        }

        public final float getElo() {
            return elo;
        }

        public final void setElo(float elo) {
            this.elo = elo;
        }
    }
}
