/*
 * Shares one static SoundPool, allowing ten simultaneous streams on the system stream, that loads
 * two raw clips and plays them by sound ID.
 */
package cn.calnovo.fhl.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import cn.calnovo.fhl.R;

public class SoundPlayUtil {
    private static SoundPlayUtil soundPlayUtil;

    private static SoundPool mSoundPlayer = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);

    /**
     * Both clips are loaded again on every call, and the sound IDs that load returns are
     * discarded.
     */
    public static SoundPlayUtil init(Context context) {
        if (soundPlayUtil == null) {
            soundPlayUtil = new SoundPlayUtil();
        }
        mSoundPlayer.load(context, R.raw.start_car, 1);
        mSoundPlayer.load(context, R.raw.return_car, 1);
        return soundPlayUtil;
    }


    public static void play(int sound) {
        // Plays at full volume on both channels, priority 0, no looping, normal playback rate.
        mSoundPlayer.play(sound, 1, 1, 0, 0, 1);
    }
}
