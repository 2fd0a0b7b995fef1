/*
 * Receives push messages, copies their fields into instance fields and application-wide statics,
 * and turns the numeric "type" into either a dialog activity or a status-bar notification when
 * pushes are enabled in the application object. onMessageReceived fills title, subtitle, ticker,
 * type, convId and the push username and avatar fields, and showNotification reads them back, so
 * those fields must be set before it runs. For a shown notification it reads a per-type counter
 * from MyApplication and builds the text, using inbox style for types 6 and 7. It posts under an
 * id derived from type and counter, then stores the counter plus one and raises MyApplication's
 * refresh flags. Every message ends with a local "CHAT_FILTER" broadcast.
 */
package com.brametor.android.gcm;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.gcm.GcmListenerService;
import com.brametor.android.Activities.DialogActivities.PushDialogActivity;
import com.brametor.android.Activities.FirstLandingActivity;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.utilities.EmojiUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.IllegalFormatException;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class GcmMessageHandler extends GcmListenerService implements ConstantUtil
{
	  /**
	   * Message lines for the inbox-style notification; loaded from the application object while
	   * the counter is above 1, otherwise started fresh, and always written back after the new
	   * line is added.
	   */
	  private ArrayList<String> userMessages;
	  /**
	   * Rebuilt for every type 6 or 7 notification and attached to that builder only.
	   */
	  NotificationCompat.InboxStyle notiStyle;
	  /**
	   * Created in onCreate, so showToast only works after the service has been created.
	   */
	  private Handler handler;
	  /**
	   * mes takes the "subtitle" extra, not "message"; title is both the notification text and the
	   * format string passed to counted.
	   */
	  String mes, title, subtitle, summary,ticker;
	  /**
	   * Distinct subtitles seen for the current inbox notification; its size is the conversation
	   * count in the summary.
	   */
	  private ArrayList<String> userId;
	  MyApplication globV;
	  private SharedPreferences prefs;
	  /**
	   * Content title: "New Message Received" for types 6 and 7, the app name for every other
	   * type.
	   */
	  String name;

	  private static AtomicInteger notificationCounter;
	  
	  private NotificationManager   mNotificationManager;
	  private int notificationID = 100;
	  private int numMessages = 1;
	  private boolean isFirst=false;
	  
	  Context ctx;

	  private static final String TAG = "MyGcmListenerService";

	  @Override
	  public void onCreate() 
	  {
	    super.onCreate();
	    handler = new Handler();
	    // The cast requires the manifest's application class to be MyApplication.
	    globV = (MyApplication)getApplicationContext();
	    
	    ctx = this;
	  }

	  @Override
	  public void onMessageReceived(String from, Bundle data)
	  {
		  	super.onMessageReceived(from, data);
	    	
		    String message = data.getString("message");
		    Log.i("MyGcmListenerService","Message:"+message);

		    mes = data.getString("subtitle");
		    title = data.getString("title");
		    subtitle = data.getString("subtitle");
		    ticker = data.getString("tickerText");
		    // Kept as a string and parsed only when a notification is due; a null type skips the
		    // notification but still reaches the broadcast below.
		    type = data.getString("type");
		    
		    try {
			    // convId is only overwritten when the key is present, so otherwise it keeps the
			    // value from an earlier push on this service instance.
			    if(data.containsKey("convId")) {
			    	convId = data.getString("convId");
				    Log.e("GCM", "ConvId = "+convId);
			    }
		    }catch(Exception e) {
		    	e.printStackTrace();
		    }
		    
		    try {
		    		// Only stored while singleRequestId is the empty string, so the first reqId
		    		// wins until that static is reset to empty.
		    		if (data.containsKey("reqId")&&MyApplication.singleRequestId.equals("")) {
		    			MyApplication.singleRequestId = data.getString("reqId");
		    			Log.e("GCM", "ReqId: "+MyApplication.singleRequestId);
	                }
	        }catch (Exception e) {
	          e.printStackTrace();
	        }
		    
		    try
		    {
		    	// Both keys must be present; otherwise the values from an earlier push stay in
		    	// place.
		    	if (data.containsKey("username")&&data.containsKey("avatarPath")) {
		    		avatarPath_Push = data.getString("avatarPath");
				    username_Push = data.getString("username");
		    	}
		    }catch (Exception e) {
		    	e.printStackTrace();
			}
		    
		    Log.i("GCM", "Received : (" + from + ")  " + data.getString("title")+"\n"+data.getString("subtitle")+"\n"+ticker);
		    
		    Log.i("GCM", "Received : (" + username_Push + ")  " + data.getString("title")+"\n"+data.getString("subtitle")+"\n"+ticker+"\n"+avatarPath_Push);
		    Log.e("type", ""+type);
		    Log.e("push_pref", ""+globV.getPushNotificationEnable());
		    // The preference gates only the notification; the broadcast below is sent either way.
		    if (globV.getPushNotificationEnable()) 
		    {
		    	try{
				    // A non-numeric type such as "abc" throws NumberFormatException, which is
				    // caught here and drops the notification.
				    if (type != null) 
				    	showNotification(Integer.parseInt(type));
				}catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		    // Sent for every message, carrying the raw type string or null.
		    Intent intent = new Intent("CHAT_FILTER");
		    intent.putExtra("CHAT_INTENT", type);
		    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	  
	  }
		
	 public void showToast(){
	        handler.post(new Runnable() {
	            @Override
	            public void run() {
	            	Toast.makeText(getApplicationContext(), mes, Toast.LENGTH_LONG).show();
	            }
	        });
	    }
	String type;
	String convId;
	String username_Push;
	String avatarPath_Push;
	 /**
	  * Type 8 opens a dialog activity. Types 6, 7 and 11 may be suppressed, and the other types
	  * set refresh flags or send reload broadcasts. All types except 8 and the suppressed cases
	  * then get a notification.
	  */
	 private void showNotification(int type) 
	{
		 if (type==8) {
			// Type 8 starts an activity instead of posting a notification; the extra carries the
			// type shifted by one (9).
			Intent intent = new Intent(this, PushDialogActivity.class);
			intent.putExtra("NOTIFICATION_MSG", title);
			intent.putExtra("NOTIFICATION_TYPE", type+1);
			// Starting an activity from a service context requires FLAG_ACTIVITY_NEW_TASK.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			 
		}else {
			if (type==6||type==7||type==11) {
				//no notification while the same conversation is open, unless support chat is on
				switch(type){
					case 6:
						// No notification while the chat screen shows the same conversation,
						// unless support chat is on.
						if (MyApplication.chatOn&&MyApplication.taskID!=null&&convId!=null&&MyApplication.taskID.equals(convId)) {
							Log.e("gcm", "MyConv = "+MyApplication.taskID);
							if (!MyApplication.supportChatOn) {
								return;
							}
						}
						MyApplication.updateTaskInbox = true;
						MyApplication.updateTaskList = true;
						break;
						
					case 7:
						if (MyApplication.chatOn&&MyApplication.selectedResponseID!=null&&convId!=null&&MyApplication.selectedResponseID.equals(convId)) {
							Log.e("gcm", "MyConv = "+MyApplication.selectedResponseID);
							if (!MyApplication.supportChatOn) {
								return;
							}
						}
						MyApplication.updateRequestInbox = true;
						MyApplication.updateRequestList = true;
						break;
					case 11:
						// With any chat open, type 11 only raises isGotoSupport and returns
						// without a notification.
						if (MyApplication.chatOn) {
							MyApplication.isGotoSupport = true;
							return;
						}else {
							MyApplication.updateAngelInbox = true;
							break;
						}
						
				}
			}else if (type==0||type==2||type==3||type==4||type==5||type==9||type==10) {
				MyApplication.updateTaskInbox = true;
				MyApplication.updateTaskList = true;
				
				Intent intent = new Intent("RELOAD_LIST2");
				intent.putExtra("RELOAD_LIST2", type);
				LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
			}else if (type==1) {
				MyApplication.updateRequestInbox = true;
				MyApplication.updateRequestList = true;
				
				Intent intent = new Intent("RELOAD_LIST");
				intent.putExtra("RELOAD_LIST", type);
				LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
			}
			Intent launchIntent = new Intent(this,FirstLandingActivity.class);
		    launchIntent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP |Intent.FLAG_ACTIVITY_CLEAR_TASK);
		   
		    // From here type is shifted to one-based, so the switches test type-1 and the request
		    // code and notification id use the shifted value; push type 6 becomes 7, hits case 6
		    // and gets id 700 + counter.
		    type = type + 1;
		    launchIntent.putExtra("NOTIFICATION_TYPE1", ""+type);
		    launchIntent.putExtra("AVATAR", ""+avatarPath_Push);
		    launchIntent.putExtra("USERNAME", ""+username_Push);
		    Log.e("NOTIFICATION", ""+type);
		    // One PendingIntent per type, updated with the newest push's extras.
		    PendingIntent contentIntent  = PendingIntent.getActivity(this, type, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		    int tempCounter = 0;
		    String notificationText = title;
		    // Cases 0 to 5 only substitute the counter into the title, and types 9 and higher
		    // match no case. Those keep title unchanged with tempCounter 0.
		    switch(type-1){
		    case 0:
		      tempCounter=globV.getCounter1();
		      // For title "%d new tasks" and counter 3 the text is "3 new tasks".
		      if (tempCounter>0) notificationText = counted(title, tempCounter);
		      break;
		    case 1:
		      tempCounter=globV.getCounter2();
		      if (tempCounter>0) notificationText = counted(title, tempCounter);
		      break;
		    case 2:
		      tempCounter=globV.getCounter3();
		      if (tempCounter>0) notificationText = counted(title, tempCounter);
		      break;
		    case 3:
		      tempCounter=globV.getCounter4();
		      if (tempCounter>0) notificationText = counted(title, tempCounter);
		      break;
		    case 4:
		      tempCounter=globV.getCounter5();
		      if (tempCounter>0) notificationText = counted(title, tempCounter);
		      break;
		    case 5:
		      tempCounter=globV.getCounter6();
		      if (tempCounter>0) notificationText = counted(title, tempCounter);
		      break;
		    case 6:
			    tempCounter=globV.getCounter7();
			    name = "New Message Received";
			    
				  notiStyle = new NotificationCompat.InboxStyle();
				    notiStyle.setBigContentTitle(EmojiUtil.decode(name));
				    // With the counter at 0 the text stays the title and the style gets no lines.
				    if (tempCounter>0) {
				    	 // A counter above 1 continues the stored lists; a counter of 1 starts new
				    	 // ones with this subtitle as the only conversation.
				    	 if (tempCounter>1) {
				    		 userMessages = globV.getUserMessage();
						     userId = globV.getUserMessageUuid();
						     boolean check = false;
						     // Subtitle is the conversation key; it is added only if not already
						     // listed.
						     for (int i = 0; i < userId.size(); i++) {
								if (userId.get(i).equals(subtitle)) {
									check = true;
									break;
								}
							}
						     if (!check) {
								userId.add(subtitle);
							}
						}else {
							userMessages = new ArrayList<String>();
							userId = new ArrayList<String>();
							userId.add(subtitle);
						}
				      userMessages.add(title);
				      globV.setUserMessage(userMessages);
				      globV.setUserMessageUuid(userId);
				      int loopstart = 0;
				      // Only the newest 7 lines go into the style; with 10 stored messages,
				      // indices 3 to 9 are added.
				      if (userMessages.size()>7) {
				    	  loopstart = userMessages.size()-7;//only insert into inbox style for 7 new msg
				    	  for(int i= loopstart; i<userMessages.size();i++) notiStyle.addLine(EmojiUtil.decode(userMessages.get(i)));  
				      }else {
				    	  for(int i= 0; i<userMessages.size();i++) notiStyle.addLine(EmojiUtil.decode(userMessages.get(i)));
				      }
				      String summ = "";
				      // The wording uses the stored counter, not the list size.
				      if (tempCounter>1) {
				    	  summ = tempCounter+" messages from ";
				      }else {
				    	  summ = tempCounter+" message from ";
				      }
				      // The summary line is set only for more than one conversation; otherwise the
				      // text is just the title.
				      if (userId.size()>1) {
				    	  summ+=userId.size()+" conversations";
				      	  summary = summ;
				      	  notiStyle.setSummaryText(summary);
				      }else {
				    	  summary=title;
				      }
				      notificationText = summary;
				      try {
				    	  // The first conversation seen is recorded. While the counter is at most
				    	  // 2, directToJobChat is true only if this push is for that same
				    	  // conversation. A null singleJobId throws here and is caught.
				    	  if (MyApplication.singleJobId.equals("")) {
				    		  MyApplication.singleJobId=convId;
				    		  Log.e("setJobId", "test1 "+MyApplication.singleJobId);
							}
				    	  if (tempCounter<=2) {
				    		  if (MyApplication.singleJobId.equals(convId)) {
					    		  MyApplication.directToJobChat=true;
					    		  Log.e("setJobId", "test2 "+convId);
					    	  }else {
					    		  MyApplication.directToJobChat=false;
					    	  }
					    	  Log.e("setJobId", "test3 "+convId);
						}
				    	  
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				}else{
					notificationText = title;
				}
			    break;
		    case 7:
			    // Mirrors case 6 with the second stored lists, counter 8, singleResponderId and
			    // directToReqChat.
			    tempCounter=globV.getCounter8();
			    
			    name = "New Message Received";
			    
				  notiStyle = new NotificationCompat.InboxStyle();
				    notiStyle.setBigContentTitle(EmojiUtil.decode(name));
				    if (tempCounter > 0) {
				    	 if (tempCounter>1) {
				    		 userMessages = globV.getUserMessage2();
						     userId = globV.getUserMessageUuid2();
						     boolean check = false;
						     for (int i = 0; i < userId.size(); i++) {
								if (userId.get(i).equals(subtitle)) {
									check = true;
									break;
								}
							}
						     if (!check) {
								userId.add(subtitle);
							}
						}else {
							userMessages = new ArrayList<String>();
							userId = new ArrayList<String>();
							userId.add(subtitle);
						}
				      userMessages.add(title);
				      globV.setUserMessage2(userMessages);
				      globV.setUserMessageUuid2(userId);
				      int loopstart = 0;
				      if (userMessages.size()>7) {
				    	  loopstart = userMessages.size()-7;
				    	  for(int i= loopstart; i<userMessages.size();i++) {
				    		  notiStyle.addLine(EmojiUtil.decode(userMessages.get(i)));
				    		  
				    	  }
				      }else {
				    	  for(int i= 0; i<userMessages.size();i++) notiStyle.addLine(EmojiUtil.decode(userMessages.get(i)));  
				      }
				      String summ = "";
				      if (tempCounter>1) {
				    	  summ = tempCounter+" messages from ";
				      }else {
				    	  summ = tempCounter+" message from ";
				      }
				      if (userId.size()>1) {
				    	  summ+=userId.size()+" conversations";
				      	  summary =summ;
				      	  notiStyle.setSummaryText(summary);
				      }else {
				    	  summary=title;
				      }
				      notificationText = summary;
				      
				      try {
				    	  if (MyApplication.singleResponderId.equals("")) {
				    		  MyApplication.singleResponderId=convId;
						}
				    	  if (tempCounter<=2) {
				    		  if (MyApplication.singleResponderId.equals(convId)) {
					    		  MyApplication.directToReqChat=true;
					    	  }else {
					    		  MyApplication.directToReqChat=false;
					    	  }
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else {
					notificationText = title;
				}
			    break;
		    }
		  
		  Log.i("RapidPush", notificationText);
			 try {
		    	// URL-decoding turns '+' and "%20" into spaces. A malformed escape throws
		    	// IllegalArgumentException, which this catch does not handle, so the exception
		    	// reaches the catch in onMessageReceived and no notification is posted.
		    	notificationText = URLDecoder.decode(notificationText, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			 Notification notification = null;
			  if (type-1==6||type-1==7) {
				  NotificationCompat.Builder mBuilder = 	new NotificationCompat.Builder(this)
			      .setOngoing(false)
			      .setAutoCancel(true)
			      .setSmallIcon(R.drawable.notification_icon)
			      .setLargeIcon(convertToBitmap(getApplication().getResources().getDrawable(R.drawable.ic_launcher)))
			      .setContentTitle(EmojiUtil.decode(name))
			      .setContentText(EmojiUtil.decode(notificationText))
			      .setTicker(EmojiUtil.decode(notificationText))
			      .setStyle(notiStyle)
			      .setContentIntent(contentIntent);
				  // setDefaults replaces rather than adds, so the last matching call wins; with
				  // both options on it ends as DEFAULT_ALL.
				  if (globV.getNotificationVibrate()) mBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
				  if (globV.getNotificationSound()) mBuilder.setDefaults(Notification.DEFAULT_SOUND);
				  if (globV.getNotificationSound() && globV.getNotificationVibrate()) mBuilder.setDefaults(Notification.DEFAULT_ALL);
				  // Priority is only set from Jelly Bean on; older versions use getNotification.
				  if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN)
				  {
					  notification = buildForJellyBean(mBuilder);
				  }
				  else{
					  notification = mBuilder.getNotification();
				  }
				  
				  
			}else{
			  name = getString(R.string.app_name);
			  
			  NotificationCompat.Builder  mBuilder= new NotificationCompat.Builder(this)
		      .setOngoing(false)
		      .setAutoCancel(true)
		      .setSmallIcon(R.drawable.notification_icon)
		      .setLargeIcon(convertToBitmap(getApplication().getResources().getDrawable(R.drawable.ic_launcher)))
		      .setContentTitle(EmojiUtil.decode(name))
		      .setContentText(EmojiUtil.decode(notificationText))
		      .setTicker(EmojiUtil.decode(notificationText))
		      .setContentIntent(contentIntent);
				  if (globV.getNotificationVibrate()) mBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
				  if (globV.getNotificationSound()) mBuilder.setDefaults(Notification.DEFAULT_SOUND);
				  if (globV.getNotificationSound() && globV.getNotificationVibrate()) mBuilder.setDefaults(Notification.DEFAULT_ALL);
				  if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN)
				  {
					  notification = buildForJellyBean(mBuilder);
				  }
				  else{
					  notification = mBuilder.getNotification();
				  }
		      
		  }
	 
	    notification.flags |= Notification.FLAG_AUTO_CANCEL; 
	    NotificationManager nMng = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	    // replace the previous notification of this type
		   nMng.cancel((type) * 100 + tempCounter-1);
	
		  // The id is type*100 + counter, and the cancel above removes the previous one; for
		  // shifted type 3 and counter 2 it cancels 301 and posts 302.
		  nMng.notify((type) * 100 + tempCounter, notification);
		    // The increment is stored only for shifted types 1 to 8, so their next push gets a new
		    // id. Case 6 stores it without refresh flags, and other types keep counter 0.
		    tempCounter++;
		    switch(type-1){
		    case 0:
		      globV.setCounter1(tempCounter);
		      MyApplication.updateTaskInbox = true;
		      MyApplication.updateTaskList = true;
		      break;
		    case 1:
		      globV.setCounter2(tempCounter);
		      MyApplication.updateRequestInbox = true;
		      MyApplication.updateRequestList = true;
		      break;
		    case 2:
		      globV.setCounter3(tempCounter);
		      MyApplication.updateTaskInbox = true;
		      MyApplication.updateTaskList = true;
		      break;
		    case 3:
		      globV.setCounter4(tempCounter);
		      MyApplication.updateTaskInbox = true;
		      MyApplication.updateTaskList = true;
		      break;
		    case 4:
		      globV.setCounter5(tempCounter);
		      MyApplication.updateTaskInbox = true;
		      MyApplication.updateTaskList = true;
		      break;
		    case 5:
		      globV.setCounter6(tempCounter);
		      MyApplication.updateTaskInbox = true;
		      MyApplication.updateTaskList = true;
		      break;
		    case 6:
		      globV.setCounter7(tempCounter);
		      break;
		    case 7:
		      globV.setCounter8(tempCounter);
		      MyApplication.updateRequestInbox = true;
		      MyApplication.updateRequestList = true;
		      break;
		    }
		}
	  }
	 /**
	  * Draws the drawable into a new ARGB_8888 bitmap of its minimum size, falling back to 100x100
	  * when either minimum dimension is 0.
	  */
	 private Bitmap convertToBitmap(Drawable drawable) {
		    Bitmap bitmap;
	
		    if (drawable.getMinimumHeight() == 0 || drawable.getMinimumWidth() == 0) {
		        bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		    }
		    else{ 
		        bitmap = Bitmap.createBitmap(drawable.getMinimumWidth(),
		                drawable.getMinimumHeight(), Bitmap.Config.ARGB_8888);
		    }
	
		    Canvas canvas = new Canvas(bitmap);
		    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		    drawable.draw(canvas);
	
		    return bitmap;
		}
	 
	 /**
	  * Takes the top activity of the most recent task and compares its package with a fixed name,
	  * ignoring case; it throws if getRunningTasks returns an empty list.
	  */
	 public boolean isForeground()
	 {
	     ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
	     List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
	     Log.d("current task :", "CURRENT Activity ::" + taskInfo.get(0).topActivity.getClass().getSimpleName());
	     ComponentName componentInfo = taskInfo.get(0).topActivity;

	     return componentInfo.getPackageName().equalsIgnoreCase("com.forwen.rapidassign");
	 }
	 
	 @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	 private Notification buildForJellyBean(NotificationCompat.Builder  mNotifyBuilder ) {
		        mNotifyBuilder.setPriority(Notification.PRIORITY_HIGH);
		        return mNotifyBuilder.build();
		}

	 
		 /**
		  * True only if a running process named exactly like this package has foreground
		  * importance; a null process list gives false.
		  */
		 private boolean isAppOnForeground() {
		        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
		        if (appProcesses == null) {
		            return false;
		        }
		        final String packageName = getPackageName();
		        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
		            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && appProcess.processName.equals(packageName)) {
		                return true;
		            }
		        }
		        return false;
		 }

		 /**
		  * The title with the counter put in. A title that is no format for one number, such as
		  * "100% off", is shown as it is.
		  */
		 private String counted(String title, int counter) {
		        try {
		            // Extra arguments are ignored, so a title without a specifier such as "New
		            // task" also comes back unchanged.
		            return String.format(title, counter);
		        } catch (IllegalFormatException e) {
		            return title;
		        }
		 }
}
