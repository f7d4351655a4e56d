/*
 * Offers one card per firmware-update target and starts that target's scan, SPP or update activity
 * on click. ButterKnife fills the card and back-button fields and routes the card clicks to
 * onClickOta, which picks an activity by view id. Three cards share the CRC ScanActivity and
 * differ only in the OTA_data extra.
 */
package wi.www.wltspeedtestsoftware;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.example.bluetooth.le.activity.ScanActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import wi.www.wltspeedtestsoftware.ota3266HJ.OtaActivity3266;
import wi.www.wltspeedtestsoftware.ota6200.ScanActivity6200;
import wi.www.wltspeedtestsoftware.ota8761MA.ScanActivity8761MA;
import wi.www.wltspeedtestsoftware.ota8761MB.SSPActivity8761;
import wi.www.wltspeedtestsoftware.ota8761MB.ScanActivity8761;

/**
 * Firmware-update chooser: each card opens the scan, SPP or update screen of one chip's update.
 */
public class OtaActivity extends AppCompatActivity {

    /**
     * ButterKnife fills this field and the ones below in onCreate; none of these cards is used
     * through its field.
     */
    @BindView(R.id.ota_contact)
    CardView otaLayout;
    @BindView(R.id.ota_8828)
    CardView ota8828;
    @BindView(R.id.ota_tl_contact)
    CardView otaTlLayout;
    @BindView(R.id.ota_8761MB)
    CardView ota8761Mb;
    @BindView(R.id.ota_6200)
    CardView ota6200;
    @BindView(R.id.ota_8761MA)
    CardView ota8761Ma;
    @BindView(R.id.im_back)
    ImageView imBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ota_select);
        // Must follow setContentView, because binding looks up the ids in the content already set.
        ButterKnife.bind(this);
        imBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * The ota_3036 and ota_3266 ids have no field and are bound for clicks only.
     */
    @OnClick({R.id.ota_contact, R.id.ota_8828, R.id.ota_3036, R.id.ota_6200, R.id.ota_8761MA, R.id.ota_8761MB,
            R.id.ota_tl_contact, R.id.ota_3266})
    public void onClickOta(View view) {
        switch (view.getId()) {
            // The CRC scan's mode (ScanActivity's "OTA_data"): 1 = 8016, 2 = 8828, 3 = 3036.
            case R.id.ota_contact:
                startActivity(new Intent(this, ScanActivity.class).putExtra("OTA_data", 1));
                break;
            case R.id.ota_8828:
                startActivity(new Intent(this, ScanActivity.class).putExtra("OTA_data", 2));
                break;
            case R.id.ota_3036:
                startActivity(new Intent(this, ScanActivity.class).putExtra("OTA_data", 3));
                break;
            case R.id.ota_6200:
                // No extra is sent; the 6200 scan screen gets no preset mode.
                startActivity(new Intent(this, ScanActivity6200.class));
                break;
            case R.id.ota_8761MA:
                startActivity(new Intent(this, ScanActivity8761MA.class));
                break;
            case R.id.ota_8761MB:
                // The 8761MB card opens the SSP screen, the same one the main page's debug index 2
                // opens.
                startActivity(new Intent(this, SSPActivity8761.class));
                break;
            case R.id.ota_tl_contact:
                // The ota_tl_contact card opens the 8761 scan screen, not the CRC scan.
                startActivity(new Intent(this, ScanActivity8761.class));
                break;
            case R.id.ota_3266:
                startActivity(new Intent(this, OtaActivity3266.class));
                break;
        }
    }
}
