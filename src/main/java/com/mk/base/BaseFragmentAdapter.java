/*
 * Feeds a ViewPager with fragments in the order they were added and tracks which one is shown. The
 * pager calls startUpdate, which records the pager, and setPrimaryItem, which records the current
 * fragment. setCurrentItem(Class) then searches the list for a fragment of that class and asks the
 * recorded pager to switch to it. Only the current page's fragment is moved to the resumed state.
 */
package com.mk.base;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager 的 Fragment 适配器
 */
public class BaseFragmentAdapter<F extends Fragment> extends FragmentPagerAdapter {

    /**
     * Pages in the order added; position i shows fragment i, and getCount is the list size.
     */
    private final List<F> mFragmentSet = new ArrayList<>();
    private F mCurrentFragment;
    private ViewPager mViewPager;

    public BaseFragmentAdapter(FragmentActivity activity) {
        super(activity.getSupportFragmentManager(), BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    /**
     * Appends without notifying the pager, so pages added after the pager has read the count are
     * not shown until it is told.
     */
    public void addFragment(F fragment) {
        mFragmentSet.add(fragment);
    }

    @NonNull
    @Override
    public F getItem(int position) {
        return mFragmentSet.get(position);
    }

    @Override
    public int getCount() {
        return mFragmentSet.size();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        mCurrentFragment = (F) object;
        super.setPrimaryItem(container, position, object);
    }

    @Override
    public void startUpdate(@NonNull ViewGroup container) {
        super.startUpdate(container);
        if (container instanceof ViewPager) {
            mViewPager = (ViewPager) container;
        }
    }

    /**
     * Null until the pager has set a primary item.
     */
    public F getCurrentFragment() {
        return mCurrentFragment;
    }

    /**
     * 切换到这个 Fragment 类所在的页面
     */
    public void setCurrentItem(Class<? extends Fragment> fragmentClass) {
        for (int i = 0; i < mFragmentSet.size(); i++) {
            // Compares exact classes, so a subclass does not match, and only the first match is
            // used.
            if (mFragmentSet.get(i).getClass() == fragmentClass) {
                // The pager is known only after its first startUpdate; before that a match changes
                // nothing.
                if (mViewPager != null) {
                    mViewPager.setCurrentItem(i);
                }
                return;
            }
        }
    }
}
