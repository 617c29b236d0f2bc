/*
 * Callback for taps and long presses on a list item, given by adapter position.
 */
package com.melrarel.ninghaistandingcommittee.interf;

import android.view.View;

/**
 * 描述:监听事件
 */

public interface OnItemClickLitener {
    void onItemClick(View view, int position);
    void onItemLongClick(View view, int position);
}
