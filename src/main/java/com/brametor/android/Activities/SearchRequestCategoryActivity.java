/*
 * Binds the search screen to MyApplication's find-services cache with option 1, so fetches use
 * GetServicesTask2 and tapped rows open stories or request forms.
 */
package com.brametor.android.Activities;

import com.brametor.android.R;

public class SearchRequestCategoryActivity extends SearchCategoryActivity{


    @Override
    public int searchHint() {
        return R.string.find_service_hint;
    }

    @Override
    public String getServiceJson() {
        return globV.getFindServices();
    }

    @Override
    public void setServiceJson(String result) {
        globV.setFindServices(result);
    }

    @Override
    public int loadOption() {
        return 1;
    }
}
