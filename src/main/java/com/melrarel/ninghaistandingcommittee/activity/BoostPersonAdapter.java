/*
 * Lists DutyPerson rows, each showing a name and a checkbox bound to the person's selected flag. A
 * tap on the box or anywhere on the row flips that flag. The optional listener is then told
 * whether every person is now checked. getCheckStr turns the checked people into an id string.
 */
package com.melrarel.ninghaistandingcommittee.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.melrarel.ninghaistandingcommittee.R;
import com.melrarel.ninghaistandingcommittee.entity.DutyPerson;

import java.util.List;

/**
 * 提醒对象列表：每行一个复选框，勾选结果记在DutyPerson.selected
 */
public class BoostPersonAdapter extends BaseAdapter {

    /**
     * Called by notifyCheck after every toggle. OnAllCheck means all people are checked;
     * OnNoneCheck means at least one is not checked, not that none are.
     */
    public interface OnCheckListener {
        void OnAllCheck();

        void OnNoneCheck();
    }

    private Context context;
    private int layoutId;
    private List<DutyPerson> dutyPersons;
    private OnCheckListener onCheckListener;

    public BoostPersonAdapter(Context context, int layoutId, List<DutyPerson> dutyPersons) {
        this.context = context;
        this.layoutId = layoutId;
        this.dutyPersons = dutyPersons;
    }

    public void setOnCheckListener(OnCheckListener onCheckListener) {
        this.onCheckListener = onCheckListener;
    }

    @Override
    public int getCount() {
        return dutyPersons.size();
    }

    @Override
    public DutyPerson getItem(int position) {
        return dutyPersons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        }
        // Both locals are final, so the listeners below capture this row's person and box. The
        // listeners are set again on every bind, so a recycled row never writes to the person it
        // showed before.
        final DutyPerson dutyPerson = dutyPersons.get(position);
        final CheckBox cb_check = (CheckBox) convertView.findViewById(R.id.cb_check);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(dutyPerson.getName());
        cb_check.setChecked(dutyPerson.isSelected());
        cb_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dutyPerson.setSelected(cb_check.isChecked());
                notifyCheck();
            }
        });
        // A tap anywhere on the row toggles its box.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // performClick toggles the box and runs its click listener, so the flag and the
                // callbacks update as for a direct tap on the box.
                cb_check.performClick();
            }
        });
        return convertView;
    }

    /**
     * Stops at the first unchecked person and reports OnNoneCheck. OnAllCheck follows only when
     * none is unchecked, which includes an empty list. Example: with three people and the second
     * unchecked, OnNoneCheck fires after two checks.
     */
    private void notifyCheck() {
        if (onCheckListener == null) {
            return;
        }
        for (DutyPerson dutyPerson : dutyPersons) {
            if (!dutyPerson.isSelected()) {
                onCheckListener.OnNoneCheck();
                return;
            }
        }
        onCheckListener.OnAllCheck();
    }

    /**
     * Replaces the list reference and redraws; the boxes then show the selected flags of the new
     * list.
     */
    public void updateItem(List<DutyPerson> datas) {
        dutyPersons = datas;
        notifyDataSetChanged();
    }

    /**
     * The checked people's ids joined by ",", e.g. "1,3"; "" when none is checked.
     */
    public String getCheckStr() {
        StringBuilder sb = new StringBuilder();
        for (DutyPerson dutyPerson : dutyPersons) {
            if (dutyPerson.isSelected()) {
                if (sb.length() > 0) {
                    sb.append(',');
                }
                sb.append(dutyPerson.getId());
            }
        }
        return sb.toString();
    }
}
