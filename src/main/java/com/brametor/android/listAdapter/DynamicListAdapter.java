/*
 * Binds a list of Question items into a form whose rows are laid out by each item's type string:
 * labels, check box and radio button pickers, a quick time picker, a location row, an image upload
 * row, and budget, date and free text boxes. Answers live in the static maps
 * MyApplication.stringsStory and MyApplication.isAnswer, keyed by row position. The constructor
 * resets these maps, and getView and the dialog callbacks fill them. getView also reads them back
 * to restore recycled rows, then joins every stored answer into MyApplication.storyDesc. Text
 * answers go through editTextPrompt, a quick time choice updates timeRequired through
 * setTimeRequired and datePick, and image picking is left to subclasses through pickImages.
 */
package com.brametor.android.listAdapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.brametor.android.Activities.RequestLocationSearchActivity4;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.model.retrieveDealDetail.Question;
import com.brametor.android.model.retrieveDealDetail.RadioButtonModel;
import com.brametor.android.model.retrieveDealDetail.TempQuestion;
import com.brametor.android.utilities.MapUtils;
import com.brametor.android.utilities.RapidImageLoader;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Subclasses only have to supply pickImages, which the image upload row's button calls; binding,
 * dialogs and answer storage are all handled here.
 */
public abstract class DynamicListAdapter extends ArrayAdapter<Question> implements ConstantUtil {

    /**
     * Index of the quick time option shown and preselected by default. It starts at 0 and is
     * overwritten by the last choice made in any quickTimeSelector dialog of this adapter, so
     * every such row shares it.
     */
    private int defaultTimeIndex = 0;
    String myStory = "";
    /**
     * Formatted date and time for when the request is needed. It is set to the current time in the
     * constructor and recomputed by setTimeRequired whenever a quick time option is chosen.
     */
    String timeRequired = null;

    /**
     * Replaced on each datePick call and only read inside that call.
     */
    private Calendar calendar;
    /**
     * Short address built in setAddrText's background task; the task returns it so onPostExecute
     * can show it.
     */
    String requiredLocation = "";
    /**
     * Reverse geocoding result; setAddrText reads the keys country, full_address, street1, street2
     * and city from it.
     */
    HashMap<String, String> addr;

    /**
     * This adapter's own list, holding the same Question objects that were passed to the
     * constructor. getView reads rows from it by position, and the dialogs write replies into its
     * items through setReply.
     */
    private ArrayList<Question> categoryList = new ArrayList<Question>();
    private Context context;
    /**
     * The application object, used to read and save the previous location.
     */
    MyApplication globV;

    /**
     * For each row position, the index of the last option picked in that row's radio dialog, so
     * the dialog reopens with it checked. Unlike stringsStory it belongs to this adapter instance
     * and starts empty with it.
     */
    HashMap<Integer, RadioButtonModel> radioBtnPos;


    /**
     * Must run before any getView call, since getView reads the static maps created here. Creating
     * a new adapter therefore drops every answer kept from an earlier form.
     */
    public DynamicListAdapter(Context context, int textViewResourceId, ArrayList<Question> categoryList) {
        super(context, textViewResourceId, categoryList);

        // Replacing the static maps, rather than clearing them, gives each new form empty answer
        // storage keyed from row 0.
        MyApplication.stringsStory = new HashMap<Integer, TempQuestion>();
        MyApplication.isAnswer = new HashMap<Integer, Boolean>();
        radioBtnPos = new HashMap<>();

        // addAll copies only the element references, so replies set on these items are the same
        // Question objects the caller holds.
        this.categoryList.addAll(categoryList);
        this.context = context;
        // defaultTimeIndex is 0 at this point, so datePick adds no days and timeRequired starts as
        // the current date and time.
        timeRequired = datePick(defaultTimeIndex);
        globV = (MyApplication) context.getApplicationContext();
    }

