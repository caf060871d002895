package com.altavik.zabankouchoulou.ui.activity;

import static com.altavik.zabankouchoulou.TestScreens.sound;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.altavik.zabankouchoulou.db.GameContract;
import com.altavik.zabankouchoulou.service.SendPurchaseInformationService;
import com.altavik.zabankouchoulou.util.SharedPreferencesTools;
import com.farsitel.bazaar.InstalledMarket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.concurrent.TimeUnit;

/**
 * The splash on a first run: its animation chain with sounds, the package preparation, then the
 * home screen; on a later start, the purchase refresh through the market; started from a tapped
 * push, the stored message's screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashJobsTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void splashPlaysItsAnimationPreparesPackagesAndOpensHome() throws Exception {
        // the splash's sounds, known to the media stand-in as on a device
        DataSource.setFileDescriptorTransform((fd, offset) -> "asset@" + offset);
        for (int i = 1; i <= 4; i++) {
            ShadowMediaPlayer.addMediaInfo(sound("game/splash_screen/sound_" + i + ".mp3"), new ShadowMediaPlayer.MediaInfo(500, 0));
        }
        ShadowChoreographer.setPaused(true);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app, SplashActivity.class);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();

        // the chain runs about 13 s; the home screen must not open before it ends
        step(splash, 10000);
        assertNull(shadowOf(splash).getNextStartedActivity());
        step(splash, 6000);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(GameCategoriesActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // preparePackagesTask succeeded: the next start is no first run
        assertTrue(!SharedPreferencesTools.getFirstRunState(app));
    }

    @Test
    public void laterStartRefreshesPurchasesThroughTheMarketBeforeHome() throws Exception {
        SharedPreferencesTools.saveFirstRunState(app, false);
        InstalledMarket.installLoggedIn((Application) app, null);
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(500, 0));
        ShadowChoreographer.setPaused(true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        step(splash, 16000);

        assertTrue(SharedPreferencesTools.isPurchaseInformationUpdated(app));
        boolean reportStarted = false;
        for (Intent started = shadowOf((Application) app).getNextStartedService(); started != null;
                started = shadowOf((Application) app).getNextStartedService()) {
            reportStarted |= started.getComponent() != null
                    && SendPurchaseInformationService.class.getName().equals(started.getComponent().getClassName());
        }
        assertTrue(reportStarted);
        assertEquals(GameCategoriesActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void notificationExtrasStoreTheMessageAndOpenIt() {
        // as the host starts the launcher when the user taps a push shown while the game was away
        Intent tapped = new Intent(app, SplashActivity.class)
                .putExtra("des_title_msg", "Title").putExtra("des_body_msg", "Body").putExtra("typ_type_msg", "1");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, tapped).create().get();

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(PushMessagesActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Body", next.getStringExtra("des_body_msg"));
        assertTrue(splash.isFinishing());
        try (Cursor stored = app.getContentResolver().query(GameContract.PushMessageTable.CONTENT_URI, null,
                GameContract.PushMessageTable.DES_BODY_MSG + " = ?", new String[]{"Body"}, null)) {
            assertEquals(1, stored.getCount());
        }
    }

    /** Moves the clock on in 50 ms frames, letting the package preparation thread run. */
    private static void step(SplashActivity splash, int ms) throws InterruptedException {
        for (int t = 0; t < ms; t += 50) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(1);
        }
    }
}
