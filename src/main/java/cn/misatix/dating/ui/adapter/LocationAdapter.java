/*
 * Binds country, state or city items by name, and highlights one item at a time by index.
 * mCheckedIndex is the single piece of selection state. setCheckedIndex moves it, getCheckedItem
 * reads it back, and setList clears it.
 */
package cn.misatix.dating.ui.adapter;

import cn.misatix.dating.R;
import cn.misatix.dating.bean.City;
import cn.misatix.dating.bean.Country;
import cn.misatix.dating.bean.State;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.Collection;
import java.util.List;

/**
 * One column of the location picker: countries, states or cities by name, with at most one
 * checked.
 */
public class LocationAdapter<T> extends BaseQuickAdapter<T, BaseViewHolder> {

    /**
     * -1 means no item is checked.
     */
    private int mCheckedIndex = -1;

    public LocationAdapter(List<T> data) {
        super(R.layout.item_location, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, T item) {
        // The item's position is looked up at bind time and compared with the checked index.
        boolean checked = getItemPosition(item) == mCheckedIndex;
        helper.setText(R.id.mLocationNameTv, getName(item));
        helper.setTextColorRes(R.id.mLocationNameTv, checked ? R.color.C_FFFFFF : R.color.C_262626);
        helper.setBackgroundResource(R.id.mLocationNameTv, checked ? R.color.C_974DFF : R.color.transparent);
    }

    private String getName(T item) {
        if (item instanceof Country) {
            return ((Country) item).getName();
        }
        if (item instanceof State) {
            return ((State) item).getName();
        }
        // Any item that is neither a Country nor a State is treated as a City.
        return ((City) item).getName();
    }

    /**
     * -1 checks none.
     */
    public void setCheckedIndex(int index) {
        mCheckedIndex = index;
        // Every row is redrawn, so the old highlight goes away and the new one shows.
        notifyDataSetChanged();
    }

    /**
     * Null when none is checked.
     */
    public T getCheckedItem() {
        // An index of -1, or one past the end after the list shrank, gives null instead of
        // throwing.
        return mCheckedIndex < 0 || mCheckedIndex >= getData().size() ? null : getItem(mCheckedIndex);
    }

    @Override
    public void setList(Collection<? extends T> list) {
        // A new list clears the check, because the old index would point at a different place in
        // it.
        mCheckedIndex = -1;
        super.setList(list);
    }
}
