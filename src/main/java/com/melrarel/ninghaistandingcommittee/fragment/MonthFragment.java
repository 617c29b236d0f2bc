/*
 * Works because YearFragment calls getType() each time it builds a request.
 */
package com.melrarel.ninghaistandingcommittee.fragment;

/**
 * 月度工作计划列表：与年度列表相同，只是请求的类型为month
 */
public class MonthFragment extends YearFragment {
    @Override
    protected String getType() {
        return "month";
    }
}
