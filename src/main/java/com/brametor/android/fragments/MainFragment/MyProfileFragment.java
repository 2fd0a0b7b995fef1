/*
 * Shows a user profile screen and lets the user replace the avatar picture. onCreateView builds
 * the views with the content hidden behind a spinner, and onActivityCreated wires the tap targets
 * and starts the profile request. That request's callback stores the rating, dates and referral
 * code in fields and then calls init, which fills the rest from DbUtils and reveals the layout.
 * Changing the avatar runs selectImage, then onActivityResult, then performCrop and
 * onActivityResult again. SaveBitmapToSdcardTask then writes the file, and saveBitmapTaskCompleted
 * decodes, uploads and shows it. A settings entry in the options menu opens SettingActivity.
 */
package com.brametor.android.fragments.MainFragment;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.brametor.android.Activities.BrowseCategoryActivity;
import com.brametor.android.Activities.MyProfileTrustPoint;
import com.brametor.android.Activities.MyTaskReviewActivity;
import com.brametor.android.Activities.RapidProActivity3;
import com.brametor.android.Activities.SettingActivity;
import com.brametor.android.Activities.ShareEarnCreditsActivity;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.interfaces.OnTaskCompleted;
import com.brametor.android.model.retrieveServices.ReviewInfo;
import com.brametor.android.model.retrieveServices.ServiceInfo;
import com.brametor.android.task.GetProfileInfoTask2;
import com.brametor.android.task.SaveBitmapToSdcardTask;
import com.brametor.android.task.UserAvatarUploadTask2;
import com.brametor.android.utilities.DateUtils;
import com.brametor.android.utilities.DbUtils;
import com.brametor.android.utilities.PopUpMsg;
import com.brametor.android.utilities.ImageUtils;
import com.squareup.picasso.Picasso;

public class MyProfileFragment extends Fragment implements ConstantUtil {

	public AlertDialog alert;
	private MyApplication globV;
	public TextView tv_userName;
	public TextView tv_email;
	public TextView tv_phone;
	public TextView tv_services;
	public TextView tv_reviews;
	public TextView tv_pro;
	public TextView referral_code_txt;
	public TextView tv_verification;
	public TextView tv_credit;
	RelativeLayout rapidpro_badge_layout;
	ServiceInfo serviceInfo;
	ReviewInfo reviewInfo;
	/**
	 * Passed as the REVIEW_COUNT extra when the reviews screen is opened.
	 */
	Integer reviewServiceCount = 0;
	/**
	 * Decides in businessRegion what a tap on the services text does; only the value 0 opens
	 * category browsing.
	 */
	Integer serviceCount = 0;
	public Context ctx;
	double lat1, lng1;

	DbUtils dbUtils = null;
	private RatingBar rating_bar;
	public ImageView circleAvatar;
	public Bitmap updatedBitmap;
	/**
	 * Filled by the profile request callback before init runs; init formats expireDate for the pro
	 * badge text.
	 */
	String subscriptionDate,expireDate;
	String referralCode;
	ScrollView profile_layout;
	/**
	 * init shows the no-internet panel instead of the profile when statusCode2 is -1.
	 */
	int statusCode1,statusCode2;

	Button retry_btn;

	String reference, file;
	LinearLayout no_internet;
	private ProgressBar spinner;
	/**
	 * The three request codes must differ, because onActivityResult tells camera, gallery and crop
	 * results apart only by them.
	 */
	int SELECT_CAMERA_REQUEST_CODE = 1;
	int SELECT_GALLERY_REQUEST_CODE = 2;
	int CROP_PICTURE_REQUEST_CODE = 4;

	/**
	 * Holds the latest save task, so a new crop replaces the reference to the previous one.
	 */
	private SaveBitmapToSdcardTask mSaveCroppedImgTask = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Cleared here so other screens reading this shared flag know the inbox is not showing.
		MyApplication.isInInbox = false;
		MyApplication.Rapid_Localization(getActivity().getWindow().getContext());

