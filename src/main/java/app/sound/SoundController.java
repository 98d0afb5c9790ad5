/*
 * Plays short synthesized tones for moves, passes and stone clicks through one lazily built
 * ToneGenerator. Every sound goes through play, which checks the enabled flag, creates the
 * generator on first use and swallows runtime failures. release frees the generator and clears the
 * field, so a later play builds a new one.
 */
package app.sound;

import android.app.Activity;
import android.media.AudioManager;
import android.media.ToneGenerator;

/**
 * Short tones for the board, on the music stream that GameActivity gives the volume keys. No sound
 * files: a ToneGenerator, made on the first sound, plays them. Nothing plays while disabled.
 */
public final class SoundController {
    public ToneGenerator generator;
    /**
     * Defaults to on. Turning it off does not release the generator; it only stops new tones.
     */
    public boolean soundEnabled = true;

    public SoundController(Activity activity) {
    }

    public void setSoundEnabled(boolean enabled) {
        soundEnabled = enabled;
    }

    public void playMoveSound() {
        // The three sounds differ only in tone type and length: a 40 ms beep for a move, a 120 ms
        // acknowledgement for a pass and a 20 ms beep for a stone.
        play(ToneGenerator.TONE_PROP_BEEP, 40);
    }

    public void playPassSound() {
        play(ToneGenerator.TONE_PROP_ACK, 120);
    }

    // The click of a stone put on the board.
    public void invalidateAll() {
        play(ToneGenerator.TONE_PROP_BEEP, 20);
    }

    public void play(int tone, int durationMs) {
        if (!soundEnabled) {
            return;
        }
        try {
            if (generator == null) {
                // Volume 60 on ToneGenerator's 0 to 100 scale. If construction throws, the field
                // stays null and the next play tries again.
                generator = new ToneGenerator(AudioManager.STREAM_MUSIC, 60);
            }
            generator.startTone(tone, durationMs);
        } catch (RuntimeException e) {
            // A device without a free audio track plays nothing.
        }
    }

    /**
     * A second call does nothing, because the field is null after the first.
     */
    public void release() {
        if (generator != null) {
            generator.release();
            generator = null;
        }
    }
}
