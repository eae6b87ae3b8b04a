/*
 * Looks up the row's web view, two icon buttons and sold-out image by id, gathers them into a
 * Holder and tags the row with it. When the layout has the web view, JavaScript is switched on for
 * it.
 */
package dalrilin.row;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.renvadex.deals.R;
import com.renvadex.deals.v3.custom.view.IconButton;

import de.greenrobot.event.EventBus;

public class DalriLinRowBinder {
    private EventBus eventBus = EventBus.getDefault();

    public Holder bind(View view) {
        DalriLinRowBinder.Holder holder = new Holder();
        holder.webView = (WebView) view.findViewById(R.id.iv_option);
        holder.detailButton = (IconButton) view.findViewById(R.id.icb_smart_detail);
        holder.optionButton = (IconButton) view.findViewById(R.id.icb_smart_optiion);
        holder.rootView = view;
        holder.soldOutImage = (ImageView) view.findViewById(R.id.iv_sold_out);
        if (holder.webView != null) {
            holder.webView.getSettings().setJavaScriptEnabled(true);
            // A zoom of 100 percent keeps page text at the size the page sets, whatever the system
            // font scale.
            holder.webView.getSettings().setTextZoom(100);
        }
        // The holder is stored as the view tag. DalriLinRowRenderer.getHolder reads it back
        // from recycled rows, so this tag must stay.
        view.setTag(holder);
        return holder;
    }


    /**
     * Only the root view and the web view can be read from outside; the other three views are
     * stored but have no getters.
     */
    public class Holder {
        private View rootView;
        private WebView webView;

        private ImageView soldOutImage;


        private IconButton detailButton;


        private IconButton optionButton;


        public View getRootView() {
            return this.rootView;
        }

        public WebView getWebView() {
            return this.webView;
        }
    }
}
