/*
 * Holds four mutable int edges of a rectangle, with plain getters and setters, value equality over
 * all four edges and a text form that lists them as top, left, bottom, right.
 */
package app.board;

public final class Rect2 {
    public int left;
    public int right;
    public int top;
    public int bottom;

    public Rect2() {
        this(0, 0,0,0);
    }
    
    /**
     * Arguments come in left, top, right, bottom order, which differs from both the field order
     * and the text order; no check keeps left at or below right or top at or below bottom.
     */
    public Rect2(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public final int getBottom() {
        return bottom;
    }

    public final int getLeft() {
        return left;
    }

    public final int getRight() {
        return right;
    }

    public final int getTop() {
        return top;
    }

    public final void setBottom(int bottom) {
        this.bottom = bottom;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Rect2)) {
            return false;
        }
        Rect2 rect2 = (Rect2) other;
        if (this.left != rect2.left) {
            return false;
        }
        if (this.top != rect2.top) {
            return false;
        }
        if (this.right != rect2.right) {
            return false;
        }
        return this.bottom == rect2.bottom;
    }

    public final void setLeft(int left) {
        this.left = left;
    }

    public final void setRight(int right) {
        this.right = right;
    }

    public final void setTop(int top) {
        this.top = top;
    }

    @Override
    public int hashCode() {
        // Combines left, top, right, bottom in that order: Rect2(1, 2, 3, 4) gives
        // ((1*31+2)*31+3)*31+4 = 31810.
        return (((((this.left * 31) + this.top) * 31) + this.right) * 31) + this.bottom;
    }

    @Override
    public String toString() {
        // Rect2(1, 2, 3, 4) prints as "Rect(T=2 L=1 B=4 R=3)".
        StringBuilder sb = new StringBuilder();
        sb.append("Rect(T=");
        sb.append(this.top);
        sb.append(" L=");
        sb.append(this.left);
        sb.append(" B=");
        sb.append(this.bottom);
        sb.append(" R=");
        sb.append(this.right);
        sb.append(')');
        return sb.toString();
    }        
}
