// Stand-in for the in-house activity that shows a FbNativeFullAd full screen: it uses the ad up,
// shows its title and text with a close button, and when it finishes (close or back) tells the
// ad's listener that the ad was dismissed.
package com.sollarel.fb;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class FBNativeFullAdActivity extends Activity {
    public static FbNativeFullAd nativeFullAd;
    private FbNativeFullAd shown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shown = nativeFullAd;
        if (shown == null || !shown.adFullLoaded) {
            finish();
            return;
        }
        shown.adFullLoaded = false;
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText(shown.nativeAd.d());
        layout.addView(title);
        TextView body = new TextView(this);
        body.setText(shown.nativeAd.e());
        layout.addView(body);
        Button close = new Button(this);
        close.setText("Close");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        layout.addView(close);
        setContentView(layout);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        FbNativeFullAd ad = shown;
        shown = null;
        if (ad != null && ad.listener != null) ad.listener.onInterstitialDismissed();
    }
}
