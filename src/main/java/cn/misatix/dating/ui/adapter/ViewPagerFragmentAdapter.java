/*
 * Supplies a ViewPager2 with the fragments passed in, page i showing element i of the list, and
 * the page count is the list's size. The parent FragmentStateAdapter calls createFragment whenever
 * it needs a page, and the same instance from the list is handed back each time.
 */
package cn.misatix.dating.ui.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.List;

/**
 * Pages of a ViewPager2, one fixed fragment per page in list order.
 */
public class ViewPagerFragmentAdapter extends FragmentStateAdapter {

    /**
     * The list is kept as given, so its order fixes the page order.
     */
    private final List<Fragment> mFragments;

    public ViewPagerFragmentAdapter(@NonNull FragmentManager fragmentManager, @NonNull Lifecycle lifecycle,
                                    List<Fragment> fragments) {
        super(fragmentManager, lifecycle);
        mFragments = fragments;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Throws IndexOutOfBoundsException for a position outside the list. The pager only asks
        // for positions below getItemCount.
        return mFragments.get(position);
    }

    @Override
    public int getItemCount() {
        return mFragments.size();
    }
}
