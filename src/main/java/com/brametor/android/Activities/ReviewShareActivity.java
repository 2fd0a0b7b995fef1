/*
 * Shows a shareable link for one service listing and offers several ways to spread it: email, a
 * tweet intent, a WhatsApp message, the system share sheet, the clipboard and a Facebook share
 * dialog. onCreate wires the views and may bind handlers from a service passed in the intent. Load
 * then fetches the service from the server and, on success, stores its listing URL and calls init
 * again, so the link text and the click handlers use the fresh data. The handlers read the title,
 * url and services fields when clicked, so they rely on services having been set before any click.
 * The MyApplication flags goToShareReview and addBusinessSuccess decide whether skip and back lead
 * to MyProfileTrustPoint in a cleared task.
 */
package com.brametor.android.Activities;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Telephony;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.plus.PlusShare;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.model.addMyService.ServiceInfo;
import com.brametor.android.model.retrieveServices.MyServices;
import com.brametor.android.model.retrieveTasks.RequestorInfo;
import com.brametor.android.task.GetOneServiceTask2;
import com.brametor.android.utilities.PopUpMsg;

public class ReviewShareActivity extends AppCompatActivity implements ConstantUtil {

    /**
     * Format pattern taken from R.string.share_title; each handler formats it with the service's
     * user service name to build the share title.
     */
    String title = "";
    /**
     * Starts empty and is only replaced by the listing URL after Load succeeds, so handlers bound
     * before that share an empty link.
     */
    String url = "";
    /**
     * Set either from the MY_BUSINESS_INFO extra or from the Load result; the later assignment
     * wins.
     */
    MyServices services;
    ServiceInfo serviceInfo;
    RequestorInfo requestorInfo;
    TextView link,fbShare,gPlusShare,messageShare,otherShare;
    Button btnSkip;
    /**
     * Parsed from services.getId(); Integer.parseInt throws NumberFormatException if the id is not
     * a plain integer.
     */
    int service_id;

