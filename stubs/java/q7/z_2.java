/* Stand-in for a shrunk Kotlin runtime name (the String companion object); holds nothing. */
package q7;

public final class z_2 {
    public static final z_2 a = new z_2();
}
