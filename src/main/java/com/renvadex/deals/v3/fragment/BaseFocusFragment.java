package com.renvadex.deals.v3.fragment;

import com.renvadex.deals.v2.fragment.BaseDataFragment;
import com.renvadex.deals.v2.model.BaseModel;

/**
 * Subclasses must handle losing focus and bottom-tab focus. Data changes are ignored by default.
 */
public abstract class BaseFocusFragment extends BaseDataFragment {
    public abstract void onDefocusFragment();

    public abstract void onFocusBottomFragment();

    @Override
    protected void onChangedData(BaseModel baseModel) {
    }
}
