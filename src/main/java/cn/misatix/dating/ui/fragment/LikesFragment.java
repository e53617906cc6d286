package cn.misatix.dating.ui.fragment;

import android.view.View;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import cn.misatix.dating.R;
import cn.misatix.dating.ui.adapter.ViewPagerFragmentAdapter;

import com.blankj.utilcode.util.BarUtils;
import com.library.zldbaselibrary.ui.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The Likes tab of the main screen: the likes-me page (0) and the top picks (1), switched by the
 * radio group.
 */
public class LikesFragment extends BaseFragment {

    @Override
    public int layoutId() {
        return R.layout.fragment_likes;
    }

    @Override
    public void initView(View root) {
        RadioGroup typeRg = root.findViewById(R.id.mTypeRg);
        ViewPager2 fragmentControllerVp = root.findViewById(R.id.mFragmentControllerVp);
        BarUtils.addMarginTopEqualStatusBarHeight(typeRg);
        typeRg.setOnCheckedChangeListener((group, checkedId) ->
                fragmentControllerVp.setCurrentItem(checkedId == R.id.mTopPicksRb ? 1 : 0));
        // Pages change only through the radio group, which keeps the checked button and the page
        // in step.
        fragmentControllerVp.setUserInputEnabled(false);
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new LikeMeFragment());
        fragments.add(new TopPicksFragment());
        fragmentControllerVp.setAdapter(new ViewPagerFragmentAdapter(getChildFragmentManager(), getLifecycle(), fragments));
    }
}
