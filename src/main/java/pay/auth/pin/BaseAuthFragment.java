/*
 * Fragment base that requires each subclass to implement its own back-press handling.
 */
package pay.auth.pin;

import androidx.fragment.app.Fragment;

public abstract class BaseAuthFragment extends Fragment {

    public abstract boolean onBackPressed();
}
