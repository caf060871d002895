// Stand-in for the rest of the Dallero ad SDK (com.dallero.sdk), of which src/main/java holds
// only four view classes; the ring that shows a video's progress; nothing
// sets progress on it in this code, so it stays an empty frame.
package com.dallero.sdk.View.Defined;

import android.content.Context;
import android.widget.FrameLayout;

public class CircleProgressLayout extends FrameLayout {

    public CircleProgressLayout(Context context) {
        super(context);
    }
}
