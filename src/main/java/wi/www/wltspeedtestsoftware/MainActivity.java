/*
 * Builds three tab pages, Debug, Tools and About, in a ViewPager2 and labels the tabs from
 * TAB_TITLES by position. It acts as the Debug page's click callback: index 1 puts a
 * BluetoothFragment over the whole screen, and index 2 opens SSPActivity8761.
 */
package wi.www.wltspeedtestsoftware;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentOnAttachListener;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.ArrayList;

import wi.www.wltspeedtestsoftware.ota8761MB.SSPActivity8761;
import wi.www.wltspeedtestsoftware.ui.DebugFragment;
import wi.www.wltspeedtestsoftware.ui.ToolFragment;
import wi.www.wltspeedtestsoftware.ui.ViewPager2Adapter;

/**
 * Launcher: the Debug, Tools and About pages in tabs.
 */
public class MainActivity extends AppCompatActivity implements DebugFragment.OnClickBack {

    /**
     * Indexed by page position, so its order must match the fragments list built in onCreate.
     */
    private static final int[] TAB_TITLES = {R.string.tab_debug, R.string.tab_tool, R.string.tab_about};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The Debug page gets this activity as its callback, also when it is restored after a recreation.
        getSupportFragmentManager().addFragmentOnAttachListener(new FragmentOnAttachListener() {
            @Override
            public void onAttachFragment(FragmentManager fragmentManager, Fragment fragment) {
                if (fragment instanceof DebugFragment) {
                    ((DebugFragment) fragment).setClickBack(MainActivity.this);
                }
            }
        });
        // The listener is registered before super.onCreate, because that call re-attaches saved
        // fragments and a later listener would miss them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(new DebugFragment());
        fragments.add(new ToolFragment());
        fragments.add(new InfoFragment());
        ViewPager2 viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(new ViewPager2Adapter(this, fragments));
        new TabLayoutMediator((TabLayout) findViewById(R.id.tab_layout), viewPager,
                new TabLayoutMediator.TabConfigurationStrategy() {
                    @Override
                    public void onConfigureTab(TabLayout.Tab tab, int position) {
                        // Position 0 to 2 selects the label; a fourth page would read past this
                        // array.
                        tab.setText(TAB_TITLES[position]);
                    }
                }).attach();
    }

    @Override
    public void didClickIndex(int index) {
        // Any index other than 1 or 2 does nothing.
        switch (index) {
            case 1:
                // The fragment is added over android.R.id.content and placed on the back stack, so
                // Back removes it and shows the tabs again.
                getSupportFragmentManager().beginTransaction()
                        .add(android.R.id.content, new BluetoothFragment()).addToBackStack(null).commit();
                break;
            case 2:
                startActivity(new Intent(this, SSPActivity8761.class));
                break;
        }
    }
}
