/*
 * Binds a list of NewInfo items to item_dynamic rows that show a title, a begin time and an image
 * loaded with Glide. The adapter holds the caller's list by reference, and updateItem swaps in a
 * new list and rebinds every row. Row clicks go to an OnItemClickLitener along with the row's
 * current adapter position. The handler is attached in onCreateViewHolder, so the listener must be
 * set before rows are created.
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
import com.melrarel.ninghaistandingcommittee.entity.NewInfo;
import com.melrarel.ninghaistandingcommittee.interf.OnItemClickLitener;

import java.util.ArrayList;
import java.util.List;

public class DynamicAdapter extends RecyclerView.Adapter<DynamicAdapter.ViewHolder> {
    /**
     * The constructor replaces this empty list with its argument, so a null argument makes
     * getItemCount throw.
     */
    List<NewInfo> newInfoList = new ArrayList<>();
    /**
     * Used only for the Glide requests made in onBindViewHolder.
     */
    Context mContext;

    public DynamicAdapter(Context context, List<NewInfo> newInfos) {
        mContext = context;
        newInfoList = newInfos;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_dynamic, parent, false);
        final ViewHolder holder = new ViewHolder(view);
        // Checked once for each created holder, so a listener set later reaches only rows created
        // after that.
        if (mOnItemClickLitener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition is read when the click happens, so the index follows
                    // inserts and removals; it can be NO_POSITION (-1) while a layout is pending.
                    mOnItemClickLitener.onItemClick(holder.itemView, holder.getAdapterPosition());
                }
            });
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.tv_dynamic_title.setText(newInfoList.get(position).getTitle());
        holder.tv_dynamic_date.setText(newInfoList.get(position).getBeginTime());
        // An empty attachment string skips the load and puts the placeholder back, so a recycled
        // row does not keep a previous row's picture; a null value throws here.
        if (!newInfoList.get(position).getAttachmentsUrl().equals("")) {
            // Loads from getUrl. Glide cancels any earlier request on the same view, so a recycled
            // row ends up showing only this item's image.
            Glide.with(mContext).load(newInfoList.get(position).getUrl()).into(holder.iv_dynamic);
        } else {
            Glide.clear(holder.iv_dynamic);
            holder.iv_dynamic.setImageResource(R.drawable.img_placeholder);
        }
    }

    @Override
    public int getItemCount() {
        return newInfoList.size();
    }

    /**
     * 刷新数据
     */
    public void updateItem(List<NewInfo> datas) {
        // Keeps the new list by reference instead of copying it; notifyDataSetChanged then rebinds
        // all visible rows from it.
        newInfoList = datas;
        this.notifyDataSetChanged();
    }

    /**
     * Looks up the three row views once for each inflated row, so binding does not repeat
     * findViewById.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_dynamic;
        TextView tv_dynamic_title;
        TextView tv_dynamic_date;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_dynamic = (ImageView) itemView.findViewById(R.id.iv_dynamic);
            tv_dynamic_title = (TextView) itemView.findViewById(R.id.tv_dynamic_title);
            tv_dynamic_date = (TextView) itemView.findViewById(R.id.tv_dynamic_date);
        }
    }

    private OnItemClickLitener mOnItemClickLitener;

    /**
     * Call this before the RecyclerView creates rows, because onCreateViewHolder is the only place
     * that attaches the click handler.
     */
    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }
}