    /**
     * Reuses or inflates the row, shows the views that fit the question's type, restores any
     * stored answer and attaches click handlers that open dialogs to change it. Last it rebuilds
     * the story text. The handlers capture position and holder, so they are attached again on
     * every binding to point at the row now shown.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        Log.v("ConvertView", String.valueOf(position));
        ViewHolder holder;
        // Rows are recycled, so the warning icon and others box are hidden before the switch and
        // each type branch below sets the visibility of the shared views itself.
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The row is inflated without a parent; the holder built below caches its views so a
            // recycled row skips the findViewById calls.
            convertView = vi.inflate(R.layout.dynamic_list_row, null);

            holder = new ViewHolder();
            holder.label = (TextView) convertView.findViewById(R.id.label);
            holder.checkBoxSelector = (TextView) convertView.findViewById(R.id.checkBoxSelector);
            holder.radioButtonSelector = (TextView) convertView.findViewById(R.id.radioButtonSelector);
            holder.quickTimeSelector = (TextView) convertView.findViewById(R.id.quickTimeSelector);
            holder.location = (TextView) convertView.findViewById(R.id.location);
            holder.imageUpload = (ImageView) convertView.findViewById(R.id.imageUpload);
            holder.image = (ImageView) convertView.findViewById(R.id.myReqImage);
            holder.locationIcon = (ImageView) convertView.findViewById(R.id.locationIcon);
            holder.inputBox = (TextView) convertView.findViewById(R.id.inputBox);
            holder.inputBoxOthers = (TextView) convertView.findViewById(R.id.inputBoxOthers);
            holder.warning_icon = (ImageView)convertView.findViewById(R.id.warning_icon);

            // The tag carries the holder, which the else branch reads back for recycled rows.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The row is read from categoryList rather than getItem, so positions index this adapter's
        // copy, the same positions used as keys in stringsStory.
        final Question category = categoryList.get(position);

        holder.warning_icon.setVisibility(View.GONE);
        holder.inputBoxOthers.setVisibility(View.GONE);
        // A type string that matches no case leaves the recycled row's views as they were, apart
        // from the warning icon and others box hidden just above.
        switch (category.getType()) {
            // Labels are stored in stringsStory so they appear as headings in the story. Labels
            // whose text contains "location" in any case are skipped, so "Your Location" shows on
            // screen but adds nothing to the story.
            case "label":
                holder.label.setText(category.getContent());

                TempQuestion tmp = new TempQuestion();
                tmp.setIndex(position);

                if (!category.getContent().toLowerCase().contains("location")) {
                    tmp.setContent(category.getContent());
                    MyApplication.stringsStory.put(position, tmp);
                }

                holder.label.setVisibility(View.VISIBLE);
                holder.checkBoxSelector.setVisibility(View.GONE);
                holder.radioButtonSelector.setVisibility(View.GONE);
                holder.quickTimeSelector.setVisibility(View.GONE);
                holder.location.setVisibility(View.GONE);
                holder.imageUpload.setVisibility(View.GONE);
                holder.image.setVisibility(View.GONE);
                holder.locationIcon.setVisibility(View.GONE);
                holder.inputBox.setVisibility(View.GONE);
                holder.inputBoxOthers.setVisibility(View.GONE);
                holder.warning_icon.setVisibility(View.GONE);
                break;
            // Content is a JSON array of option texts. The stored answer is the chosen options
            // joined by ", " in option order, and the ticked indices are recovered from that text.
            case "checkBoxSelector":

                try {

                    final TempQuestion checkBoxTemp = new TempQuestion();
                    // The ticked indices are rebuilt from the stored answer on each binding.
                    final ArrayList seletedItems = new ArrayList();
                    ArrayList<Integer> temp = new ArrayList<>();
                    final ArrayList<String> list = new ArrayList<>();

                    // Malformed content throws JSONException before any view is changed; the catch
                    // below only logs it, so the row keeps its recycled views.
                    JSONArray cbArray = new JSONArray(category.getContent());
                    if (cbArray != null) {
                        int len = cbArray.length();
                        for (int i = 0; i < len; i++) {
                            // Entries are turned into strings with toString, so numbers in the
                            // array become option texts too.
                            list.add(cbArray.get(i).toString());
                        }
                    }
                    if (MyApplication.stringsStory.get(position) != null) {
                        // Splitting the stored text on ", " gives back the option texts, and
                        // indexOf turns them into indices. With options [Cat, Dog, Fish] and
                        // stored "Dog, Cat", this yields [1, 0]. The contains check keeps an index
                        // from being added twice.
                        for (String s : MyApplication.stringsStory.get(position).getContent().split(", ")) {
                            if (list.contains(s) && !seletedItems.contains(list.indexOf(s))) {
                                seletedItems.add(list.indexOf(s));
                            }
                        }
                    }

                    // An empty map, no stored entry or an empty answer all show the "Please
                    // select" prompt and the warning icon. Otherwise the answer is shown and the
                    // row is marked as answered in isAnswer, which this class only ever fills with
                    // true.
                    if (MyApplication.stringsStory.size() != 0) {
                        if (MyApplication.stringsStory.get(position) == null ||
                                MyApplication.stringsStory.get(position).getContent().equals("")) {
                            holder.checkBoxSelector.setText("Please select");
                            holder.warning_icon.setVisibility(View.VISIBLE);
                        } else {
                            holder.checkBoxSelector.setText(MyApplication.stringsStory.get(position).getContent());
                            MyApplication.isAnswer.put(position, true);
                            holder.warning_icon.setVisibility(View.GONE);
                        }
                    } else {
                        holder.checkBoxSelector.setText("Please select");
                        holder.warning_icon.setVisibility(View.VISIBLE);
                    }

                    final ViewHolder finalHolder = holder;
                    holder.checkBoxSelector.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The checked flags are rebuilt from seletedItems on each click, so
                            // the dialog opens with the current choice, including changes made in
                            // earlier dialogs since the last binding.
                            boolean[] checkedItems = new boolean[list.size()];
                            for (int j = 0; j < list.size(); j++) {
                                checkedItems[j] = false;
                                if (seletedItems.size() > 0) {
                                    for (int k = 0; k < seletedItems.size(); k++) {
                                        // The list is raw, so each element is an Integer that this
                                        // cast unboxes before it is compared with j.
                                        if (j == (int) seletedItems.get(k)) {
                                            checkedItems[j] = true;
                                        }
                                    }
                                }
                            }
                            CharSequence[] items = list.toArray(new CharSequence[list.size()]);

                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            // The title comes from the row above, so a check box row expects its
                            // question label at the previous position.
                            builder.setTitle(categoryList.get(position - 1).getContent());
                            // With cancel turned off, the dialog closes only through OK, and every
                            // tick change is committed there.
                            builder.setCancelable(false);

                            builder.setMultiChoiceItems(items, checkedItems, new DialogInterface.OnMultiChoiceClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int indexSelected, boolean isChecked) {
                                    if (isChecked) {
                                        // Indices are added in click order; the OK handler sorts
                                        // them back into option order.
                                        seletedItems.add(indexSelected);
                                    } else if (seletedItems.contains(indexSelected)) {
                                        // Passing an Integer object removes that value, not the
                                        // element at index indexSelected as remove(int) would.
                                        seletedItems.remove(Integer.valueOf(indexSelected));
                                    }
                                }
                            })
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            String result = "";
                                            // Sorting keeps the stored text in option order:
                                            // ticking Fish (2) then Cat (0) stores "Cat, Fish".
                                            Collections.sort(seletedItems);
                                            if (seletedItems.size() > 0) {
                                                for (int i = 0; i < seletedItems.size(); i++) {
                                                    // Only the last option gets no trailing separator,
                                                    // so [0, 2] becomes "Cat" + ", " + "Fish".
                                                    if (i == seletedItems.size() - 1) {
                                                        result += list.get((int) seletedItems.get(i));
                                                    } else {
                                                        result += list.get((int) seletedItems.get(i)) + ", ";
                                                    }
                                                }
                                                checkBoxTemp.setContent(result);
                                                checkBoxTemp.setIndex(position);
                                                MyApplication.stringsStory.put(position, checkBoxTemp);
                                                finalHolder.checkBoxSelector.setText(result);
                                                finalHolder.warning_icon.setVisibility(View.GONE);
                                            } else {
                                                checkBoxTemp.setContent(result);
                                                checkBoxTemp.setIndex(position);
                                                MyApplication.stringsStory.put(position, checkBoxTemp);
                                                finalHolder.checkBoxSelector.setText("Please select");
                                            }
                                            // The Question's reply gets the same joined text,
                                            // empty when nothing is chosen.
                                            categoryList.get(position).setReply(result);
                                            dialog.dismiss();
                                        }
                                    });

                            AlertDialog alertDialog = builder.create();
                            alertDialog.show();
                        }
                    });
                    holder.checkBoxSelector.setTextColor(context.getResources().getColor(R.color.brametor_accent_color));
                    holder.label.setVisibility(View.GONE);
                    holder.checkBoxSelector.setVisibility(View.VISIBLE);
                    holder.radioButtonSelector.setVisibility(View.GONE);
                    holder.quickTimeSelector.setVisibility(View.GONE);
                    holder.location.setVisibility(View.GONE);
                    holder.imageUpload.setVisibility(View.GONE);
                    holder.image.setVisibility(View.GONE);
                    holder.locationIcon.setVisibility(View.GONE);
                    holder.inputBox.setVisibility(View.GONE);
                    holder.inputBoxOthers.setVisibility(View.GONE);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            // Content is a JSON array of option texts, and the chosen option's text is stored as
            // the answer. Choosing the option whose text is exactly "others" also shows a second
            // box for free text, which is kept in the entry's othersContent.
            case "radioButtonSelector":
                try {
                    final ViewHolder finalHolder = holder;
                    // The views are set visible before the JSON is parsed, so unlike the check box
                    // row a parse failure still shows the radio selector, only without a click
                    // handler from this binding.
                    holder.radioButtonSelector.setTextColor(context.getApplicationContext().getResources().getColor(R.color.brametor_accent_color));
                    holder.label.setVisibility(View.GONE);
                    holder.checkBoxSelector.setVisibility(View.GONE);
                    finalHolder.radioButtonSelector.setVisibility(View.VISIBLE);
                    holder.quickTimeSelector.setVisibility(View.GONE);
                    holder.location.setVisibility(View.GONE);
                    holder.imageUpload.setVisibility(View.GONE);
                    holder.image.setVisibility(View.GONE);
                    holder.locationIcon.setVisibility(View.GONE);
                    holder.inputBox.setVisibility(View.GONE);
                    finalHolder.inputBoxOthers.setVisibility(View.GONE);
                    finalHolder.inputBoxOthers.setTextColor(context.getResources().getColor(R.color.brametor_accent_color));

                    final TempQuestion radioTemp = new TempQuestion();
                    final ArrayList<String> radioBtnList = new ArrayList<>();

                    JSONArray cbArray = new JSONArray(category.getContent());
                    if (cbArray != null) {
                        int len = cbArray.length();
                        for (int i = 0; i < len; i++) {
                            radioBtnList.add(cbArray.get(i).toString());
                        }
                    }

                    if (MyApplication.stringsStory.size() != 0) {
                        if (MyApplication.stringsStory.get(position) == null ||
                                MyApplication.stringsStory.get(position).getContent().equals("")) {
                            finalHolder.radioButtonSelector.setText("Please select");
                            holder.warning_icon.setVisibility(View.VISIBLE);
                        } else {
                            finalHolder.radioButtonSelector.setText(MyApplication.stringsStory.get(position).getContent());
                            MyApplication.isAnswer.put(position, true);
                            holder.warning_icon.setVisibility(View.GONE);
                        }
                    } else {
                        finalHolder.radioButtonSelector.setText("Please select");
                        holder.warning_icon.setVisibility(View.VISIBLE);
                    }

                    // A stored "others" answer brings back the extra box with its text, or "Please
                    // specify" when none has been typed.
                    if (MyApplication.stringsStory.get(position) != null &&
                            MyApplication.stringsStory.get(position).getContent().equals("others")) {
                        String othersText = MyApplication.stringsStory.get(position).getOthersContent();
                        finalHolder.inputBoxOthers.setText(othersText == null || othersText.equals("") ? "Please specify" : othersText);
                        finalHolder.inputBoxOthers.setVisibility(View.VISIBLE);
                        finalHolder.inputBoxOthers.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                editTextPrompt(position, finalHolder.inputBoxOthers, true, "radioButtonSelector");
                            }
                        });
                    }

                    // One model object per binding, reused for every pick made in this row's
                    // dialog.
                    final RadioButtonModel rd = new RadioButtonModel();
                    if(radioBtnPos.size() != 0 && radioBtnPos.get(position) != null){
                    }

                    finalHolder.radioButtonSelector.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            CharSequence[] items = radioBtnList.toArray(new CharSequence[radioBtnList.size()]);
                            // -1 tells setSingleChoiceItems to check no option, which happens when
                            // nothing has been picked for this row.
                            int selecteditems = -1;
                            if(radioBtnPos.get(position) != null){
                                selecteditems = radioBtnPos.get(position).getContent();
                            }
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            // As with check boxes, the title is the text of the previous row.
                            builder.setTitle(categoryList.get(position - 1).getContent())
                                    .setSingleChoiceItems(items, selecteditems, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            rd.setIndex(position);
                                            rd.setContent(which);
                                            radioBtnPos.put(position, rd);
                                            // The old othersContent is carried over before the
                                            // entry is replaced, so switching away from "others"
                                            // and back keeps the typed text.
                                            if (MyApplication.stringsStory.get(position) != null) {
                                                radioTemp.setOthersContent(MyApplication.stringsStory.get(position).getOthersContent());
                                            }
                                            radioTemp.setContent(items[which].toString());
                                            radioTemp.setIndex(position);
                                            MyApplication.stringsStory.put(position, radioTemp);
                                            finalHolder.radioButtonSelector.setText(items[which]);
                                            finalHolder.warning_icon.setVisibility(View.GONE);

                                            // Picking "others" shows the box. If no usable text
                                            // exists (null, empty, or the literal string "null"),
                                            // the entry is stored as "others" with empty
                                            // othersContent and the prompt is shown.
                                            // editTextPrompt's others path needs this entry to
                                            // exist.
                                            if (MyApplication.stringsStory.get(position).getContent().equals("others")) {
                                                finalHolder.inputBoxOthers.setVisibility(View.VISIBLE);
                                                if (MyApplication.stringsStory.size() != 0) {
                                                    if (MyApplication.stringsStory.get(position) == null ||
                                                            MyApplication.stringsStory.get(position).getOthersContent() == null ||
                                                            MyApplication.stringsStory.get(position).getOthersContent().equals("") ||
                                                            MyApplication.stringsStory.get(position).getOthersContent().equals("null")) {
                                                        finalHolder.inputBoxOthers.setText("Please specify");
                                                        radioTemp.setIndex(position);
                                                        radioTemp.setContent("others");
                                                        radioTemp.setOthersContent("");
                                                        MyApplication.stringsStory.put(position, radioTemp);

                                                    } else {
                                                        finalHolder.inputBoxOthers.setText(MyApplication.stringsStory.get(position).getOthersContent());
                                                    }
                                                }

                                                // The box opens editTextPrompt with isOthers true,
                                                // which writes only othersContent on the existing
                                                // entry.
                                                finalHolder.inputBoxOthers.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        editTextPrompt(position, finalHolder.inputBoxOthers, true, "radioButtonSelector");
                                                    }
                                                });
                                            } else {
                                                // Any other pick hides the box, but the
                                                // othersContent carried over above stays in the
                                                // stored entry.
                                                finalHolder.inputBoxOthers.setVisibility(View.GONE);
                                            }
                                            // The reply is the option text, "others" included;
                                            // editTextPrompt later overwrites it with the typed
                                            // text when the others box is filled in.
                                            categoryList.get(position).setReply(items[which].toString());
                                            dialog.dismiss();
                                        }
                                    });

                            AlertDialog alertDialog = builder.create();
                            alertDialog.show();
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            // Shows the question content as a placeholder until an answer is stored, then shows
            // the answer and marks the row as answered.
            case "inputBox":
                final ViewHolder finalHolder = holder;
                if (MyApplication.stringsStory.size() != 0) {
                    if (MyApplication.stringsStory.get(position) == null ||
                            MyApplication.stringsStory.get(position).getContent().equals("")) {
                        finalHolder.inputBox.setText(category.getContent());
                        holder.warning_icon.setVisibility(View.VISIBLE);
                    } else {
                        finalHolder.inputBox.setText(MyApplication.stringsStory.get(position).getContent());
                        MyApplication.isAnswer.put(position, true);
                        holder.warning_icon.setVisibility(View.GONE);
                    }
                }
                finalHolder.inputBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // isOthers is false, so saving from the prompt replaces this row's whole
                        // entry.
                        editTextPrompt(position, finalHolder.inputBox, false, "inputBox");
                    }
                });
                finalHolder.inputBox.setTextColor(context.getResources().getColor(R.color.brametor_accent_color));
                finalHolder.inputBox.setVisibility(View.VISIBLE);
                holder.quickTimeSelector.setVisibility(View.GONE);
                holder.label.setVisibility(View.GONE);
                holder.checkBoxSelector.setVisibility(View.GONE);
                holder.radioButtonSelector.setVisibility(View.GONE);
                holder.location.setVisibility(View.GONE);
                holder.imageUpload.setVisibility(View.GONE);
                holder.locationIcon.setVisibility(View.GONE);
                holder.image.setVisibility(View.GONE);

                break;
            // Content is a comma-separated list, not JSON. Spaces after commas are kept, so "Now,
            // Today" gives the options "Now" and " Today".
            case "quickTimeSelector":

                try {

                    final ViewHolder finalHolder1 = holder;
                    final TempQuestion quickTimeTemp = new TempQuestion();

                    String[] timeArray = category.getContent().split(",");
                    final ArrayList<String> list = new ArrayList<>();
                    for (int i = 0; i < timeArray.length; i++) {
                        list.add(timeArray[i]);
                    }

                    // When no answer is stored, the option at defaultTimeIndex is shown and also
                    // stored, so this row adds to the story without any user action. If
                    // defaultTimeIndex is past the last option, list.get throws and the catch
                    // below only logs it.
                    if (MyApplication.stringsStory.size() != 0) {
                        if (MyApplication.stringsStory.get(position) == null ||
                                MyApplication.stringsStory.get(position).getContent().equals("")) {
                            holder.quickTimeSelector.setText(list.get(defaultTimeIndex));
                            quickTimeTemp.setContent(list.get(defaultTimeIndex));
                            quickTimeTemp.setIndex(position);
                            MyApplication.stringsStory.put(position, quickTimeTemp);
                        } else {
                            holder.quickTimeSelector.setText(MyApplication.stringsStory.get(position).getContent());
                        }
                    } else {
                        holder.quickTimeSelector.setText(list.get(defaultTimeIndex));
                        quickTimeTemp.setContent(list.get(defaultTimeIndex));
                        quickTimeTemp.setIndex(position);
                        MyApplication.stringsStory.put(position, quickTimeTemp);
                    }
                    finalHolder1.quickTimeSelector.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            CharSequence[] items = list.toArray(new CharSequence[list.size()]);

                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setTitle(context.getString(R.string.when_you_need_it))
                                    .setSingleChoiceItems(items, defaultTimeIndex, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Saving the pick makes it the default for later
                                            // bindings and for the next time the dialog opens.
                                            defaultTimeIndex = which;
                                            quickTimeTemp.setContent(items[which].toString());
                                            quickTimeTemp.setIndex(position);
                                            MyApplication.stringsStory.put(position, quickTimeTemp);
                                            finalHolder1.quickTimeSelector.setText(items[which]);
                                            // Converts the picked index into a day offset and
                                            // recomputes timeRequired from the current time.
                                            setTimeRequired(which);
                                            categoryList.get(position).setReply(items[which].toString());
                                            dialog.dismiss();
                                        }
                                    });

                            AlertDialog alertDialog = builder.create();
                            alertDialog.show();

                        }
                    });

                    holder.quickTimeSelector.setTextColor(context.getResources().getColor(R.color.brametor_accent_color));
                    holder.quickTimeSelector.setVisibility(View.VISIBLE);
                    holder.label.setVisibility(View.GONE);
                    holder.checkBoxSelector.setVisibility(View.GONE);
                    holder.radioButtonSelector.setVisibility(View.GONE);
                    holder.location.setVisibility(View.GONE);
                    holder.imageUpload.setVisibility(View.GONE);
                    holder.image.setVisibility(View.GONE);
                    holder.locationIcon.setVisibility(View.GONE);
                    holder.inputBox.setVisibility(View.GONE);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Location rows store nothing in stringsStory; they only show an address and open the
            // search screen.
            case "location":
                holder.location.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, RequestLocationSearchActivity4.class);
                        // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when context is not
                        // an Activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                });

                // A saved address is shown when one exists and the previous location's latitude is
                // not 0. Otherwise the address for MyApplication.userLocation is looked up in the
                // background and filled in later.
                if (MyApplication.myAddress != null && globV.getMyPreviousLocation().latitude != 0) {
                    holder.location.setText(MyApplication.myAddress); //Load user saved location
                } else {
                    setAddrText(MyApplication.userLocation, holder.location);
                }
                holder.location.setTextColor(context.getResources().getColor(R.color.brametor_accent_color));
                holder.location.setVisibility(View.VISIBLE);
                holder.quickTimeSelector.setVisibility(View.GONE);
                holder.label.setVisibility(View.GONE);
                holder.checkBoxSelector.setVisibility(View.GONE);
                holder.radioButtonSelector.setVisibility(View.GONE);
                holder.imageUpload.setVisibility(View.GONE);
                holder.image.setVisibility(View.GONE);
                holder.locationIcon.setVisibility(View.VISIBLE);
                holder.inputBox.setVisibility(View.GONE);
                break;
            // A non-empty content is loaded as an image into the preview. The preview stays
            // visible only when MyApplication.imageBitmap is set, and that bitmap replaces the
            // loaded image.
            case "imageUpload":
                if (!category.getContent().equals("")) {
                    RapidImageLoader.displayPicasso(context, holder.image, category.getContent(), R.drawable.default_loader);
                }
                holder.imageUpload.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // How images are picked is left to the subclass.
                        pickImages();
                    }
                });
                holder.image.setVisibility(View.VISIBLE);
                if (MyApplication.imageBitmap != null) {
                    holder.image.setImageBitmap(MyApplication.imageBitmap);
                } else {

                    holder.image.setVisibility(View.GONE);
                }
                holder.imageUpload.setVisibility(View.VISIBLE);
                holder.quickTimeSelector.setVisibility(View.GONE);
                holder.label.setVisibility(View.GONE);
                holder.checkBoxSelector.setVisibility(View.GONE);
                holder.radioButtonSelector.setVisibility(View.GONE);
                holder.location.setVisibility(View.GONE);
                holder.locationIcon.setVisibility(View.GONE);
                holder.inputBox.setVisibility(View.GONE);

                break;
            // Budget rows work like inputBox rows, but editTextPrompt fills the field with the
            // shown text, so an unanswered budget opens with the placeholder as editable text.
            case "budget":
                if (MyApplication.stringsStory.size() != 0) {
                    if (MyApplication.stringsStory.get(position) == null ||
                            MyApplication.stringsStory.get(position).getContent().equals("")) {
                        holder.inputBox.setText(category.getContent());
                        holder.warning_icon.setVisibility(View.VISIBLE);
                    } else {
                        holder.inputBox.setText(MyApplication.stringsStory.get(position).getContent());
                        // The warning icon was already hidden before the switch, so the answered
                        // branch does not hide it again.
                        MyApplication.isAnswer.put(position, true);
                    }
                }

                final ViewHolder finalHolder3 = holder;
                holder.inputBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        editTextPrompt(position, finalHolder3.inputBox, false, "budget");
                    }
                });

                holder.inputBox.setTextColor(context.getResources().getColor(R.color.brametor_accent_color));
                holder.inputBox.setVisibility(View.VISIBLE);
                holder.quickTimeSelector.setVisibility(View.GONE);
                holder.label.setVisibility(View.GONE);
                holder.checkBoxSelector.setVisibility(View.GONE);
                holder.radioButtonSelector.setVisibility(View.GONE);
                holder.location.setVisibility(View.GONE);
                holder.imageUpload.setVisibility(View.GONE);
                holder.locationIcon.setVisibility(View.GONE);
                holder.image.setVisibility(View.GONE);
                break;
            // Dates are typed as free text in the same prompt; this branch shows no warning icon
            // and does not touch isAnswer, which editTextPrompt sets when a value is saved.
            case "dateSelector":
                if (MyApplication.stringsStory.size() != 0) {
                    if (MyApplication.stringsStory.get(position) == null ||
                            MyApplication.stringsStory.get(position).getContent().equals("")) {
                        holder.inputBox.setText(category.getContent());
                    } else {
                        holder.inputBox.setText(MyApplication.stringsStory.get(position).getContent());
                    }
                }
                final ViewHolder finalHolder2 = holder;
                holder.inputBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        editTextPrompt(position, finalHolder2.inputBox, false, "dateSelector");
                    }
                });

                holder.inputBox.setTextColor(context.getResources().getColor(R.color.brametor_accent_color));
                holder.inputBox.setVisibility(View.VISIBLE);
                holder.quickTimeSelector.setVisibility(View.GONE);
                holder.label.setVisibility(View.GONE);
                holder.checkBoxSelector.setVisibility(View.GONE);
                holder.radioButtonSelector.setVisibility(View.GONE);
                holder.location.setVisibility(View.GONE);
                holder.imageUpload.setVisibility(View.GONE);
                holder.locationIcon.setVisibility(View.GONE);
                holder.image.setVisibility(View.GONE);
                break;
        }

        // Rebuild the story text from all stored answers
        String story = "";
        // Keys in stringsStory are row positions, and this loop reads every row position of
        // categoryList, skipping rows with no stored answer. Each key also indexes
        // categoryList, so both must line up. Example: a label "Pet type" at 0 and a checkbox
        // answer "Dog, Cat" at 1 give "Pet type\n\n-Dog, Cat\n".
        if (MyApplication.stringsStory.size() != 0) {
            // The story is rebuilt only when the row being bound has stored content, so binding an
            // empty row leaves storyDesc unchanged.
            if (MyApplication.stringsStory.get(position) != null && MyApplication.stringsStory.get(position).getContent() != null) {
                for (int i = 0; i < categoryList.size(); i++) {
                    if (MyApplication.stringsStory.get(i) != null) {
                        // An "others" entry adds only its typed text, not the word "others"; a
                        // null othersContent is joined as the text "null".
                        if (MyApplication.stringsStory.get(i).getContent().equals("others")) {
                            story += "\n" + MyApplication.stringsStory.get(i).getOthersContent() + "\n";
                        } else {
                            if (categoryList.get(i).getType().equals("label")) {
                                // Only a label at row 0 starts without a blank line; later labels
                                // are set apart from the answers before them.
                                if (i == 0) {
                                    story += MyApplication.stringsStory.get(i).getContent() + "\n";
                                } else {
                                    story += "\n" + MyApplication.stringsStory.get(i).getContent() + "\n";
                                }
                            } else {
                                // Non-label answers are prefixed with "-" so they read as items
                                // under the preceding label.
                                story += "\n-" + MyApplication.stringsStory.get(i).getContent() + "\n";
                            }
                        }
                    }
                }
            }
        }

        // An empty result keeps the previous storyDesc rather than clearing it.
        if (!story.equals("")) {
            MyApplication.storyDesc = story;
        }
        Log.e("MyStory", MyApplication.storyDesc);

        return convertView;
    }

    /**
     * One holder per inflated row, holding every view a row type might need; each type branch in
     * getView decides which of them are visible.
     */
    private class ViewHolder {
        TextView label;
        TextView checkBoxSelector;
        TextView radioButtonSelector;
        TextView quickTimeSelector;
        TextView location;
        ImageView image;
        TextView inputBox, inputBoxOthers;
        ImageView imageUpload, locationIcon, warning_icon;
    }

