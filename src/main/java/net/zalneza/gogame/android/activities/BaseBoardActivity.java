/*
 * Base activity for Go board screens that ties a BoardView, a SoundPlayer and shared preferences
 * together. onCreate may switch to the stored themeResId before the framework builds the window,
 * then creates the sound player. setContentView later finds the board, registers this activity as
 * its listener, tints the toolbar and calls applyPreferences. Because applyPreferences needs both
 * the board and the sound player, subclasses must call setContentView after super.onCreate. When
 * the settings screen returns with request code 501, preferences are reapplied inside a board
 * update, and the activity is recreated if the theme changed.
 */
package net.zalneza.gogame.android.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.WindowManager;

import androidx.preference.PreferenceManager;

import net.zalneza.gogame.android.views.BoardView;

import h8.CrashLogger;
import u8.NightModeChecker;
import v8.AttrRes;
import v8.IdRes;
import w8.SoundPlayer;

public abstract class BaseBoardActivity extends BaseGoGameActivity implements BoardView.BoardListener {

    /**
     * Instance entry point that forwards to the static setter, so holders of themeHolder can set
     * the shared theme id.
     */
    public static final class ThemeHolder {
        public final void setTheme2(int id) {
            BaseBoardActivity.setThemeResId(id);
        }
    }

    public static final ThemeHolder themeHolder = new ThemeHolder();

    /**
     * Static, so it is shared by every board activity; it stays 0 until set, and onCreate applies
     * it only when it is greater than 0.
     */
    public static int themeResId;

    public static final void setThemeResId(int themeResId) {
        BaseBoardActivity.themeResId = themeResId;
    }

    public SharedPreferences prefs;
    public String themeName;

    public BoardView boardView;
    public SoundPlayer soundPlayer;

    public final BoardView getBoardView() {
        return boardView;
    }

    public final void setBoardView(BoardView boardView) {
        this.boardView = boardView;
    }

    public final SoundPlayer getSoundPlayer() {
        return soundPlayer;
    }

    public final void setSoundPlayer(SoundPlayer soundPlayer) {
        this.soundPlayer = soundPlayer;
    }

    public boolean nightTheme;

    public final boolean isNightTheme() {
        return nightTheme;
    }

    public String calvidorColor;

    public final String getCalvidorColor() {
        return calvidorColor;
    }

    public void applyPreferences() {
        // themeName is kept so onActivityResult can compare the old and new theme names.
        themeName = prefs.getString("themePref", "standard");
        boolean useWakeLock = prefs.getBoolean("wakeLockPref", true);
        String theme = prefs.getString("themePref", "standard");
        calvidorColor = prefs.getString("calvidorColorPref", "black");
        getSoundPlayer().setEnabled(prefs.getBoolean("enableSound", true));

        getBoardView().setBoardTheme(theme);
        // The mask limits the change to FLAG_KEEP_SCREEN_ON: passing the flag sets it, passing 0
        // clears it, and other window flags are left alone.
        getWindow().setFlags(useWakeLock ? WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON : 0, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * When both coordinates are at least 0 the move sound plays, and exactly (-1, -1) plays the
     * pass sound; any other pair, such as (3, -1), plays nothing.
     */
    public final void handleNavigation(int x, int y) {
        if (x >= 0 && y >= 0) {
            getSoundPlayer().playMoveSound();
        } else if (x == -1 && y == -1) {
            getSoundPlayer().playPassSound();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Returning from the settings screen
        if (requestCode == 501) {
            String prevThemeName = themeName;

            getBoardView().beginSettingsUpdate();
            applyPreferences();
            getBoardView().endSettingsUpdate();

            // A new theme only takes effect when onCreate runs again, hence the recreate; a null
            // previous name skips it.
            if (prevThemeName != null && !prevThemeName.equals(themeName)) {
                recreate();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        try {
            String themeName = prefs.getString("themePref", "");
            // setTheme must run before super.onCreate so the window and views use it. It is
            // applied only when system night mode is off, the preference is blackwhite_night and a
            // theme id was registered.
            if (!NightModeChecker.INSTANCE.isNightModeEnabled(this) && "blackwhite_night".equals(themeName)) {
                if (themeResId > 0) {
                    setTheme(themeResId);
                    nightTheme = true;
                }
            }
        } catch (Exception e) {
            // Failures are logged and startup continues without the theme switch.
            CrashLogger.INSTANCE.log(e);
        }

        super.onCreate(savedInstanceState);

        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        setSoundPlayer(new SoundPlayer(this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Frees the player created in onCreate.
        getSoundPlayer().release();
    }

    @Override
    public void setContentView(int layoutResId) {
        super.setContentView(layoutResId);

        setBoardView((BoardView) findViewById(IdRes.board));
        getBoardView().setBoardListener(this);

        if (getToolbar() != null) {
            TypedValue tv = new TypedValue();
            TypedValue tv2 = new TypedValue();

            // Resolves the two toolbar colour attributes from the current theme and hands their
            // resource ids to the toolbar.
            getTheme().resolveAttribute(AttrRes.toolbarIconColor, tv, true);
            getTheme().resolveAttribute(AttrRes.toolbarBackgroundColor, tv2, true);

            getToolbar().P(this, tv.resourceId);
            getToolbar().O(this, tv2.resourceId);
        }

        applyPreferences();
    }

}
