/*
 * Shows a banner image that slides in from the bottom once both the banner data and the inflated
 * view exist. On a tap it slides the banner out and then opens the banner's deep link.
 * setBannerData and onCreateView each call showBanner, so whichever runs last makes the banner
 * visible, and a banner that is already visible is left alone. A tap on the image goes through
 * onClick to handleBannerClick, which acts only when the deep link passes AppSchemeUtil's check.
 * It notifies the optional outside listener, sends the click code, and opens the link only after
 * the hide animation ends.
 */
package com.renvadex.deals.v3.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.renvadex.deals.R;
import com.renvadex.deals.v2.fragment.BaseFragment;
import com.renvadex.deals.v3.model.FloatingBannerData;
import com.renvadex.deals.v3.util.AppSchemeUtil;
import com.renvadex.deals.v3.util.BranchImageLoader;

public class FloatingBannerFragment extends BaseFragment implements View.OnClickListener {

    private ImageView bannerImageView;
    private FloatingBannerData bannerData;
    /**
     * Optional outside listener set through setBannerClickListener; it is called before the click
     * code is sent and before the banner hides.
     */
    private View.OnClickListener clickListener;

    private void handleBannerClick(View view) {
        FloatingBannerData bannerData = this.bannerData;
        // Without data, or with a link that fails the scheme check, a tap does nothing at all: no
        // listener call, no click code, no hide.
        if (bannerData != null && AppSchemeUtil.isAppSchemeValid(bannerData.getDeepLinkUrl())) {
            if (clickListener != null) {
                clickListener.onClick(view);
            }

            this.bannerData.sendClickCode();

            // hideBanner has already started a 300 ms slide-out on the root view. The returned
            // animation is shortened to 200 ms and its listener is replaced, so the listener
            // below, which also opens the link, is the one that runs when the animation ends.
            Animation hideAnim = hideBanner();
            hideAnim.setDuration(200);
            hideAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) { }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mRootView.setVisibility(View.GONE);
                    // The link is read from the field when the animation ends, not when the tap
                    // happened.
                    AppSchemeUtil.startAppScheme(getActivity(), FloatingBannerFragment.this.bannerData.getDeepLinkUrl());
                }

                @Override
                public void onAnimationRepeat(Animation animation) { }
            });
        }
    }

    private void showBanner() {
        if (this.bannerData != null && mRootView != null) {
            // This early return keeps repeated setBannerData calls from reloading the image and
            // replaying the slide-in.
            if (mRootView.getVisibility() == View.VISIBLE) {
                return;
            }

            BranchImageLoader.ImageRequest imageRequest = new BranchImageLoader.ImageRequest(getActivity(), this.bannerData.getLnkBnnrImgUrl(), this.bannerImageView);
            // Placeholder drawable shown in the image view while the request loads.
            imageRequest.setResId(R.drawable.thum_loading_5);
            BranchImageLoader.getInstance().loadImage(imageRequest);

            mRootView.setVisibility(View.VISIBLE);

            Animation showAnimation = AnimationUtils.loadAnimation(mRootView.getContext(), R.anim.slide_in_from_bottom);
            showAnimation.setDuration(300);
            // setAnimation attaches the slide-in instead of starting it right away, so it runs
            // when the now-visible view is next drawn.
            mRootView.setAnimation(showAnimation);
        }
    }

    /**
     * 설명: 배너 숨기기
     */
    public Animation hideBanner() {
        // Stays null, and null is returned, when the view has not been created yet.
        Animation hideAnimation = null;
        if(mRootView != null) {
            hideAnimation = AnimationUtils.loadAnimation(mRootView.getContext(), R.anim.slide_out_to_bottom);
            hideAnimation.setDuration(300);
            hideAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) { }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mRootView.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) { }
            });
            mRootView.startAnimation(hideAnimation);
        }
        return hideAnimation;
    }

    public void setBannerData(FloatingBannerData bannerData) {
        this.bannerData = bannerData;
        // Shows the banner right away if the view already exists; otherwise onCreateView shows it
        // later.
        showBanner();
    }

    @Override
    public void onClick(View view) {
        // Only taps on iv_banner are handled, and that is the only view given this listener.
        if(view.getId() == R.id.iv_banner) {
            handleBannerClick(view);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.layout_floating_banner, container, false);
        bannerImageView = mRootView.findViewById(R.id.iv_banner);
        bannerImageView.setOnClickListener(this);

        showBanner();

        return mRootView;
    }

    public void setBannerClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
