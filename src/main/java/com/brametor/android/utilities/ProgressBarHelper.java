/*
 * Overlays a 5-pixel horizontal progress bar on an Activity's window. create builds the bar at the
 * given progress and adds it to the decor view. After the first layout pass, it moves the bar 50
 * pixels below the top of the content view.
 */
package com.brametor.android.utilities;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.brametor.android.R;

public class ProgressBarHelper {
	
	Activity ctx;
	

	public ProgressBarHelper(Activity ctx)
	{
		this.ctx=ctx;
		

	}
	

	/**
	 * Each call adds a new bar and keeps no reference to it, so this class cannot update or remove
	 * a bar.
	 */
	public void create(int progress)
	{
		
		
		final FrameLayout decorView = (FrameLayout) this.ctx.getWindow().getDecorView();
        final  ProgressBar progressBar = new ProgressBar(this.ctx.getApplicationContext(), null,
                android.R.attr.progressBarStyleHorizontal);
        RelativeLayout.LayoutParams params =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 5);
        
        progressBar.setLayoutParams(params);
        progressBar.setProgressDrawable(this.ctx.getResources().getDrawable(R.drawable.progressbar_color));
        progressBar.setProgress(progress);
        decorView.addView(progressBar);

        final ViewTreeObserver observer= progressBar.getViewTreeObserver();
        // place the bar just below the top of the content view once laid out
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                View contentView = decorView.findViewById(android.R.id.content);
                progressBar.setY(contentView.getY() + 50);
                ViewTreeObserver observer = progressBar.getViewTreeObserver();
                // The bar is positioned here because contentView.getY() is meaningful only after
                // layout. Removing the listener afterwards stops later layouts from moving the bar
                // again.
                observer.removeGlobalOnLayoutListener(this);

            }
        });
    }


}
