/*
 * Shows a fixed coming-soon layout and switches the action bar held in GoogleNavigationDrawer's
 * static field to a custom view with no title. onCreate also turns on options-menu callbacks for
 * this fragment.
 */
package com.brametor.android.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brametor.android.R;
import com.brametor.android.googlenavigationdrawer.GoogleNavigationDrawer;

public class ComingSoonFragment extends Fragment {
    private RecyclerView rView;
    private GridLayoutManager lLayout;
    TextView txt_version;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        GoogleNavigationDrawer.actionBar.setDisplayShowTitleEnabled(false);
        // Both calls use the static actionBar, so the drawer must have set it before this view is
        // created.
        GoogleNavigationDrawer.actionBar.setDisplayShowCustomEnabled(true);

        return inflater.inflate(R.layout.fragment_coming_soon, container, false);

    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }
}
