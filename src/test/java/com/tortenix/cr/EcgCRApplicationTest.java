/*
 * Checks that after onLowMemory a PlaySoundEvent posted on the Otto bus still plays its raw sound
 * through the application's SoundPool.
 */
package com.tortenix.cr;

import com.ecgmonitorhd.core.bus.BusProvider;
import com.tortenix.cr.model.bean.PlaySoundEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EcgCRApplicationTest {

    @Test
    public void voicePromptsStillPlayAfterLowMemory() {
        EcgCRApplication app = (EcgCRApplication) RuntimeEnvironment.getApplication();
        app.onLowMemory();
        PlaySoundEvent prompt = new PlaySoundEvent();
        prompt.setFileName("prepare");
        BusProvider.getInstance().post(prompt);
        // Otto delivers during post, so the played resource is already recorded when the shadow is
        // asked.
        assertTrue(shadowOf(app.soundPool).wasResourcePlayed(R.raw.prepare));
    }
}
