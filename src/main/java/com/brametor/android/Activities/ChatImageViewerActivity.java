/*
 * Loads the photo URL from the intent with Picasso into one image view, and the action-bar arrow
 * closes the screen.
 */
package com.brametor.android.Activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.ImageView;

import com.brametor.android.R;
import com.squareup.picasso.Picasso;

/**
 * Shows a photo sent in a chat (PHOTO_URL) full screen.
 */
public class ChatImageViewerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_image_viewer);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // An empty title, so only the up arrow and the photo show.
        getSupportActionBar().setTitle("");
        // The loader placeholder stays visible until Picasso has fetched and decoded the photo.
        Picasso.with(this).load(getIntent().getStringExtra("PHOTO_URL")).placeholder(R.drawable.default_loader)
                .into((ImageView) findViewById(R.id.chat_image));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        onBackPressed();
        return true;
    }
}
