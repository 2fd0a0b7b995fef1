/*
 * Lets the user pick photos from the camera or a multi-album picker, shows them in a two-column
 * grid, and on submit uploads them one at a time before sending a pet, a post, a new service or a
 * service photo edit to the server. Intent extras choose the flow: JSON selects the pet flow, a
 * non-empty POST_TITLE the post flow, EDIT_PHOTOS the service photo edit, and otherwise a service
 * is created from ADD_SERVICE. The uploads chain through upload or uploadEdited, which share the
 * uploaded index, the imageName list and the filePath field. Each success starts the next image
 * until the last one triggers the final request. Results reach other screens through static fields
 * on MyApplication such as imageNames, uploadedImages and several flags.
 */
package com.brametor.android.Activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.darsh.multipleimageselect.activities.AlbumSelectActivity;
import com.darsh.multipleimageselect.models.Image;
import com.desmond.squarecamera.CameraActivity;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.listAdapter.RecyclerViewImageGridAdapter3;
import com.brametor.android.model.addMyService.ServiceImage;
import com.brametor.android.model.addMyService.ServiceInfo;
import com.brametor.android.model.imageModel.ImageModel;
import com.brametor.android.model.retrieveServices.MyServices;
import com.brametor.android.task.AddMyPostTask;
import com.brametor.android.task.AddMyServiceTask3;
import com.brametor.android.task.AddPetTask;
import com.brametor.android.task.EditMyPhotosTask2;
import com.brametor.android.task.EditPetTask;
import com.brametor.android.task.ImageMultiUploadTask;
import com.brametor.android.utilities.CameraHelper;
import com.brametor.android.utilities.DbUtils;
import com.brametor.android.utilities.ImageProcessingUtil;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.PopUpMsg;
import com.brametor.android.utilities.RapidLogger;

import java.io.File;
import java.util.ArrayList;

/**
 * Holds all selection and upload state in instance fields, so the grid, the upload chain, the
 * dialogs and the activity callbacks all read and write the same lists.
 */
public class ImageGridActivity2 extends AppCompatActivity implements ConstantUtil {


    private FloatingActionButton fab_add;

    RecyclerView recyclerView;
    GridLayoutManager gridLayoutManager;
    RecyclerViewImageGridAdapter3 adapter;
    private File file;
    private String filePath;
    CameraHelper cameraHelper;
    public DbUtils dbUtils;
    /**
     * Local photos picked in this session and not yet sent; filled by onActivityResult and
     * consumed in order by the upload chain, with uploaded as the index.
     */
    public ArrayList<Image> images;
    /**
     * Set only when PET_IMAGE is passed: the pet's current photos, with newly uploaded ones
     * appended by uploadEdited; its names become the pet's photo list on submit.
     */
    public ArrayList<Image> imagesFromEdit;
    String imgId;
    public ImageProcessingUtil imageProcessingUtil;
    Button submitBtn;
    /**
     * Service photos already on the server; in EDIT_PHOTOS mode it is taken from
     * MyApplication.uploadedImages, and its names are kept ahead of the new uploads.
     */
    ArrayList<ServiceImage> serviceImageArrayList;
    ServiceInfo serviceInfo;
    /**
     * True when the EDIT_PHOTOS extra is set; the finished upload then saves the service photo
     * list instead of creating anything.
     */
    boolean isEdit;
    TextView upload_text;

    /**
     * Full list of image names that editServiceImage sends; it is built only after the uploads of
     * a service edit finish.
     */
    ArrayList<String> serviceImage;
    MyServices myServices;

    /**
     * Non-null only when the JSON extra is present, and that alone puts the activity in the pet
     * flow.
     */
    private String jsonStory;
    private String nameTitle;
    private int pet_id;

    private Bitmap thePic;
    private final int SELECT_CAMERA_REQUEST_CODE = 1;
    private final int SELECT_CAMERA_REQUEST_CODE_2 = 3;
    private final int SELECT_GALLERY_REQUEST_CODE = 2;
    private final int CROP_PICTURE_REQUEST_CODE = 4;

    private final int REQUEST_CAMERA_PERMISSION = 123;
    private final int REQUEST_STORAGE_PERMISSION = 124;

