/*
 * Hosts HowItWorksFragment inside ContainerActivity, turns on the up arrow and adds a contact menu
 * item with a gray-tinted icon. Choosing that item opens a web page in a browser, and any other
 * item goes back.
 */
package com.brametor.android.Activities;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuItem;

import com.brametor.android.R;
import com.brametor.android.fragments.MainFragment.HowItWorksFragment;
import com.brametor.android.interfaces.ConstantUtil;

public class HowItWorksActivity extends ContainerActivity implements ConstantUtil {

	@Override
	public Fragment fragmentToBeReplaced() {
		return new HowItWorksFragment();
	}

	@Override
	public void init() {
	}

	@Override
	public void getMyIntent() {
	}

	@Override
	public void setActionBar() {
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.contact_us, menu);

        MenuItem contactItem = menu.findItem(R.id.contact_us);
        Drawable icon = contactItem.getIcon();
        // mutate() gives this drawable its own state, so the color filter does not tint other
        // drawables loaded from the same resource.
        icon.mutate().setColorFilter(getResources().getColor(R.color.rapidfy_font_gray), PorterDuff.Mode.SRC_IN);
        contactItem.setIcon(icon);

        return true;
    }
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    
	    if(item.getItemId() == R.id.contact_us) {
			Uri uriUrl = Uri.parse("http://company.example/contact");  
			Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);  
			startActivity(launchBrowser);
	    } else {
	    	// Every other item, including the home/up arrow enabled in setActionBar, acts as a
	    	// back press.
	    	super.onBackPressed();
	    }
	    
		return true;
	}

}
