package com.altavik.game.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;

import com.altavik.game.ui.activity.BaseGameActivity;
import com.altavik.game.util.audio.MediaPlayerHelper;
import com.altavik.zabankouchoulou.enumeration.GameCategories;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;

import java.util.ArrayList;
import java.util.List;

/**
 * A list screen's background music, played through its base activity, follows the silent button.
 */
@RunWith(RobolectricTestRunner.class)
public class ListScreenSoundTest {

    /** The smallest list screen: the category's own screens add only their fragments. */
    public static class ListScreen extends BaseGameActivity {
        @Override
        protected GameCategories getGameCategory() {
            return GameCategories.NUMBERS;
        }
    }

    @Test
    public void backgroundMusicLoopsStopsWhenSilentAndReturns() {
        // the host's media stand-in knows every file; each new player is recorded
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        final List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));

        ListScreen activity = Robolectric.buildActivity(ListScreen.class).setup().get();
        activity.createFullScreenFrameLayout(1);
        GameListFragment fragment = new GameListFragment();
        fragment.initialCommonAssets(null, "game/global_sounds/list_bg.mp3");
        activity.getFragmentManager().beginTransaction().add(1, fragment, GameListFragment.TAG).commitNow();

        fragment.playBackgroundSound();
        assertEquals(1, players.size());
        MediaPlayer music = players.get(0);
        assertEquals(State.STARTED, shadowOf(music).getState());
        assertTrue(music.isLooping());

        // sound off: the loop ends, the setting is kept, and no new loop starts
        fragment.silentModeButton.performClick();
        assertTrue(MediaPlayerHelper.isSilent(activity));
        assertEquals(State.END, shadowOf(music).getState());
        fragment.playBackgroundSound();
        assertEquals(1, players.size());

        // sound on: the music starts again
        fragment.silentModeButton.performClick();
        assertFalse(MediaPlayerHelper.isSilent(activity));
        assertEquals(2, players.size());
        assertEquals(State.STARTED, shadowOf(players.get(1)).getState());
    }
}