    /**
     * Created together with shareDialog right after the SDK is initialised, which must happen
     * before either SDK object is built.
     */
    CallbackManager callbackManager;
    ShareDialog shareDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_review_share);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.review_share_titlebar);

        FacebookSdk.sdkInitialize(getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(ReviewShareActivity.this);

        title = getString(R.string.share_title);

        link = (TextView)findViewById(R.id.link);
        fbShare = (TextView)findViewById(R.id.fb_promote);
        gPlusShare = (TextView)findViewById(R.id.gplus_promote);
        messageShare = (TextView)findViewById(R.id.message_promote);
        otherShare = (TextView)findViewById(R.id.other_promote);
        btnSkip = (Button)findViewById(R.id.btnSkip);


        // When a service arrives in the intent, handlers are bound at once. url is still empty at
        // this point, so the link text stays blank until Load replaces it.
        if(getIntent().hasExtra("MY_BUSINESS_INFO")){
            services = getIntent().getParcelableExtra("MY_BUSINESS_INFO");
            service_id = Integer.parseInt(services.getId());
            init();
        }

        if(getIntent().hasExtra("USER_CHAT_INFO")){
            requestorInfo = getIntent().getParcelableExtra("USER_CHAT_INFO");
        }

        // Runs whether or not an extra was supplied; its success path calls init again and
        // overwrites the earlier listeners.
        Load();

    }


    /**
     * Looks up the action view for the skip menu item and tints its text with the accent colour.
     * The instanceof check leaves any non-TextView or absent view untouched.
     */
    private void styleMenuButton() {

        View view = findViewById(R.id.skip_btn);
        if (view != null && view instanceof TextView) {

            ((TextView) view).setTextColor(getResources().getColor(R.color.brametor_accent_color));
        }
    }

    // When menu is going to be show
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Styling runs after the superclass prepares the menu, so the skip item's view can be
        // found.
        boolean ret = super.onPrepareOptionsMenu(menu);
        styleMenuButton();
        return ret;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.pet_menu, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch(id){
            // Skip clears the share-review flag before leaving, so onResume on a later visit will
            // not re-show btnSkip because of it.
            case R.id.skip_btn:
                MyApplication.goToShareReview = false;
                Intent i = new Intent(getApplicationContext(), MyProfileTrustPoint.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
                overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                finish();
                break;

            // Every other item, including the home-up arrow enabled in onCreate, behaves like the
            // back key.
            default:
                onBackPressed();
                break;
        }

        return true;
    }

    @Override
    public void onBackPressed() {

        // After a business has just been added, back goes to MyProfileTrustPoint with the task
        // cleared instead of returning to the previous screen.
        if(MyApplication.addBusinessSuccess){

            if(MyApplication.goToShareReview){
                MyApplication.goToShareReview = false;
            }

            Intent i = new Intent(getApplicationContext(), MyProfileTrustPoint.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
            overridePendingTransition(R.anim.anim_in, R.anim.anim_in);
            finish();
        }
        else {
            // Otherwise the normal back behaviour finishes this activity.
            super.onBackPressed();
            if(MyApplication.fromMyBiz){
                MyApplication.fromMyBiz = true;
            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only shows the button; nothing here hides it again when the flag is false.
        if(MyApplication.goToShareReview){
            btnSkip.setVisibility(View.VISIBLE);
        }
    }

    private void Load(){


        // Fetches one service; the boolean passed to the task and the empty callApi argument are
        // handed to that task unchanged.
        new GetOneServiceTask2(ReviewShareActivity.this, true) {

            @Override
            public void OnApiResult(int responseCode, int status, String msg) {

                // Status 1 is treated as success: the fetched service replaces services, its id
                // and listing URL are stored, and init re-binds every view with them.
                if(status == 1){
                    services = getServices();
                    service_id = Integer.parseInt(services.getId());
                    url = services.getListingUrl();
                    init();
                }
                else {
                    // A null or empty server message falls back to the generic network-problem
                    // text; any other message is shown as sent.
                    if(msg != null){
                        if(msg.equals("")){
                            PopUpMsg.ServerMsg(ReviewShareActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                        } else
                            PopUpMsg.ServerMsg(ReviewShareActivity.this, getString(R.string.alert), msg);

                    } else
                        PopUpMsg.ServerMsg(ReviewShareActivity.this, getString(R.string.alert), getString(R.string.network_problem));

                }
            }

        }.callApi("");

    }

    /**
     * Sets the link text and binds all click listeners. Each listener formats the title when
     * clicked, so later changes to url or services are picked up without rebinding.
     */
    private void init(){

        link.setText(url);

        fbShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view held in fbShare starts the email flow with the formatted title and url.
                sendEmail(String.format(title, services.getUserServiceName()), url);

            }
        });

        gPlusShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                twitterShare(String.format(title, services.getUserServiceName()), url);
            }
        });

        messageShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                whatsappShare(String.format(title, services.getUserServiceName()), url);
            }
        });

        otherShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                othersShare(String.format(title, services.getUserServiceName()), url);
            }
        });

        link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ///copy to clipboard
                clipBoardShare(link.getText().toString());
                // The toast is shown right after the copy; clipBoardShare reports no outcome.
                Toast.makeText(getApplicationContext(), "Copied to clipboard", Toast.LENGTH_SHORT).show();
            }
        });

        btnSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // btnSkip opens the Facebook share dialog rather than leaving the screen.
                fbShare(String.format(title, services.getUserServiceName()), url);
            }
        });
    }

    /**
     * Same bindings as init, except that url is also used as a format pattern with service_id for
     * the link text and the Facebook share.
     */
    private void init2(){

        link.setText(String.format(url, service_id));

        fbShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fbShare(String.format(title, services.getUserServiceName()), String.format(url, service_id));

            }
        });

        gPlusShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                twitterShare(String.format(title, services.getUserServiceName()), url);
            }
        });

        messageShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                whatsappShare(String.format(title, services.getUserServiceName()), url);
            }
        });

        otherShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                othersShare(String.format(title, services.getUserServiceName()), url);
            }
        });

        link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ///copy to clipboard
                clipBoardShare(link.getText().toString());
                Toast.makeText(getApplicationContext(), "Copied to clipboard", Toast.LENGTH_SHORT).show();
            }
        });

        btnSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fbShare(String.format(title, services.getUserServiceName()), url);
            }
        });
    }

    public void fbShare(String title, String url ) {

        // When the dialog cannot show link content, the method returns without any feedback to the
        // user.
        if (ShareDialog.canShow(ShareLinkContent.class)) {

            ShareLinkContent linkContent = new ShareLinkContent.Builder()
                    .setContentTitle(title)
                    .setContentUrl(Uri.parse(url))
                    .build();
            shareDialog.show(linkContent);  // Show facebook ShareDialog
        }

    }

    public void gPlusShare(String title, String desc, String url ) {

        // Builds a plain-text share intent through the PlusShare builder and starts it with
        // request code 0.
        Intent shareIntent = new PlusShare.Builder(ReviewShareActivity.this)
                .setType("text/plain")
                .setText(title)
                .setContentUrl(Uri.parse(url))
                .getIntent();

        startActivityForResult(shareIntent, 0);
    }

    public void twitterShare(String msgTiltle, String url){
        // Title and url are joined with no separator, then encoded into the text query parameter.
        // For example, "A b" plus "u" gives "A bu", which Uri.encode turns into "A%20bu".
        String msgTitle = msgTiltle + url;
        String tweetUrl = "https://twitter.com/intent/tweet?source=webclient&text="+Uri.encode(msgTitle);

        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(tweetUrl));
        startActivity(i);
    }

    public void clipBoardShare(String copy){

        ClipboardManager clipboard = (ClipboardManager)
                getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("", copy);
        clipboard.setPrimaryClip(clip);
    }

    public void smsShare(String title, String desc, String url){
        // From KitKat on, a plain-text send is aimed at the default SMS app when one is set; with
        // no default, any app that accepts ACTION_SEND can take it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            String defaultSmsPackageName = Telephony.Sms.getDefaultSmsPackage(this);
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_TEXT, title + "\n" + desc + "\n" + url);

            if (defaultSmsPackageName != null)
            {
                sendIntent.setPackage(defaultSmsPackageName);
            }
            startActivity(sendIntent);
        }
        else
        {
            // Before KitKat, an sms: view intent carries the text in the sms_body extra.
            Intent sendIntent = new Intent(Intent.ACTION_VIEW);
            sendIntent.setData(Uri.parse("sms:"));
            sendIntent.putExtra("sms_body", title + "\n" + desc + "\n" + url);
            startActivity(sendIntent);
        }

    }

    public void whatsappShare(String message, String url){

        // Pinned to the WhatsApp package, so no chooser appears. The body is the message, a blank
        // line, then the url.
        Intent whatsappIntent = new Intent(Intent.ACTION_SEND);
        whatsappIntent.setType("text/plain");
        whatsappIntent.setPackage("com.whatsapp");
        whatsappIntent.putExtra(Intent.EXTRA_TEXT, message + "\n" + "\n" + url);

        // If WhatsApp is not installed, startActivity throws ActivityNotFoundException; it is
        // caught here and turned into a toast.
        try {
            startActivity(whatsappIntent);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(getApplicationContext(),"Whatsapp have not been installed.",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * No package is set, so the system picks a handler for the plain-text send. The title goes in
     * as both the subject and the first line of the text.
     */
    public void othersShare(String title, String url){
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");

        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, title);
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, title + "\n" + "\n" + url);

        startActivity(sharingIntent);
    }

    protected void sendEmail(String title, String url) {
        Log.i("Send email", "");
        String recipient = "";

        // The email_message_service_not_found string is used as a format pattern that takes title,
        // a blank line and url as its single argument.
        String msg = String.format(getString(R.string.email_message_service_not_found), title + "\n" + "\n" + url);

        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setData(Uri.parse("mailto:"));
        emailIntent.setType("message/rfc822");

        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { recipient });
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, title);
        emailIntent.putExtra(Intent.EXTRA_TEXT, msg);

        try {
            // The chooser lets the user pick a mail client. With none available,
            // ActivityNotFoundException is caught and a toast is shown instead.
            startActivity(Intent.createChooser(emailIntent, "Choose an Email client :"));
            Log.i("SEND", "Finished sending email...");
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getApplicationContext(), "There is no email client installed.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only requests a collection; the runtime may ignore it.
        System.gc();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();


        Runtime.getRuntime().gc();
    }
}
