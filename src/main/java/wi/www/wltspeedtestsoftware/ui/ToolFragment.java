/*
 * Shows the tools page as a grid of labels from R.array.tool_items and starts the activity at the
 * same index in TOOLS when an item is tapped. The views bound in onCreateView are released in
 * onDestroyView.
 */
package wi.www.wltspeedtestsoftware.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import wi.www.wltspeedtestsoftware.AutoOtaTaskActivity;
import wi.www.wltspeedtestsoftware.OtaActivity;
import wi.www.wltspeedtestsoftware.R;

/**
 * Tools page: a grid of the screens that need no connected device.
 */
public class ToolFragment extends Fragment {

    /**
     * Filled by ButterKnife.bind in onCreateView and null before that call.
     */
    @BindView(R.id.grid_view_tool)
    GridView gridView;
    /**
     * Kept so onDestroyView can release the bound views.
     */
    Unbinder unbinder;

    /** The screen each grid item opens, in the order of R.array.tool_items. */
    private static final Class<?>[] TOOLS = {OtaActivity.class, AutoOtaTaskActivity.class};

    public ToolFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tool, container, false);
        unbinder = ButterKnife.bind(this, view);
        gridView.setAdapter(new ArrayAdapter<>(getActivity(), R.layout.item_tool,
                getResources().getStringArray(R.array.tool_items)));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The tapped position indexes TOOLS directly, so TOOLS needs an entry for each
                // item in R.array.tool_items.
                startActivity(new Intent(getActivity(), TOOLS[position]));
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}
