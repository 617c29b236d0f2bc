/*
 * Binds RecentlyBean items to item_recently rows with a title, a begin time and a Glide-loaded
 * image, following the same pattern as DynamicAdapter. The list is kept by reference and replaced
 * whole by updateItem, which rebinds every row. A click listener set before rows are created
 * receives the clicked row view and its adapter position at click time.
 */
package com.melrarel.ninghaistandingcommittee.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melrarel.ninghaistandingcommittee.R;
import com.melrarel.ninghaistandingcommittee.entity.RecentlyBean;
import com.melrarel.ninghaistandingcommittee.interf.OnItemClickLitener;

import java.util.ArrayList;
import java.util.List;

/**
 * 最近信息
 */

public class RecentlyAdapter extends RecyclerView.Adapter<RecentlyAdapter.ViewHolder> {
    /**
     * The constructor replaces this empty list with its argument, so a null argument makes
     * getItemCount throw.
     */
    List<RecentlyBean> newInfoList = new ArrayList<>();
    /**
     * Used only to start the Glide requests in onBindViewHolder.
     */
    Context mContext;

    public RecentlyAdapter(Context context, List<RecentlyBean> recentlyBeans) {
        mContext = context;
        newInfoList = recentlyBeans;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_recently, parent, false);
        final ViewHolder holder = new ViewHolder(view);
        // Checked once for each new holder; a listener set after rows exist is not attached to
        // them.
        if (mOnItemClickLitener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The adapter position is read at click time, so it stays correct after items
                    // move; it can be NO_POSITION (-1) during a pending layout.
                    mOnItemClickLitener.onItemClick(holder.itemView, holder.getAdapterPosition());
                }
            });
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.tv_recently_title.setText(newInfoList.get(position).getTitle());
        holder.tv_recently_date.setText(newInfoList.get(position).getBeginTime());
        // Only an empty attachment string skips the image; a recycled row then gets the
        // placeholder back instead of keeping its old bitmap.
        if (!newInfoList.get(position).getAttachmentsUrl().equals("")) {
            // The image is loaded from getUrl. Glide replaces any pending request on this view, so
            // a fast scroll does not leave a stale image.
            Glide.with(mContext).load(newInfoList.get(position).getUrl()).into(holder.iv_recently);
        } else {
            Glide.clear(holder.iv_recently);
            holder.iv_recently.setImageResource(R.drawable.img_placeholder);
        }
    }

    @Override
    public int getItemCount() {
        return newInfoList.size();
    }

    /**
     * 刷新数据
     */
    public void updateItem(List<RecentlyBean> datas) {
        // Swaps the list by reference; notifyDataSetChanged then rebinds every row without any
        // item animations.
        newInfoList = datas;
        this.notifyDataSetChanged();
    }

    /**
     * Looks up the three row views once for each inflated row.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_recently;
        TextView tv_recently_title;
        TextView tv_recently_date;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_recently = (ImageView) itemView.findViewById(R.id.iv_recently);
            tv_recently_title = (TextView) itemView.findViewById(R.id.tv_recently_title);
            tv_recently_date = (TextView) itemView.findViewById(R.id.tv_recently_date);
        }
    }

    private OnItemClickLitener mOnItemClickLitener;

    /**
     * Set this before the list is first laid out; rows that are already created keep their earlier
     * state.
     */
    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }
}
