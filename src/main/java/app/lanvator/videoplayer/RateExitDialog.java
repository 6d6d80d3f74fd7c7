/*
 * Exit confirmation dialog shown over an activity: Yes finishes that activity, No closes the
 * dialog, and the rate button or row opens the app's store page when some app can handle the link.
 * On creation it initializes the ads SDK and, when AppConfig.adsEnabled is set, requests one
 * native content ad and shows it in a placeholder frame once it loads. Every click ends by
 * dismissing the dialog.
 */
package app.lanvator.videoplayer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.lanvator.videoplayer.util.FormatUtils;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

import java.util.List;

public final class RateExitDialog extends Dialog implements View.OnClickListener {

    /**
     * The screen the dialog belongs to; Yes finishes it.
     */
    public Activity activity;
    public Button btnYes, btnNo,btnRateUs;
    LinearLayout llRateUs;


    public RateExitDialog(Activity activity) {
        super(activity);
        this.activity = activity;

    }

    @Override
    protected final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The feature has to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The ids looked up next must exist in custom_dialog; a missing one gives null and a crash
        // at setOnClickListener.
        setContentView(R.layout.custom_dialog);
        this.llRateUs = findViewById(R.id.ll_rateus);
        this.btnYes = findViewById(R.id.btn_yes);
        this.btnNo =  findViewById(R.id.btn_no);
        this.btnRateUs =  findViewById(R.id.btn_rateus);
        this.llRateUs.setOnClickListener(this);
        this.btnYes.setOnClickListener(this);
        this.btnNo.setOnClickListener(this);
        this.btnRateUs.setOnClickListener(this);


        // The SDK is initialized with the app id before the ad request below.
        MobileAds.initialize(getContext(), AppConfig.adMobAppId);

        // Built whether or not ads are on, but used only inside the branch below.
        final AdLoader.Builder builder = new AdLoader.Builder(getContext(), AppConfig.bannerAdUnitId);

        if (AppConfig.adsEnabled) {
            builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                @Override
                public void onContentAdLoaded(NativeContentAd contentAd) {
                    FrameLayout frameLayout = findViewById(R.id.fl_adplaceholder);
                    // The cast needs the root of ad_app_install to be a NativeContentAdView.
                    NativeContentAdView adView = (NativeContentAdView) getLayoutInflater().inflate(R.layout.ad_app_install, null);

                    // Registering each asset view lets the ad view know which child holds which
                    // part of the ad.
                    adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
                    adView.setImageView(adView.findViewById(R.id.contentad_image));
                    adView.setBodyView(adView.findViewById(R.id.contentad_body));
                    adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));
                    adView.setLogoView(adView.findViewById(R.id.contentad_logo));
                    adView.setAdvertiserView(adView.findViewById(R.id.contentad_advertiser));


                    ((TextView) adView.getHeadlineView()).setText(contentAd.getHeadline());
                    ((TextView) adView.getBodyView()).setText(contentAd.getBody());
                    ((TextView) adView.getCallToActionView()).setText(contentAd.getCallToAction());
                    ((TextView) adView.getAdvertiserView()).setText(contentAd.getAdvertiser());


                    List<NativeAd.Image> images = contentAd.getImages();

                    // Only the first image is shown; with none, the image view keeps whatever the
                    // layout gives it.
                    if (images.size() > 0) {
                        ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
                    }


                    NativeAd.Image logoImage = contentAd.getLogo();

                    // The logo is optional; INVISIBLE keeps its space so the layout does not
                    // shift.
                    if (logoImage == null) {
                        adView.getLogoView().setVisibility(View.INVISIBLE);
                    } else {
                        ((ImageView) adView.getLogoView()).setImageDrawable(logoImage.getDrawable());
                        adView.getLogoView().setVisibility(View.VISIBLE);
                    }
                    // Binding comes after every asset view is registered and filled.
                    adView.setNativeAd(contentAd);
                    // Clearing the frame first means only the latest ad is shown.
                    frameLayout.removeAllViews();
                    frameLayout.addView(adView);

                }
            });


            // Failures are ignored, so the placeholder keeps its layout content.
            AdLoader adLoader = builder.withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                }
            }).build();
            adLoader.loadAd(new AdRequest.Builder().build());

        }

    }

    @Override
    public final void onClick(View view) {
        Intent browserIntent;
        switch (view.getId()) {
            case R.id.btn_yes:
                // Only the host activity finishes here; the dismiss after the switch still closes
                // the dialog.
                activity.finish();
                break;
            case R.id.btn_no:
                dismiss();
                break;
            case R.id.btn_rateus:
            case R.id.ll_rateus:
                // The market scheme names the store page of this app's own package.
                browserIntent = new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("market://details?id="
                                + getContext().getPackageName()));
                // Without an app-store app nothing can open the link, and the dialog just closes.
                if (FormatUtils.isIntentResolvable(getContext(), browserIntent)) {
                    getContext().startActivity(browserIntent);
                }
                break;
            default:
                break;
        }
        // Runs after every branch, so any click closes the dialog.
        dismiss();
    }
}
