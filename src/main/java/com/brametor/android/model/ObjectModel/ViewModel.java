package com.brametor.android.model.ObjectModel;

import android.view.View;

/**
 * The views built for one question, kept with the question type so they can be added to the
 * layout and read back in order.
 */
public class ViewModel {

    String type;
    View myTextView;
    View myEditText;
    View myCameraImage;
    View myLocationText;
    View myTime;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public View getMyTextView() {
        return myTextView;
    }

    public void setMyTextView(View myTextView) {
        this.myTextView = myTextView;
    }

    public View getMyEditText() {
        return myEditText;
    }

    public void setMyEditText(View myEditText) {
        this.myEditText = myEditText;
    }

    public View getMyCameraImage() {
        return myCameraImage;
    }

    public void setMyCameraImage(View myCameraImage) {
        this.myCameraImage = myCameraImage;
    }

    public View getMyLocationText() {
        return myLocationText;
    }

    public void setMyLocationText(View myLocationText) {
        this.myLocationText = myLocationText;
    }

    public View getMyTime() {
        return myTime;
    }

    public void setMyTime(View myTime) {
        this.myTime = myTime;
    }
}
