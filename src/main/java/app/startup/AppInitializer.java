/*
 * Discovers initializer classes listed as meta-data on the app's own InitializationProvider entry
 * and runs each one, creating its declared dependencies first, depth first. Results are cached in
 * one map keyed by class, so a class whose create call has returned is not run again by this
 * AppInitializer. A set of classes still in progress on the current chain catches dependency
 * cycles. discoverComponents reads the manifest meta-data and hands it to parseMetadata, which
 * collects and initializes the classes. get and getOrInitialize serve later lookups, and they
 * create an initializer on first request if discovery did not.
 */
package app.startup;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Bundle;

import androidx.startup.InitializationProvider;
import androidx.startup.StartupException;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import tracing.TraceHelper;

public final class AppInitializer {
    /**
     * Guards creation of the shared instance and every getOrInitialize lookup.
     */
    public static final Object lock = new Object();

    /**
     * volatile lets the unlocked first check in getInstance see a fully built instance.
     */
    public static volatile AppInitializer instance;

    public final Context context;
    /**
     * Created values keyed by initializer class; a class becomes a key only after its create call
     * has returned, and a null result is stored as well.
     */
    public final Map<Class<?>, Object> initialized;
    /**
     * Holds only classes found through meta-data; classes created on request through get are not
     * added here.
     */
    public final Set<Class<? extends Initializer<?>>> initializerClasses;

    /**
     * Double-checked locking: the outer test skips the lock once the instance exists, and the
     * inner test stops two threads that both saw null from each building an instance. The context
     * from the first call wins; later context arguments are ignored.
     */
    public static AppInitializer getInstance(Context context) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new AppInitializer(context);
                }
            }
        }
        return instance;
    }

    public AppInitializer(Context context) {
        // Keeping the application context stops the singleton from holding on to an activity.
        this.context = context.getApplicationContext();
        this.initializerClasses = new HashSet<>();
        this.initialized = new HashMap<>();
    }

    public void discoverComponents() {
        try {
            TraceHelper.beginSection("Startup");
            ComponentName provider = new ComponentName(
                    context.getPackageName(),
                    InitializationProvider.class.getName());
            // Without GET_META_DATA the returned metaData would be null. A missing provider entry
            // surfaces as a StartupException.
            ProviderInfo providerInfo = context.getPackageManager()
                    .getProviderInfo(provider, PackageManager.GET_META_DATA);
            Bundle metadata = providerInfo.metaData;
            parseMetadata(metadata);
        } catch (PackageManager.NameNotFoundException exception) {
            throw new StartupException(exception);
        } finally {
            TraceHelper.endSection();
        }
    }

    public <T> T getOrInitialize(Class<? extends Initializer<?>> component) {
        synchronized (lock) {
            // A null here covers both a missing key and a stored null result; in the second case
            // initialize returns the cached null without creating the class again.
            T instance = (T) initialized.get(component);
            if (instance == null) {
                // Each request gets a fresh in-progress set, so cycle detection covers only this
                // one chain.
                instance = initialize(component, new HashSet<>());
            }
            return instance;
        }
    }

    public void parseMetadata(Bundle metadata) {
        // Meta-data entries whose string value equals this resource string are the ones treated as
        // initializer class names.
        String startup = context.getString(StartupResIds.startupKeyResId);

        if (metadata != null) {
            try {
                Set<Class<?>> discovered = new HashSet<>();
                for (String key : metadata.keySet()) {
                    String value = metadata.getString(key, null);
                    if (startup.equals(value)) {
                        // The key is the class name. A name that does not load becomes a
                        // StartupException, while a loaded class that is not an Initializer is
                        // skipped.
                        Class<?> clazz = Class.forName(key);
                        if (Initializer.class.isAssignableFrom(clazz)) {
                            //noinspection unchecked
                            Class<? extends Initializer<?>> component =
                                    (Class<? extends Initializer<?>>) clazz;
                            initializerClasses.add(component);
                        }
                    }
                }

                // All classes are collected before any of them runs. The one discovered set is
                // reused on every pass, and each successful initialize removes its class from it
                // again.
                for (Class<? extends Initializer<?>> component : initializerClasses) {
                    initialize(component, discovered);
                }
            } catch (ClassNotFoundException exception) {
                throw new StartupException(exception);
            }
        }
    }

    @SuppressWarnings("unchecked")
    public final <T> T initialize(
            Class<? extends Initializer<?>> component,
            Set<Class<?>> initializing
    ) {
        boolean tracing = TraceHelper.isEnabled();
        try {
            if (tracing) {
                TraceHelper.beginSection(component.getSimpleName());
            }
            // Example: A depends on B and B depends on A. initialize(A) adds A and recurses into
            // B, which adds B and recurses into A and finds it here. The IllegalStateException is
            // then caught by the catch blocks of B and A and reaches the caller wrapped in
            // StartupException.
            if (initializing.contains(component)) {
                String message = String.format("Cannot initialize %s. Cycle detected.", component.getName());
                throw new IllegalStateException(message);
            }
            T result;
            if (!initialized.containsKey(component)) {
                initializing.add(component);
                try {
                    // Needs a no-argument constructor. Reflection failures, failures in
                    // dependencies and failures in create are all wrapped in StartupException
                    // below.
                    Object instance = component.getDeclaredConstructor().newInstance();
                    Initializer<?> initializer = (Initializer<?>) instance;
                    List<Class<? extends Initializer<?>>> dependencies = initializer.dependencies();
                    if (!dependencies.isEmpty()) {
                        // Dependencies are created in list order, each one before this
                        // initializer's create runs.
                        for (Class<? extends Initializer<?>> dependency : dependencies) {
                            if (!initialized.containsKey(dependency)) {
                                initialize(dependency, initializing);
                            }
                        }
                    }
                    result = (T) initializer.create(context);

                    // The class is removed before its result is cached, so a later reference to it
                    // in the same set is not taken for a cycle.
                    initializing.remove(component);
                    initialized.put(component, result);
                } catch (Throwable throwable) {
                    throw new StartupException(throwable);
                }
            } else {
                result = (T) initialized.get(component);
            }
            return result;
        } finally {
            TraceHelper.endSection();
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T get(Class<? extends Initializer<T>> clazz) {
        // Typed wrapper: the bound Initializer<T> fixes the return type for the caller.
        return (T) getOrInitialize(clazz);
    }

    public boolean isDiscovered(Class<? extends Initializer<?>> clazz) {
        return initializerClasses.contains(clazz);
    }
}
