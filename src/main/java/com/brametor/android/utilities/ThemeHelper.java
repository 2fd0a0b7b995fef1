/*
 * Applies a theme to an activity based on the application's stored user type and theme colour
 * code.
 */
package com.brametor.android.utilities;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.brametor.android.MyApplication;
import com.brametor.android.R;

public class ThemeHelper{


    MyApplication app;
    /**
     * ctx must be the MyApplication instance, or the cast throws. User type 1 picks the blue
     * theme. Type 0 picks silver when themeColorCode is 2 and the default theme otherwise. Any
     * other value leaves the theme unchanged.
     */
    public ThemeHelper(Context ctx, Activity activity){

        app = (MyApplication)ctx;

        switch (app.getPrefUserType()) {
            case 1:
                activity.setTheme(R.style.AppTheme_Blue);
                Log.e("THEME", "BLUE");
                break;
            case 0:
                if(MyApplication.themeColorCode == 2) {
                    activity.setTheme(R.style.AppTheme_Silver);
                    Log.e("THEME", "SILVER");
                }
                else{
                    activity.setTheme(R.style.RapidfyAppTheme);
                    Log.e("THEME", "APPTHEME2");
                }
                break;
        }


    }

}
