/*
 * Maps a country id to a currency code using two parallel string-array resources. The entry at
 * index x of currency_country_id_array pairs with the code at the same index of currency_codes.
 * The class also normalises offer amounts. Both lookups return USD when no id matches.
 */
package com.brametor.android.utilities;

import android.content.Context;

import com.brametor.android.R;

public class CurrencyUtil {

    public static String getCurrency(Context ctx) {
        DbUtils dbUtils = new DbUtils();
        String my_currency = "";

        String[] currency = ctx.getResources().getStringArray(
                R.array.currency_codes);
        String[] country_id = ctx.getResources().getStringArray(
                R.array.currency_country_id_array);

        my_currency = "USD";
        // The loop does not stop at a match, so if an id appears twice, the later index wins. The
        // country-id array must be at least as long as the codes array.
        for (int x = 0; x < currency.length; x++) {
            if (dbUtils.getPreferredCurrency().equals(country_id[x])) {
                my_currency = currency[x];
            }
        }
        return my_currency;
    }


    /**
     * This performs the same lookup as getCurrency, but with an id supplied by the caller instead
     * of the stored preference. A null id throws a NullPointerException.
     */
    public static String getCurrencyPlusId(Context ctx, String id) {
        String my_currency = "";

        String[] currency = ctx.getResources().getStringArray(
                R.array.currency_codes);
        String[] country_id = ctx.getResources().getStringArray(
                R.array.currency_country_id_array);
        ctx.getResources().getStringArray(
                R.array.currency_array);

        my_currency = "USD";
        for (int x = 0; x < currency.length; x++) {
            if (id.equals(country_id[x])) {
                my_currency = currency[x];
            }
        }
        return my_currency;
    }

    /**
     * Positive values are returned unchanged, and zero or negative ones become "0"; for example,
     * "-2.5" gives "0". Non-numeric input makes Float.parseFloat throw, and so does null.
     */
    public static String offerAmountDefault(String offerAmount) {

        if (Float.parseFloat(offerAmount) > 0) {
            offerAmount = "" + offerAmount;
        } else {
            offerAmount = "0";
        }
        return offerAmount;
    }

}