		View v = inflater.inflate(R.layout.fragment_my_profile_new, container,
				false);
		rapidpro_badge_layout = (RelativeLayout)v.findViewById(R.id.rapidpro_badge_layout);
		// The badge and the whole profile stay hidden until init has data; only the spinner is
		// visible meanwhile.
		rapidpro_badge_layout.setVisibility(View.GONE);
		profile_layout = (ScrollView)v.findViewById(R.id.profile_layout);
		profile_layout.setVisibility(View.GONE);
		rating_bar = (RatingBar) v.findViewById(R.id.rating_bar);
		// A RatingBar's progress drawable holds background, secondary progress and progress at
		// layers 0, 1 and 2. Filled stars take the brand color and the rest are painted white.
		LayerDrawable stars = (LayerDrawable) rating_bar.getProgressDrawable();
		stars.getDrawable(2).setColorFilter(
				getResources().getColor(R.color.rapidProBg),
				PorterDuff.Mode.SRC_ATOP);
		stars.getDrawable(1).setColorFilter(
				getResources().getColor(R.color.white),
				PorterDuff.Mode.SRC_ATOP);
		stars.getDrawable(0).setColorFilter(
				getResources().getColor(R.color.white),
				PorterDuff.Mode.SRC_ATOP);
		// Starts empty; the profile callback sets the real rating.
		rating_bar.setRating(0);
		circleAvatar = (ImageView) v.findViewById(R.id.profile_avatar);
		referral_code_txt = (TextView) v.findViewById(R.id.referral_code_txt);

		tv_userName = (TextView) v.findViewById(R.id.profile_username);
		tv_email = (TextView) v.findViewById(R.id.email_txt);
		tv_phone = (TextView) v.findViewById(R.id.phone_txt);

		tv_services = (TextView) v.findViewById(R.id.business_txt);
		tv_reviews = (TextView) v.findViewById(R.id.review_txt);
		tv_verification = (TextView) v.findViewById(R.id.verification_txt);
		tv_credit = (TextView) v.findViewById(R.id.credit_txt);
		tv_pro = (TextView) v.findViewById(R.id.rapidpro_txt);
		// Placeholder until init replaces it with the stored credit count and the localized word.
		tv_credit.setText("0 Credits");

		spinner =  (ProgressBar) v.findViewById(R.id.service_profile_progress_bar);
		no_internet = (LinearLayout) v.findViewById(R.id.layout_no_internet);
		no_internet.setVisibility(View.GONE);
		spinner.setVisibility(View.VISIBLE);

		retry_btn = (Button) v.findViewById(R.id.retry_btn);

		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Both references use the application context, which outlives this fragment.
		globV = (MyApplication) getActivity().getApplicationContext();
		ctx = getActivity().getApplicationContext();

