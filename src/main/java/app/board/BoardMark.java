/*
 * Holds a mark made of a byte kind and an optional text label, both fixed at construction, with a
 * text form that shows the label for kind 9 and only the numeric kind for every other kind.
 */
package app.board;

import kotlin.jvm.internal.DefaultConstructorMarker;

public class BoardMark {
    public BoardMark(byte kind, String label) {
        this.kind = kind;
        this.label = label;
    }

    // Default-argument form: bit 2 of mask leaves the label null.
    public BoardMark(byte kind, String label, int mask, DefaultConstructorMarker marker) {
        this(kind, (mask & 2) != 0 ? null : label);
    }
    
    public final String getLabel() {
        return this.label;
    }

    @Override
    public String toString() {
        StringBuilder sb;
        // kind 9 marks a text label
        if (this.kind == 9) {
            sb = new StringBuilder();
            sb.append("BoardMark(Label: ");
            // A null label is appended as the text "null", giving "BoardMark(Label: null)".
            sb.append(this.label);
        } else {
            sb = new StringBuilder();
            sb.append("BoardMark(");
            // The byte prints as a signed number and any label is left out, so kind 3 with label
            // "x" gives "BoardMark(3)".
            sb.append(this.kind);
        }
        sb.append(')');
        return sb.toString();
    }

    public static final Companion Companion = new Companion(null);
    public final byte kind;
    public final String label;
    
    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
