/*
 * Fold step that joins context elements into the comma-separated text used by
 * CombinedContext.toString.
 */
package app.coroutines;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Lambda;

public final class ElementsToString extends Lambda<String> implements Function2<String, CoroutineContext.Element, String> {
    public static final ElementsToString INSTANCE = new ElementsToString();

    public ElementsToString() {
        super(2);
    }

    @Override
    public final String invoke(String acc, CoroutineContext.Element element) {
        // An empty accumulator takes the element alone, so A then B gives "A" and then "A, B",
        // which is shown as "[A, B]".
        return acc.length() == 0 ? element.toString() : acc + ", " + element;
    }
}
