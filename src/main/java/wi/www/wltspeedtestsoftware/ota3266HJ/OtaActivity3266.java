/*
 * Builds the update screen from FragmentOtaBinding and shows the device OTAManager reports as
 * connected. The user picks one firmware file, and only then is the upgrade button enabled.
 * upgrade opens a dialog that cannot be cancelled and hands the chosen path and a callback to
 * OTAManager.startOTA. Progress fills the dialog's bar and percentage text; success or failure
 * replaces the progress group with the result group.
 */
package wi.www.wltspeedtestsoftware.ota3266HJ;

import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.jieli.filepicker.FilePicker;
import com.jieli.filepicker.constant.Constant;
import com.jieli.jl_bt_ota.impl.BluetoothOTAManager;
import com.jieli.otasdk.databinding.FragmentDialogOtaJlBinding;
import com.jieli.otasdk.databinding.FragmentOtaBinding;
import com.jieli.otasdk.util.AppUtil;

import java.io.File;

import wi.www.wltspeedtestsoftware.R;

/**
 * 3266 update: the device connected on the BLE page, a firmware file chosen through FilePicker,
 * and a dialog showing OTAManager's progress and result.
 */
public class OtaActivity3266 extends AppCompatActivity {

    /**
     * Matched in onActivityResult to recognise the picker's answer.
     */
    private static final int REQUEST_CODE_FILE = 3266;

    private FragmentOtaBinding binding;
    private OTAManager otaManager;
    private String filePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = FragmentOtaBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        otaManager = new OTAManager(this);

        // When no device is connected, the status reads disconnected and the name, address and
        // type fields keep their layout text.
        BluetoothDevice device = otaManager.getConnectedDevice();
        binding.tvConnectStatus.setText(device != null ? R.string.ota3266_connected : R.string.ota3266_disconnected);
        if (device != null) {
            binding.tvConnectDevNameVale.setText(AppUtil.getDeviceName(this, device));
            binding.tvConnectDevAddressVale.setText(device.getAddress());
            binding.tvConnectDevTypeVale.setText(R.string.ota3266_type_ble);
        }
        // The chosen file is named in tv_file_selection; the file list is not used here.
        binding.cvOtaFileContainer.setVisibility(View.GONE);
        // Enabled only after a file is picked, so upgrade always has a non-null filePath.
        binding.btnUpgrade.setEnabled(false);
        View.OnClickListener choose = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseFile();
            }
        };
        // The picker opens from either the icon button or the file text.
        binding.ibtnFileOperation.setOnClickListener(choose);
        binding.tvFileSelection.setOnClickListener(choose);
        binding.btnUpgrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upgrade();
            }
        });
    }

    private void chooseFile() {
        // One file at most, browsing from the external storage root.
        new FilePicker().withActivity(this).withRequestCode(REQUEST_CODE_FILE).withMaxSelected(1)
                .start(Environment.getExternalStorageDirectory().getPath());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelling the picker or another request code leaves the earlier choice and button state
        // unchanged.
        if (requestCode == REQUEST_CODE_FILE && resultCode == RESULT_OK && data != null) {
            // The first path of the picker's result list is the chosen file.
            filePath = data.getStringArrayListExtra(Constant.RESULT_INFO).get(0);
            // Only the file name is shown, not the full path.
            binding.tvFileSelection.setText(getString(R.string.ota3266_file, new File(filePath).getName()));
            binding.btnUpgrade.setEnabled(true);
        }
    }

    /** Shows the upgrade dialog and starts the update; the dialog's OK button closes it at the end. */
    private void upgrade() {
        final FragmentDialogOtaJlBinding dialogBinding = FragmentDialogOtaJlBinding.inflate(getLayoutInflater());
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(dialogBinding.getRoot());
        // The dialog cannot be cancelled, so only its OK button closes it.
        dialog.setCancelable(false);
        dialogBinding.tvOtaFileName.setText(new File(filePath).getName());
        dialogBinding.tvSureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        // The update starts after the dialog is shown, so the first progress call has views to
        // update.
        otaManager.startOTA(filePath, new BluetoothOTAManager.UpgradeCallback() {
            @Override
            public void onProgress(int percent) {
                dialogBinding.pbUpgradeProgress.setProgress(percent);
                dialogBinding.tvUpgradeProgress.setText(getString(R.string.ota3266_progress, percent));
            }

            @Override
            public void onSuccess() {
                // On success the reason text is set empty.
                showResult(dialogBinding, true, "");
            }

            @Override
            public void onFailure(String reason) {
                showResult(dialogBinding, false, reason);
            }
        });
    }

    private void showResult(FragmentDialogOtaJlBinding dialogBinding, boolean success, String reason) {
        // Hides the progress group and shows the result group with the matching logo, tip and
        // reason.
        dialogBinding.groupUpgrade.setVisibility(View.GONE);
        dialogBinding.groupUpgradeResult.setVisibility(View.VISIBLE);
        dialogBinding.ivUpgradeResultLogo.setImageResource(success ? R.drawable.ota3266_result_success : R.drawable.ota3266_result_failure);
        dialogBinding.tvUpgradeResultTip.setText(success ? R.string.ota3266_success : R.string.ota3266_failure);
        dialogBinding.tvUpgradeResultReason.setText(reason);
    }
}
