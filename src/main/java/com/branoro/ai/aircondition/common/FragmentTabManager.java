/*
 * Keeps one fragment per RadioGroup button in a single container and switches between them by
 * hiding and showing rather than replacing. The constructor adds every fragment, hands this
 * manager to those that are BaseFragment, shows the first, and only then registers as the group's
 * listener. On each check change, the checked button's position among the group's children picks
 * the fragment at the same list position, so both must be in the same order. currentTab tracks the
 * shown fragment and drives getCurrentFragment.
 */
package com.branoro.ai.aircondition.common;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import android.widget.RadioGroup;

import com.branoro.ai.aircondition.fragment.BaseFragment;

import java.util.List;

/**
 * <p>
 * 类描述:Fragment切换管理
 * </p>
 * <p>
 * 关键字: Fragment, 切换, Tabb
 * </p>
 *
 */
public class FragmentTabManager implements RadioGroup.OnCheckedChangeListener {
    private FragmentActivity fragmentActivity;
    private List<Fragment> fragments;
    private int currentTab;
    /**
     * Set to the position chosen in onCheckedChanged; it stays 0 until the first switch and
     * afterwards equals currentTab.
     */
    private int currentIndex;
    private int fragmentContentId;// Activity中的一个FrameLayout的id
    private RadioGroup rgs;
    private OnTabChangedListener onTabChangedListener;

    /**
     * Fragment切换管理类的构造函数，需要直接调用该构造函数完成Fragment相关配置
     *
     * @param fragmentActivity       Fragment所属的Activity
     * @param fragments              管理表中的Fragment项列表
     * @param fragmentContentFrameId 管理加载Fragment的FragmentId
     * @param rgs                    管理表中切换按钮将要填充到的列表，或其他填写tags的控件
     */
    public FragmentTabManager(FragmentActivity fragmentActivity,
                              List<Fragment> fragments, int fragmentContentFrameId,
                              RadioGroup rgs) {
        this.fragments = fragments;
        this.rgs = rgs;
        this.fragmentActivity = fragmentActivity;
        this.fragmentContentId = fragmentContentFrameId;
        // Fragments must be added and their transactions executed before showTab, because showTab
        // only shows fragments that report isAdded().
        addAllFragments();
        setManagerForFragments();
        showTab(0);
        // Registered after the first tab is shown, so check changes reach this manager only once
        // every fragment is in place.
        rgs.setOnCheckedChangeListener(this);
    }

    /**
     * 将Fragment列表添加至第一个显示的Fragment容器
     */
    private void addAllFragments() {
        if (fragments != null && fragments.size() != 0) {
            for (int i = 0; i < fragments.size(); i++) {
                Fragment fragment = fragments.get(i);
                // Each fragment gets its own transaction, committed and executed at once. All of
                // them are therefore attached and visible together until showTab hides the others.
                FragmentTransaction ft = obtainFragmentTransaction();
                ft.add(fragmentContentId, fragment);
                ft.commit();
                /**
                 * 在用FragmentTransaction管理Fragment时，transaction.add之后要加上下面这句话，
                 * 否则transaction.show等方法会不起作用
                 */
                fragmentActivity.getSupportFragmentManager().executePendingTransactions();
            }
        }
    }

    /**
     * 设置FragmentManager类为返回所有关联的fragment类提供支持
     */
    public void setManagerForFragments() {
        if (fragments != null && fragments.size() != 0) {
            for (int i = 0; i < fragments.size(); i++) {
                Fragment fragment = fragments.get(i);
                // Only BaseFragment instances receive the manager; other fragments in the list are
                // still switched but get no reference back.
                if(fragment instanceof BaseFragment){
                    ((BaseFragment)fragment).setManager(this);
                }

            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // A checked button is mapped to a fragment by the button's child position, so an id that
        // matches no child does nothing.
        for (int i = 0; i < rgs.getChildCount(); i++) {
            if (rgs.getChildAt(i).getId() == checkedId) {
                Fragment fragment = fragments.get(i);
                currentIndex = i;
                // currentTab still holds the previous tab here because showTab has not run yet.
                // The outgoing fragment's onPause and the incoming one's onResume are called
                // directly as plain methods, not through the FragmentManager lifecycle.
                getCurrentFragment().onPause();
                if (fragment.isAdded()) {
                    fragment.onResume();
                } else {
                    // A fragment that is not attached is added first, because showTab skips
                    // fragments whose isAdded() is false.
                    FragmentTransaction ft = obtainFragmentTransaction();
                    ft.add(fragmentContentId, fragment);
                    ft.commit();
                    /**
                     * 在用FragmentTransaction管理Fragment时，transaction.add之后要加上下面这句话，
                     * 否则transaction.show等方法会不起作用
                     */
                    fragmentActivity.getSupportFragmentManager().executePendingTransactions();
                }
                showTab(i); // 显示目标tab
                if (onTabChangedListener != null)
                    onTabChangedListener.onTabChanged(group, checkedId, i);
                break;
            }
        }
    }

    /**
     * 切换tab
     *
     * @param idx
     */
    private void showTab(int idx) {
        // Every attached fragment is hidden, and then only the one at idx is shown. For example,
        // with three fragments and idx 1, fragments 0, 1 and 2 are hidden and fragment 1 is shown
        // again.
        hideAllTab();
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i);
            if (fragment.isAdded() && idx == i) {
                FragmentTransaction ft = obtainFragmentTransaction();
                ft.show(fragment);
                ft.commit();
                /**
                 * 在用FragmentTransaction管理Fragment时，transaction.add之后要加上下面这句话，
                 * 否则transaction.show等方法会不起作用
                 */
                fragmentActivity.getSupportFragmentManager().executePendingTransactions();
                break;
            }
        }
        // currentTab is updated even when no fragment at idx was attached and shown.
        currentTab = idx; // 更新目标tab为当前tab
    }

    /**
     * 隐藏所有的tab
     */
    private void hideAllTab() {
        // One transaction per fragment, each executed immediately so the hidden state is applied
        // before the following show.
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i);
            if (fragment.isAdded()) {
                FragmentTransaction ft = obtainFragmentTransaction();
                ft.hide(fragment);
                ft.commit();
                /**
                 * 在用FragmentTransaction管理Fragment时，transaction.add之后要加上下面这句话，
                 * 否则transaction.show等方法会不起作用
                 */
                fragmentActivity.getSupportFragmentManager().executePendingTransactions();
            }
        }
    }

    /**
     * The index argument has no effect; this returns a fresh transaction just like the no-argument
     * overload.
     */
    private FragmentTransaction obtainFragmentTransaction(int index) {
        FragmentTransaction ft = fragmentActivity.getSupportFragmentManager()
                .beginTransaction();

        return ft;
    }

    private FragmentTransaction obtainFragmentTransaction() {
        FragmentTransaction ft = fragmentActivity.getSupportFragmentManager()
                .beginTransaction();

        return ft;
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * Follows currentTab, so inside onCheckedChanged, before showTab runs, it returns the
     * previously shown fragment.
     */
    public Fragment getCurrentFragment() {
        return fragments.get(getCurrentTab());
    }

    public OnTabChangedListener getOnTabChangedListener() {
        return onTabChangedListener;
    }

    public void setOnTabChangedListener(OnTabChangedListener onTabChangedListener) {
        this.onTabChangedListener = onTabChangedListener;
    }


    /**
     * Called after the new tab is shown, with the group, the checked button id and that button's
     * position in the list.
     */
    public static interface OnTabChangedListener {
        public void onTabChanged(RadioGroup rgs, int checkedId, int idx);
    }

}
