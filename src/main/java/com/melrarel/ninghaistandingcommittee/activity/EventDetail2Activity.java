/*
 * Hosts a new EventDetail2Fragment, passed to setFragment once BaseActivity's initViews has run.
 */
package com.melrarel.ninghaistandingcommittee.activity;

import com.melrarel.ninghaistandingcommittee.fragment.EventDetail2Fragment;

public class EventDetail2Activity extends BaseActivity {

    @Override
    public void initViews() {
        super.initViews();

        EventDetail2Fragment fragment = new EventDetail2Fragment();
        setFragment(fragment);
    }
}
