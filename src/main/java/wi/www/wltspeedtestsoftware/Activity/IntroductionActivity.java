package wi.www.wltspeedtestsoftware.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import wi.www.wltspeedtestsoftware.R;

/**
 * A page of text reached from the About page: the product introduction; the help and contact pages
 * show their own texts the same way.
 */
public class IntroductionActivity extends AppCompatActivity {

    protected int titleRes = R.string.introduction_title;
    protected int textRes = R.string.introduction_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);
        ((TextView) findViewById(R.id.tv_text_title)).setText(titleRes);
        ((TextView) findViewById(R.id.tv_text)).setText(textRes);
        findViewById(R.id.im_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
