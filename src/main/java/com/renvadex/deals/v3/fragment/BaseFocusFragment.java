/*
 * Abstract network fragment base that makes subclasses handle focus and defocus and by default
 * ignores data changes.
 */
package com.renvadex.deals.v3.fragment;

import com.renvadex.deals.v2.fragment.BaseNetworkFragment;
import com.renvadex.deals.v2.model.BaseModel;

public abstract class BaseFocusFragment extends BaseNetworkFragment {
    public abstract void onDefocusFragment();

    public abstract void onFocusBottomFragment();

    @Override
    protected void onChangedData(BaseModel baseModel) {
    }
}
