/*
 * Hosts a new EventDetailFragment, passed to setFragment after BaseActivity's initViews;
 * EventActivity opens it with the tapped item's extras.
 */
package com.melrarel.ninghaistandingcommittee.activity;

import com.melrarel.ninghaistandingcommittee.fragment.EventDetailFragment;

/**
 * 大事记详情
 */
public class EventDetailActivity extends BaseActivity{

    @Override
    public void initViews() {
        super.initViews();

        EventDetailFragment fragment = new EventDetailFragment();
        setFragment(fragment);
    }
}
