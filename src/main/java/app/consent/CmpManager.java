/*
 * Keeps the consent answer in two prefs flags, asked and granted, and derives both getStatus and
 * getConsentState from them. showPromptIfNeeded builds a dialog that cannot be dismissed, whose
 * buttons call answer, and counts each showing in InstallStore when one exists. reset clears both
 * flags and asks again through the weakly held attached activity.
 */
package app.consent;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;

import java.lang.ref.WeakReference;

import app.config.InstallStore;
import app.core2.BaseApplication;
import app.core2.R;
import app.events.ConsentEvent;

/**
 * Consent manager (CMP). Where consent is required it asks the user once with a dialog and keeps
 * the answer in the "_cmp" preferences; where it is not, consent counts as granted and nothing is
 * asked. Each answer and each reset posts a ConsentEvent.
 */
public class CmpManager implements TrackingConsent {
    public final SharedPreferences prefs;
    /**
     * Fixed at construction. When it is false, the state methods report asked and granted whatever
     * prefs hold.
     */
    public final boolean required;
    /**
     * Weak, so holding it does not keep a finished activity alive; it stays null until attach is
     * called.
     */
    public WeakReference<Activity> attached;

    public CmpManager(Context context, boolean required) {
        this.prefs = context.getSharedPreferences("_cmp", 0);
        this.required = required;
    }

    public final boolean isRequired() {
        return required;
    }

    @Override
    public final ConsentStatus getStatus() {
        // Asked covers both the not-required case and any stored answer.
        return !required || prefs.getBoolean("asked", false) ? ConsentStatus.Asked : ConsentStatus.NotAsked;
    }

    public final ConsentState getConsentState() {
        if (!required) {
            return ConsentState.Granted;
        }
        if (!prefs.getBoolean("asked", false)) {
            return ConsentState.Unknown;
        }
        // granted defaults to false, so an asked flag without a stored granted reads as Denied.
        return prefs.getBoolean("granted", false) ? ConsentState.Granted : ConsentState.Denied;
    }

    /** The activity the prompt shows on again after a reset. */
    public final void attach(Activity activity) {
        attached = new WeakReference<>(activity);
    }

    /**
     * Shows the consent dialog when consent is required and not yet answered, or always with
     * force. Returns whether it was shown.
     */
    public final boolean showPromptIfNeeded(Activity activity, boolean force) {
        // force skips only the already-asked check. A manager that does not require consent, or a
        // finishing activity, still shows nothing.
        if (!required || (!force && getStatus() != ConsentStatus.NotAsked) || activity.isFinishing()) {
            return false;
        }
        // Not cancelable, so the dialog closes only through one of its two buttons, and each
        // button stores an answer.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.consent_title)
                .setMessage(R.string.consent_message)
                .setPositiveButton(R.string.consent_agree, (dialog, which) -> answer(true))
                .setNegativeButton(R.string.consent_disagree, (dialog, which) -> answer(false))
                .setCancelable(false)
                .show();
        // Counted when the dialog is shown, not when it is answered, so a prompt left unanswered
        // still counts.
        InstallStore installStore = BaseApplication.Companion.getInstallStore();
        if (installStore != null) {
            installStore.setAskedConsentCount(installStore.getAskedConsentCount() + 1);
        }
        return true;
    }

    /** The same dialog, so the user can change an earlier answer (with force). */
    public final void showPrivacyOptions(Activity activity, boolean force) {
        showPromptIfNeeded(activity, force);
    }

    /** Forgets the answer and asks again on the attached activity, if it is still there. */
    public final void reset() {
        // clear removes both flags, so getStatus returns NotAsked again when consent is required.
        prefs.edit().clear().apply();
        BaseApplication.Companion.getEventBus().post(new ConsentEvent());
        Activity activity = attached != null ? attached.get() : null;
        if (activity != null) {
            // Passes force false; with the flags cleared, the prompt shows again whenever consent
            // is required.
            showPromptIfNeeded(activity, false);
        }
    }

    public final void answer(boolean granted) {
        // Both flags are written in one editor, so a reader never sees asked set without the
        // matching granted value.
        prefs.edit().putBoolean("asked", true).putBoolean("granted", granted).apply();
        BaseApplication.Companion.getEventBus().post(new ConsentEvent());
    }
}
