/* Stand-in for the shrunk kotlin.sequences.SequencesKt; hands on to kotlin-stdlib. */
package y7;

import java.util.List;

import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;

public final class i_2 {
    private i_2() {
    }

    /** map. */
    public static <T, R> Sequence<R> f(Sequence<? extends T> sequence, p7.l_2<? super T, ? extends R> transform) {
        return SequencesKt.map(sequence, transform);
    }

    /** toList. */
    public static <T> List<T> h(Sequence<? extends T> sequence) {
        return SequencesKt.toList(sequence);
    }
}