    /**
     * Both the index of the next image in images to upload and the count uploaded so far; e.g.
     * after two of three succeed it is 2, so images.get(2) goes next, and reaching 3 ends the
     * chain.
     */
    public int uploaded = 0;
    /**
     * Server-side names collected during the current upload chain, in upload order; cleared before
     * each new chain.
     */
    public ArrayList<String> imageName = new ArrayList<>();
    /**
     * A non-empty value selects the post flow and labels the button Post.
     */
    public String postTitle = "";
    private boolean isPhotoUploaded = false;
    /**
     * True in pet-photo edit mode, where photos are uploaded as soon as they are picked rather
     * than on submit.
     */
    private boolean editPetPhoto = false;


    /**
     * Returns true below Android M, where permissions are granted at install, and also when
     * context or permissions is null; otherwise it returns false as soon as any listed permission
     * is not granted.
     */
    public boolean hasPermissions(Context context, String... permissions) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Only the first result is checked, so for storage a granted read permission is enough to
        // open the gallery; a denial does nothing and the user must choose again.
        switch (requestCode) {
            case REQUEST_CAMERA_PERMISSION:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    startCamera();
                break;
            case REQUEST_STORAGE_PERMISSION:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    startGallery();
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        }
    }

    /**
     * Requested before opening the camera screen, while PERMISSIONS_STO is requested before
     * opening the album picker.
     */
    String[] PERMISSIONS_CAM = {
            Manifest.permission.CAMERA};
    String[] PERMISSIONS_STO = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_grid);
        recyclerView = (RecyclerView) findViewById(R.id.image_recycler_view);
        fab_add = (FloatingActionButton) findViewById(R.id.fab_add);
        // Two columns; setHasFixedSize tells RecyclerView that the grid's size does not change
        // with its contents.
        gridLayoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setHasFixedSize(true);
        submitBtn = (Button) findViewById(R.id.submit_btn);
        upload_text = (TextView) findViewById(R.id.upload_text);

        // Hidden while its label is chosen from the extras below, then shown again once the label
        // is set.
        submitBtn.setVisibility(android.view.View.GONE);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        dbUtils = new DbUtils();
        imageProcessingUtil = new ImageProcessingUtil(this);

        // Each extra is read only if present, so the fields for the other flows stay null or keep
        // their defaults.
        if (getIntent().hasExtra("ADD_SERVICE")) {
            serviceInfo = getIntent().getParcelableExtra("ADD_SERVICE");
        }

        if (getIntent().hasExtra("SERVICE_IMAGE")) {
            serviceImageArrayList = getIntent().getParcelableArrayListExtra("SERVICE_IMAGE");
        }

        if (getIntent().hasExtra("POST_TITLE")) {
            postTitle = getIntent().getStringExtra("POST_TITLE");
        }

        if (getIntent().hasExtra("JSON")) {
            jsonStory = getIntent().getStringExtra("JSON");
            // Only the pet flow retitles the screen.
            getSupportActionBar().setTitle(getString(R.string.add_pet));
        }
        if (getIntent().hasExtra("NAME_TITLE")) {
            nameTitle = getIntent().getStringExtra("NAME_TITLE");
        }

        if (getIntent().hasExtra("EDIT_PET_PHOTO")) {
            editPetPhoto = getIntent().getBooleanExtra("EDIT_PET_PHOTO", false);
        }
        if (getIntent().hasExtra("PET_IMAGE")) {
            // Wraps each existing pet photo as an Image whose string id is the last path segment,
            // e.g. a name ending in pets/abc.jpg gives abc.jpg, with the current time as numeric
            // id and the full name as path.
            ArrayList<ImageModel> img = getIntent().getParcelableArrayListExtra("PET_IMAGE");
            imagesFromEdit = new ArrayList<>();
            for (ImageModel model : img) {
                Long tsLong = System.currentTimeMillis();
                String[] imgSplit = model.getName().split("/");
                String imgId = imgSplit[imgSplit.length - 1];
                Image myImage = new Image(tsLong, imgId, model.getName(), true);
                imagesFromEdit.add(myImage);
            }
        }
        if (getIntent().hasExtra("PET_ID")) {
            pet_id = getIntent().getIntExtra("PET_ID", 0);
        }



        // Label choice, e.g. no EDIT_PHOTOS, no JSON and an empty POST_TITLE gives the
        // create-business label; with JSON, EDIT_PET_PHOTO picks update over add pet.
        isEdit = getIntent().getBooleanExtra("EDIT_PHOTOS", false);
        if (isEdit) {
            submitBtn.setText(getString(R.string.save));
            // In service edit mode the current photos come from the shared static list, replacing
            // any SERVICE_IMAGE extra read above.
            serviceImageArrayList=MyApplication.uploadedImages;
        } else {
            if (jsonStory != null) {
                if (editPetPhoto) {
                    submitBtn.setText(getString(R.string.update));
                } else {
                    submitBtn.setText(getString(R.string.add_pet));
                }
            } else {
                if (!postTitle.equals("")) {
                    submitBtn.setText(getString(R.string.post));
                } else {
                    submitBtn.setText(getString(R.string.create_business));
                }
            }
        }

        submitBtn.setVisibility(android.view.View.VISIBLE);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // In pet-photo edit mode the photos are already uploaded, so submit only needs at
                // least one photo left in the grid and then sends the names.
                if (editPetPhoto) {
                    if (imagesFromEdit == null || imagesFromEdit.size() == 0)
                        PopUpMsg.msgWithOkButton(ImageGridActivity2.this, getString(R.string.alert), getString(R.string.add_one_photo));
                    else {
                        // The shared list is replaced rather than appended, so it holds exactly
                        // the photos left in imagesFromEdit with .jpg removed, e.g. abc.jpg
                        // becomes abc.
                        MyApplication.imageNames = new ArrayList<>();

                        for (Image image : imagesFromEdit) {
                            if (image.name.contains(".jpg")) {
                                image.name = image.name.replace(".jpg", "");
                            }
                            Log.e("IMAGENAME", image.name);
                            MyApplication.imageNames.add(image.name);
                        }
                        editPet(nameTitle, jsonStory, String.valueOf(pet_id));
                    }
                } else {
                    // Other flows need at least one picked photo; a fresh chain restarts at index
                    // 0 with an empty name list, passing the image, its 1-based position and the
                    // total.
                    if (images == null || images.size() == 0)
                        PopUpMsg.msgWithOkButton(ImageGridActivity2.this, getString(R.string.alert), getString(R.string.add_one_photo));
                    else {
                        uploaded = 0;
                        imageName.clear();
                        upload(images.get(uploaded), uploaded + 1, images.size());
                    }

                }


            }
        });

        fab_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectImage();
            }
        });
        // Pet edit mode starts from the pet's existing photos; otherwise images is still null
        // here, so the grid starts empty.
        if (editPetPhoto) {
            init(imagesFromEdit);
        } else {
            init(images);
        }
    }

    /**
     * Builds a new adapter each time it is called, so the grid always mirrors the list passed in;
     * a null or empty list gives an empty grid.
     */
    private void init(final ArrayList<Image> imageArrayList) {
        ArrayList<ImageModel> imageArray = new ArrayList<>();
        if (imageArrayList != null && imageArrayList.size() != 0) {
            for (Image model : imageArrayList) {
                if (model.path.contains("http") || model.path.contains("https"))
                    imageArray.add(new ImageModel(model.path, ""));
                else
                    imageArray.add(new ImageModel("file://" + model.path, ""));
            }

        }

        // The delete callback removes the tile and an entry from the backing list, so submit
        // uploads or sends only what the grid still shows.
        adapter = new RecyclerViewImageGridAdapter3(imageArray, ImageGridActivity2.this) {
            @Override
            public void delete(int pos) {
                adapter.removeAt(pos);
                if (imagesFromEdit != null && imagesFromEdit.size() != 0) {
                    if (pos <= imagesFromEdit.size() - 1)
                        imagesFromEdit.remove(pos);
                    else {
                        images.remove((pos - (imagesFromEdit.size() - 1)));
                    }
                } else {
                    images.remove(pos);
                }

            }
        };
        recyclerView.setAdapter(adapter);


    }


    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The add_image action opens the same picker as the floating button; any other item,
        // including the up arrow, goes back.
        switch (item.getItemId()) {
            case R.id.add_image:
                selectImage();
                break;
            default:
                onBackPressed();
                break;

        }
        return true;
    }

    @Override
    public void onBackPressed() {
        if (serviceImageArrayList != null && serviceImageArrayList.size() != 0) {
            super.onBackPressed();
        } else {
         finish();
        }
    }

    /**
     * Matches the tapped row by its label text; camera and gallery each open only when their
     * permissions are already granted, otherwise they are requested and onRequestPermissionsResult
     * opens them after a grant.
     */
    private void selectImage() {

        final CharSequence[] options = {getString(R.string.take_photo), getString(R.string.choose_gallery), getString(R.string.cancel)};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (options[item].equals(getString(R.string.take_photo))) {
                    if (!hasPermissions(ImageGridActivity2.this, PERMISSIONS_CAM))
                        ActivityCompat.requestPermissions(ImageGridActivity2.this, PERMISSIONS_CAM, REQUEST_CAMERA_PERMISSION);
                    else
                        startCamera();
                } else if (options[item].equals(getString(R.string.choose_gallery))) {


                    if (!hasPermissions(ImageGridActivity2.this, PERMISSIONS_STO))
                        ActivityCompat.requestPermissions(ImageGridActivity2.this, PERMISSIONS_STO, REQUEST_STORAGE_PERMISSION);
                    else
                        startGallery();
                } else if (options[item].equals(getString(R.string.cancel))) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();

    }

    /**
     * The photo taken comes back to onActivityResult under SELECT_CAMERA_REQUEST_CODE and is read
     * from data.getData().
     */
    private void startCamera() {
        Intent startCustomCameraIntent = new Intent(this, CameraActivity.class);
        startActivityForResult(startCustomCameraIntent, SELECT_CAMERA_REQUEST_CODE);
    }

    /**
     * Request code 2000 is the one onActivityResult matches to read the picker's images extra.
     */
    private void startGallery() {
        Intent intent = new Intent(this, AlbumSelectActivity.class);
        startActivityForResult(intent, 2000);
    }


    public String getAbsolutePath(Uri uri) {
        String[] projection = {MediaStore.MediaColumns.DATA};
        Cursor cursor = managedQuery(uri, projection, null, null, null);
        if (cursor != null) {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } else
            return null;
    }

    String cameraImagePath;

    public Uri setImageUri() {
        File file = new File(Environment.getExternalStorageDirectory() + File.separator + getString(R.string.app_name), "camera" + String.valueOf(System.currentTimeMillis()) + ".jpg");
        Uri imgUri = Uri.fromFile(file);
        cameraImagePath = file.getAbsolutePath();
        return imgUri;
    }

    public String getImagePath() {
        return cameraImagePath;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled results and results without data are ignored, so nothing is added or uploaded.
        if (resultCode == Activity.RESULT_OK) {

            if (data != null) {
                // Later picks are appended, so images grows across several visits to the picker.
                if (requestCode == 2000) {
                    // Get a list of picked images
                    if (images == null)
                        images = data.getParcelableArrayListExtra("images");
                    else {
                        ArrayList<Image> multiImage = data.getParcelableArrayListExtra("images");
                        images.addAll(multiImage);

                    }
                } else if (requestCode == SELECT_CAMERA_REQUEST_CODE_2) {

                    Uri imageUri = data.getData();
                    Log.e("PATH", imageUri.toString());
                    try {

                        // The current time serves as both the numeric and the string id, and the
                        // URI's path becomes the file path.
                        Long tsLong = System.currentTimeMillis();
                        String imgId = tsLong.toString();

                        Image image = new Image(tsLong, imgId, imageUri.getPath(), true);

                        if (images == null) {
                            images = new ArrayList<>();
                        }
                        images.add(image);

                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Failed to get image, pls try again", Toast.LENGTH_SHORT).show();
                    }
                } else if (requestCode == SELECT_CAMERA_REQUEST_CODE) {
                    // Any exception here, such as a missing URI, is reported with a toast and the
                    // photo is skipped.
                    try {
                        Long tsLong = System.currentTimeMillis();
                        String imgId = tsLong.toString();

                        Image image = new Image(tsLong, imgId, data.getData().getPath(), true);

                        if (images == null) {
                            images = new ArrayList<>();
                        }
                        images.add(image);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Failed to get image, pls try again", Toast.LENGTH_SHORT).show();
                    }
                }

                // In pet-photo edit mode every new pick uploads the images not yet uploaded,
                // starting at index uploaded. Otherwise the grid is simply rebuilt from images.
                if (editPetPhoto) {
                    if (images != null && uploaded < images.size()) {
                        imageName.clear();
                        uploadEdited(images.get(uploaded), uploaded + 1, images.size());
                    }
                } else {
                    init(images);
                }
            }

        }

    }


    /**
     * Uploads one image and on success calls itself for the next, so with three images it runs for
     * index 0, 1 and 2, and uploaded ends at 3, which sends the final request.
     */
    private void upload(final Image myImage, final int pos, final int size) {

        // Set only after a full service or post upload, so a second submit tap skips re-uploading
        // and resends the photo edit, or resends with the names already stored in
        // MyApplication.imageNames. A post then uses only the first stored name.
        if (isPhotoUploaded) {
            if (isEdit)
                editServiceImage();
            else if (postTitle.equals(""))
                addServiceTask(MyApplication.imageNames);
            else
                addPost(postTitle, "image", MyApplication.imageNames.get(0));

        } else {

            // Compression runs on the calling thread and stores its result in the shared filePath,
            // which the posted runnable then reads; a null result shows an error and stops the
            // chain.
            filePath = imageProcessingUtil.compressImage(myImage.path);
            runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    if (filePath != null) {
                        new ImageMultiUploadTask(ImageGridActivity2.this, true, pos, size) {
                            @Override
                            public void OnApiResult(int responseCode, int statusCode, String failReason) {

                                // Status 1 is success; on any other status the same image is
                                // offered for retry, because uploaded was not advanced.
                                if (statusCode == 1) {
                                    uploaded++;
                                    RapidLogger.e("UPLOADED", "" + uploaded);
                                    // image holds the upload result of this task
                                    imageName.add(image.getImageName());
                                    // Compared with images.size() rather than size, so photos
                                    // picked while a chain runs are sent too.
                                    if (uploaded != images.size()) {
                                        upload(images.get(uploaded), uploaded + 1, size);

                                    } else {
                                        if (MyApplication.imageNames == null)
                                            MyApplication.imageNames = new ArrayList<>();

                                        // Appended to the shared list that the second-tap path and
                                        // the pet requests rely on.
                                        MyApplication.imageNames.addAll(imageName);

                                        // The pet flow ends with an edit or add request; the other
                                        // flows first mark the photos as uploaded.
                                        if (jsonStory != null) {
                                            if (editPetPhoto)
                                                editPet(nameTitle, jsonStory, String.valueOf(pet_id));
                                            else addpet(nameTitle, jsonStory);
                                        } else {
                                            isPhotoUploaded = true;
                                            if (isEdit) {
                                                // Editing keeps the service's photos and adds the new ones.
                                                serviceImage = new ArrayList<>();
                                                for (ServiceImage kept : serviceImageArrayList) serviceImage.add(kept.getImageName());
                                                serviceImage.addAll(imageName);
                                                editServiceImage();
                                            } else if (postTitle.equals(""))
                                                addServiceTask(imageName);
                                            else
                                                addPost(postTitle, "image", image.getImageName());
                                        }

                                    }

                                } else {
                                    PopUpMsg.ServerMsg(ImageGridActivity2.this, getString(R.string.alert), getString(R.string.service_image_upload_failed));
                                    failImageUpload(images.get(uploaded), uploaded + 1);
                                }

                            }
                        }.callApi(filePath);
                    } else {
                        PopUpMsg.ServerMsg(ImageGridActivity2.this, ImageGridActivity2.this.getString(R.string.alert),
                                getString(R.string.service_image_upload_failed));
                    }
                }
            });

        }

    }

    /**
     * Pet-photo edit counterpart of upload: each picked image is uploaded, its server name and
     * path are added to imagesFromEdit, and after the last one the grid is rebuilt from
     * imagesFromEdit; it relies on imagesFromEdit having been created from the PET_IMAGE extra.
     */
    private void uploadEdited(final Image myImage, final int pos, final int size) {


        filePath = imageProcessingUtil.compressImage(myImage.path);
        runOnUiThread(new Runnable() {

            @Override
            public void run() {

                if (filePath != null) {
                    new ImageMultiUploadTask(ImageGridActivity2.this, true, pos, size) {
                        @Override
                        public void OnApiResult(int responseCode, int statusCode, String failReason) {

                            if (statusCode == 1) {
                                uploaded++;
                                RapidLogger.e("UPLOADED", "" + uploaded);
                                String name = image.getImageName();
                                String path = image.getImagePath();

                                imageName.add(name);
                                Long tsLong = System.currentTimeMillis();

                                // The current time becomes the numeric id, and the server's name
                                // and path replace the local file in the grid.
                                Image i = new Image(tsLong, name, path, true);
                                imagesFromEdit.add(i);
                                if (uploaded != images.size()) {
                                    uploadEdited(images.get(uploaded), uploaded + 1, size);
                                } else {
                                    if (MyApplication.imageNames == null)
                                        MyApplication.imageNames = new ArrayList<>();

                                    MyApplication.imageNames.addAll(imageName);
                                    // No pet request is sent here; submit sends the names later.
                                    init(imagesFromEdit);
                                }

                            } else {
                                PopUpMsg.ServerMsg(ImageGridActivity2.this, getString(R.string.alert), getString(R.string.service_image_upload_failed));
                                failImageUpload(images.get(uploaded), uploaded + 1);
                            }

                        }
                    }.callApi(filePath);
                } else {
                    PopUpMsg.ServerMsg(ImageGridActivity2.this, getString(R.string.alert), getString(R.string.service_image_upload_failed));
                }
            }
        });

    }

    /**
     * Sends the pet's name and JSON description; on success it raises the shared pet flags, opens
     * the pet list and closes this screen, and a null failReason is shown as a network problem.
     */
    private void addpet(String name, String jsonDesc) {
        new AddPetTask(this, true) {
            @Override
            public void OnApiResult(int responseCode, int statusCode, String failReason) {
                if (statusCode == 1) {
                    MyApplication.addedPetToList = true;
                    MyApplication.addedPetToWall = true;
                    if (MyApplication.fromSignUpLoginPet) {
                        MyApplication.fromSignUpLoginPet = false;
                    }
                    MyApplication.isPetEdited = true;

                    Intent i = new Intent(getApplicationContext(), ListOfPetsActivity.class);
                    startActivity(i);
                    finish();
                } else if (failReason == null) {
                    PopUpMsg.ServerMsg(ImageGridActivity2.this, ImageGridActivity2.this.getString(R.string.alert),
                            ImageGridActivity2.this.getString(R.string.network_problem));
                } else {
                    PopUpMsg.ServerMsg(ImageGridActivity2.this, ImageGridActivity2.this.getString(R.string.alert), failReason);
                }

            }
        }.callApi(name, jsonDesc);
    }

    /**
     * Same as addpet but updates the pet with the given id, which defaults to 0 when PET_ID was
     * missing.
     */
    private void editPet(String name, String jsonDesc, String petId) {
        new EditPetTask(this, true) {
            @Override
            public void OnApiResult(int responseCode, int statusCode, String failReason) {
                if (statusCode == 1) {
                    MyApplication.addedPetToList = true;
                    MyApplication.addedPetToWall = true;
                    MyApplication.isPetEdited = true;
                    Intent i = new Intent(getApplicationContext(), ListOfPetsActivity.class);
                    startActivity(i);
                    finish();
                } else if (failReason == null) {
                    PopUpMsg.ServerMsg(ImageGridActivity2.this, ImageGridActivity2.this.getString(R.string.alert),
                            ImageGridActivity2.this.getString(R.string.network_problem));
                } else {
                    PopUpMsg.ServerMsg(ImageGridActivity2.this, ImageGridActivity2.this.getString(R.string.alert), failReason);
                }

            }
        }.callApi(name, jsonDesc, petId);
    }


    /**
     * On success opens the post list and closes; a null or empty failReason both mean a network
     * problem, and any other text is shown as given.
     */
    private void addPost(String title, String type, String imageName) {

        AddMyPostTask addTask = new AddMyPostTask(this, true) {
            @Override
            public void OnApiResult(int responseCode, int statusCode, String failReason) {
                if (statusCode == 1) {
                    MyApplication.addedPostToWall = true;
                    Intent i = new Intent(ImageGridActivity2.this, PostListActivity.class);
                    startActivity(i);
                    finish();
                } else if (failReason != null) {
                    if (failReason.equals(""))
                        PopUpMsg.ServerMsg(ImageGridActivity2.this, getString(R.string.alert), getString(R.string.network_problem));
                    else
                        PopUpMsg.ServerMsg(ImageGridActivity2.this, getString(R.string.alert), failReason);
                } else {
                    PopUpMsg.ServerMsg(ImageGridActivity2.this, getString(R.string.alert), getString(R.string.network_problem));
                }

            }
        };

        addTask.callApi(title, type, imageName);
    }

    /**
     * Stores the names on serviceInfo, which must have come in through the ADD_SERVICE extra,
     * serializes it to JSON and sends it to create the service.
     */
    private void addServiceTask(ArrayList<String> imageName) {
        serviceInfo.setServiceImage(imageName);

        String service = JsonUtil.toJson(serviceInfo);

        new AddMyServiceTask3(ImageGridActivity2.this, true) {

            @Override
            public void OnApiResult(int responseCode, int statusCode, String failReason) {

                if (statusCode == 1) {

                    ImageGridActivity2.this.myServices = getServices();

                    // When the flag is set it is consumed and the service chooser opens on a
                    // cleared task; otherwise the new service's id is published and the review and
                    // share screen opens instead.
                    if (MyApplication.openTaskAddService) {
                        MyApplication.openTaskAddService = false;
                        Intent intent = new Intent(ImageGridActivity2.this, OpenTaskChooseServiceActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                        finish();
                    } else {
                        MyApplication.addBusinessSuccess = true;
                        MyApplication.updateTaskList = true;
                        MyApplication.goToShareReview = true;
                        MyApplication.userServiceId = ImageGridActivity2.this.myServices.getId();
                        Intent intent = new Intent(ImageGridActivity2.this, ReviewShareActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        overridePendingTransition(R.anim.anim_in, R.anim.anim_out);

                        finish();
                    }

                } else if (failReason != null) {
                    if (failReason.equals(""))
                        PopUpMsg.ServerMsg(ImageGridActivity2.this, getString(R.string.alert), getString(R.string.network_problem));
                    else if (failReason.toLowerCase().contains("maximum")) {
                        PopUpMsg.msgWithCustomAction2(ImageGridActivity2.this, "Maximum number of business created",
                                "Create more services by Subscribe to Premium",
                                "Why Premium", "Later", new Intent(ImageGridActivity2.this, RapidProActivity3.class));

                    } else {
                        PopUpMsg.ServerMsg(ImageGridActivity2.this, getString(R.string.alert),
                                failReason);
                    }
                } else {
                    PopUpMsg.ServerMsg(ImageGridActivity2.this, getString(R.string.alert), getString(R.string.network_problem));
                }


            }
        }.callApi(service);
    }

    /*
    * edit service images
    * */
    private void editServiceImage() {
        // Sends the full name list in serviceImage as JSON; on success it sets the edit flags,
        // clears the shared uploadedImages and closes, while status 2 is shown as a network
        // problem.
        new EditMyPhotosTask2(ImageGridActivity2.this, false) {

            @Override
            public void OnApiResult(int responseCode, int statusCode, String failReason) {
                if (statusCode == 1) {
                    MyApplication.isProfileEdited = true;

                    MyApplication.isPhotoEdited = true;
                    getServices();
                    MyApplication.uploadedImages = null;
                    finish();
                } else if (statusCode == 2) {
                    PopUpMsg.ServerMsg(ImageGridActivity2.this, getString(R.string.alert),
                            ImageGridActivity2.this.getString(R.string.network_problem));
                } else if (failReason != null) {
                    if (failReason.equals(""))
                        PopUpMsg.ServerMsg(ImageGridActivity2.this, getString(R.string.alert),
                                ImageGridActivity2.this.getString(R.string.network_problem));
                    else
                        PopUpMsg.ServerMsg(ImageGridActivity2.this, getString(R.string.alert), failReason);
                } else {
                    PopUpMsg.ServerMsg(ImageGridActivity2.this, getString(R.string.alert), getString(R.string.network_problem));
                }
            }
        }.callApi(JsonUtil.toJson(serviceImage));
    }

    /**
     * Yes retries the same image at the same position with the current total, through the pet or
     * the general chain, which then carries on from there.
     */
    private void failImageUpload(final Image image, final int pos) {

        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(getString(R.string.fail_to_upload_request_image))
                .setMessage(getString(R.string.do_you_want_to_upload_image_again))
                .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        if (editPetPhoto)
                            uploadEdited(image, pos, images.size());
                        else
                            upload(image, pos, images.size());

                    }

                })
                .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Declining continues with only the names uploaded so far, as a service
                        // submission when creating a service; otherwise nothing is sent.
                        if (!isEdit && jsonStory == null && postTitle.equals(""))
                            addServiceTask(imageName);
                    }
                })
                .show();
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Both calls only ask the JVM to collect garbage, and the runtime may ignore the request.
        System.gc();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Runtime.getRuntime().gc();
    }


}
