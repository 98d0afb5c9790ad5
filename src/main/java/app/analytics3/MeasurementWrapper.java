/*
 * Thin facade over a single service object held in a final field. Each method passes its arguments
 * straight to one service call and returns that call's result; a few also add a fixed boolean
 * flag. It keeps no state and does no checks of its own. Instances come either from the static
 * factory, which builds the service from a context and identifiers and asks it for a wrapper, or
 * from the constructor given an existing service.
 */
package app.analytics3;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.internal.measurement.u2_2;

import java.util.List;
import java.util.Map;

public class MeasurementWrapper {

    /**
     * Public and final: set once by the constructor, and open to callers who need the service
     * directly.
     */
    public final u2_2 service;

    /**
     * Does not call the constructor itself. It builds the service through the static call and
     * returns whatever wrapper that service hands back.
     */
    public static MeasurementWrapper create(Context context, String appId, String appInstanceId, String appVersion, Bundle bundle) {
        u2_2 s = u2_2.t(context, appId, appInstanceId, appVersion, bundle);
        return s.q();
    }

    public MeasurementWrapper(u2_2 service) {
        this.service = service;
    }

    public void setScreenName(String screenName) {
        service.F(screenName);
    }

    public void logEvent(String eventName, String value, Bundle bundle) {
        service.G(eventName, value, bundle);
    }

    public void endSession(String appInstanceId) {
        service.H(appInstanceId);
    }

    public long getTimestamp() {
        return service.o();
    }

    public String getAppInstanceId() {
        return service.v();
    }

    public String getGmpAppId() {
        return service.w();
    }

    public List<Bundle> getConditionalUserProperties(String appId, String propertyNames) {
        return service.A(appId, propertyNames);
    }

    public String getCurrentScreenName() {
        return service.x();
    }

    public String getCurrentScreenClass() {
        return service.y();
    }

    public String getAppId() {
        return service.z();
    }

    public int getMaxUserProperties(String key) {
        return service.n(key);
    }

    public Map<String, Object> getUserProperties(String key1, String key2, boolean persist) {
        return service.B(key1, key2, persist);
    }

    public void setConditionalUserProperty(String key, String value1, Bundle bundle) {
        service.J(key, value1, bundle);
    }

    /**
     * Uses the same service call as retrieveEventParameters, passing false instead of true, and
     * discards the Bundle that call returns.
     */
    public void setDefaultEventParameters(Bundle bundle) {
        service.p(bundle, false);
    }

    /**
     * Same call as setDefaultEventParameters, but with the flag set to true and the resulting
     * Bundle returned to the caller.
     */
    public Bundle retrieveEventParameters(Bundle bundle) {
        return service.p(bundle, true);
    }

    public void setEventParameters(Bundle bundle) {
        service.b(bundle);
    }

    public void clearConditionalUserProperty(Bundle bundle) {
        service.c(bundle);
    }

    public void setCurrentScreen(Activity activity, String screenName, String className) {
        service.d(activity, screenName, className);
    }

    /**
     * The fourth argument is fixed at true, so callers of this wrapper cannot choose it.
     */
    public void setUserProperty(String key, String value0, Object value1) {
        service.f(key, value0, value1, true);
    }

    public final void setDataCollectionEnabled(boolean enabled) {
        service.e(enabled);
    }
}
