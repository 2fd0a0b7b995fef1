/*
 * Shows the sub-categories of MyApplication.selectedCategoryId as radio buttons and saves the
 * user's choice. onCreate applies the theme, hides the layout's ListView and prepares shared
 * margins, then Load fetches the sub-categories. On success, init builds the RadioGroup from the
 * parallel MyApplication sub-category arrays and pre-checks entries whose id appears in the
 * "EDIT_SUB_CAT" intent extra. Checking a button writes that entry's code, wrapped in brackets, to
 * MyApplication.selectedSubCategory. The save button runs EditMyServiceTask2, which sets
 * MyApplication.updateBizDetail and closes the screen on success.
 */
package com.brametor.android.Activities;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.listAdapter.ListWithCheckboxAdapter;
import com.brametor.android.model.ListViewModel.SubCategoryModel;
import com.brametor.android.task.EditMyServiceTask2;
import com.brametor.android.task.GetSubCategoryTask2;
import com.brametor.android.utilities.PopUpMsg;
import com.brametor.android.utilities.ThemeHelper;

import java.util.ArrayList;

public class EditServiceSubCatActivity extends AppCompatActivity implements ConstantUtil {

  	private ListView listview;
  	ListWithCheckboxAdapter adapter = null;
  	private final int FONT_SIZE = 20;
  	private final String FONT_FAMILY = "sans-serif-light";

  	Context ctx = null;
	public LinearLayout.LayoutParams params;
	ArrayList<SubCategoryModel> categoryModels = null;
	LinearLayout linear_layout;
	RadioGroup rg;
	boolean isChecked;

	@Override
 	protected void onCreate(Bundle savedInstanceState) {
		
		// Constructed before super.onCreate and setContentView, so whatever ThemeHelper applies to
		// this activity happens before any view is inflated.
		new ThemeHelper(getApplicationContext(),this);
 		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_category_sub);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
 		ctx = this;
		linear_layout=(LinearLayout)findViewById(R.id.linear_layout);
 		listview =  (ListView) findViewById(R.id.categorySubList);
		// The choices are never shown in this ListView; init adds a RadioGroup to linear_layout
		// instead.
		listview.setVisibility(View.GONE);
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Margins are in pixels: 20 left and right, 40 top and bottom. Every radio button built in
		// init uses this one params object.
		params.setMargins(20, 40, 20, 40);

