/*
 * Home screen. Each entry view in ENTRY_IDS opens the activity at the same index in ENTRY_SCREENS.
 * The logged-in user's name is shown when MyApplication.loginUser is set.
 */
package com.melrarel.ninghaistandingcommittee.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.melrarel.ninghaistandingcommittee.MyApplication;
import com.melrarel.ninghaistandingcommittee.R;

/**
 * 常委会主界面：每个入口打开对应界面
 */
public class MainActivity extends TemplateActivity {

    /**
     * Parallel to ENTRY_SCREENS: a new entry needs its id and its class at the same index. For
     * example, tv_plan at index 5 opens PlanActivity.
     */
    private static final int[] ENTRY_IDS = {R.id.tv_event, R.id.tv_study, R.id.tv_representative,
            R.id.tv_document_data, R.id.tv_document, R.id.tv_plan, R.id.tv_my_meeting,
            R.id.tv_recently, R.id.tv_my_message, R.id.tv_list_suggestions};
    private static final Class<?>[] ENTRY_SCREENS = {EventActivity.class, StudyActivity.class,
            RepresentativeActivity.class, DocumentDataActivity.class, DocumentActivity.class,
            PlanActivity.class, MyMeetingActivity.class, RecentlyActivity.class,
            MyMessageActivity.class, ListSuggestionsActivity.class};

    @Override
    public void initView() {
        super.initView();
        setView(R.layout.activity_main);
        setTitle("常委会");
        if (MyApplication.loginUser != null) {
            ((TextView) findViewById(R.id.tv_user_name)).setText(MyApplication.loginUser.getName());
        }
        for (int id : ENTRY_IDS) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Searches the ten ids for the tapped view; a view that is not in ENTRY_IDS opens nothing.
        for (int i = 0; i < ENTRY_IDS.length; i++) {
            if (ENTRY_IDS[i] == v.getId()) {
                startActivity(new Intent(this, ENTRY_SCREENS[i]));
            }
        }
    }

    @Override
    protected boolean hasBackBtn() {
        // This screen shows no back button.
        return false;
    }
}
