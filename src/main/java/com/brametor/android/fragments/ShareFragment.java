/*
 * Shows the user's referral promo code and credit and offers four ways to share the referral
 * message. load() fetches AccountInfo with GetShareAndEarnTask; on success init() fills the texts
 * and reveals the content, and on failure a message appears and, without a server reason, the
 * retry layout. Each share handler first reports its channel through shareReport(), then builds a
 * share from accountInfo's title and description. accountInfo is null until a load succeeds.
 * onActivityCreated initializes the Facebook SDK and wires every click handler before the first
 * load().
 */
package com.brametor.android.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Telephony;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.brametor.android.R;
import com.brametor.android.model.Promo.AccountInfo;
import com.brametor.android.task.EarnCreditSharesTask;
import com.brametor.android.task.GetShareAndEarnTask;
import com.brametor.android.utilities.FontManager;
import com.brametor.android.utilities.PopUpMsg;

public class ShareFragment extends Fragment{

    /**
     * Host activity, set in onActivityCreated and used for the share-report task, the SMS package
     * lookup, starting the SMS intents and the error popups.
     */
    Context ctx;
    TextView first_text,promo_code,credits,fb_share,twitter_share,text_share,other_share;
    /**
     * Set only by a successful load(), and read by init() and every share method.
     */
    AccountInfo accountInfo;
    ProgressBar progressBar;
    LinearLayout outerLayout,no_internet_layout;
    Button retry;

    CallbackManager callbackManager;
    ShareDialog shareDialog;

