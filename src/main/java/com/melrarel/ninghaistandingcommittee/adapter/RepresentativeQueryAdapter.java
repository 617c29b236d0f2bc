/*
 * Lists deputies in item_representative_query rows, each with a title, a group line after a fixed
 * label, and a photo loaded with Glide. Tapping the photo opens BrowseImgActivity with that
 * photo's URL under the "imgUrl" extra. Tapping elsewhere on the row goes to the optional
 * OnItemClickLitener. The list is held by reference, and updateItem replaces it and rebinds all
 * rows.
 */
package com.melrarel.ninghaistandingcommittee.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melrarel.ninghaistandingcommittee.R;
import com.melrarel.ninghaistandingcommittee.activity.BrowseImgActivity;
import com.melrarel.ninghaistandingcommittee.entity.DeputyPeopleListBean;
import com.melrarel.ninghaistandingcommittee.interf.OnItemClickLitener;

import java.util.ArrayList;
import java.util.List;

public class RepresentativeQueryAdapter extends RecyclerView.Adapter<RepresentativeQueryAdapter.ViewHolder> {
    /**
     * The constructor replaces this empty list with its argument, so a null argument makes
     * getItemCount throw.
     */
    private List<DeputyPeopleListBean> deputyPeopleList = new ArrayList<>();
    /**
     * Used both for Glide requests and for starting the image viewer.
     */
    Context mContext;

    public RepresentativeQueryAdapter(Context context, List<DeputyPeopleListBean> deputyPeopleList) {
        this.deputyPeopleList = deputyPeopleList;
        this.mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_representative_query, parent, false);
        final ViewHolder holder = new ViewHolder(view);

        // Checked once for each new holder, so the listener must be set before rows are created.
        if (mOnItemClickLitener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The photo has its own listener, which takes taps on the image itself, so
                    // only taps on the rest of the row arrive here.
                    mOnItemClickLitener.onItemClick(holder.itemView, holder.getAdapterPosition());
                }
            });
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.tv_recently_title.setText(deputyPeopleList.get(position).getTitle());
        // The group name is appended to a fixed label, so a null group shows as the text "null".
        holder.tv_represent_group.setText("代表组：" + deputyPeopleList.get(position).getInformTo());
        // Loaded with no check on the URL, unlike the attachment check in the other image
        // adapters.
        Glide.with(mContext).load(deputyPeopleList.get(position).getUrl()).into(holder.iv_recently);
        // A new listener is set on every bind and replaces the previous one. When tapped, it reads
        // the list at the position captured during that bind.
        holder.iv_recently.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, BrowseImgActivity.class);
                // The URL travels under the "imgUrl" key, which the receiving screen has to read.
                intent.putExtra("imgUrl", deputyPeopleList.get(position).getUrl());
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return deputyPeopleList.size();
    }

    /**
     * 刷新数据
     */
    public void updateItem(List<DeputyPeopleListBean> datas) {
        // Swaps the list by reference and rebinds every row; the photo listeners are recreated
        // during that rebind.
        deputyPeopleList = datas;
        this.notifyDataSetChanged();
    }

    /**
     * Looks up the photo, title and group views once for each inflated row.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_recently;
        TextView tv_recently_title;
        TextView tv_represent_group;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_recently = (ImageView) itemView.findViewById(R.id.iv_recently);
            tv_recently_title = (TextView) itemView.findViewById(R.id.tv_recently_title);
            tv_represent_group = (TextView) itemView.findViewById(R.id.tv_represent_group);
        }
    }

    private OnItemClickLitener mOnItemClickLitener;

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }
}
