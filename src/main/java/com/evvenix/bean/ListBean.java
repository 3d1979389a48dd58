package com.evvenix.bean;

import java.util.List;

/**
 * An answer holding a page of a list. Subclasses hand out their list through getItemList, or
 * override getSize and getItem.
 */
public class ListBean extends BaseBean {

    private int list_size;

    public List getItemList() {
        return null;
    }

    public int getSize() {
        return getItemList() == null ? 0 : getItemList().size();
    }

    public BaseBean getItem(int position) {
        return (BaseBean) getItemList().get(position);
    }

    public int getList_size() {
        return list_size;
    }

    public void setList_size(int list_size) {
        this.list_size = list_size;
    }
}
