/*
 * Shows BasicDataSetbyParentIdBean.DataBean entries as selectable terms in item_search rows. The
 * single current choice is kept in SharedPrefUtils rather than in the adapter. Tapping a term
 * stores its basicDataId as "documentType" and its position as "nowSelect", then rebinds all rows.
 * onBindViewHolder highlights the row whose position equals the stored "nowSelect", and the -1
 * default matches no row.
 */
package com.melrarel.ninghaistandingcommittee.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrarel.ninghaistandingcommittee.R;
import com.melrarel.ninghaistandingcommittee.entity.BasicDataSetbyParentIdBean;
import com.melrarel.ninghaistandingcommittee.utils.SharedPrefUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.ViewHolder> {
    Context context;
    /**
     * The constructor replaces this list, and no method here assigns it again.
     */
    List<BasicDataSetbyParentIdBean.DataBean> dataBeanList = new ArrayList<>();


    public SearchAdapter(List<BasicDataSetbyParentIdBean.DataBean> dataBeans) {
        dataBeanList = dataBeans;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_search, parent, false);
        final ViewHolder holder = new ViewHolder(view);
        // The context is taken from the parent when a row is created. The outlined drawable in
        // onBindViewHolder depends on it, which works because a row is always created before it is
        // bound.
        context = parent.getContext();
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.tv_subject_term.setText(dataBeanList.get(position).getChineseName());
        holder.tv_subject_term.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The id is stored as a string through concatenation. The position is the one
                // captured at bind time, not read again when the tap happens.
                SharedPrefUtils.saveString("documentType", "" + dataBeanList.get(position).getBasicDataId());
                SharedPrefUtils.saveInt("nowSelect", position);
                // Rebinding every row moves the highlight: the previously selected row returns to
                // the outlined style and the tapped row takes the filled style.
                updateItem();
            }
        });
        // The comparison uses the stored position, not the id. If the list changes, whichever item
        // now sits at that index is highlighted.
        if (position == SharedPrefUtils.getInt("nowSelect", -1)) {
            holder.tv_subject_term.setBackgroundColor(0xffff0000);
            holder.tv_subject_term.setTextColor(0xffffffff);
        } else {
            // Both branches set the background and the text color, so a recycled row never keeps
            // the other style.
            holder.tv_subject_term.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_stroke_red));
            holder.tv_subject_term.setTextColor(0xffff0000);
        }

    }

    @Override
    public int getItemCount() {
        return dataBeanList.size();
    }

    /**
     * 刷新数据
     */
    public void updateItem() {
        // Only triggers a redraw; the data reads the current selection back from the stored
        // "nowSelect".
        this.notifyDataSetChanged();
    }


    /**
     * Only tv_subject_term is looked up from the row layout.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_stores;
        TextView tv_subject_term;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_subject_term = (TextView) itemView.findViewById(R.id.tv_subject_term);
        }
    }

}
