/*
 * Shows the app's bundled privacy policy page in a WebView after ButterKnife binds the layout.
 */
package wi.www.wltspeedtestsoftware;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

/**
 * Shows the privacy policy shipped with the app.
 */
public class PrivacyActivity extends AppCompatActivity {

    WebView pdfView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        ButterKnife.bind(this);
        // The android_asset URL reads privacy.html from the app's assets, not from device storage.
        pdfView.loadUrl("file:///android_asset/privacy.html");
    }
}
