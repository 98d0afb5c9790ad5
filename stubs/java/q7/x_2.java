/* Stand-in for a shrunk or renamed Kotlin runtime name; hands on to kotlin-stdlib. */
package q7;

import app.contract.b_2;
import app.contract.h_2;

public final class x_2 {
    public static h_2 d(n_2 property) {
        return (h_2) kotlin.jvm.internal.Reflection.mutableProperty1(property);
    }

    public static b_2 b(Class type) {
        return new b_2<>(kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(type));
    }
}
