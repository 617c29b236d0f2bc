/*
 * Contract for a host that builds its set of fragments, then shows one of them.
 */
package com.melrarel.ninghaistandingcommittee.interf;

import android.support.v4.app.Fragment;

public interface ManagerFragment {
    /**
     * 初始化
     */
    void initFragmentList();

    /**
     * 显示Fragment
     * @param fragment 将要显示的fragment
     */
    void showFragment(Fragment fragment);

}
