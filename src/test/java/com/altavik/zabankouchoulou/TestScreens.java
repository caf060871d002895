package com.altavik.zabankouchoulou;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * What the test classes share: finding the views of a screen by type, moving the clock, the
 * host's media stand-in, and naming an asset's sound as that stand-in sees it.
 */
public final class TestScreens {

    private TestScreens() {
    }

    /** The views of the given type under the given one, itself included, in drawing order. */
    public static <T> List<T> find(View view, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                found.addAll(find(group.getChildAt(i), type));
            }
        }
        return found;
    }

    /** The data source of an asset played through its file descriptor, as MediaPlayerHelper plays it. */
    public static DataSource sound(String path) {
        try (AssetFileDescriptor fd = RuntimeEnvironment.getApplication().getAssets().openFd(path)) {
            return DataSource.toDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
        } catch (IOException e) {
            throw new AssertionError(path, e);
        }
    }

    /**
     * The host's media stand-in: it knows every asset, told apart by its place in the packed
     * assets. The given looped music lasts an hour (the stand-in doubles a loop's events on every
     * restart), every other sound the given time. Each player made is added to the list.
     */
    public static void hostMedia(List<MediaPlayer> players, int soundMillis, String... music) {
        DataSource.setFileDescriptorTransform((fd, offset) -> "asset@" + offset);
        List<DataSource> loops = new ArrayList<>();
        for (String path : music) {
            loops.add(sound(path));
        }
        ShadowMediaPlayer.setMediaInfoProvider(dataSource ->
                new ShadowMediaPlayer.MediaInfo(loops.contains(dataSource) ? 3_600_000 : soundMillis, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    /** Moves the clock on in 50 ms steps, so that paused frames and posted work follow it. */
    public static void advance(long millis) {
        for (long t = 0; t < millis; t += 50) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
    }
}
