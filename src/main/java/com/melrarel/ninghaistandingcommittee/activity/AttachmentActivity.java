/*
 * Screen whose whole content is a new AttachmentFragment, handed to the base class through
 * setFragment when its views are set up.
 */
package com.melrarel.ninghaistandingcommittee.activity;

import com.melrarel.ninghaistandingcommittee.fragment.AttachmentFragment;

public class AttachmentActivity extends BaseActivity {
    @Override
    public void initViews() {
        AttachmentFragment attachmentFragment = new AttachmentFragment();
        setFragment(attachmentFragment);
    }
}
