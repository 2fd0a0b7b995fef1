/*
 * Checks that the title is not blank, then hands it on as the POST_TITLE extra to
 * ImageGridActivity2 and closes itself, so this screen holds no post state of its own.
 */
package com.brametor.android.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.brametor.android.R;
import com.brametor.android.utilities.ThemeHelper;

/**
 * First step of a new wall post: its title. Next goes on to the photo grid, which uploads the
 * photo and creates the post.
 */
public class CreatePostActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        new ThemeHelper(getApplicationContext(), this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_post);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        final EditText title = findViewById(R.id.post_title);
        findViewById(R.id.btnNext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank means empty after trimming, so a title of only spaces is rejected with a
                // field error.
                if (title.getText().toString().trim().equals("")) {
                    title.setError(getString(R.string.please_fill_this_field));
                } else {
                    Intent i = new Intent(CreatePostActivity.this, ImageGridActivity2.class);
                    // The trimmed title is sent, so leading and trailing spaces never reach the
                    // post.
                    i.putExtra("POST_TITLE", title.getText().toString().trim());
                    startActivity(i);
                    // This screen is closed, so back from the photo grid skips the title step.
                    finish();
                }
            }
        });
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
