/*
 * RecyclerView adapter for ListSuggestionsBean items, reusing the item_document layout. The title
 * view shows each item's content and the date view its createTime. The wildcard list type lets a
 * subclass such as MyMessageAdapter pass a list of a subtype. Clicks work as in DocumentAdapter.
 */
package com.melrarel.ninghaistandingcommittee.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrarel.ninghaistandingcommittee.R;
import com.melrarel.ninghaistandingcommittee.entity.ListSuggestionsBean;
import com.melrarel.ninghaistandingcommittee.interf.OnItemClickLitener;

import java.util.ArrayList;
import java.util.List;

/**
 * 意见列表：意见内容和日期（我的消息也用它）
 */
public class ListSuggestionsAdapter extends RecyclerView.Adapter<ListSuggestionsAdapter.ViewHolder> {
    /**
     * Through the wildcard the list can only be read here; its contents change only when
     * updateItem swaps in another list.
     */
    List<? extends ListSuggestionsBean> infoList = new ArrayList<>();

    public ListSuggestionsAdapter(List<? extends ListSuggestionsBean> infos) {
        infoList = infos;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_document, parent, false);
        final ViewHolder holder = new ViewHolder(view);
        // The listener is read once per holder, so it must be set before the adapter creates its
        // first holders; rows created earlier never report clicks.
        if (mOnItemClickLitener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickLitener.onItemClick(holder.itemView, holder.getAdapterPosition());
                }
            });
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The content goes into the view named tv_title; items have no separate title here.
        holder.tv_title.setText(infoList.get(position).getContent());
        holder.tv_date.setText(infoList.get(position).getCreateTime());
    }

    @Override
    public int getItemCount() {
        return infoList.size();
    }

    /**
     * 刷新数据
     */
    public void updateItem(List<? extends ListSuggestionsBean> datas) {
        // Replaces the list reference and redraws all rows.
        infoList = datas;
        this.notifyDataSetChanged();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title;
        TextView tv_date;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_date = (TextView) itemView.findViewById(R.id.tv_date);
        }
    }

    private OnItemClickLitener mOnItemClickLitener;

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }
}
