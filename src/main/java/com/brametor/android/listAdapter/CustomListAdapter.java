/*
 * Lists items from three parallel arrays as rows of category_row, each with a name, a description
 * and an icon that Fresco loads by URI.
 */
package com.brametor.android.listAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brametor.android.R;

public class CustomListAdapter extends ArrayAdapter<String> {

  private Context mContext;

  private String[] item_name;
  private String[] item_desc;
  private String[] imgUrl;

  public CustomListAdapter(Context context, String[] itemname, String[] desc, String[] url) {
    // The row count comes from itemname, so desc and url need at least as many entries.
    super(context, R.layout.category_row, itemname);

    mContext = context;

    item_name = itemname;
    item_desc = desc;
    imgUrl = url;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {

    ViewHolder holder;

    if (convertView == null) {
      holder = new ViewHolder();

      convertView = LayoutInflater.from(mContext).inflate(R.layout.category_row, parent, false);

      holder.item_name = (TextView) convertView.findViewById(R.id.item);
      holder.item_desc = (TextView) convertView.findViewById(R.id.itemDesc);
      holder.imgIcon = (SimpleDraweeView) convertView.findViewById(R.id.icon);

      convertView.setTag(holder);

    } else {
      holder = (ViewHolder) convertView.getTag();
    }

    // Each row reads the same index from all three arrays; a short array throws, which is logged,
    // and the fields after the failing one keep a recycled row's earlier content.
    try {
      holder.item_name.setText(item_name[position]);
      holder.item_desc.setText(item_desc[position]);
      holder.imgIcon.setImageURI(imgUrl[position]);

    } catch (Exception e) {
      e.printStackTrace();
    }

    return convertView;
  }

  /**
   * Stored as the row's tag so each view is looked up once per inflated row.
   */
  private class ViewHolder {
    TextView item_name;
    TextView item_desc;
    SimpleDraweeView imgIcon;
  }
}
