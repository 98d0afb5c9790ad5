/*
 * Lazily creates and caches one instance per name, each built from the shared context, the factory
 * and that name.
 */
package app.instances;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import s5.b_2;

public class ServiceInstanceCache {

    public final Context context;
    public final h6.b_2<v5.a_2> factory;
    public final Map<String, b_2> instances = new HashMap<String, b_2>();

    public ServiceInstanceCache(Context context, h6.b_2<v5.a_2> factory) {
        this.context = context;
        this.factory = factory;
    }

    /**
     * Synchronized, so concurrent callers with the same name share one instance. A null name is a
     * valid HashMap key and gets its own entry.
     */
    public synchronized b_2 getInstance(String name) {
        if (!instances.containsKey(name)) {
            instances.put(name, createInstance(name));
        }
        return instances.get(name);
    }

    /**
     * Not synchronized, and calling it directly skips the cache and builds a new instance each
     * time.
     */
    public b_2 createInstance(String name) {
        return new b_2(context, factory, name);
    }
}
