/*
 * Shows one image as a pager page. newInstance stores the image path in the fragment's arguments,
 * and onCreateView reads it back, inflates the slide layout and starts an
 * ImageUtils.ImageDownloaderTask that loads that path into the ImageView. onCreate and
 * onActivityCreated only read and log the same argument.
 */
package com.brametor.android.Activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brametor.android.R;
import com.brametor.android.utilities.ImageUtils;

    public class ImageFragment extends Fragment {
        public static final String PATH = "PATH";
        /**
         * The path is kept in the argument bundle rather than a field, so it is restored when the
         * framework recreates the fragment.
         */
        public static final ImageFragment newInstance(String path) {
            ImageFragment f = new ImageFragment();
            Bundle b = new Bundle();
            b.putString(PATH, path);
            Log.e("Rapid/PathBundle",path);
            f.setArguments(b);
            return f;
        }

        /**
         * The framework needs this empty public constructor to re-create the fragment; data must
         * come through newInstance.
         */
        public ImageFragment() {

        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {

            String path = this.getArguments().getString(PATH);

            View v = inflater.inflate(R.layout.fragment_image_slides, container, false);
            ImageView image_slides = (ImageView) v.findViewById(R.id.image_slides);

            // The download starts only while the fragment is attached, because the task takes the
            // activity as its context; otherwise the view is returned with no image.
            if (getActivity() != null) {
                ImageUtils.ImageDownloaderTask img = new ImageUtils.ImageDownloaderTask(image_slides, getActivity());
                img.execute(path);

                Log.e("Rapid/PATH", path);

            }
            
            return v;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            String path = this.getArguments().getString(PATH);
            Log.e("Rapid/PATH2", path);
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            String path = this.getArguments().getString(PATH);
            Log.e("Rapid/PATH3", path);
        }
    }
