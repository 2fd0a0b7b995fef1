/*
 * Feeds a RecyclerView of wall posts: each non-null Item becomes a card and each null entry
 * becomes a spinner row, and a listener is asked for more data once the list is scrolled to its
 * end. The constructor attaches a scroll listener to a linear layout manager. After it calls
 * onLoadMore it raises a loading flag, and the owner must call setLoaded once new items are in
 * place before another load can start. Card taps open story, image, profile and comment screens. A
 * like tap updates the item and the view at once, then sends the like request. The option button
 * offers a report dialog or a Facebook link share.
 */
package com.brametor.android.listAdapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.FacebookSdk;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.brametor.android.Activities.AddPetStoryReadActivity;
import com.brametor.android.Activities.CommentActivity;
import com.brametor.android.Activities.ImageSliderActivity2;
import com.brametor.android.Activities.PublicUserDetailsActivity;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.interfaces.OnLoadMoreListener;
import com.brametor.android.model.GetPet.Item;
import com.brametor.android.model.GetPet.MediaInfo;
import com.brametor.android.model.imageModel.ImageModel;
import com.brametor.android.task.GetLikeTask;
import com.brametor.android.task.SendUserReportTask;
import com.brametor.android.utilities.DateUtils;
import com.brametor.android.utilities.FontManager;
import com.brametor.android.utilities.ImageUtils;
import com.brametor.android.utilities.PopUpMsg;
import com.brametor.android.utilities.RapidLogger;

import java.util.ArrayList;

import me.relex.circleindicator.CircleIndicator;

/**
 * Uses two row types, chosen by whether the list entry is null, so the owner shows a footer
 * spinner by adding a null item and removes it before appending the next page.
 */
public class RViewWallOfPetLoadMoreAdapter extends RecyclerView.Adapter implements ConstantUtil {
    /**
     * Holds the caller's list by reference, so the owner's additions and removals, followed by a
     * notify call, are what the adapter shows.
     */
    ArrayList<Item> items;
    public Activity ctx;
    public MyApplication globV;
    public static final int VIEW_ITEM = 1;
    public static final int VIEW_PROG = 0;


    /**
     * Only feeds the logged Total value; the load-more test below compares against the last index
     * directly and does not read it.
     */
    private int visibleThreshold = 1;
    private int lastVisibleItem, totalItemCount,pastVisibleItems, visibleItemCount,previousTotal = 0;
    /**
     * Set when a load is requested and cleared only by setLoaded; while true, further scrolls to
     * the end request nothing.
     */
    private boolean loading = false;
    private OnLoadMoreListener onLoadMoreListener;


    /**
     * Fixed link attached to every Facebook share, whatever post is shared.
     */
    String url = "https://wall.example/app";

    /**
     * Created once per adapter and reused by fbShare for every share.
     */
    ShareDialog shareDialog;
    private boolean isLiked;
    /**
     * Decides whether the owner avatar row is shown and whether image taps open the story reader
     * or the full-screen image slider.
     */
    private boolean isShowAvatar = false;

