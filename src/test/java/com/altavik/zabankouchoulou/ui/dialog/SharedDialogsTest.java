/*
 * Each test builds a bare Activity with Robolectric, shows a dialog through its static helper,
 * idles the main looper so the fragment transaction commits, and then looks the dialog up by its
 * tag. The first test drives the dialog's own views and listener, and the second rebuilds the host
 * screen and checks the fragment manager afterwards.
 */
package com.altavik.zabankouchoulou.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.altavik.zabankouchoulou.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The dialogs that any screen may show: GeneralDialog reports its shown buttons to its caller,
 * and none of them comes back blank when its screen is recreated.
 */
@RunWith(RobolectricTestRunner.class)
public class SharedDialogsTest {

    @Test
    public void generalDialogReportsItsShownButtonsToItsCaller() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> pressed = new ArrayList<>();
        GeneralDialog.showCustomDialog(host, "text", "yes", null, new GeneralDialog.OnButtonsClickListener() {
            @Override
            public void onSelectPositiveButton() {
                pressed.add("positive");
            }

            @Override
            public void onSelectNegativeButton() {
                pressed.add("negative");
            }
        });
        // The dialog is added by a fragment transaction, so without idling the looper the tag
        // lookup below would find no fragment yet.
        ShadowLooper.idleMainLooper();
        View custom = host.getFragmentManager().findFragmentByTag(GeneralDialog.TAG).getView();
        assertEquals("text", ((TextView) custom.findViewById(R.id.txt_message)).getText().toString());
        // Passing null as the negative label is what leaves the cancel button hidden here.
        assertEquals(View.GONE, custom.findViewById(R.id.btn_cancel).getVisibility());
        custom.findViewById(R.id.btn_ok).performClick();
        // Only the OK press reaches the listener, so exactly one entry is recorded.
        assertEquals(Arrays.asList("positive"), pressed);

        // the no-internet message closes on its OK button
        GeneralDialog.showNoInternetDialog(host);
        ShadowLooper.idleMainLooper();
        GeneralDialog noInternet = (GeneralDialog) host.getFragmentManager().findFragmentByTag(GeneralDialog.TAG);
        assertEquals(host.getString(R.string.prompt_to_connect_to_internet),
                ((TextView) noInternet.getView().findViewById(R.id.txt_message)).getText().toString());
        noInternet.getView().findViewById(R.id.btn_ok).performClick();
        // Dismissal is also committed through the looper, so isAdded turns false only after this
        // idle.
        ShadowLooper.idleMainLooper();
        assertFalse(noInternet.isAdded());
    }

    @Test
    public void dialogsShownWhenTheirScreenIsRecreatedAreClosedNotLeftBlank() {
        // The tag at index i belongs to the dialog shown in branch i of the loop below.
        String[] tags = {GeneralDialog.TAG, PermissionDialog.TAG, BillingAlertDialog.TAG};
        for (int i = 0; i < tags.length; i++) {
            // Each dialog gets a fresh screen, so a dialog left from an earlier pass cannot affect
            // the lookup.
            ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
            if (i == 0) {
                GeneralDialog.showNoInternetDialog(screen.get());
            } else if (i == 1) {
                PermissionDialog.showGetSMSPermissionDialog(screen.get());
            } else {
                BillingAlertDialog.showBillingNoInternetDialog(screen.get());
            }
            ShadowLooper.idleMainLooper();
            screen.recreate();
            ShadowLooper.idleMainLooper();
            // The tag doubles as the failure message, naming which dialog survived the recreation.
            assertNull(tags[i], screen.get().getFragmentManager().findFragmentByTag(tags[i]));
        }
    }
}
