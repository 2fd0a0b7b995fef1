/*
 * Shows the first view-pager page by inflating view_pager_item_1 with attachment turned off, which
 * leaves adding the view to the container to the caller. The public no-argument constructor lets
 * Android recreate the fragment.
 */
package com.brametor.android.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brametor.android.R;

public class Fragment1 extends Fragment {

    public Fragment1() {
        super();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        return inflater.inflate(R.layout.view_pager_item_1,container,false);

    }
}
