/*
 * Abstract game screen hosting a BoardView: onCreate loads default shared preferences, may swap in
 * a registered night theme before super.onCreate, and creates a SoundController. setContentView
 * then binds the board, registers this activity as its listener, styles the toolbar and calls
 * loadPreferences, which needs the preferences, controller and board all set. A result for request
 * 501 reloads preferences and recreates the activity when the theme name changed. The night theme
 * resource is static, set through companion.
 */
package app.game;

import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.WindowManager;

import androidx.preference.PreferenceManager;

import net.zalneza.gogame.android.views.BoardView;

import kotlin.jvm.internal.Intrinsics;

import app.core2.CrashReporter;
import app.res.Attrs;
import app.res.Ids;
import app.sound.SoundController;
import app.store2.StoreHelper;

public abstract class GameActivity extends BaseActivity implements BoardView.BoardListener {

    /**
     * Lets callers register the night theme resource through companion.setNightThemeRes.
     */
    public static final Companion companion = new Companion();
    public BoardView boardView;
    /**
     * Static, so one value serves every instance; 0 or below means onCreate never applies a night
     * theme.
     */
    public static int nightThemeRes;
    public SoundController controller;
    public SharedPreferences preferences;
    /**
     * True only when onCreate swapped in nightThemeRes; read through isNightTheme.
     */
    public boolean nightThemeApplied;
    public String themeName, calvidorColor;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 501 reloads, and resultCode is not checked, so any outcome of it reloads.
        if (requestCode == 501) {
            String oldThemeName = themeName;
            // The reload runs between the board's begin and end settings calls, so setBoardTheme
            // stays inside them.
            getBoardView().beginSettingsUpdate();

            // Load preferences
            this.loadPreferences();

            getBoardView().endSettingsUpdate();

            // oldThemeName is null if preferences were never loaded, and then no recreate happens.
            // E.g. "standard" to "blackwhite_night" recreates so onCreate chooses the theme again.
            if (oldThemeName != null && !Intrinsics.areEqual(oldThemeName, themeName)) {
                // When the theme has changed, the activity is recreated to apply it
                recreate();
            }
        }
    }


    /**
     * themePref is read twice, into themeName for change checks and for the board. Defaults: theme
     * "standard", wake lock on, color "black", sound on.
     */
    public void loadPreferences() {
        themeName = preferences.getString("themePref", "standard");
        boolean displayWakeLock = preferences.getBoolean("wakeLockPref", true);
        String boardTheme = preferences.getString("themePref", "standard");
        calvidorColor = preferences.getString("calvidorColorPref", "black");
        getController().setSoundEnabled(preferences.getBoolean("enableSound", true));
        getBoardView().setBoardTheme(boardTheme);
        // Mask 128 is the FLAG_KEEP_SCREEN_ON bit, so only that bit is set or cleared.
        getWindow().setFlags(displayWakeLock ? WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON : 0, 128);
    }

    /**
     * Both non-negative plays the move sound, both -1 plays the pass sound, and a mix such as 3
     * and -1 plays nothing.
     */
    public final void dispatchResult(int requestCode, int resultCode) {
        if (requestCode >= 0 && resultCode >= 0) {
            getController().playMoveSound();
        } else if (requestCode == -1 && resultCode == -1) {
            getController().playPassSound();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Preferences are read before super.onCreate because setTheme must come before the
        // activity builds its views.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        try {
            String themeName = preferences.getString("themePref", "");
            // Applies only when the device is not already in night mode, the pref is
            // "blackwhite_night" and a resource was registered.
            if (!StoreHelper.INSTANCE.isNightMode(this) && Intrinsics.areEqual(themeName, "blackwhite_night") && nightThemeRes > 0) {
                setTheme(nightThemeRes);
                nightThemeApplied = true;
            }
        } catch (Exception e) {
            // Any failure is reported and the activity keeps its default theme.
            CrashReporter.INSTANCE.report(e);
        }
        super.onCreate(savedInstanceState);
        // Hardware volume keys adjust the music stream while this activity is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // The controller must exist before a subclass's setContentView reaches loadPreferences.
        setController(new SoundController(this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getController().release();
    }

    @Override
    public void setContentView(int layout) {
        super.setContentView(layout);

        // Fails the cast unless the Ids.boardView view is a BoardView.
        setBoardView((BoardView) findViewById(Ids.boardView));
        getBoardView().setBoardListener(this);

        if (getToolbar() != null) {
            // Both attributes resolve to style resources from the current, possibly night, theme.
            TypedValue titleColor = new TypedValue();
            TypedValue iconColor = new TypedValue();
            getTheme().resolveAttribute(Attrs.toolbarTitleColor, titleColor, true);
            getTheme().resolveAttribute(Attrs.toolbarIconColor, iconColor, true);

            getToolbar().setTitleTextAppearance(this, titleColor.resourceId);
            getToolbar().setSubtitleTextAppearance(this, iconColor.resourceId);
        }

        // Runs last, once boardView exists, because loadPreferences configures it.
        loadPreferences();
    }


    public final SoundController getController() {
        SoundController controller = this.controller;
        if (controller != null) {
            return controller;
        }
        return null;
    }

    public final boolean isNightTheme() {
        return this.nightThemeApplied;
    }

    public final void setBoardView(BoardView boardView) {
        this.boardView = boardView;
    }

    public final void setController(SoundController controller) {
        this.controller = controller;
    }

    public final BoardView getBoardView() {
        BoardView boardView = this.boardView;
        if (boardView != null) {
            return boardView;
        }
        return null;
    }

    public final String getCalvidorColor() {
        return this.calvidorColor;
    }

    /**
     * Writes the shared static field, which the next onCreate of any instance reads.
     */
    public static final void storeNightThemeRes(int nightThemeRes) {
        GameActivity.nightThemeRes = nightThemeRes;
    }

    public static final class Companion {
        public Companion() {
        }

        public final void setNightThemeRes(int nightThemeRes) {
            GameActivity.storeNightThemeRes(nightThemeRes);
        }

    }
}
