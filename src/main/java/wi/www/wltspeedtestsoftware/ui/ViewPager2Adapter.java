/*
 * Serves ViewPager2 pages from a list given at construction: position n shows the n-th fragment,
 * and the page count is the list's size.
 */
package wi.www.wltspeedtestsoftware.ui;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.ArrayList;

/** Pages a fixed list of fragments in a ViewPager2. */
public class ViewPager2Adapter extends FragmentStateAdapter {

    private final ArrayList<Fragment> fragments;

    public ViewPager2Adapter(@NonNull FragmentActivity activity, ArrayList<Fragment> fragments) {
        super(activity);
        this.fragments = fragments;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Returns the instance from the list rather than building a new one.
        return fragments.get(position);
    }

    @Override
    public int getItemCount() {
        return fragments.size();
    }
}
