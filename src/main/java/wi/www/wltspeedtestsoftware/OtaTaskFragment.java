package wi.www.wltspeedtestsoftware;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.example.bluetooth.le.activity.OtaActiviyCrc_8016;

import org.greenrobot.eventbus.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;

import wi.www.wltspeedtestsoftware.Bean.BluetoothBean;
import wi.www.wltspeedtestsoftware.ota6200.OtaActivity6200;

/**
 * The running task of AutoOtaTaskActivity: updates the chosen device with the chosen file again and
 * again, each run through the chip's own update screen (WLT6200: OtaActivity6200, WLT8016: the
 * CRC-framed OtaActiviyCrc_8016), started with the "autoFile" extra so that it runs and closes by
 * itself. Stop ends the task and posts Message 1001 with the count of finished runs.
 */
public class OtaTaskFragment extends Fragment {

    private static final int REQUEST_RUN = 1;
    /** Pause between runs: the device restarts with the new firmware; Next skips it. */
    private static final long NEXT_DELAY = 3000;

    ScrollView scrollView;
    TextView logTextView;
    Button stopTask;
    CheckBox autoScrollBox;
    Button nextTask;

    private Unbinder unbinder;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String chip;
    private int runs = 0;
    private int finished = 0;
    /** True while an update screen runs. */
    private boolean running = false;

    private final Runnable nextRun = new Runnable() {
        @Override
        public void run() {
            startRun();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ota_task, container, false);
        unbinder = ButterKnife.bind(this, view);
        stopTask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stop();
            }
        });
        nextTask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!running) {
                    handler.removeCallbacks(nextRun);
                    startRun();
                }
            }
        });
        chip = ((AutoOtaTaskActivity) getActivity()).tvSpinner.getSelectedItem().toString();
        BluetoothBean bean = AutoOtaTaskActivity.selectedBleBean;
        addText(getString(R.string.auto_task, chip, bean.getName(), bean.getMac(), AutoOtaTaskActivity.filePath), "#000000");
        startRun();
        return view;
    }

    /** Opens the chip's update screen for the chosen device and file; its result ends the run. */
    private void startRun() {
        BluetoothBean bean = AutoOtaTaskActivity.selectedBleBean;
        Intent intent;
        if ("WLT6200".equals(chip)) {
            intent = new Intent(getActivity(), OtaActivity6200.class).putExtra("device", bean.getBleDevice().getDevice());
        } else {
            intent = new Intent(getActivity(), OtaActiviyCrc_8016.class).putExtra("devicename", bean.getName())
                    .putExtra("devicemac", bean.getMac());
        }
        running = true;
        runs++;
        addText(getString(R.string.auto_run_start, runs), "#000000");
        startActivityForResult(intent.putExtra("autoFile", AutoOtaTaskActivity.filePath), REQUEST_RUN);
    }

    /** A run ended: it is logged and the next one follows after NEXT_DELAY. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_RUN || !running) {
            return;
        }
        running = false;
        if (resultCode == Activity.RESULT_OK) {
            finished++;
            addText(getString(R.string.auto_run_ok, runs, finished), "#008B00");
        } else {
            addText(getString(R.string.auto_run_failed, runs), "#CD2626");
        }
        addText(getString(R.string.auto_next_in, NEXT_DELAY / 1000), "#A1A1A1");
        handler.postDelayed(nextRun, NEXT_DELAY);
    }

    /** Ends the task; AutoOtaTaskActivity gets the count of finished runs as "value". */
    private void stop() {
        handler.removeCallbacks(nextRun);
        running = false;
        addText(getString(R.string.auto_stopped, finished), "#CD661D");
        Message msg = Message.obtain();
        msg.what = 1001;
        Bundle data = new Bundle();
        data.putString("value", String.valueOf(finished));
        msg.setData(data);
        EventBus.getDefault().post(msg);
    }

    /** Appends one "HH:mm:ss.SSS：" stamped line in the colour; scrolls down when autoScrollBox is on. */
    private void addText(String content, String color) {
        String time = new SimpleDateFormat("HH:mm:ss.SSS").format(new Date());
        SpannableString line = new SpannableString(time + "：" + content);
        line.setSpan(new ForegroundColorSpan(Color.parseColor("#A1A1A1")), 0, time.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        line.setSpan(new ForegroundColorSpan(Color.parseColor(color)), time.length() + 1, line.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        logTextView.append(line);
        logTextView.append(System.getProperty("line.separator"));
        if (autoScrollBox.isChecked()) {
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    if (scrollView != null) {
                        scrollView.scrollTo(0, logTextView.getHeight());
                    }
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        handler.removeCallbacks(nextRun);
        unbinder.unbind();
    }
}
