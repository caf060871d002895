/*
 * Plays one video full-screen. onCreate builds a FrameLayout root, adds a SurfaceView that fills
 * it, and reads the video address and MediaSource from the intent extras. Each onStart schedules
 * playback 2500 ms later on playHandler. onStop removes anything still pending, so an activity
 * hidden within that delay never starts playing. Both the end of playback and the back button call
 * killProcess.
 */
package com.altavik.zabankouchoulou.ui.activity;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.altavik.game.enumeration.MediaSource;
import com.altavik.game.ui.activity.MediaPlayableActivity;
import com.altavik.zabankouchoulou.R;

public class VideoPlayActivity extends MediaPlayableActivity {

    public static final String ADDRESS_OF_VIDEO_FILE_KEY = "video_address_key";
    public static final String MEDIA_SOURCE_KEY = "media_source_key";

    FrameLayout mainLayout;

    SurfaceView surfaceView;

    /**
     * The handler is created with the activity, so it posts to the looper of the thread that
     * builds it (the main thread).
     */
    private final Handler playHandler = new Handler();    // delays playback after onStart.

    String videoAddress;    // address of video which will be play by this activity.
    /**
     * ASSETS is only the default. When extras exist it is replaced, and getSerializableExtra
     * returns null if the key is missing.
     */
    MediaSource mediaSource = MediaSource.ASSETS;    // source the video is loaded from.


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createFullScreenFrameLayout(R.id.video_play_activity);        //create our app base layout
        // buildSurfaceView adds to mainLayout, so it must run after createFullScreenFrameLayout
        // has assigned it.
        buildSurfaceView();
        if (getIntent().getExtras() != null) {
            videoAddress = getIntent().getExtras().getString(ADDRESS_OF_VIDEO_FILE_KEY);
            mediaSource = (MediaSource) getIntent().getSerializableExtra(MEDIA_SOURCE_KEY);
        }
    }

    /**
     * This replaces the inherited method so the root FrameLayout is kept in mainLayout for
     * buildSurfaceView to use.
     */
    public void createFullScreenFrameLayout(int id) {
        mainLayout = new FrameLayout(this);
        mainLayout.setId(id);
        mainLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        setContentView(mainLayout);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A new delayed start is posted on every onStart, so coming back to the activity plays the
        // video again after 2500 ms.
        playHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                playVideoFile();
            }
        }, 2500);
    }

    @Override
    protected void onStop() {
        // Passing null removes every pending callback and message on this handler, including the
        // delayed playback.
        playHandler.removeCallbacksAndMessages(null);
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // Back skips the default finish and calls killProcess instead.
        killProcess();
    }

    private void playVideoFile() {
        // The surface holder comes from the SurfaceView built in onCreate. videoAddress stays null
        // if the intent had no extras.
        playVideo(mediaSource, videoAddress, surfaceView.getHolder(), new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
               killProcess();
            }
        },null,false);
    }

    private void buildSurfaceView() {

        surfaceView = new SurfaceView(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        surfaceView.setLayoutParams(params);
        mainLayout.addView(surfaceView);
    }
}
