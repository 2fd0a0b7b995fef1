/*
 * Fields are filled from the local account through DbUtils, and the stored country id is turned
 * into a label by a lookup over three parallel country arrays. The country chosen in
 * CountrySelectActivity comes back through MyApplication statics in onResume, which change both
 * the label and countryId. Save and the avatar upload are separate server calls, and each sets its
 * own MyApplication flag on success.
 */
package com.brametor.android.Activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.task.UserAvatarUploadTask2;
import com.brametor.android.task.account.AccountEditTask4;
import com.brametor.android.utilities.DbUtils;
import com.brametor.android.utilities.ImageUtils;
import com.brametor.android.utilities.PopUpMsg;
import com.brametor.android.utilities.SimCardUtil;
import com.brametor.android.utilities.ThemeHelper;
import com.darsh.multipleimageselect.activities.AlbumSelectActivity;
import com.darsh.multipleimageselect.models.Image;
import com.desmond.squarecamera.CameraActivity;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.util.ArrayList;

/**
 * Edits the account's username, email and phone number (country and number). Saving marks the
 * profile as edited, so the profile tab reloads. Tapping the avatar uploads a new one from the
 * camera or the gallery at once and marks the avatar as edited.
 */
public class EditProfileActivity extends AppCompatActivity {

    /**
     * Request codes that tell the camera result from the gallery result in onActivityResult.
     */
    private static final int CAMERA = 1, GALLERY = 2000;

    EditText username, email, phone;
    TextView txtCountry;
    /**
     * The country id sent on save; it starts as the account's own and is replaced only by a
     * country picked on this screen.
     */
    String countryId;
    SimpleDraweeView avatar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        new ThemeHelper(getApplicationContext(), this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        username = findViewById(R.id.edit_username);
        email = findViewById(R.id.edit_email);
        phone = findViewById(R.id.edit_phone);
        txtCountry = findViewById(R.id.txtCountry);

        DbUtils dbUtils = new DbUtils();
        avatar = findViewById(R.id.edit_avatar);
        avatar.getHierarchy().setRoundingParams(ImageUtils.getRoundedImage());
        // The current avatar is loaded into the round view at 180 by 180.
        avatar.setController(ImageUtils.getController(avatar, dbUtils.getAvatarImage(), 180, 180));
        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickAvatar();
            }
        });
        username.setText(DbUtils.getUsername());
        email.setText(dbUtils.getEmail());
        phone.setText(dbUtils.getMobileNum());
        countryId = dbUtils.getMobileCountryId();
        // The three arrays are read by the same index: if ids[4] equals countryId, the label is
        // iso[4] followed by a space and codes[4]; with no match the label keeps its layout text.
        String[] ids = getResources().getStringArray(R.array.country_ids_array);
        String[] iso = getResources().getStringArray(R.array.country_iso_array);
        String[] codes = getResources().getStringArray(R.array.country_codes_array);
        for (int i = 0; i < ids.length; i++) {
            if (ids[i].equals(countryId)) {
                txtCountry.setText(iso[i] + " " + codes[i]);
                break;
            }
        }
        // Only a country picked on this screen replaces the account's own.
        MyApplication.selectedCountry = null;
        txtCountry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(EditProfileActivity.this, CountrySelectActivity.class));
            }
        });

        findViewById(R.id.btnSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (username.getText().toString().trim().equals(""))
                    username.setError(getString(R.string.fill_username));
                else if (!email.getText().toString().trim().matches(MyApplication.emailPattern))
                    email.setError(getString(R.string.login_email2_error));
                else
                    save();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A picked country changes both the label and the id sent on save.
        if (MyApplication.selectedCountry != null) {
            txtCountry.setText(MyApplication.selectedCountry);
            countryId = MyApplication.selectedCountryID;
        }
    }

    private void pickAvatar() {
        String[] options = {getString(R.string.take_photo), getString(R.string.choose_gallery), getString(R.string.cancel)};
        new AlertDialog.Builder(this).setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Item 0 opens the camera and item 1 the gallery with a limit of one image; Cancel
                // does nothing beyond closing the list.
                if (which == 0)
                    startActivityForResult(new Intent(EditProfileActivity.this, CameraActivity.class), CAMERA);
                else if (which == 1)
                    startActivityForResult(new Intent(EditProfileActivity.this, AlbumSelectActivity.class).putExtra("limit", 1), GALLERY);
            }
        }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a result with no data changes nothing.
        if (resultCode != RESULT_OK || data == null) return;
        String path = null;
        // The camera returns a file URI, whose path is read directly.
        if (requestCode == CAMERA && data.getData() != null) path = data.getData().getPath();
        // The gallery returns a list under "images"; only the first entry is used.
        ArrayList<Image> picked = requestCode == GALLERY ? data.<Image>getParcelableArrayListExtra("images") : null;
        if (picked != null && !picked.isEmpty()) path = picked.get(0).path;
        // A path that cannot be decoded to a bitmap ends the method quietly, with no upload.
        final Bitmap picture = path == null ? null : BitmapFactory.decodeFile(path);
        if (picture == null) return;
        // The local file is shown only after the server accepts the upload, so a failed upload
        // leaves the old avatar in view.
        final Uri shown = Uri.fromFile(new File(path));
        new UserAvatarUploadTask2(this, true) {
            @Override
            public void OnApiResult(int responseCode, int result, String message) {
                if (result == 1) {
                    // Tells other screens that the avatar changed.
                    MyApplication.isProfileAvatarEdited = true;
                    avatar.setImageURI(shown);
                } else {
                    PopUpMsg.ServerMsg(EditProfileActivity.this, getString(R.string.alert),
                            message == null || message.equals("") ? getString(R.string.network_problem) : message);
                }
            }
        }.callApi(picture);
    }

    /**
     * Sends the trimmed username and email, the filtered phone and countryId; the screen closes
     * only on result 1.
     */
    private void save() {
        new AccountEditTask4(this, true) {
            @Override
            public void OnApiResult(int responseCode, int resultCode, String message) {
                if (resultCode == 1) {
                    // Set before finish, so the profile tab sees the change when it resumes.
                    MyApplication.isProfileEdited = true;
                    finish();
                } else {
                    // A null or empty message falls back to the network-problem text, and the
                    // screen stays open for another try.
                    PopUpMsg.ServerMsg(EditProfileActivity.this, getString(R.string.alert),
                            message == null || message.equals("") ? getString(R.string.network_problem) : message);
                }
            }
        }.callApi(username.getText().toString().trim(), email.getText().toString().trim(), SimCardUtil.filterPhone(phone), countryId);
    }

    /**
     * The up arrow and any other menu item act as the back key.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        onBackPressed();
        return true;
    }
}