    public String getStory() {
        return myStory;
    }

    /**
     * Returns the value computed at construction or at the last quick time pick, not the time at
     * the moment of the call.
     */
    public String getTimeRequired() {
        return timeRequired;
    }

    /**
     * Maps a quick time index to a day offset from now: 0 and 1 give 0 days, 2 gives 1, 3 gives 7,
     * 4 gives 14 and 5 gives 30. Any other index leaves timeRequired unchanged. Picking index 3
     * gives the current clock time seven days ahead.
     */
    private void setTimeRequired(int index) {
        switch (index) {
            case 0:
                timeRequired = datePick(0);
                break;
            case 1:
                timeRequired = datePick(0);
                break;
            case 2:
                timeRequired = datePick(1);
                break;
            case 3:
                timeRequired = datePick(7);
                break;
            case 4:
                timeRequired = datePick(14);
                break;
            case 5:
                timeRequired = datePick(30);
                break;
        }
    }

    /**
     * Returns the current time plus the given number of days. The pattern writes the standalone
     * full month name, day, four-digit year and 12-hour time with an AM/PM marker, in the default
     * locale.
     */
    private String datePick(int calculation) {
        DateFormat myFormat = new SimpleDateFormat("LLLL d, yyyy h:mm a");

        Date date = new Date();
        calendar = Calendar.getInstance();
        calendar.setTime(date);

        // Adding to Calendar.DATE rolls over into the next month or year as needed, so 30 days
        // from late in a month lands in the following month.
        calendar.add(Calendar.DATE, calculation);
        String dt = myFormat.format(calendar.getTime());
        Log.e("myDate", dt);
        return dt;
    }

