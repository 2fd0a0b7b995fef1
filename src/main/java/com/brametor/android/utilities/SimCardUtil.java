/*
 * Maps the SIM country code onto three parallel string-array resources (ISO codes, phone codes,
 * country IDs) matched by index. The loops run over the length of country_ids_array and use the
 * same index in the other arrays, so those must be at least as long and in the same order.
 * setMobileCountry and getMobileCountry fall back to US and store the match in
 * MyApplication.selectedCountryID. getMobileCountryID returns the match instead and has no
 * fallback.
 */
package com.brametor.android.utilities;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.TextView;

import com.brametor.android.MyApplication;
import com.brametor.android.R;

public class SimCardUtil {

	// Shows the SIM country with its phone code and stores its country ID
	public static void setMobileCountry(Context ctx,TextView txt) {

		TelephonyManager tMgr = (TelephonyManager) ctx
				.getSystemService(Context.TELEPHONY_SERVICE);
		// The value is uppercased to match the array entries; an empty value means the SIM reports
		// no country.
		String SimISO = tMgr.getSimCountryIso().toUpperCase();

		Log.e("phone", tMgr.getSimCountryIso().toUpperCase());

		String[] country_iso = ctx.getResources().getStringArray(
				R.array.country_iso_array);

		String[] country_phoneCode = ctx.getResources().getStringArray(R.array.country_codes_array);
		String[] country_id = ctx.getResources().getStringArray(R.array.country_ids_array);

		int CountryID = 0;
		if(SimISO.equals(""))
			SimISO ="US";

		for (int i = 0; i < (country_id).length; i++) {
			if (country_iso[i].equals(SimISO)) {
				CountryID = i;
				// Shows the ISO entry, a space and the phone-code entry. With no matching ISO,
				// neither the TextView nor selectedCountryID changes.
				String SelectedCountry = country_iso[i] + " " + country_phoneCode[i];
				txt.setText(SelectedCountry);
				MyApplication.selectedCountryID = country_id[CountryID];
				Log.e("setMobileCountry", MyApplication.selectedCountryID);
				break;
			}
		}




	}
	
	/**
	 * Drops one leading zero from the field's text: 0123 gives 123, 00123 gives 0123, and an empty
	 * field gives an empty string.
	 */
	public static String filterPhone(TextView tv)
	{
		
		String phoneNum = tv.getText().toString();
		
		if(phoneNum.startsWith("0"))
			phoneNum = phoneNum.substring(1);
		
		return phoneNum;
	}
	
	
	public static String getMobileCountryID(Context ctx) {

		TelephonyManager tMgr = (TelephonyManager) ctx
				.getSystemService(Context.TELEPHONY_SERVICE);
		
		String SimISO = tMgr.getSimCountryIso().toUpperCase();

		Log.e("phone", tMgr.getSimCountryIso().toUpperCase());
		String[] country_iso = ctx.getResources().getStringArray(
				R.array.country_iso_array);

		String[] country_phoneCode = ctx.getResources().getStringArray(R.array.country_codes_array);
		String[] country_id = ctx.getResources().getStringArray(R.array.country_ids_array);

		
		if(!SimISO.equals("")){
		for (int i = 0; i < (country_id).length; i++) {
			if (country_iso[i].equals(SimISO)) {
			
				return country_id[i];
				
			}
		}
		
		}
		
		// Reached when the SIM country is empty or missing from the ISO array.
		return "" ;


	}
	
	// Stores the SIM country ID without touching any view
	public static void getMobileCountry(Context ctx) {

		TelephonyManager tMgr = (TelephonyManager) ctx
				.getSystemService(Context.TELEPHONY_SERVICE);
		String SimISO = tMgr.getSimCountryIso().toUpperCase();
		Log.e("phone", tMgr.getSimCountryIso().toUpperCase());
		String[] country_iso = ctx.getResources().getStringArray(
				R.array.country_iso_array);

		String[] country_phoneCode = ctx.getResources().getStringArray(R.array.country_codes_array);
		String[] country_id = ctx.getResources().getStringArray(R.array.country_ids_array);

		int CountryID = 0;
		if(SimISO.equals(""))
			SimISO ="US";
		
		for (int i = 0; i < (country_id).length; i++) {
			if (country_iso[i].equals(SimISO)) {
				CountryID = i;
				String SelectedCountry = country_iso[i] + " " + country_phoneCode[i];
				MyApplication.selectedCountryID = country_id[CountryID];
				Log.e("getMobileCountry", MyApplication.selectedCountryID);
				break;
			}
		}

	}




}
