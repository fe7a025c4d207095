/*
 * Maps effect names to raw sound resources, two of which reuse the same files. Plays each sound
 * with a fresh MediaPlayer.
 */
package unnamed

import android.media.MediaPlayer
import com.garrilix.common.R
import com.garrilix.common.app.ApplicationHolder

/** Plays the short sound effects in res/raw. */
object EffectPlayer {
    fun getOpenSound() = R.raw.effect_open
    fun getRewardSound() = R.raw.effect_reward
    fun shakeHandsEffect() = R.raw.effect_open
    fun redArrivedEffect() = R.raw.effect_reward

    fun play(soundRes: Int) {
        // A failed create gives null, and nothing plays. Each player releases itself when playback
        // completes.
        MediaPlayer.create(ApplicationHolder.context, soundRes)?.run {
            setOnCompletionListener { it.release() }
            start()
        }
    }
}

typealias SoundHelper = EffectPlayer
