/*
 * Pager page that renders one Premium tier description, passed in through the fragment arguments,
 * as styled text.
 */
package com.brametor.android.Activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brametor.android.R;

/**
 * One page of the Premium pager: the tier's description, which may hold HTML markup.
 */
public class RapidProDetailsFragment extends Fragment {

    public static RapidProDetailsFragment newInstance(String description) {
        RapidProDetailsFragment fragment = new RapidProDetailsFragment();
        Bundle args = new Bundle();
        // Stored in the arguments bundle, which the framework restores when it recreates the
        // fragment, unlike a field set by a constructor.
        args.putString("DESCRIPTION", description);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_rapidpro_details, container, false);
        String description = getArguments().getString("DESCRIPTION");
        ((TextView) v.findViewById(R.id.rapidpro_desc)).setText(description == null ? "" : Html.fromHtml(description));
        return v;
    }
}