    /**
     * Looks up an address for the coordinates off the main thread and shows a short form on the
     * given view. It also sets MyApplication.fullAddress and countryId and saves the previous
     * location. If the latitude or the longitude is exactly 0, no lookup runs and the view keeps
     * its text.
     */
    private void setAddrText(final LatLng latLng, final TextView myLocation) {
        if (latLng.latitude != 0 && latLng.longitude != 0) {
            new AsyncTask<String, Void, String>() {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                }

                @Override
                protected String doInBackground(String... strings) {

                    // Runs on a worker thread, so the geocoding call does not block the UI.
                    addr = MapUtils.GeoCodeAddress(String.valueOf(latLng.latitude), String.valueOf(latLng.longitude));
                    String[] country_name = context.getResources().getStringArray(R.array.country_names_array);
                    String[] country_id = context.getResources().getStringArray(R.array.country_ids_array);

                    String countryID = "";
                    // The country name is matched against country_names_array, and the id at the
                    // same index in country_ids_array is used, so the two arrays must stay
                    // aligned. With no match, countryId becomes empty.
                    for (int i = 0; i < country_id.length; i++) {
                        if (country_name[i].equals(addr.get("country"))) {
                            countryID = country_id[i];
                            break;
                        }
                    }
                    MyApplication.fullAddress = addr.get("full_address");
                    MyApplication.countryId = countryID;

                    try {
                        // Picks the shortest useful address: street1 and street2 when both are
                        // set, else street1 and city, else city, else country. For example,
                        // street1 "Main St", an empty street2 and city "Springfield" give "Main
                        // St, Springfield".
                        if (!addr.get("street1").equals("") && !addr.get("street2").equals("")) {
                            requiredLocation = addr.get("street1") + ", " + addr.get("street2");
                        } else if (!addr.get("street1").equals("") && addr.get("street2").equals("")
                                && !addr.get("city").equals("")) {
                            requiredLocation = addr.get("street1") + ", " + addr.get("city");
                        } else if (!addr.get("city").equals("")) {
                            requiredLocation = addr.get("city");
                        } else {
                            requiredLocation = addr.get("country");
                        }
                        // Runs only if the checks above did not throw. A missing key makes equals
                        // throw, the catch logs it, the location is not saved, and the last
                        // requiredLocation value is returned.
                        globV.setMyPreviousLocation(latLng);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return requiredLocation;
                }

                @Override
                protected void onPostExecute(String address) {
                    super.onPostExecute(address);
                    // onPostExecute runs on the main thread, which is where the view's text may be
                    // set.
                    myLocation.setText(address);
                }
            }.execute();
        }
    }

