/*
 * Holds a game's tally. Each side's total is territory plus prisoners plus a float extra. The
 * record also keeps the winner and the kind of result, both Unknown until they are set. toString
 * prints both totals with their parts, followed by the winner and result type.
 */
package app.go;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class Score {
    public static final Companion Companion = new Companion(null);
    public float blackExtra;
    public int blackPrisoners;
    public int blackTerritory;
    public ResultType resultType = ResultType.Unknown;
    public Color2 winner = Color2.Unknown;
    public float whiteExtra;
    public int whitePrisoners;
    public int whiteTerritory;

    @Override
    public String toString() {
        // With black territory 10, prisoners 2 and extra 0.0, the black part prints as Black 12.0
        // (T=10 + P=2 + Extra=0.0).
        return "Black " + blackScore() + " (T=" + blackTerritory + " + P=" + blackPrisoners + " + Extra=" + blackExtra + ") - " + "White " + whiteScore() + " (T=" + whiteTerritory + " + P=" + whitePrisoners + " + Extra=" + whiteExtra + ") - " + "Winner: " + this.winner + " by " + this.resultType;
    }

    public enum Color2 {
        /**
         * Each outcome carries a one-character symbol.
         */
        Unknown('?'),
        Jigo('0'),
        Black('B'),
        White('W'),
        Void('V');
        public final char symbol;

        Color2(char symbol) {
            this.symbol = symbol;
        }
    }

    public enum ResultType {
        /**
         * value gives each result type a fixed integer code, from 0 for Unknown up to 4 for
         * Forfeit.
         */
        Unknown(0),
        Points(1),
        Resign(2),
        Time(3),
        Forfeit(4);
        public final int value;

        ResultType(int i) {
            this.value = i;
        }
    }

    public final float blackScore() {
        // The int parts widen to float before adding, so territory 7, prisoners 3 and extra 6.5
        // give 16.5.
        return this.blackTerritory + this.blackPrisoners + this.blackExtra;
    }

    public final float whiteScore() {
        // Same sum as blackScore, using the white fields.
        return this.whiteTerritory + this.whitePrisoners + this.whiteExtra;
    }

    public final ResultType getResultType() {
        return this.resultType;
    }

    public final Color2 getWinner() {
        return this.winner;
    }

    public final void setBlackExtra(float blackExtra) {
        this.blackExtra = blackExtra;
    }

    public final void setResultType(ResultType resultType) {
        this.resultType = resultType;
    }

    public final void setWhiteExtra(float whiteExtra) {
        this.whiteExtra = whiteExtra;
    }

    public final void setWinner(Color2 winner) {
        this.winner = winner;
    }

    /**
     * The companion holds no state; the marker constructor simply delegates to the plain one.
     */
    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }
}
