/*
 * Shows meeting notices in item_meeting_notice rows: the title, site and time, plus a status badge
 * whose text, text color and background depend on the string joinStatus. When joinStatus is "2", a
 * second line and an icon show a review result chosen by the integer reviewStatus; for every other
 * status both are hidden. The list is held by reference, and updateItem swaps it and rebinds all
 * rows. A listener set before rows are created receives clicks with the row's adapter position.
 */
package com.melrarel.ninghaistandingcommittee.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrarel.ninghaistandingcommittee.R;
import com.melrarel.ninghaistandingcommittee.entity.MyMeetingInfo;
import com.melrarel.ninghaistandingcommittee.interf.OnItemClickLitener;

import java.util.ArrayList;
import java.util.List;

public class MyMeetingAdapter extends RecyclerView.Adapter<MyMeetingAdapter.ViewHolder> {

    /**
     * The constructor replaces this empty list with its argument, so a null argument makes
     * getItemCount throw.
     */
    private List<MyMeetingInfo> myMeetingInfos = new ArrayList<>();

    public MyMeetingAdapter(List<MyMeetingInfo> myMeetingInfos) {
        this.myMeetingInfos = myMeetingInfos;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_meeting_notice, parent, false);
        final ViewHolder holder = new ViewHolder(view);
        // Checked once for each new holder; a listener set afterwards never reaches rows that
        // already exist.
        if (mOnItemClickLitener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so it reflects the row's current place
                    // in the adapter.
                    mOnItemClickLitener.onItemClick(holder.itemView, holder.getAdapterPosition());
                }
            });
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Concatenating with an empty string turns a null title into the text "null" instead of
        // passing null to setText.
        holder.tv_meeting.setText("" + myMeetingInfos.get(position).getTitle());
        holder.tv_meeting_address.setText(myMeetingInfos.get(position).getMtSite());
        holder.tv_mtTime.setText(myMeetingInfos.get(position).getMtTime());
        // joinStatus is compared as a string, so a null value throws here. For a value other than
        // "0" to "3", none of the badge branches runs, and the badge keeps whatever the row last
        // showed.
        if (myMeetingInfos.get(position).getJoinStatus().equals("0")) {
            // Each branch sets the text, text color and background together, so a recycled row
            // switches its badge completely.
            holder.tv_meeting_status.setText("待确认");
            holder.tv_meeting_status.setTextColor(Color.parseColor("#fb615f"));
            holder.tv_meeting_status.setBackgroundResource(R.drawable.bg_confirm);
        } else if (myMeetingInfos.get(position).getJoinStatus().equals("1")) {
            holder.tv_meeting_status.setText("待参加");
            holder.tv_meeting_status.setTextColor(Color.parseColor("#ffb05c"));
            holder.tv_meeting_status.setBackgroundResource(R.drawable.bg_join);
        } else if (myMeetingInfos.get(position).getJoinStatus().equals("2")) {
            holder.tv_meeting_status.setText("已请假");
            holder.tv_meeting_status.setTextColor(Color.parseColor("#5ca5ff"));
            holder.tv_meeting_status.setBackgroundResource(R.drawable.bg_leave);
        } else if (myMeetingInfos.get(position).getJoinStatus().equals("3")) {
            holder.tv_meeting_status.setText("已结束");
            holder.tv_meeting_status.setTextColor(Color.parseColor("#999999"));
            holder.tv_meeting_status.setBackgroundResource(R.drawable.bg_end);
        }
        // The review line appears only for status "2"; every other status hides both views, so a
        // recycled row drops them.
        if (myMeetingInfos.get(position).getJoinStatus().equals("2")) {
            holder.textView2.setVisibility(View.VISIBLE);
            holder.iv_audit.setVisibility(View.VISIBLE);
            // Three reviewStatus values are handled: -1, 1 and 0. Each sets its own text color and
            // icon, and the text itself comes from getReviewStatusStr. For any other value, the
            // visible text and icon stay as the row's previous binding left them.
            if (myMeetingInfos.get(position).getReviewStatus() == -1) {
                holder.textView2.setText(myMeetingInfos.get(position).getReviewStatusStr());
                holder.textView2.setTextColor(Color.parseColor("#f49807"));
                holder.iv_audit.setBackgroundResource(R.drawable.meetingnotice_audit);
            } else if (myMeetingInfos.get(position).getReviewStatus() == 1) {
                holder.textView2.setText(myMeetingInfos.get(position).getReviewStatusStr());
                holder.textView2.setTextColor(Color.parseColor("#009944"));
                holder.iv_audit.setBackgroundResource(R.drawable.meetingnotice_pass);
            } else if (myMeetingInfos.get(position).getReviewStatus() == 0) {
                holder.textView2.setText(myMeetingInfos.get(position).getReviewStatusStr());
                holder.textView2.setTextColor(Color.parseColor("#e60012"));
                holder.iv_audit.setBackgroundResource(R.drawable.meetingnotice_reject);
            }
        } else {
            holder.textView2.setVisibility(View.GONE);
            holder.iv_audit.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return myMeetingInfos.size();
    }

    /**
     * 刷新数据
     */
    public void updateItem(List<MyMeetingInfo> datas) {
        // Keeps the new list by reference and rebinds every row, which also re-runs the badge and
        // review logic.
        myMeetingInfos = datas;
        this.notifyDataSetChanged();
    }

    /**
     * textView2 and iv_audit make up the review line; the other four views hold the meeting
     * details and the badge.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_meeting;
        TextView tv_meeting_address;
        TextView tv_mtTime;
        TextView tv_meeting_status;

        ImageView iv_audit;
        TextView textView2;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_meeting = (TextView) itemView.findViewById(R.id.tv_meeting);
            tv_meeting_address = (TextView) itemView.findViewById(R.id.tv_meeting_address);
            tv_mtTime = (TextView) itemView.findViewById(R.id.tv_mtTime);
            tv_meeting_status = (TextView) itemView.findViewById(R.id.tv_meeting_status);
            iv_audit = (ImageView) itemView.findViewById(R.id.iv_audit);
            textView2 = (TextView) itemView.findViewById(R.id.textView2);
        }
    }

    private OnItemClickLitener mOnItemClickLitener;

    /**
     * Call this before rows are created; onCreateViewHolder checks for the listener only once per
     * holder.
     */
    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }
}
