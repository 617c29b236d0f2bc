/*
 * Adapter typed for ListMySuggestionsBean lists; its rows, clicks and updateItem are inherited
 * unchanged from ListSuggestionsAdapter.
 */
package com.melrarel.ninghaistandingcommittee.adapter;

import com.melrarel.ninghaistandingcommittee.entity.ListMySuggestionsBean;

import java.util.List;

/**
 * 我的消息：留言内容和日期，行与意见列表相同
 */
public class MyMessageAdapter extends ListSuggestionsAdapter {

    public MyMessageAdapter(List<ListMySuggestionsBean> infos) {
        super(infos);
    }
}
