/*
 * Opens the home activity under Robolectric and clicks category tiles, checking which activity or
 * dialog each one leads to depending on whether its package is bought. categoryTiles picks out the
 * RecyclerView whose adapter is a CategoryAdapter. tile scrolls that list so the holder at a
 * position is bound before it is returned. Purchases are made directly through GamePackageManager
 * before the activity opens, and the answer to the permission request is handed to the activity by
 * the test itself.
 */
package com.altavik.zabankouchoulou.ui.activity;

import static com.altavik.zabankouchoulou.TestScreens.advance;
import static com.altavik.zabankouchoulou.TestScreens.find;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.recyclerview.widget.RecyclerView;

import com.altavik.zabankouchoulou.R;
import com.altavik.zabankouchoulou.adapter.CategoryAdapter;
import com.altavik.zabankouchoulou.element.GamePackageView;
import com.altavik.zabankouchoulou.model.GamePackage;
import com.altavik.zabankouchoulou.ui.dialog.GamePlayModeDialog;
import com.altavik.zabankouchoulou.ui.dialog.GetMobileDialogFragment;
import com.altavik.zabankouchoulou.ui.dialog.PermissionDialog;
import com.altavik.zabankouchoulou.util.DataBaseTools;
import com.altavik.zabankouchoulou.util.GamePackageManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.List;

/**
 * The home screen: its category tiles, a bought tile, and an unbought tile through the play-mode
 * dialog (free play with ads, or the shop).
 */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    /**
     * The shared Robolectric application context, which holds the database and purchase state the
     * activity reads.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void host() {
        // the falling characters and the vote heart move for ever: frames come as the clock goes on
        ShadowChoreographer.setPaused(true);
        // Every media source reports a 500 ms duration and no preparation delay, so the screen's
        // sounds can prepare without real files.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(500, 0));
    }

    @Test
    public void unboughtTileOffersFreePlayWithAdsOrTheShop() {
        GameCategoriesActivity home = openHome();
        RecyclerView tiles = categoryTiles(home);
        // There are ten category tiles, and the positions used below depend on their order: 2 for
        // fruits, 3 for colours, 5 for numbers.
        assertEquals(10, tiles.getAdapter().getItemCount());
        assertNotNull(tile(tiles, 0).imageView.getDrawable());

        // FRUITS: its sold package 7 is not bought yet
        tile(tiles, 2).imageView.performClick();
        advance(100);
        // No activity starts yet, because an unbought tile shows the play-mode dialog instead.
        assertNull(shadowOf(home).getNextStartedActivity());
        List<GamePackageView> modes = find(playModeDialog(home).getDialog().getWindow().getDecorView(),
                GamePackageView.class);
        assertEquals(2, modes.size());
        // The second mode is free play: it starts FruitListActivity with ADVERTISEMENT_KEY set to
        // true.
        modes.get(1).performClick();
        Intent list = shadowOf(home).getNextStartedActivity();
        assertEquals(FruitListActivity.class.getName(), list.getComponent().getClassName());
        assertTrue(list.getBooleanExtra(GameCategoriesActivity.ADVERTISEMENT_KEY, false));

        // Clicking the tile again reopens the dialog, and its first mode starts the shop with
        // package 7 under selected_game_package.
        tile(tiles, 2).imageView.performClick();
        advance(100);
        find(playModeDialog(home).getDialog().getWindow().getDecorView(), GamePackageView.class)
                .get(0).performClick();
        Intent shop = shadowOf(home).getNextStartedActivity();
        assertEquals(BillingActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals(7, ((GamePackage) shop.getParcelableExtra("selected_game_package")).getId());
    }

    @Test
    public void boughtTileOpensItsCategory() {
        // as after a purchase of the colours package (8)
        GamePackageManager.unLockPackage(app, DataBaseTools.PackageTools.getPackageById(app, 8));
        GameCategoriesActivity home = openHome();
        tile(categoryTiles(home), 3).imageView.performClick();
        Intent list = shadowOf(home).getNextStartedActivity();
        assertEquals(ColorListActivity.class.getName(), list.getComponent().getClassName());
        // A bought package opens its list without the advertisement extra at all, not even set to
        // false.
        assertTrue(!list.hasExtra(GameCategoriesActivity.ADVERTISEMENT_KEY));
    }

    @Test
    public void numbersTileAsksForTheSmsPermissionThenForTheMobileNumber() {
        GameCategoriesActivity home = openHome();
        tile(categoryTiles(home), 5).imageView.performClick();
        advance(100);
        // The numbers tile first shows the app's own permission dialog; its OK button removes that
        // dialog and asks the system for RECEIVE_SMS with request code 1.
        PermissionDialog permission = (PermissionDialog) home.getFragmentManager().findFragmentByTag(PermissionDialog.TAG);
        permission.getView().findViewById(R.id.btn_ok).performClick();
        advance(100);
        assertNull(home.getFragmentManager().findFragmentByTag(PermissionDialog.TAG));
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.RECEIVE_SMS}, request.requestedPermissions);

        // the host's answer: granted
        shadowOf((Application) app).grantPermissions(Manifest.permission.RECEIVE_SMS);
        // The grant is recorded, and the result is passed to the activity directly with the same
        // request code, after which the activity shows the mobile-number dialog.
        home.onRequestPermissionsResult(1, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        advance(100);
        assertNotNull(home.getFragmentManager().findFragmentByTag(GetMobileDialogFragment.TAG));
    }

    private GameCategoriesActivity openHome() {
        GameCategoriesActivity home = Robolectric.buildActivity(GameCategoriesActivity.class).setup().get();
        advance(500);
        return home;
    }

    private static GamePlayModeDialog playModeDialog(GameCategoriesActivity home) {
        GamePlayModeDialog dialog = (GamePlayModeDialog) home.getFragmentManager()
                .findFragmentByTag(GamePlayModeDialog.TAG);
        assertNotNull(dialog);
        return dialog;
    }

    private static RecyclerView categoryTiles(GameCategoriesActivity home) {
        for (RecyclerView view : find(home.getWindow().getDecorView(), RecyclerView.class)) {
            if (view.getAdapter() instanceof CategoryAdapter) {
                return view;
            }
        }
        // Fails the test when no list on screen uses a CategoryAdapter.
        throw new AssertionError("no category tiles");
    }

    private static CategoryAdapter.categoryVH tile(RecyclerView tiles, int position) {
        // A position that is off screen has no bound holder; scrolling and then advancing lets the
        // layout bind it, and without that findViewHolderForAdapterPosition can return null.
        tiles.scrollToPosition(position);
        advance(100);
        return (CategoryAdapter.categoryVH) tiles.findViewHolderForAdapterPosition(position);
    }
}
