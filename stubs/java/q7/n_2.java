/* Stand-in for a shrunk or renamed Kotlin runtime name; hands on to kotlin-stdlib. */
package q7;

import app.contract.h_2;

public class n_2 extends kotlin.jvm.internal.MutablePropertyReference1Impl implements h_2 {
    public n_2(Class owner, String name, String signature, int flags) {
        super(owner, name, signature, flags);
    }
}