    /**
     * Opens a dialog with a text field to change the answer at position. OK with non-empty text
     * stores the answer, updates the shown view, the Question's reply and isAnswer, then
     * notifyDataSetChanged rebinds the rows so getView rebuilds the story.
     */
    public void editTextPrompt(final int position, final TextView tv, final boolean isOthers, String type) {
        LayoutInflater li = LayoutInflater.from(context);
        View promptsView = li.inflate(R.layout.edittext_prompt, null);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

        alertDialogBuilder.setView(promptsView);

        final EditText userInput = (EditText) promptsView.findViewById(R.id.editTextDialogUserInput);

        // For inputBox rows, the field is prefilled with the shown text when an entry is stored,
        // and otherwise gets the question content as a hint, so the placeholder is not typed in.
        // Other types always start from the shown text.
        if (type.equals("inputBox")) {
            if (MyApplication.stringsStory.get(position) != null &&
                    (MyApplication.stringsStory.get(position).getContent() != null || MyApplication.stringsStory.get(position).getContent().equals(categoryList.get(position).getContent()))) {
                userInput.setText(tv.getText());
            } else {
                userInput.setHint(categoryList.get(position).getContent());
            }
        } else {
            userInput.setText(tv.getText());
        }

        String title = "Please Specify";
        // The previous row gives the title when it is a label; otherwise the title is "Please
        // Specify".
        if (categoryList.get(position - 1).getType().equals("label")) {
            title = categoryList.get(position - 1).getContent();
        }

        alertDialogBuilder
                .setCancelable(false)
                .setTitle(title)
                .setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                hideKeyboard(context);
                                // Empty input stores nothing; the dialog still closes, and the row
                                // keeps its old answer.
                                if (!userInput.getText().toString().equals("")) {
                                    TempQuestion tmp;
                                    // The others path edits the entry the radio handler stored as
                                    // "others", keeping that choice while adding the typed text.
                                    if (isOthers) {
                                        tmp = MyApplication.stringsStory.get(position);
                                        tmp.setOthersContent(userInput.getText().toString());
                                    } else {
                                        // Other rows get a fresh entry, replacing any earlier
                                        // answer at this position.
                                        tmp = new TempQuestion();
                                        tmp.setIndex(position);
                                        tmp.setContent(userInput.getText().toString());
                                    }

                                    MyApplication.stringsStory.put(position, tmp);
                                    tv.setText(userInput.getText());
                                    categoryList.get(position).setReply(userInput.getText().toString());
                                    MyApplication.isAnswer.put(position, true);
                                    // Rebinding makes getView run again, which refreshes the rows
                                    // and storyDesc with the new answer.
                                    notifyDataSetChanged();
                                }
                            }
                        })
                .setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                hideKeyboard(context);
                                dialog.cancel();
                            }
                        });

        AlertDialog alertDialog = alertDialogBuilder.create();

        alertDialog.show();
        // The keyboard is toggled open right after the dialog shows so the user can type at once;
        // hideKeyboard toggles it back in both buttons.
        showKeyboard(context);
    }

    private void hideKeyboard(Context context) {
        InputMethodManager imm = (InputMethodManager)
                context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput with HIDE_IMPLICIT_ONLY hides the keyboard only if it was shown
        // implicitly, matching the SHOW_IMPLICIT request in showKeyboard.
        imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
    }

    private void showKeyboard(Context context) {
        InputMethodManager imm = (InputMethodManager)
                context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
    }

    /**
     * Called by the image upload row's button; this adapter only shows MyApplication.imageBitmap
     * once it is set.
     */
    public abstract void pickImages();
}
