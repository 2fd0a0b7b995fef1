/*
 * Backs a list of service subcategories and narrows it by a typed query. The adapter shows the
 * caller's list directly and keeps its own copy of the full set, taken at construction. The filter
 * method clears the shown list and refills it from that copy: with every item when the query is
 * blank, or with the items whose tags contain a query word. It then asks the list to redraw. Two
 * string arrays read from resources supply words to skip and substrings to strip from the query,
 * and each row shows the service name plus its description when there is one.
 */
package com.brametor.android.listAdapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brametor.android.R;
import com.brametor.android.model.GetFindServices.ServiceSubCategory;

import java.util.ArrayList;

public class FindServicesAdapter extends BaseAdapter
{
	private Context mContext;
	/**
	 * Same list object the caller passed in, not a copy, so the clear and add calls in filter
	 * change the caller's list too.
	 */
	ArrayList<ServiceSubCategory> subCategory = null;
	/**
	 * Full set captured once in the constructor. Filter always rebuilds from this copy, so items
	 * added to subCategory later do not survive the next filter.
	 */
	ArrayList<ServiceSubCategory> backup;
    String[] stringIgnore;
    String[] symbol;

	public FindServicesAdapter(Context context, ArrayList<ServiceSubCategory> subCategory)
	{
		this.mContext = context;
		this.subCategory = subCategory;
		backup = new ArrayList<ServiceSubCategory>();
		backup.addAll(subCategory);
        // Both arrays are loaded once here, and checkIgnoreList and replaceSymbol read them on
        // every query.
        stringIgnore = mContext.getResources().getStringArray(R.array.string_ignore);
        symbol = mContext.getResources().getStringArray(R.array.replace_symbol);
	}

	@Override
	public int getCount()
	{
		return subCategory.size();
	}

	@Override
	public Object getItem(int position)
	{
		return subCategory.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The id is just the row position, so it changes whenever filter removes or reorders rows.
		return position;
	}

	private static class ViewHolder {
		TextView txt_category,
				txt_category_desc;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		ServiceSubCategory items = subCategory.get(position);
		if (convertView == null)
		{
			holder = new ViewHolder();
			LayoutInflater inflater = LayoutInflater.from(mContext);
			convertView = inflater.inflate(R.layout.services_row, parent, false);
			holder.txt_category = (TextView) convertView
					.findViewById(R.id.txt_category);
			holder.txt_category_desc = (TextView) convertView
					.findViewById(R.id.txt_category_desc);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

            holder.txt_category.setText(items.getServiceName());
        Log.e("CAT",""+items.getServiceName());
        Log.e("DESC",""+items.getServiceDescription());
            // Visibility is set in both branches because a recycled row may still be GONE from an
            // earlier item that had no description. Text that is only whitespace counts as empty.
            if(items.getServiceDescription() == null || items.getServiceDescription().trim().equals(""))
            {
                holder.txt_category_desc.setVisibility(View.GONE);
            }
            else
            {
                holder.txt_category_desc.setVisibility(View.VISIBLE);
            holder.txt_category_desc.setText(items.getServiceDescription());
            }


		return convertView;
	}

	/**
	 * Tints the given drawable in place with SRC_ATOP and returns the same object.
	 * Color.parseColor throws IllegalArgumentException for a string it cannot parse.
	 */
	private Drawable filterColor(String colorCode, Drawable d)
	{
		int color = Color.parseColor(colorCode);
		PorterDuff.Mode mMode = PorterDuff.Mode.SRC_ATOP;
		d.setColorFilter(color, mMode);
		return d;
	}


	/**
	 * Exact, case-sensitive match against the ignore array. Filter passes words that are already
	 * lower-cased, so only lower-case entries can match. An empty array gives false.
	 */
	public boolean checkIgnoreList(String word)
	{
		boolean result=false;
		for (int i=0;i<stringIgnore.length;i++)
		{
			if(word.equals(stringIgnore[i]))
			{
				result=true;
				break;
			}

		}

		return result;

	}

    /**
     * Removes every occurrence of each listed substring, in array order, so each later entry works
     * on text already stripped by the earlier ones.
     */
    public  String replaceSymbol(String word)
    {
        for (int i=0;i<symbol.length;i++)
        {
            if(word.contains(symbol[i]))
            {
                word=word.replace(symbol[i],"");
            }

        }

        return word;

    }

    /**
     * Appends only when no existing row has the same service name. An empty list always takes the
     * item.
     */
    public void addCategory(ServiceSubCategory subCategory_backData)
    {

        if(subCategory.isEmpty())
        {
            subCategory.add(subCategory_backData);
        }
        else
        {
            Log.e("cat","origin size = "+subCategory.size());
            // Starts false, turns true on each row that does not match, and is reset with a break
            // on the first match, so it ends true only when no row matched. Example: with rows A
            // and B and incoming B, A sets it true, then B sets it false and stops the loop, so
            // nothing is added.
            boolean notListed=false;
            for(int i=0;i<subCategory.size();i++)
            {
                Log.e("cat","cat origin"+subCategory.get(i).getServiceName());

                if(!subCategory_backData.getServiceName().equals(subCategory.get(i).getServiceName()))
                {

                    Log.e("cat","in for loop"+subCategory_backData.getServiceName());
                    notListed=true;
                }
                else
                {
                    // already listed, do not add it again
                    notListed=false;
                    break;
                }
            }
            if(notListed)
            {
                subCategory.add(subCategory_backData);
            }


        }

    }

	/**
	 * A null query does nothing, not even a redraw. Otherwise the query is lower-cased, stripped
	 * of symbols and split on single spaces, and each backup item is tested against each word in
	 * turn.
	 */
	public void filter(String charText) {

        try{
            if (charText != null) {
                charText = charText.toLowerCase();
                subCategory.clear();

                // Blank input restores the whole backup, which gives the unfiltered list.
                if (charText.trim().equals("")) {

                    subCategory.addAll(backup);
                } else {
                    charText=replaceSymbol(charText);
                    String[] input_word=charText.split(" ");
                    for (ServiceSubCategory sname : backup) {

                        for(int i=0;i<input_word.length;i++)
                        {


                            // An exception for one word is printed, and the loops carry on with
                            // the next word and item.
                            try{
                                if (sname.getTags() != null && !sname.getTags().equals("")) {

                                    // This is a substring test on the lower-cased tags, so the
                                    // word car matches tags containing scarf. Empty words from
                                    // double spaces and one-letter words pass this test but are
                                    // dropped by the length check below.
                                    if(sname.getTags().trim().toLowerCase().contains(input_word[i]))
                                    {


                                        if(input_word[i].length()>1) {
                                            // An item is kept when any qualifying word matches.
                                            // The first word adds the item directly, with no
                                            // duplicate check. Later words go through the ignore
                                            // list and then addCategory, which skips names already
                                            // shown. Example: the query car wash against the tags
                                            // Car Repair, Wash adds the item on car; wash then
                                            // finds the name already listed and adds nothing.
                                            if (i==0) {
                                                Log.e("search","one word");
                                                subCategory.add(sname);

                                            }

                                            if (i>=1) {//check ignore
                                                if(!checkIgnoreList(input_word[i]))
                                                {
                                                Log.e("search","two word");

                                                    addCategory(sname);
                                                }

                                            }


                                        }



                                    }


                                }

                            }catch (Exception e){e.printStackTrace();}



                        }

                    }


                }
                // The redraw happens only after the list is fully rebuilt.
                notifyDataSetChanged();
            }
        }catch (Exception e){e.printStackTrace();}




	}





}
