/*
 * Explains the photo needed for a trust-point document and opens
 * BusinessIdentityImageUploadActivity with the document type. documentType is fixed at 1 here, so
 * the title and description always take the identification-document strings.
 */
package com.brametor.android.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.brametor.android.R;
import com.brametor.android.utilities.ThemeHelper;

/**
 * Trust point "ID document": says what photo is needed, then opens the upload screen for document
 * type 1. The upload screen returns to the trust points on success.
 */
public class IdentityVerifyActivity extends AppCompatActivity {

    /** 1 = identification document, 2 = business certificate. */
    int documentType = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Constructed before super.onCreate, as on the other screens, so its effect comes before
        // the layout is inflated.
        new ThemeHelper(getApplicationContext(), this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_identity_verify);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ((TextView) findViewById(R.id.title_top)).setText(documentType == 1 ? R.string.identification_document : R.string.certificate_document);
        ((TextView) findViewById(R.id.desc)).setText(documentType == 1 ? R.string.please_take_a_clear_photo_identification : R.string.please_take_a_clear_photo_certificate);
        // The upload screen receives the type under IMAGE_UPLOAD_DOCUMENT; this screen does not
        // finish itself, so it stays on the back stack beneath the upload screen.
        findViewById(R.id.btnNext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(IdentityVerifyActivity.this, BusinessIdentityImageUploadActivity.class);
                i.putExtra("IMAGE_UPLOAD_DOCUMENT", documentType);
                startActivity(i);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        onBackPressed();
        return true;
    }
}
