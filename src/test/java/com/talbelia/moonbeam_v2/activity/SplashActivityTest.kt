/*
 * Checks that the splash screen opens login only after its delay and then finishes itself.
 */
package com.talbelia.moonbeam_v2.activity

import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {

    @Test
    fun opensLoginAfterTheSplashDelay() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val shadow = shadowOf(splash)

        // idleFor moves the paused main looper's clock forward and runs what falls due. Nothing
        // starts by 1900 ms but login starts by 2100 ms, so the delay lies between them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900))
        assertNull(shadow.nextStartedActivity)

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        assertEquals(LoginActivity::class.java.name, shadow.nextStartedActivity.component!!.className)
        assertEquals(true, splash.isFinishing)
    }
}