		tv_verification.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(getActivity(),
						MyProfileTrustPoint.class);
				startActivity(intent);
			}
		});

		// Retry shows the spinner and repeats the same request; the callback or init decides what
		// is visible afterwards.
		retry_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				spinner.setVisibility(View.VISIBLE);
				callProfileApi();
				Log.e("btn","click");
				no_internet.setVisibility(View.GONE);
			}
		});

		// Called only after the views from onCreateView exist, because the callback and init write
		// straight into them.
		callProfileApi();

		tv_credit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent i = new Intent(getActivity(),ShareEarnCreditsActivity.class);
				startActivity(i);

			}
		});
	}



	private void callProfileApi(){

		// The anonymous subclass reads the parsed response through the task's getters inside
		// OnApiResult.
		new GetProfileInfoTask2(ctx, false) {

			@Override
			public void OnApiResult(
					int responseCode, int statusCode, String failReason) {

				try {

					// A status of 1 means success; any other value is a failure.
					if (statusCode == 1) {

						// The trust text keeps its layout value when the total is 0, so a "0 of 0"
						// text never appears.
						if(!(getTotalTrustPoint() == 0)){
							tv_verification.setText(getTrustPoint()+" of "+getTotalTrustPoint());
						}

						rating_bar.setRating(getUserRating());

						subscriptionDate = getSubscriptionDate();
						expireDate = getExpDate();

						// A missing code and the literal text "null" (after trimming) both become
						// "Not available".
						if(getMy_referral_code() != null && !getMy_referral_code().trim().equals("null")){
							referralCode = getMy_referral_code();
						}else{
							referralCode = "Not available";
						}

						// Runs last so init sees the referral code and dates stored just above.
						MyProfileFragment.this.init();

					} else { // fail api to get result
						// A server reason is shown as a popup; without one, the profile is drawn
						// from stored data and the no-internet panel is shown with retry.
						if (failReason != null) {
							PopUpMsg.ServerMsg(MyProfileFragment.this.getActivity(), MyProfileFragment.this.getString(R.string.alert), failReason);
						}else{
							MyProfileFragment.this.init();
							spinner.setVisibility(View.GONE);
							no_internet.setVisibility(View.VISIBLE);
						}

					}
				}catch (Exception e){
					e.printStackTrace();
				}
			}
		}.callApi();

	}



	private void service_region() {

	}

	@Override
	public void onResume() { // called when press home and then open it again.

		super.onResume();

	}

	private void editUserName(TextView tv, String type, final String value) {

		tv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

	}

	public void init() {

		try {

			// All profile values below come from this local store, not from the request's
			// response.
			dbUtils = new DbUtils();

			referral_code_txt.setText(referralCode);
				referral_code_txt.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View view) {
						// Tapping the code copies whatever the text view shows, including "Not
						// available" when no code exists.
						ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(getActivity().CLIPBOARD_SERVICE);
						ClipData clip = ClipData.newPlainText("Referral Code", referral_code_txt.getText().toString());
						clipboard.setPrimaryClip(clip);
						Toast.makeText(ctx,"Successfully copy to clipboard",Toast.LENGTH_SHORT).show();
					}
				});

			Picasso.with(getActivity()).load(ImageUtils.picassoPath(dbUtils.getAvatarImage()))
					.into(circleAvatar);

			tv_userName.setText(dbUtils.getUsername());
			tv_email.setText(dbUtils.getEmail());
			tv_credit.setText(dbUtils.getCredits() + " "+ getString(R.string.credits));

			// The pro badge appears only when the stored flag is exactly "1". Both branches open
			// the same subscription screen on tap; only the text differs.
			if(dbUtils.getProVerified().equals("1")){

				rapidpro_badge_layout.setVisibility(View.VISIBLE);
                // The pattern gives day, full month name and four-digit year.
                String date =  DateUtils.convertToNormalTimezone(expireDate,"dd LLLL yyyy");
				tv_pro.setText(getString(R.string.expired_date)+" "+date);

				tv_pro.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(),
								RapidProActivity3.class);
						startActivity(intent);
					}
				});

			}else{

				tv_pro.setText(getString(R.string.no_subscription));

				tv_pro.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(),
								RapidProActivity3.class);
						startActivity(intent);
					}
				});

			}

			editUserName(tv_userName, getString(R.string.username_string), dbUtils.getUsername());
			editUserName(tv_email, getString(R.string.email_String), dbUtils.getEmail());
			editUserName(tv_phone, getString(R.string.phone), dbUtils.getMobileNum());

			circleAvatar.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					selectImage();

				}
			});

			// getResources fails when the fragment is not attached, so this part runs only while
			// the fragment is attached.
			if(getActivity() != null && isAdded() ){
				CharSequence[] country_isoArray = getResources().getStringArray(R.array.country_iso_array);
				String country_phoneCode[] = getResources().getStringArray(R.array.country_codes_array);
				String country_id[] = getResources().getStringArray( R.array.country_ids_array);
				String SelectedCountry = "";


				Log.e("profile ids",dbUtils.getMobileCountryId());

				// The id and phone-code arrays are paired by index: a match at index i uses
				// country_phoneCode[i] as the prefix. The first match ends the loop. The phone
				// text is set only when a number is stored, and with no matching id it keeps its
				// layout value.
				for (int i = 0; i < country_id.length; i++) {

					if (dbUtils.getMobileCountryId().equals(country_id[i])) {
						if (!dbUtils.getMobileNum().equals("")) {
							SelectedCountry = country_phoneCode[i];
							tv_phone.setText(SelectedCountry + " "
									+ dbUtils.getMobileNum());
						}
						break;
					}

				}

				businessRegion();

				// Either way the spinner goes away; only the visible panel differs.
				if(statusCode2 == -1){
					spinner.setVisibility(View.GONE);
					no_internet.setVisibility(View.VISIBLE);
				}else{
					spinner.setVisibility(View.GONE);
					no_internet.setVisibility(View.GONE);
					profile_layout.setVisibility(View.VISIBLE);
				}

			}

		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}


	private void review_region(){
		try{
			tv_reviews.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					MyApplication.taskRequestorID = MyApplication.uuid;
					MyApplication.backToProfile = true;
					Intent intent = new Intent(getActivity(),MyTaskReviewActivity.class);
					intent.putExtra("REVIEW_COUNT", reviewServiceCount);
					intent.putExtra("IS_USER_REVIEW",true);
					startActivity(intent);

				}
			});

		}catch (Exception e){
			e.printStackTrace();
		}
	}

	private void businessRegion(){

		try{
			// With no services, a tap opens category browsing.
			if (serviceCount != 0) {
				tv_services.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
					}
				});

			} else {

				tv_services.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent i = new Intent(getActivity(),BrowseCategoryActivity.class);
						startActivity(i);
					}
				});
			}

		}catch (Exception e){
			e.printStackTrace();
		}
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this, onCreateOptionsMenu is never called for this fragment.
		setHasOptionsMenu(true);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		// This case has no break and falls into default, which only breaks. The hosting activity
		// is finished after launching settings.
		case R.id.profile_setting:

			Log.e("clickable","default");
			Intent i = new Intent(getActivity(), SettingActivity.class);
			startActivity(i);
			getActivity().overridePendingTransition(R.anim.anim_in,
					R.anim.anim_out);
			getActivity().finish();

		default:
			break;
		}

		// Every item is reported as handled, including ones this fragment does not know.
		return true;

	}

	@Override
	public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {

		inflater.inflate(R.menu.profile_setting, menu);

		MenuItem item = menu.findItem(R.id.profile_setting);
		// With a custom action view, taps reach the view's own listener rather than
		// onOptionsItemSelected, so settingClickListener is attached to it below.
		MenuItemCompat.setActionView(item, R.layout.setting_menu_layout);
		View itemChooser = item.getActionView();
		if (itemChooser != null) {
			itemChooser.setOnClickListener(settingClickListener);
		}

	}

	/**
	 * Opens settings from the action view but, unlike the menu path, leaves the hosting activity
	 * running.
	 */
	OnClickListener settingClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Log.e("clickable","custom");
			Intent i = new Intent(getActivity(), SettingActivity.class);
			startActivity(i);
			getActivity().overridePendingTransition(R.anim.anim_in,
					R.anim.anim_out);
		}
	};


	/**
	 * Generate to Edit avatar icon
	 * */
	private void selectImage() {

		// Items are matched back by their localized text, so the three strings must stay distinct.
		final CharSequence[] options = { getString(R.string.take_photo), getString(R.string.choose_gallery), getString(R.string.cancel) };

		final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(getString(R.string.add_photo));
		// Choosing a list item closes the dialog on its own; the cancel branch also dismisses it
		// explicitly.
		builder.setItems(options, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int item) {

				if (options[item].equals(getString(R.string.take_photo))) {

					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					startActivityForResult(intent, SELECT_CAMERA_REQUEST_CODE);

				} else if (options[item].equals(getString(R.string.choose_gallery))) {

					Intent intent = new Intent(Intent.ACTION_PICK,
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					startActivityForResult(intent, SELECT_GALLERY_REQUEST_CODE);

				} else if (options[item].equals(getString(R.string.cancel))) {

					dialog.dismiss();
				}
			}
		});

		builder.show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Canceled or failed results are ignored for all three request codes.
		if (resultCode == getActivity().RESULT_OK) {

			if (requestCode == SELECT_GALLERY_REQUEST_CODE
					|| requestCode == SELECT_CAMERA_REQUEST_CODE) {
				// A content URI goes to the crop step. A camera that returns no URI gives its
				// picture in the "data" extra, which is saved as a cropped result is. Without
				// either, nothing happens.
				Uri picUri = data != null ? data.getData() : null;
				if (picUri != null) {
					performCrop(picUri);
				} else if (data != null && data.hasExtra("data")) {
					onActivityResult(CROP_PICTURE_REQUEST_CODE, resultCode, data);
				}
			} else if (requestCode == CROP_PICTURE_REQUEST_CODE) {

				// Reads the bitmap that performCrop requested through return-data, or the camera's
				// own "data" extra on the recursive call above.
				Bitmap thePic = data.getExtras().getParcelable("data");
				// The current time in milliseconds names the file: a time of 123456789 gives
				// "Cropped/123456789.png". The field file keeps this path for the upload check
				// later.
				Long tsLong = System.currentTimeMillis();
				String imgId = tsLong.toString();

				file = Environment.getExternalStorageDirectory()
						+ "/RapidAssignImages/Cropped/" + imgId + ".png";

				mSaveCroppedImgTask = new SaveBitmapToSdcardTask(file,saveBitmapTaskCompleted);
				// The save runs off the main thread; saveBitmapTaskCompleted receives the finished
				// task.
				mSaveCroppedImgTask.execute(thePic);
			}
		}
	}

	private void performCrop(Uri picUri) {
		try {
			// The crop action name comes from a string resource; no handler for it raises
			// ActivityNotFoundException, caught below.
			Intent cropIntent = new Intent(getString(R.string.crop));
			cropIntent.setDataAndType(picUri, "image/*");
			cropIntent.putExtra("crop", "true");
			// A 1:1 aspect and 512 by 512 output give a square avatar. Return-data asks for the
			// bitmap inside the result intent rather than a file.
			cropIntent.putExtra("aspectX", 1);
			cropIntent.putExtra("aspectY", 1);
			cropIntent.putExtra("outputX", 512);
			cropIntent.putExtra("outputY", 512);
			cropIntent.putExtra("return-data", true);
			startActivityForResult(cropIntent, CROP_PICTURE_REQUEST_CODE);
		} catch (ActivityNotFoundException anfe) {
			PopUpMsg.ServerMsg(getActivity(), "Alert",
					getString(R.string.not_support));
		}
	}

	private OnTaskCompleted saveBitmapTaskCompleted = new OnTaskCompleted() {

		@Override
		public void onTaskCompleted(AsyncTask task) {

			// A status of 1 means the bitmap was written; on any other value nothing changes on
			// screen and nothing is uploaded.
			int statusCode = ((SaveBitmapToSdcardTask) task).StatusCode;

			if (statusCode == 1) {

				String path = ((SaveBitmapToSdcardTask) task).GetImagePath();

				BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
				// Decodes the saved file again with default options, so the shown and uploaded
				// bitmap is the one on disk.
				Bitmap bitmap = BitmapFactory.decodeFile(path, bitmapOptions);

				updatedBitmap = bitmap;

				// The upload result is ignored, and the avatar view is updated whether or not the
				// upload succeeds.
				if (file != null && !file.equals("")) {
					new UserAvatarUploadTask2(getActivity(), false) {
						@Override
						public void OnApiResult(int responseCode,int StatusCode, String failReason) {

						}
					}.callApi(bitmap);

				}
				circleAvatar.setImageBitmap(bitmap);
			}
		}
	};

}
