package com.tortenix.cr;

/**
 * Robolectric uses this class instead of EcgCRApplication in tests. Bugly's crash report installs an
 * uncaught-exception handler that calls System.exit(1); the previous handler is put back so that an
 * exception in a background thread cannot end the test JVM. ButterKnife's debouncing click
 * listener keeps clicks off (a static flag) until a main-looper post that an earlier test may have
 * left unrun, so each test starts with clicks on.
 */
public class TestEcgCRApplication extends EcgCRApplication {
    @Override
    public void onCreate() {
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        super.onCreate();
        Thread.setDefaultUncaughtExceptionHandler(previous);
        org.robolectric.util.ReflectionHelpers.setStaticField(
                butterknife.internal.DebouncingOnClickListener.class, "enabled", true);
    }

    /**
     * Otto looks for @Subscribe methods on the registered object's own class only, so the voice
     * prompts reach EcgCRApplication's SoundPool through this one.
     */
    @com.squareup.otto.Subscribe
    @Override
    public void onPlaySoundEvent(com.tortenix.cr.model.bean.PlaySoundEvent event) {
        super.onPlaySoundEvent(event);
    }
}