		Load();

	}

	private void Load() {
    	
    	GetSubCategoryTask2 sTask = new GetSubCategoryTask2(this, false) {
    		
    		@Override
    		public void OnApiResult(int responseCode, int statusCode, String failMsg) {

    			// statusCode 1 means the sub-category arrays were loaded, and 2 means no network.
    			// Any other value shows failMsg, or the network message when failMsg is null or
    			// empty.
    			if(statusCode == 1){
    				init();

    			}else if(statusCode == 2){  // no NetWork
                	PopUpMsg.ServerMsg(EditServiceSubCatActivity.this,getString(R.string.alert), getString(R.string.network_problem));
                }else{

                	if(failMsg!=null){
                		if(failMsg.equals(""))
		                	PopUpMsg.ServerMsg(EditServiceSubCatActivity.this,getString(R.string.alert), getString(R.string.network_problem));
		                else
		                	PopUpMsg.ServerMsg(EditServiceSubCatActivity.this,getString(R.string.alert), failMsg);
                	}else
	                	PopUpMsg.ServerMsg(EditServiceSubCatActivity.this,getString(R.string.alert), getString(R.string.network_problem));
                	
                }
    			
    		}

    	};
    	// init runs only from this callback, so the MyApplication sub-category arrays it reads are
    	// filled before it starts.
    	sTask.callApi(MyApplication.selectedCategoryId);

    }
    
    
    private void init(){

		// Build the sub-category list, marking those passed in as already selected
		String[] selected=getIntent().getStringArrayExtra("EDIT_SUB_CAT");

		categoryModels = new ArrayList<SubCategoryModel>();

		// subCategoryId, subCategoryName and subCategoryDesc are indexed together and must all
		// have the same length. The loop also needs the EDIT_SUB_CAT extra to be present, because
		// selected.length is read for every entry.
		for(int i=0; i<MyApplication.subCategoryName.length; i++){

			// A match breaks out with isChecked true; otherwise the last comparison leaves it
			// false. Example: ids {"4","7"} with selected {"7"} give "4" unchecked and "7"
			// checked.
			for(int ii=0;ii<selected.length;ii++){
				if(MyApplication.subCategoryId[i].equals(selected[ii])){
					isChecked=true;
					break;
				}else
					isChecked=false;

			}

			categoryModels.add(new SubCategoryModel(MyApplication.subCategoryId[i], MyApplication.subCategoryName[i], MyApplication.subCategoryDesc[i], isChecked));

		}
		try {

			// One button is added per model, in list order, so each button's child index in the
			// group equals its position in categoryModels.
			rg = new RadioGroup(this);



			for(int i=0;i<categoryModels.size(); i++){

				RadioButton rb= new RadioButton(this);
				rb.setLayoutParams(params);
				rb.setTextSize(FONT_SIZE);
				rb.setTypeface(Typeface.create(FONT_FAMILY, Typeface.NORMAL));
				rb.setText(categoryModels.get(i).getName());

				if (categoryModels.get(i).isSelected())
					rb.setChecked(true);

				rg.addView(rb);
			}
			linear_layout.addView(rg);

			// Checking Checked RadioButton
			rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
			{
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId)
				{
					// The checked button's index in the group is mapped back to a model. This
					// relies on the group holding only the radio buttons added above.
					if(rg.getCheckedRadioButtonId()!=View.NO_ID){

						// position of the checked button within the group
						int checkedIndex= rg.indexOfChild(rg.findViewById(rg.getCheckedRadioButtonId()));

						// Example: if the second button is checked and its model's code is "12",
						// selectedSubCategory becomes "[12]".
						for(int i=0;i<categoryModels.size(); i++){

							if(i == checkedIndex)
								MyApplication.selectedSubCategory = "[" + categoryModels.get(i).getCode() + "]";

						}

					}
				}
			});


		} catch (Exception e) {
			// A failure while building the buttons is only printed. The save button is still wired
			// below.
			e.printStackTrace();
		}


		checkButtonClick();
	}

	private void checkButtonClick(){

    	Button myButton =(Button)findViewById(R.id.btnNext);
    	myButton.setText(getString(R.string.save));

    	myButton.setOnClickListener(new View.OnClickListener() {

 			@Override
 			public void onClick(View v){
 				SavingTask();

 			}
 		});
    }
      
    public void SavingTask(){

    	EditMyServiceTask2 mytask = new EditMyServiceTask2(this, true) {
    		
    		@Override
    		public void OnApiResult(int responseCode, int statusCode, String failMsg) {
    			
    			if(statusCode == 1){
    				
    				Toast.makeText(ctx, getString(R.string.save_info), Toast.LENGTH_SHORT).show();
    				
    				// A shared flag that other screens can read to learn the saved details
    				// changed; it is set before finish.
    				MyApplication.updateBizDetail=true;
    				finish();
    				
    			}else if(statusCode == 2){  // no NetWork
                	PopUpMsg.ServerMsg(EditServiceSubCatActivity.this,getString(R.string.alert), getString(R.string.network_problem));
                }else{

                	if(failMsg!=null){
                		if(!failMsg.equals(""))
		                	PopUpMsg.ServerMsg(EditServiceSubCatActivity.this,getString(R.string.alert), failMsg);
		                else
		                	PopUpMsg.ServerMsg(EditServiceSubCatActivity.this,getString(R.string.alert), getString(R.string.network_problem));
                	}else{
	                	PopUpMsg.ServerMsg(EditServiceSubCatActivity.this,getString(R.string.alert), getString(R.string.network_problem));                		
                	}
                }
    			
    			
    		}
    	};
    	
    	// The literal "2" is passed as-is; the selection itself is read from MyApplication.
    	mytask.callApi("2");
    	
    }
    

    
	
	// When will deallocate its resources
    @Override
    public void onTrimMemory(int level) {
    	super.onTrimMemory(level);
    }
    
    public boolean onCreateOptionsMenu(Menu menu) {
      getMenuInflater().inflate(R.menu.main_menu, menu);
	    return true;
	}
    
    public boolean onOptionsItemSelected(MenuItem item) {
	  	    // Every menu item, including the Up arrow, acts as Back.
	  	    super.onBackPressed();
	  	    return true;
	  	}

     @Override
	 protected void onStop() {
		super.onStop();
		// Only requests a collection; the runtime may ignore it.
		System.gc();
	}


	@Override
	public void onDestroy()
	{
		super.onDestroy();

		Runtime.getRuntime().gc();
	}

    
}
