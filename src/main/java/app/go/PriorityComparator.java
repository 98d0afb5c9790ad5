/*
 * Orders executors by ascending priority; both arguments are cast to Executor, so any other type
 * throws ClassCastException.
 */
package app.go;

import kotlin.comparisons.ComparisonsKt;
import rules.Executor;

import java.util.Comparator;

public final class PriorityComparator<T> implements Comparator {
    @Override
    public final int compare(Object first, Object second) {
        return ComparisonsKt.compareValues(((Executor) first).getPriority(), ((Executor) second).getPriority());
    }
}
