/*
 * Collects photos for a business service, either while adding a new service or while editing the
 * photos of an existing one. Each image is picked through CameraHelper, uploaded with
 * ImageUploadTask2 and appended to the shared static list MyApplication.uploadedImages; init()
 * then redraws the large preview and the thumbnail strip from that list, with a trailing "camera"
 * placeholder entry. The Next or Save button sends only the image names: add mode stores them in
 * serviceInfo and posts the service with AddMyServiceTask3 (guests go to sign-up first), and edit
 * mode posts them with EditMyPhotosTask2. onResume re-runs init() and, after a guest has logged
 * in, presses the button again so the submission carries on.
 */
package com.brametor.android.Activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.listAdapter.MultiServiceImageAdapter;
import com.brametor.android.model.ResumeInfoModel.ResumeInfo;
import com.brametor.android.model.addMyService.ServiceImage;
import com.brametor.android.model.addMyService.ServiceInfo;
import com.brametor.android.task.AddMyServiceTask3;
import com.brametor.android.task.EditMyPhotosTask2;
import com.brametor.android.task.ImageUploadTask2;
import com.brametor.android.utilities.CameraHelper;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.PopUpMsg;
import com.brametor.android.utilities.ProgressBarHelper;
import com.brametor.android.utilities.ThemeHelper;
import com.brametor.android.utilities.TipsWindow;
import com.brametor.android.views.HorizontalListView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class MultiServiceImageUploadActivity extends AppCompatActivity implements ConstantUtil {

    LinearLayout add_photo_region;
    ImageView top_image;
    HorizontalListView horizontalListView;
    ProgressBar loader;
    Button btnNext;
    TextView header;
    CameraHelper cameraHelper;

    /**
     * Names of the uploaded images, filled only in edit mode just before they are serialised and
     * sent by editServiceImage().
     */
    ArrayList<String> serviceImage;
    /**
     * Comes from the ADD_SERVICE extra and stays null if that extra is absent; the add-mode button
     * writes the image names into it before submitting.
     */
    ServiceInfo serviceInfo;

    /**
     * Index into the temp list built by init() of the image now shown in top_image; it is passed
     * on as the PREVIEW extra when the large image is tapped.
     */
    int selected = 0;
    boolean isEdit = false;

    MyApplication globV;
    Context ctx;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Runs ahead of super.onCreate and setContentView, so whatever it applies to this activity
        // is in place before the layout is inflated.
        new ThemeHelper(getApplicationContext(),this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_multi_images);
        ctx = getApplicationContext();
        globV = ((MyApplication)getApplicationContext());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        loader = (ProgressBar) findViewById(R.id.task_submit_progress_bar);
        loader.setVisibility(View.GONE);
        add_photo_region = (LinearLayout)findViewById(R.id.add_photo_region);
        top_image = (ImageView)findViewById(R.id.top_image);
        horizontalListView = (HorizontalListView)findViewById(R.id.horizontal_image_list);
        btnNext = (Button)findViewById(R.id.btnNext);
        header = (TextView)findViewById(R.id.header);


        if(getIntent().hasExtra("ADD_SERVICE"))
        {
            serviceInfo = getIntent().getParcelableExtra("ADD_SERVICE");
        }

        TipsWindow tipsWindow = new TipsWindow(this);
        // Defaults to false, so an intent without EDIT_PHOTOS opens the add flow.
        isEdit = getIntent().getBooleanExtra("EDIT_PHOTOS", false);

        if (isEdit)
        {
            tipsWindow.setToolTips("Editing Business Photos", "Tap the big images to remove or replace your photos.");
            header.setText("Editing Business Photos");
            btnNext.setText("Save");
            btnNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {

                    // Edit mode does not reset the shared list, so it must already hold the
                    // service's images; if it is null or empty the user gets an alert and nothing
                    // is sent.
                    if (MyApplication.uploadedImages != null && MyApplication.uploadedImages.size() > 0) {
                    serviceImage = new ArrayList<>();
                    // Only the names are copied; the bitmaps stay in the shared list and are never
                    // sent.
                    for (int i = 0; i < MyApplication.uploadedImages.size(); i++)
                        serviceImage.add(MyApplication.uploadedImages.get(i).getImageName());
                        editServiceImage();
                    } else {
                        PopUpMsg.ServerMsg(MultiServiceImageUploadActivity.this,
                                "Alert", "Please add at least one image");
                    }
                }
            });

        }else {
            ProgressBarHelper job_pgh = new ProgressBarHelper(this);
            job_pgh.create(95);

            tipsWindow.setToolTips("Add Business Photos", "Tap the big images to remove or replace your photos.");
            header.setText("Adding Business Photos");
            add_photo_region.setVisibility(View.VISIBLE);
            horizontalListView.setVisibility(View.GONE);
            btnNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    ArrayList<String> imageName = new ArrayList<>();

                    // In add mode the list was replaced with an empty one during onCreate, so with
                    // no images picked an empty name list is submitted.
                    for (int i = 0; i < MyApplication.uploadedImages.size(); i++)
                        imageName.add(MyApplication.uploadedImages.get(i).getImageName());

                    // Needs serviceInfo to have been set from the ADD_SERVICE extra.
                    serviceInfo.setServiceImage(imageName);

                    // A guest is sent to sign-up with the names already stored in serviceInfo;
                    // when the guest_login flag is set on return, onResume clicks this button
                    // again and the service is posted.
                    if (globV.getGuestMode())
                    {
                        Intent i = new Intent(MultiServiceImageUploadActivity.this,
                                SignUpLoginActivity.class);
                        startActivity(i);
                    }else {

                        // Shown here and hidden again at the end of the add-service result
                        // callback, whatever the outcome.
                        loader.setVisibility(View.VISIBLE);

                        addServiceTask();
                    }
                }
            });

            // Add mode always starts from an empty shared list; this runs once at creation, well
            // before any click handler reads it.
            MyApplication.uploadedImages = new ArrayList<>();
            }

        cameraHelper = new CameraHelper(this);

        // First picker listener, used while no image exists yet; init() replaces it once the list
        // is non-empty.
        top_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                cameraHelper.selectImage();
            }
        });
    }

    private void addServiceTask()
    {
        String service = JsonUtil.toJson(serviceInfo);

        // The service is posted as JSON; the callback below either moves on to the next screen or
        // shows an alert.
        new AddMyServiceTask3(MultiServiceImageUploadActivity.this, true) {
            @Override
            public void OnApiResult(int responseCode, int statusCode, String failReason)
            {
                // Status 1 is success; any other status falls through to the alert branch.
                if (statusCode == 1)
                {
                    // One-shot flag: it is cleared before leaving so a later add flow goes to the
                    // business details screen instead.
                    if (MyApplication.openTaskAddService)
                    {
                        MyApplication.openTaskAddService = false;
                        Intent intent = new Intent(MultiServiceImageUploadActivity.this,
                                OpenTaskChooseServiceActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                        finish();
                    } else {
                        MyApplication.addBusinessSuccess = true;
                        Intent intent = new Intent(MultiServiceImageUploadActivity.this,
                                NewBusinessDetailsActivity2.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                        finish();
                    }
                } else {
                    // A null or empty reason shows the generic network message; any other text
                    // from the server is shown as it stands.
                    if (failReason != null) {
                        if (failReason.equals(""))
                            PopUpMsg.ServerMsg(MultiServiceImageUploadActivity.this,
                                    getString(R.string.alert), getString(R.string.network_problem));
                        else
                            PopUpMsg.ServerMsg(MultiServiceImageUploadActivity.this,
                                    getString(R.string.alert), failReason);
                    } else
                        PopUpMsg.ServerMsg(MultiServiceImageUploadActivity.this,
                                getString(R.string.alert), getString(R.string.network_problem));

                }

                loader.setVisibility(View.GONE);
            }
        }.callApi(service);
    }

    private void editServiceImage()
    {
        new EditMyPhotosTask2(this, false) {
            @Override
            public void OnApiResult(int responseCode, int statusCode, String failReason)
            {
                if (statusCode == 1)
                {
                    // Flags for other screens to notice that the profile and photos changed.
                    MyApplication.isProfileEdited = true;
                    MyApplication.isPhotoEdited = true;
                    getServices();
                    // The shared list is dropped to null before leaving; add mode recreates it in
                    // onCreate, while edit mode expects a filled list on entry.
                    MyApplication.uploadedImages = null;
                    MultiServiceImageUploadActivity.this.onBackPressed();
                } else if (statusCode == 2) {
                    PopUpMsg.ServerMsg(MultiServiceImageUploadActivity.this,
                            "Alert", getString(R.string.network_problem));
                } else {
                    if (failReason != null) {
                        if (failReason.equals(""))
                            PopUpMsg.ServerMsg(MultiServiceImageUploadActivity.this,
                                    "Alert", getString(R.string.network_problem));
                        else
                            PopUpMsg.ServerMsg(MultiServiceImageUploadActivity.this,
                                    "Alert", failReason);
                    } else
                        PopUpMsg.ServerMsg(MultiServiceImageUploadActivity.this,
                                "Alert", getString(R.string.network_problem));
                }
            }
        }.callApi(JsonUtil.toJson(serviceImage));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks only log and leave the list unchanged.
        if (resultCode == RESULT_OK) {
            Log.e("CAMERA", "RequestCode = " + requestCode);
            if (requestCode == cameraHelper.SELECT_FILE)
                cameraHelper.onSelectFromGalleryResult(data);
            else if (requestCode == cameraHelper.REQUEST_CAMERA)
                try {
                    cameraHelper.onCaptureImageResult(data);
                } catch (Exception e) {
                    e.printStackTrace();
                    // A capture that throws ends here without an upload; the gallery branch has no
                    // such guard.
                    return;
                }
            // Every RESULT_OK that gets this far starts an upload, whatever the request code was.
            upload();
        } else {
            Log.e("Rapid_CAMERA", "fail to process images");
        }
    }

    public void AddPhoto(View v) {
        cameraHelper.selectImage();
    }

    /**
     * The bitmap check and the task start run on a new background thread, so the activity stays
     * responsive while the image is decoded and sent.
     */
    private void upload() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (cameraHelper.getBitmap() != null) {
                    // With no path set the picked bitmap is not uploaded and no message is shown.
                    if (MyApplication.path != null) {

                        new ImageUploadTask2(MultiServiceImageUploadActivity.this, true) {
                            @Override
                            public void OnApiResult(int responseCode, int statusCode, String failReason)
                            {
                                if (statusCode == 1)
                                {
                                    // The entry built by the upload task gets the local bitmap
                                    // attached, so the strip can draw it directly instead of
                                    // loading it through Picasso.
                                    ServiceImage serviceImage = getServiceImage();
                                    serviceImage.setBitmap(cameraHelper.getBitmap());
                                    MyApplication.uploadedImages.add(serviceImage);
                                    // Redraws the preview and strip so the new image shows up as
                                    // the selected one.
                                    init();
                                } else {
                                    PopUpMsg.ServerMsg(MultiServiceImageUploadActivity.this,
                                            getString(R.string.alert), getString(R.string.service_image_upload_failed));
                                }
                            }
                        }.callApi(cameraHelper.getBitmap());
                    }
                } else {
                    // When no bitmap could be decoded, it decodes again and retries on a fresh
                    // thread only if getBitmap then returns one.
                    cameraHelper.decodeAgain();
                    if (cameraHelper.getBitmap() != null)
                        upload();
                }
            }
        }).start();
    }


    /*

                                                IMPORTANT !!!

    Here we are using ArrayList temp to avoid conflicts with the global database (list), which is
    MyApplication.uploadedImages.

    */
    private void init()
    {
        // Plus icon used as the thumbnail of the placeholder that opens the picker.
        Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.plus_icon_smaller);

        // With at least one image the strip is shown; the else branch handles the empty list.
        if (MyApplication.uploadedImages.size() >= 1)
        {
            ServiceImage camera = new ServiceImage();
            // The name "camera" is what the item click handler checks to tell the placeholder
            // apart from real images.
            camera.setImageName("camera");
            camera.setImagePath("camera");
            camera.setBitmap(bm);

            // For n uploaded images temp has n + 1 entries, with the placeholder always at index
            // n.
            final ArrayList<ServiceImage> temp = new ArrayList<>();
            temp.addAll(MyApplication.uploadedImages);
            temp.add(camera);

            // Selects the newest image: with 3 uploaded, selected becomes 2, and index 3 is the
            // placeholder.
            selected = MyApplication.uploadedImages.size() - 1;
            // Entries without a local bitmap are loaded from their image path through Picasso.
            if (temp.get(selected).getBitmap() == null)
                Picasso.with(this).load(temp.get(selected).getImagePath()).into(top_image);
            else
                top_image.setImageBitmap(temp.get(selected).getBitmap());

            add_photo_region.setVisibility(View.GONE);

            top_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MultiServiceImageUploadActivity.this,
                            MultiServiceImagePreviewActivity.class);
                    intent.putExtra("PREVIEW", selected);
                    startActivity(intent);
                    onPause();
                }
            });

            MultiServiceImageAdapter adapter = new MultiServiceImageAdapter(ctx, temp);

            horizontalListView.setAdapter(adapter);
            horizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    // Only the placeholder at position n matches, so this branch is taken to add a
                    // photo.
                    if (temp.get(position).getImageName().equals("camera"))
                    {
                        // Upper bound on photos per service; it falls back to 5 for guests, for a
                        // zero limit and when reading the limit throws.
                        int maxPhoto;

                        if (globV.getGuestMode())
                        {
                            maxPhoto = 5;
                        } else {
                            try {
                                ResumeInfo resumeInfo = new ResumeInfo();

                                if (resumeInfo.getMaxPhoto() != 0)
                                    maxPhoto = resumeInfo.getMaxPhoto();
                                else
                                    maxPhoto = 5;
                            } catch (Exception e) {
                                maxPhoto = 5;
                                e.printStackTrace();
                            }
                        }

                        // The placeholder's position equals the current image count, so with
                        // maxPhoto 5 a tap is allowed at 4 images (position 4) and refused at 5
                        // (position 5).
                        if (position < maxPhoto)
                        {
                            cameraHelper.selectImage();
                        } else
                            PopUpMsg.ServerMsg(MultiServiceImageUploadActivity.this,
                                    "Alert", "Only " + maxPhoto + " photos allowed per service.");
                    } else {
                        // Remembering the tapped index makes a later tap on the large image open
                        // the preview at this photo.
                        selected = position;
                        if (temp.get(position).getBitmap() == null)
                            Picasso.with(MultiServiceImageUploadActivity.this).load(temp.get(position).getImagePath()).into(top_image);
                        else
                            top_image.setImageBitmap(temp.get(position).getBitmap());
                    }
                }
            });

            horizontalListView.setVisibility(View.VISIBLE);
        } else {
            // No images: the add region returns, the preview is blanked and the large image opens
            // the picker again.
            add_photo_region.setVisibility(View.VISIBLE);
            top_image.setImageBitmap(null);
            top_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cameraHelper.selectImage();
                }
            });
            horizontalListView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Redraws on every resume, so changes made to the shared list while another screen was
        // open are reflected here.
        init();

        // One-shot flag: it is cleared before the click so the automatic resubmission happens only
        // once per login.
        if (MyApplication.guest_login)
        {
            MyApplication.guest_login = false;
            btnNext.performClick();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Any menu item, including the Up arrow, simply goes back.
        onBackPressed();

        return true;
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        // Turns off the transition animation for leaving this screen.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Requests a garbage collection once the screen is no longer visible.
        System.gc();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Requests another collection when the activity is torn down.
        Runtime.getRuntime().gc();
    }
}
