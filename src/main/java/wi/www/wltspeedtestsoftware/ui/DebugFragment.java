/*
 * Shows a layout with two tappable rows and reports which one was tapped through an OnClickBack
 * callback that the host sets. onCreateView inflates the layout, binds LLBle and LLSpp through
 * ButterKnife, and gives them listeners that pass index 1 for LLBle and 2 for LLSpp. onDestroyView
 * releases that binding again. The callback is read at click time, so setClickBack may be called
 * before or after the view exists.
 */
package wi.www.wltspeedtestsoftware.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import wi.www.wltspeedtestsoftware.R;

public class DebugFragment extends Fragment {

    /**
     * Both row fields are set by ButterKnife.bind in onCreateView and nulled by unbinder.unbind in
     * onDestroyView, so they are only usable while the view exists.
     */
    @BindView(R.id.ll_ble_debug)
    LinearLayout LLBle;
    @BindView(R.id.ll_spp_debug)
    LinearLayout LLSpp;
    Unbinder unbinder;

    private Context mContext;

    public interface OnClickBack {
        public void didClickIndex(int index);
    }

    private OnClickBack clickBack;

    public void setClickBack(OnClickBack clickBack) {
        this.clickBack = clickBack;
    }

    public DebugFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //加载布局
        View view = inflater.inflate(R.layout.fragment_debug, container, false);
        mContext = getActivity();
        //初始化控件
        unbinder = ButterKnife.bind(this, view);
        LLBle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap made before any callback is set does nothing.
                if (clickBack != null) {
                    clickBack.didClickIndex(1);
                }
            }
        });
        LLSpp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickBack != null) {
                    clickBack.didClickIndex(2);
                }
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls LLBle and LLSpp, so the fragment keeps no views after its view is
        // destroyed; calling unbind a second time on the same Unbinder throws.
        unbinder.unbind();
    }

}
