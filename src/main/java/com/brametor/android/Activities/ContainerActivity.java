package com.brametor.android.Activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.brametor.android.R;
import com.brametor.android.utilities.ThemeHelper;

/**
 * Base of the screens that show one fragment. On create it reads the intent, sets up the action
 * bar, puts the subclass's fragment (if any) into the container and then calls init().
 */
public abstract class ContainerActivity extends AppCompatActivity {

    public abstract Fragment fragmentToBeReplaced();

    public abstract void init();

    public abstract void getMyIntent();

    public abstract void setActionBar();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        new ThemeHelper(getApplicationContext(), this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);
        getMyIntent();
        setActionBar();
        Fragment fragment = fragmentToBeReplaced();
        if (fragment != null && savedInstanceState == null)
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        init();
    }
}