    String shareTitle = "Get MYR 20 by becoming my referral!";
    /**
     * Link attached to the Facebook share content.
     */
    String url = "https://www.referral.example/help-center/referral-program/";

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_share, container, false);

        outerLayout = (LinearLayout)v.findViewById(R.id.outer_layout);
        // Content stays hidden until init(), so only the progress bar shows while loading.
        outerLayout.setVisibility(View.GONE);

        no_internet_layout = (LinearLayout)v.findViewById(R.id.layout_no_internet);
        no_internet_layout.setVisibility(View.GONE);

        progressBar = (ProgressBar)v.findViewById(R.id.earn_credit_progress_bar);
        progressBar.setVisibility(View.VISIBLE);

        retry = (Button)v.findViewById(R.id.retry_btn);

        first_text = (TextView) v.findViewById(R.id.first_text);
        promo_code = (TextView) v.findViewById(R.id.promo_code);
        credits = (TextView) v.findViewById(R.id.credits);
        fb_share = (TextView) v.findViewById(R.id.fb_share);
        twitter_share = (TextView) v.findViewById(R.id.twitter_share);
        text_share = (TextView) v.findViewById(R.id.text_share);
        other_share = (TextView) v.findViewById(R.id.other_share);

        // Icon glyphs come from the FontAwesome font, which FontManager applies to the container
        // view.
        Typeface iconFont = FontManager.getTypeface(getActivity(), "fonts/fontawesome-webfont.ttf");
        FontManager.markAsIconContainer(v.findViewById(R.id.container), iconFont);
        return v;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ctx = getActivity();

        // The Facebook SDK is initialized with the application context before anything else from
        // that SDK is created.
        FacebookSdk.sdkInitialize(ctx.getApplicationContext());
        callbackManager = CallbackManager.Factory.create();

        shareDialog = new ShareDialog(this);
        fb_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToFb();
            }
        });
        twitter_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToTwitter();
            }
        });
        text_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToText();
            }
        });
        other_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToOthers();
            }
        });

        // Retry hides the no-internet layout, shows the progress bar again and reloads.
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                no_internet_layout.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                load();
            }
        });

        // Loads only while attached, because the failure path uses getString().
        if (getActivity() != null && isAdded()) {
            load();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * Reports the channel that was used. The callback only logs failReason, and the calling share
     * method goes on without checking the result.
     */
    private void shareReport(String shareType) {
        new EarnCreditSharesTask(ctx, false) {
            @Override
            public void OnApiResult(int responseCode, int statusCode, String failReason) {
                Log.e("shareReport",String.valueOf(failReason));
            }
        }.callApi(shareType);
    }

    private void shareToFb(){

        shareReport("facebook");

        // The Facebook share carries the account's title and description, with the url field as
        // its link, and is shown through the static ShareDialog.show.
        ShareLinkContent content = new ShareLinkContent.Builder()
                .setContentTitle(accountInfo.getShareTitle())
                .setContentDescription(accountInfo.getShareDescription())
                .setContentUrl(Uri.parse(url))
                .build();

        ShareDialog.show(this, content);
    }

    private void shareToTwitter(){

        shareReport("twitter");

        // The title is URI-encoded into the text parameter of the tweet intent URL, which is
        // opened with ACTION_VIEW by whatever app handles it.
        String url="https://twitter.com/intent/tweet?source=webclient&text="
                + Uri.encode(accountInfo.getShareTitle());
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);
    }


    private void shareToText(){

        shareReport("sms");

        // From API 19 on, a plain-text ACTION_SEND carries the title as subject and the
        // description as text. Older versions instead open an sms: URI with the title and
        // description joined by a space in sms_body.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            String defaultSmsPackageName = Telephony.Sms.getDefaultSmsPackage(ctx);  // Need to change the build to API 19

            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, accountInfo.getShareTitle());
            sendIntent.putExtra(Intent.EXTRA_TEXT, accountInfo.getShareDescription());

            if (defaultSmsPackageName != null)// Can be null in case that there is no default, then the user would be able to choose any app that support this intent.
            {
                sendIntent.setPackage(defaultSmsPackageName);
            }
            ctx.startActivity(sendIntent);

        }
        else // Before KitKat, open the SMS app through an sms: URI
        {
            Intent sendIntent = new Intent(Intent.ACTION_VIEW);
            sendIntent.setData(Uri.parse("sms:"));
            sendIntent.putExtra("sms_body",accountInfo.getShareTitle()+" "+accountInfo.getShareDescription());
            ctx.startActivity(sendIntent);

        }
    }

    private void shareToOthers(){

        shareReport("others");

        // With no package set, any app that accepts text/plain can handle this send. The title
        // goes in as subject and the description as body.
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, accountInfo.getShareTitle());
        sharingIntent.putExtra(Intent.EXTRA_TEXT, accountInfo.getShareDescription());

        startActivity(sharingIntent);
    }

    private void load() {
        // GetShareAndEarnTask is created with true as its second argument. A statusCode of 1 means
        // success, and accountInfos on the task holds the result.
        new GetShareAndEarnTask(getActivity(), true) {
            @Override
            public void OnApiResult(int responseCode, int statusCode, String failReason) {

                if (statusCode == 1) {
                    accountInfo =  accountInfos;
                    init();
                } else {

                    // Returns early if the fragment is detached, because getString() throws on a
                    // fragment that is not attached.
                    if (!ShareFragment.this.isAdded()) {
                        return;
                    }
                    // With a server reason, only that message is shown. Without one, a
                    // network-problem message appears along with the retry layout. The progress
                    // bar is hidden in both cases.
                    if (failReason!=null){
                        PopUpMsg.ServerMsg(ctx, getString(R.string.alert), failReason);
                    }else {
                        PopUpMsg.ServerMsg(ctx, getString(R.string.alert), getString(R.string.network_problem));
                        no_internet_layout.setVisibility(View.VISIBLE);
                    }
                    progressBar.setVisibility(View.GONE);
                }

            }
        }.callApi();
    }

    private void init(){

        // The promo description is parsed as HTML only when it contains a "</b>" or "<br/>" tag;
        // otherwise it is shown as plain text.
        if (accountInfo.getPromoDescription().contains("</b>") ||accountInfo.getPromoDescription().contains("<br/>") ||accountInfo.getPromoDescription().contains("</b>")){
            first_text.setText(Html.fromHtml(accountInfo.getPromoDescription()));
        }else {
            first_text.setText(accountInfo.getPromoDescription());
        }

        // LinkMovementMethod makes links in the parsed text respond to taps.
        first_text.setMovementMethod(LinkMovementMethod.getInstance());
        promo_code.setText(accountInfo.getPromoCode());
        credits.setText(accountInfo.getCredit());
        // The content is revealed and the progress bar hidden only after every text has been set.
        outerLayout.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);

    }

}