    public RViewWallOfPetLoadMoreAdapter(ArrayList<Item> aList, RecyclerView recyclerView,Activity context,boolean isShowAvatar) {
        items = aList;
        this.isShowAvatar = isShowAvatar;
        ctx = context;

        globV = (MyApplication) ctx.getApplicationContext();

        // The Facebook SDK is initialized before the ShareDialog is built, since the dialog relies
        // on it.
        FacebookSdk.sdkInitialize(ctx);
        shareDialog = new ShareDialog(ctx);

        // Only linear layout managers get the scroll listener; with any other manager onLoadMore
        // is never called from here.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {

            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView
                    .getLayoutManager();

            recyclerView
                    .addOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrolled(RecyclerView recyclerView,
                                               int dx, int dy) {
                            super.onScrolled(recyclerView, dx, dy);


                            // Both values are re-read on every scroll event, so items appended
                            // since the last event are counted.
                            totalItemCount = linearLayoutManager.getItemCount();
                            lastVisibleItem = linearLayoutManager
                                    .findLastVisibleItemPosition();
                            int Total = lastVisibleItem
                                    + visibleThreshold;
                            Log.e("Total",Total+"");
                            Log.e("lastvisible",lastVisibleItem+"");
                            Log.e("TotalItemCount",totalItemCount+"");

                            try {
                                // Clears Fresco's memory cache each time a scroll event finds the
                                // last visible index at a multiple of 50 (0, 50, 100 and so on),
                                // which can happen on several events in a row.
                                if (lastVisibleItem % 50 == 0){
                                    ImagePipeline imagePipeline = Fresco.getImagePipeline();
                                    imagePipeline.clearMemoryCaches();
                                    Log.e("fresco","memory cache cleared");
                                }
                            }
                            catch (Exception e) {
                                e.printStackTrace();
                            }


                            // Fires when the last visible index reaches the final position, e.g.
                            // 20 items and last visible index 19 gives 19 >= 19; with no items
                            // both sides are -1, which also passes.
                            if (!loading
                                    && lastVisibleItem >= totalItemCount -1){


                                if (onLoadMoreListener != null) {
                                    onLoadMoreListener.onLoadMore();
                                }
                                // Set even when no listener is registered, so setLoaded is still
                                // needed to re-enable loading.
                                loading = true;
                            }
                        }
                    });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry maps to VIEW_PROG, which onCreateViewHolder turns into a spinner row.
        return items.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;

        // Any type other than VIEW_ITEM inflates the progress layout.
        if (viewType == VIEW_ITEM){
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.wall_of_pet_staggered_card, parent, false);
            vh = new WallOfPawsHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.progress_item, parent, false);
            vh = new ProgressViewHolder(v);
        }

        return vh;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        // Any exception in this block is printed and the rest of the binding is skipped. A
        // recycled holder can then keep text, images and listeners from the row it showed before.
        // An item with no media shows an empty date.
        if(holder instanceof WallOfPawsHolder){
           try {
               // Media file paths are copied into ImageModel entries with an empty second
               // argument; this list feeds both the pager adapter and the slider Intent.
               final Item item = items.get(position);
               ArrayList<ImageModel> urls = new ArrayList<>();
               for (int i = 0; i < item.getMediaInfo().size(); i++) {
                   urls.add(new ImageModel(item.getMediaInfo().get(i).getFilePath(), ""));
               }
               DisplayMetrics displaymetrics = new DisplayMetrics();
               ctx.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
               // The single image is sized as a square of screen width minus 10 px, e.g. 1080 px
               // wide gives 1070 by 1070.
               int width = displaymetrics.widthPixels;
               if (urls.size() < 1) {
                   ((WallOfPawsHolder) holder).single_image.setVisibility(View.GONE);
                   ((WallOfPawsHolder) holder).slider_image.setVisibility(View.VISIBLE);
                   // The pager adapter's click handler makes the same choice as the single image's
                   // click handler, passing the adapter's own url list to the slider.
                   GlideImageAdapter adapter = new GlideImageAdapter(ctx, urls, true, false) {
                       @Override
                       public void onClickListener(int position) {
                           if (!isShowAvatar) {
                               Intent i = new Intent(ctx, AddPetStoryReadActivity.class);
                               i.putExtra("STORY", item.getItemDescription());
                               i.putExtra("PET_IMAGE", item.getMediaInfo());
                               i.putExtra("PET_ID", item.getId());
                               i.putExtra("EDIT_PHOTOS", false);
                               ctx.startActivity(i);
                           } else {
                               Intent i = new Intent(ctx, ImageSliderActivity2.class);
                               i.putExtra("image_list", this.urls);
                               i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                               ctx.startActivity(i);
                               ctx.overridePendingTransition(0, 0);
                           }
                       }
                   };
                   ((WallOfPawsHolder) holder).imageViewPager.setAdapter(adapter);
                   ((WallOfPawsHolder) holder).indicator.setViewPager(((WallOfPawsHolder) holder).imageViewPager);
                   // Registers the indicator as an observer of the pager adapter, so its dots
                   // follow changes in the page count.
                   adapter.registerDataSetObserver(((WallOfPawsHolder) holder).indicator.getDataSetObserver());
               } else {
                   ((WallOfPawsHolder) holder).single_image.setVisibility(View.VISIBLE);
                   ((WallOfPawsHolder) holder).slider_image.setVisibility(View.GONE);

                   // Shows how many images exist beyond the first, e.g. four media files give
                   // "+3"; with one file the counter is hidden.
                   if(item.getMediaInfo().size() > 1){
                       ((WallOfPawsHolder) holder).image_counter.setText("+"+(item.getMediaInfo().size()-1));
                       ((WallOfPawsHolder) holder).image_counter.setVisibility(View.VISIBLE);
                   }else{
                       ((WallOfPawsHolder) holder).image_counter.setVisibility(View.GONE);
                   }

                   ((WallOfPawsHolder) holder).single_image.getLayoutParams().height = width - 10;
                   ((WallOfPawsHolder) holder).single_image.getLayoutParams().width = width - 10;
                   ((WallOfPawsHolder) holder).single_image.setController(ImageUtils.getController(((WallOfPawsHolder) holder).single_image, urls.get(0).getName(), width - 10, width - 10));
                   ((WallOfPawsHolder) holder).single_image.setOnClickListener(new View.OnClickListener() {
                       @Override
                       public void onClick(View view) {
                           // Without avatars, the tap opens the story reader with the description,
                           // media and post id and editing off; with avatars it opens the slider
                           // over the urls built above.
                           if (!isShowAvatar) {
                               Intent i = new Intent(ctx, AddPetStoryReadActivity.class);
                               i.putExtra("STORY", item.getItemDescription());
                               i.putExtra("PET_IMAGE", item.getMediaInfo());
                               i.putExtra("PET_ID", item.getId());
                               i.putExtra("EDIT_PHOTOS", false);
                               ctx.startActivity(i);
                           } else {
                               Intent i = new Intent(ctx, ImageSliderActivity2.class);
                               i.putExtra("image_list", urls);
                               i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                               ctx.startActivity(i);
                               ctx.overridePendingTransition(0, 0);
                           }
                       }
                   });
               }

               // Avatar visibility is set on every bind, so a recycled card does not keep the
               // previous row's state.
               if (isShowAvatar) {
                   ((WallOfPawsHolder) holder).avatar_layout.setVisibility(View.VISIBLE);
               } else {
                   ((WallOfPawsHolder) holder).avatar_layout.setVisibility(View.GONE);
               }

               ((WallOfPawsHolder) holder).owner_avatar.setController(ImageUtils.getController(((WallOfPawsHolder) holder).owner_avatar, item.getUserInfo().getAvatarImage(), 100, 100));
               ((WallOfPawsHolder) holder).owner_avatar.getHierarchy().setRoundingParams(ImageUtils.getRoundedImage());

               ((WallOfPawsHolder) holder).title.setText(item.getTitle());
               ((WallOfPawsHolder) holder).date.setText(item.getMediaInfo().isEmpty() ? "" : DateUtils.convertToNormalTimezone2(item.getMediaInfo().get(0).getCreatedTime(), "LLL d, yyyy"));
               ((WallOfPawsHolder) holder).owner_name.setText(item.getSubtitle());
               ((WallOfPawsHolder) holder).like_count.setText(String.format(ctx.getString(R.string.wall_total_likes), item.getTotalLikes()));
               ((WallOfPawsHolder) holder).comment_count.setText(String.format(ctx.getString(R.string.wall_comment_count), item.getTotalComments()));

               ((WallOfPawsHolder) holder).owner_avatar.setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View v) {
                       // The user id goes through the static MyApplication.publicUuid rather than
                       // an Intent extra, so it must be set before the activity starts.
                       MyApplication.publicUuid = item.getUserInfo().getId();
                       Intent i = new Intent(ctx, PublicUserDetailsActivity.class);
                       i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                       ctx.startActivity(i);
                   }
               });

               // Any isLiked value other than 0 shows the pressed icon.
               if (item.getIsLiked() == 0) {
                   ((WallOfPawsHolder) holder).like_btn.setImageResource(R.drawable.like_not_pressed);
               } else {
                   ((WallOfPawsHolder) holder).like_btn.setImageResource(R.drawable.like_pressed);
               }

               ((WallOfPawsHolder) holder).like_btn.setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View v) {
                       // Toggles locally before the request, e.g. a liked post with "12" likes
                       // becomes unliked with 11; an unliked one with "12" becomes liked with 13.
                       int totalLikes = Integer.parseInt(item.getTotalLikes());
                       if (item.getIsLiked() == 1) {
                           totalLikes--;
                           item.setIsLiked(0);
                           ((WallOfPawsHolder) holder).like_btn.setImageResource(R.drawable.like_not_pressed);
                           ((WallOfPawsHolder) holder).like_count.setText(String.format(ctx.getString(R.string.wall_total_likes), "" + totalLikes));
                       } else {
                           totalLikes++;
                           item.setIsLiked(1);
                           ((WallOfPawsHolder) holder).like_btn.setImageResource(R.drawable.like_pressed);
                           ((WallOfPawsHolder) holder).like_count.setText(String.format(ctx.getString(R.string.wall_total_likes), "" + totalLikes));
                       }
                       // The same request is sent for like and unlike; the local state is not
                       // rolled back whatever the server answers.
                       callLike("" + item.getId());

                       // Writing the new count back to the item keeps it correct when the row is
                       // rebound after scrolling.
                       item.setTotalLikes("" + totalLikes);


                   }
               });

               ((WallOfPawsHolder) holder).comment_count.setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View v) {
                       // getAdapterPosition is read at click time, so it reflects the row's
                       // current position rather than the one it was bound at.
                       MyApplication.wallPostPosition = holder.getAdapterPosition();
                       Intent i = new Intent(ctx, CommentActivity.class);
                       i.putExtra("COMMENT_UUID", item.getUserInfo().getId());
                       i.putExtra("POST_ID", String.valueOf(item.getId()));
                       i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                       ctx.startActivity(i);
                   }
               });

               ((WallOfPawsHolder) holder).comment_btn.setOnClickListener(new View.OnClickListener() {
                   // Forwards to the comment count's listener, so both controls open the comment
                   // screen in the same way.
                   @Override
                   public void onClick(View v) {
                       ((WallOfPawsHolder) holder).comment_count.performClick();
                   }
               });

               ((WallOfPawsHolder) holder).option_btn.setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View v) {
                       // Passes the bound item, so the menu acts on the post this card showed when
                       // it was bound.
                       optionlongClick(item);
                   }
               });
           }catch (Exception e){
               e.printStackTrace();
           }
        }else {
            ((ProgressViewHolder)holder).progressBar.setIndeterminate(true);
        }

    }

    /**
     * Fire-and-forget like call; a zero status is only logged and no other result changes the UI.
     */
    private void callLike(String postId){
        new GetLikeTask(ctx,false) {
            @Override
            public void OnApiResult(int responseCode, int statusCode, String failReason) {
                if (statusCode == 0) {
                    RapidLogger.e("LIKE","yes");
                }
            }
        }.callApi(postId);
    }

    /**
     * Must be called by the owner after a page has loaded, otherwise the scroll listener never
     * requests another page.
     */
    public void setLoaded() {
        loading = false;
    }

    @Override
    public int getItemCount() {
        // Counts null spinner entries too, since they occupy real rows.
        return items.size();
    }

    /**
     * Can be set after construction because the scroll listener reads the field on each event.
     */
    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * Spinner row for null list entries; onBindViewHolder only sets it to indeterminate.
     */
    private static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        private ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);
        }
    }

    /**
     * Looks up every card view once per inflated layout so binds only set values on the cached
     * references.
     */
    private static class WallOfPawsHolder extends RecyclerView.ViewHolder{
        private ViewPager imageViewPager;
        private RelativeLayout slider_image;
        private SimpleDraweeView single_image;
        private CircleIndicator indicator;
        private ProgressBar imageProgressBar;
        private SimpleDraweeView owner_avatar;
        private TextView owner_name;
        private TextView image_counter;
        private TextView date;
        private TextView title;
        private TextView like_count;
        private TextView comment_count;
        private ImageView like_btn;
        private ImageView comment_btn;
        private ImageView option_btn;
        private LinearLayout avatar_layout;

        private WallOfPawsHolder(View itemView) {
            super(itemView);
            imageViewPager = (ViewPager) itemView.findViewById(R.id.image_slider);
            slider_image = (RelativeLayout) itemView.findViewById(R.id.slider_image);
            single_image = (SimpleDraweeView) itemView.findViewById(R.id.single_image);
            indicator = (CircleIndicator) itemView.findViewById(R.id.indicator);
            imageProgressBar = (ProgressBar) itemView.findViewById(R.id.image_progress);
            owner_avatar = (SimpleDraweeView) itemView.findViewById(R.id.owner_avatar);
            owner_name = (TextView) itemView.findViewById(R.id.owner_name);
            image_counter = (TextView) itemView.findViewById(R.id.image_counter);
            date = (TextView) itemView.findViewById(R.id.date);
            title = (TextView) itemView.findViewById(R.id.title);
            like_count = (TextView) itemView.findViewById(R.id.like_count);
            comment_count = (TextView) itemView.findViewById(R.id.comment_count);
            like_btn = (ImageView) itemView.findViewById(R.id.like_btn);
            comment_btn = (ImageView) itemView.findViewById(R.id.comment_btn);
            option_btn = (ImageView) itemView.findViewById(R.id.option_btn);
            avatar_layout = (LinearLayout) itemView.findViewById(R.id.avatar_layout);

            // Applies the icon font to both count views so glyphs in the formatted like and
            // comment strings show as icons.
            Typeface iconFont = FontManager.getTypeface(itemView.getContext(), "fonts/fontawesome-webfont.ttf");
            FontManager.markAsIconContainer(itemView.findViewById(R.id.like_count), iconFont);
            FontManager.markAsIconContainer(itemView.findViewById(R.id.comment_count), iconFont);
        }
    }

    /**
     * Offers exactly two choices: report first, then Facebook share.
     */
    private void optionlongClick(final Item userItem) {
        final CharSequence[] options = {ctx.getString(R.string.report), ctx.getString(R.string.share_on_facebook)};

        AlertDialog.Builder builder = new AlertDialog.Builder(ctx, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);

        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {

                // The tapped option is matched by comparing its label with the report string;
                // anything else is treated as the share choice.
                if (options[item].equals(ctx.getString(R.string.report))) {

                    reportDialog(ctx, userItem.getUserInfo().getId(), userItem.getId());

                } else {
                    // Shares the post title, a fixed description, the first media file as the
                    // image and the shared url field as the link.
                    fbShare(userItem.getTitle(), "Please checkout my wall", userItem.getMediaInfo().get(0).getFilePath(), url);
                }
            }
        });
        builder.show();
    }

    /**
     * Builds a link share from the given strings and shows it through the adapter's single
     * ShareDialog.
     */
    public void fbShare(String title, String desc, String imgURL, String url) {

        ShareLinkContent content = new ShareLinkContent.Builder()
                .setContentTitle(title)
                .setContentDescription(desc)
                .setImageUrl(Uri.parse(imgURL))
                .setContentUrl(Uri.parse(url))
                .build();


        shareDialog.show(content);
    }

    /**
     * The ctx parameter shadows the adapter's field, so the dialog and the later report request
     * use the context passed in.
     */
    public void reportDialog(final Context ctx, final String xUUID, final int postId) {
        AlertDialog.Builder alert = new AlertDialog.Builder(ctx);


        View v = android.view.View.inflate(ctx, R.layout.dialog_report, null);

        final EditText ed = (EditText) v.findViewById(R.id.report_text);

        alert.setView(v);

        alert.setPositiveButton(ctx.getString(R.string.report), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

                // Empty text sends nothing; the dialog closes either way.
                if (!ed.getText().toString().equals("")) {

                    // Tags the report with the post id, e.g. post 42 with text "spam" gives "[wall
                    // 42]spam".
                    String comment = "[wall " + postId + "]" + ed.getText().toString();
                    reportCommentTask(ctx, comment, xUUID);
                }

            }
        });

        alert.setNegativeButton(ctx.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Canceled.
            }
        });

        alert.show();
    }

    /**
     * Sends the report text with the reported user's id and shows the outcome: a toast on success,
     * an alert otherwise.
     */
    private void reportCommentTask(Context ctx, String comment, String xUUID) {
        new SendUserReportTask(ctx, true) {
            @Override
            public void OnApiResult(int responseCode, int statusCode, String failReason) {

                // Here status 1 means success, unlike the like callback, which logs on status 0.
                if (statusCode == 1) {
                    RapidLogger.e("REPORT", "report success");
                    Toast.makeText(this.ctx, "Report sent", Toast.LENGTH_SHORT).show();
                } else {

                    // Prefers the server's reason; without one a generic network problem message
                    // is shown.
                    if (failReason != null) {
                        PopUpMsg.ServerMsg(this.ctx, this.ctx.getString(R.string.alert), failReason);
                    } else {
                        PopUpMsg.ServerMsg(this.ctx, this.ctx.getString(R.string.alert), this.ctx.getString(R.string.network_problem));
                    }
                }
            }
        }.callApi(comment, xUUID);
    }
}
