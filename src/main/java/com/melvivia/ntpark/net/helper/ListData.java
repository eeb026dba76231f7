/*
 * One page of list results plus its paging counters.
 */
package com.melvivia.ntpark.net.helper;

import java.util.List;

/**
 * @describe 分页数据
 **/
public class ListData<T> {

    public List<T> result;
    public int pageNum;
    public int pages;
    public int size;
    public int total;

}
