/*
 * Robolectric tests for the message board, the reminder picker it opens for a result, and the 我的消息
 * list, all after TestSupport.login. Helpers open a board for a deputyId and modelType, and type
 * and send a message. checks reads the picker's first four checkboxes as a string such as "xx-x"
 * or "xxxx all": x is checked, and "all" means the select-all box is on. Backend.data is read and
 * extended to check stored messages, and Backend.requests to check that nothing was sent.
 */
package com.melrarel.ninghaistandingcommittee;

import static com.melrarel.ninghaistandingcommittee.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import backend.Backend;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.melrarel.ninghaistandingcommittee.activity.MessageBoardActivity;
import com.melrarel.ninghaistandingcommittee.activity.MyMessageActivity;
import com.melrarel.ninghaistandingcommittee.activity.SelectReminderActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The message board, choosing whom to remind, and 我的消息. */
@RunWith(RobolectricTestRunner.class)
public class MessageBoardTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.login();
    }

    private static MessageBoardActivity board(String deputyId, String modelType) throws Exception {
        Intent intent = new Intent().putExtra("deputyId", deputyId).putExtra("modelType", modelType);
        MessageBoardActivity a = Robolectric.buildActivity(MessageBoardActivity.class, intent).setup().get();
        // A board counts as ready once its message ListView has an adapter.
        waitFor(() -> list(a, R.id.lv_message).getAdapter() != null);
        return a;
    }

    private static ListView list(Activity a, int id) {
        return a.findViewById(id);
    }

    private static void send(MessageBoardActivity a, String text) {
        ((EditText) a.findViewById(R.id.et_message)).setText(text);
        a.findViewById(R.id.btn_send).performClick();
    }

    private static CheckBox box(Activity a, int row) {
        RepresentativeTest.layout(a);
        // RepresentativeTest.layout runs first so the ListView has child views; getChildAt indexes
        // visible children, so the rows read must be on screen.
        return list(a, R.id.person_list).getChildAt(row).findViewById(R.id.cb_check);
    }

    private static String checks(Activity a) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            s.append(box(a, i).isChecked() ? 'x' : '-');
        }
        return s + (((CheckBox) a.findViewById(R.id.all_check)).isChecked() ? " all" : "");
    }

    private static SelectReminderActivity reminder(Intent intent) throws Exception {
        SelectReminderActivity a = RepresentativeTest.start(SelectReminderActivity.class, intent);
        waitFor(() -> list(a, R.id.person_list).getAdapter() != null);
        return a;
    }

    @Test
    public void boardListsAndSendsMessageButNoEmptyOne() throws Exception {
        MessageBoardActivity a = board("1", "代表建议");
        ListView lv = list(a, R.id.lv_message);
        assertEquals(2, lv.getAdapter().getCount());
        int before = Backend.requests;
        // A blank-only message is refused with a toast, and Backend.requests stays at its earlier
        // count.
        send(a, "  ");
        assertEquals("请输入留言内容", ShadowToast.getTextOfLatestToast());
        assertEquals(before, Backend.requests);
        send(a, "请尽快答复。");
        // A real message must show a success toast, clear the input, and appear as the third row's
        // text2 once the board holds three entries.
        waitFor(() -> lv.getAdapter().getCount() == 3);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals("", ((EditText) a.findViewById(R.id.et_message)).getText().toString());
        assertEquals("请尽快答复。", RepresentativeTest.text(lv.getAdapter().getView(2, null, lv), android.R.id.text2));
        // A board for deputy 3 under 代表意见 must list no messages.
        assertEquals(0, list(board("3", "代表意见"), R.id.lv_message).getAdapter().getCount());
    }

    @Test
    public void chosenRemindersGoWithNextMessage() throws Exception {
        MessageBoardActivity a = board("1", "代表建议");
        a.findViewById(R.id.tv_remind).performClick();
        // tv_remind starts the picker for a result. The test builds the picker from that same
        // intent and hands its result back with receiveResult.
        ShadowActivity.IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
        SelectReminderActivity r = reminder(asked.intent);
        // Zero-based rows 1 and 3 are the people with ids 2 and 4, so the next message must carry
        // remindIds "2,4" and result code 5.
        box(r, 1).performClick();
        box(r, 3).performClick();
        r.findViewById(R.id.templet_header_img_right).performClick();
        assertEquals(5, shadowOf(r).getResultCode());
        shadowOf(a).receiveResult(asked.intent, 5, shadowOf(r).getResultIntent());
        send(a, "请关注。");
        JsonArray words = Backend.data.getAsJsonArray("leaveWords");
        // The board for deputy 1 starts with two stored words, so the new message lands at index
        // 2.
        waitFor(() -> words.size() == 3);
        assertEquals("2,4", words.get(2).getAsJsonObject().get("remindIds").getAsString());
    }

    @Test
    public void reminderChoiceRowsAndAllBox() throws Exception {
        // checkStr "1,3" preselects the first and third rows, so the marks read x-x- with
        // select-all off.
        SelectReminderActivity r = reminder(new Intent(RuntimeEnvironment.getApplication(), SelectReminderActivity.class).putExtra("checkStr", "1,3").putExtra("checkAll", false));
        assertEquals("x-x-", checks(r));
        // Select-all turns every row on, then every row off.
        r.findViewById(R.id.all_check).performClick();
        assertEquals("xxxx all", checks(r));
        r.findViewById(R.id.all_check).performClick();
        assertEquals("----", checks(r));
        for (int i = 0; i < 4; i++) {
            // Checking all four by hand also turns select-all on, and unchecking one turns it off
            // again.
            box(r, i).performClick();
        }
        assertEquals("xxxx all", checks(r));
        box(r, 2).performClick();
        assertEquals("xx-x", checks(r));
        box(r, 2).performClick();
        // Confirming returns result code 5, with checkStr listing the ids in row order and
        // checkAll true.
        r.findViewById(R.id.templet_header_img_right).performClick();
        assertTrue(r.isFinishing());
        Intent answer = shadowOf(r).getResultIntent();
        assertEquals("5 1,2,3,4 true", shadowOf(r).getResultCode() + " " + answer.getStringExtra("checkStr") + " "
                + answer.getBooleanExtra("checkAll", false));
    }

    @Test
    public void reminderConfirmedWithoutAListHandsBackTheGivenChoice() throws Exception {
        // With dutyPersons replaced by a plain number, confirming must hand back the given "1,3"
        // and false unchanged.
        Backend.data.add("dutyPersons", new JsonPrimitive(0));
        int before = Backend.requests;
        SelectReminderActivity r = RepresentativeTest.start(SelectReminderActivity.class, new Intent(RuntimeEnvironment.getApplication(), SelectReminderActivity.class).putExtra("checkStr", "1,3").putExtra("checkAll", false));
        r.findViewById(R.id.templet_header_img_right).performClick();
        // The wait condition is that a request has been counted; TestSupport.settle is then called
        // before the result is read.
        waitFor(() -> Backend.requests > before);
        TestSupport.settle();
        Intent answer = shadowOf(r).getResultIntent();
        assertEquals("5 1,3 false", shadowOf(r).getResultCode() + " " + answer.getStringExtra("checkStr") + " "
                + answer.getBooleanExtra("checkAll", true));
    }

    private static RecyclerView rows(Activity a, int count) throws Exception {
        RecyclerView rv = a.findViewById(R.id.rv_event);
        // rows waits for the exact item count, then lays the activity out so holders exist.
        waitFor(() -> rv.getAdapter().getItemCount() == count);
        RepresentativeTest.layout(a);
        return rv;
    }

    @Test
    public void myMessagesLoadMoreAddsPagesAndKeepsThemOnAnEmptyPage() throws Exception {
        JsonArray mine = Backend.data.getAsJsonArray("mySuggestions");
        // Eighteen extra messages, numbered 3 to 20, join the two existing ones: twenty in all,
        // two pages of ten.
        for (int i = 3; i <= 20; i++) {
            JsonObject message = new JsonObject();
            message.addProperty("uid", 1);
            message.addProperty("content", "留言" + i);
            mine.add(message);
        }
        MyMessageActivity a = Robolectric.buildActivity(MyMessageActivity.class).setup().get();
        rows(a, 10);
        BGARefreshLayout layout = a.findViewById(R.id.fresh_layout);
        layout.beginLoadingMore();
        RecyclerView rv = rows(a, 20);
        RecyclerView.ViewHolder holder = rv.getAdapter().createViewHolder(rv, 0);
        rv.getAdapter().bindViewHolder(holder, 0);
        assertEquals("建议在高峰时段加开班次。", RepresentativeTest.text(holder.itemView, R.id.tv_title));
        rv.getAdapter().bindViewHolder(holder, 19);
        assertEquals("留言20", RepresentativeTest.text(holder.itemView, R.id.tv_title));
        // The main looper is advanced one second before the third page is asked for.
        shadowOf(a.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The third page is empty: loading must start, end as looper time passes, and leave the
        // twenty rows in place.
        layout.beginLoadingMore();
        assertTrue(layout.isLoadingMore());
        waitFor(() -> {
            shadowOf(a.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return !layout.isLoadingMore();
        });
        assertEquals(20, rv.getAdapter().getItemCount());
    }

    @Test
    public void myMessageOpensBoardAndReloadsOnReturn() throws Exception {
        ActivityController<MyMessageActivity> c = Robolectric.buildActivity(MyMessageActivity.class).setup();
        RecyclerView rv = rows(c.get(), 2);
        // Row 1 is the second message; clicking it must open its board for deputy 1 under 代表建议.
        View row = rv.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("建议增设公交站台。", RepresentativeTest.text(row, R.id.tv_title));
        row.performClick();
        Intent intent = shadowOf(c.get()).getNextStartedActivity();
        assertEquals("1 代表建议", intent.getStringExtra("deputyId") + " " + intent.getStringExtra("modelType"));
        // The list is paused and stopped while the board posts a third message, then restarted,
        // and must reload to three rows.
        c.pause().stop();
        send(RepresentativeTest.start(MessageBoardActivity.class, intent), "第三条留言");
        waitFor(() -> Backend.data.getAsJsonArray("mySuggestions").size() == 3);
        c.restart().start().resume();
        rows(c.get(), 3);
    }
}
