package cn.misatix.dating.ui.adapter;

import java.util.List;

/**
 * The country list of the filter's location picker: the location picker's column, checked by
 * position.
 */
public class FilterLocationAdapter<T> extends LocationAdapter<T> {

    public FilterLocationAdapter(List<T> data) {
        super(data);
    }

    public void setItemChecked(int position) {
        setCheckedIndex(position);
    }

    /**
     * The checked item, null when none is. level names the picker level asked for ("Country");
     * this adapter holds a single level.
     */
    public T getCheckedItem(String level) {
        return getCheckedItem();
    }
}
