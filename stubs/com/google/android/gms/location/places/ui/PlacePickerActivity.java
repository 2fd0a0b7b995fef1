// Stand-in for the Places place picker's screen (not served here): shows the offered point
// ("latlng" extra, else 0,0) and returns it as the "latlng" extra when the user selects it.
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.google.android.gms.maps.model.LatLng;

public class PlacePickerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LatLng offered = getIntent().getParcelableExtra("latlng");
        final LatLng place = offered != null ? offered : new LatLng(0, 0);
        Button select = new Button(this);
        select.setText("Select " + place.latitude + ", " + place.longitude);
        select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK, new Intent().putExtra("latlng", place));
                finish();
            }
        });
        setContentView(select);
    }
}
