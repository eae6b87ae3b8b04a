/*
 * Gives dialog fragments the context and activity from their attach step; both fields stay null
 * until onAttach runs, so read them only after that.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.DialogFragment;

/**
 * Base of the dialog fragments: keeps the context and the activity it is attached to.
 */
public class BaseDialogFragment extends DialogFragment {

    protected Context context;
    protected Activity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        this.activity = getActivity();
    }
}
