// Stand-in for the rest of the Dallero ad SDK (com.dallero.sdk), of which src/main/java holds
// only four view classes; the activity a web ad is shown in, filled by the
// WebLayout in src/main/java.
package com.dallero.sdk.ADView;

import android.app.Activity;
import android.os.Bundle;

import com.dallero.sdk.View.Image.WebLayout;
import com.dallero.sdk.core.AdSession;
import com.dallero.sdk.data.model.AdData;

public class ADView extends Activity {

    static final String EXTRA_AD_ID = "dallero_ad_id";

    private AdData adData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdSession session = AdSession.get(getIntent().getStringExtra(EXTRA_AD_ID));
        if (session == null) {
            finish();
            return;
        }
        adData = session.getAdData();
        WebLayout webLayout = new WebLayout(this, getResources().getConfiguration().orientation, adData, session);
        webLayout.setParentActivity(this);
        setContentView(webLayout);
    }

    public AdData getMyObject() {
        return adData;
    }
}
