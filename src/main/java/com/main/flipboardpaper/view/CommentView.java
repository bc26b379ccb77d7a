/*
 * Shows and posts comments for one content item, named by the "ContentID" intent extra, behind a
 * Facebook login. The session callback and onResume both start makeMeRequest, whose result lets
 * updateUI set the static idUserCurrent and reload the list. onComment and onClickLike need that
 * id before they send anything. Server replies arrive in AsyncHttpResponseHandler callbacks and
 * reach the UI by sending empty messages to the Handler fields. Those handlers share listComments
 * (the adapter's backing list), the reused comments buffer, textDialogMessage and the single
 * progress dialog. A right swipe, the back button and the device back key all leave through
 * onBack.
 */
package com.main.flipboardpaper.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphUser;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.main.R;
import com.main.adapter.AdapterComment;
import com.main.data.common.ItemComment;
import com.main.data.common.UtilParse;
import com.main.data.common.Utils;
import com.main.data.images.Setting;
import com.main.network.NetworkApi;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;

import org.apache.http.client.HttpResponseException;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements SimpleGestureListener so the detector built in onCreate can call back into onSwipe
 * and onDoubleTap.
 */
public class CommentView extends Activity  implements SimpleGestureFilter.SimpleGestureListener{
	//login facebook
	private UiLifecycleHelper uiHelper;
	private GraphUser myUser;
	private Context context;
	/**
	 * An empty string means no Facebook user is known yet. Being static, the value outlives this
	 * activity instance and is shared with any other.
	 */
	public static String idUserCurrent = "";
	private ListView listViewComment;
	private CheckBox checkbox_post_facebook;
	private RelativeLayout relativeLayout_showinfo_nocomment;
	private AdapterComment adapterComment;
	EditText edittext_textComment;
	private Dialog dialog;
	String textComment;
	private String birthdayUser;
	ImageView imageView_layout_comment_myavatar;
	private static final List<String> PERMISSIONS = Arrays.asList("publish_actions");
	List<String> permissions = Arrays.asList("user_actions:baomoiepi");
	private String nameUser;
	/**
	 * Set from the intent in onCreate and used by every load, post and like request as the content
	 * key.
	 */
	public static String contentID;
	private SimpleGestureFilter detector;
	
	private Session.StatusCallback callback = new Session.StatusCallback() {
		// Runs on every session state change, including the open that follows a login, and always
		// fires a me request without checking the state.
		public void call(Session session,SessionState state, Exception exception) {
			makeMeRequest(session);
		}
	};
	
	class postCommentFace  extends AsyncTask<Object, Object, Response> {

		/**
		 * The execute arguments are ignored. The message is read from the textComment field when
		 * the task runs, and any exception leaves the response null.
		 */
		protected Response doInBackground(Object... params) {
			Response response = null;
			try {
				
				Bundle postParams = new Bundle();
				postParams.putString("article", NetworkApi.getInstance().data.BaoMoiURL);
				postParams.putString("message", textComment);
				postParams.putBoolean("fb:explicitly_shared", true);
				// Posts a Graph action on the active session, with the article URL and the comment
				// text as parameters.
				Request request = new Request(Session.getActiveSession(), "me/baomoiapp:comment", postParams, HttpMethod.POST);
		
				response = request.executeAndWait();
			} catch (Exception e) {
				e.printStackTrace();
			}

			return response;
		}

		protected void onPostExecute(Response response) {
			// Logs the Graph error, or null when the request threw or succeeded.
			Log.e("","response  : "+(response != null ? response.getError() : null));
		}
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The fullscreen flag is applied before setContentView so the first layout pass already
		// uses the full window.
		if(NetworkApi.getInstance().data.IS_FULLSCREEN){
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		// The detector receives every touch through dispatchTouchEvent below, not only touches
		// that reach this view.
		detector = new SimpleGestureFilter(CommentView.this,this);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		contentID = getIntent().getStringExtra("ContentID");
		setContentView(R.layout.layout_comment);
		
		checkbox_post_facebook = (CheckBox) findViewById(R.id.checkbox_post_facebook);
		edittext_textComment = (EditText) findViewById(R.id.edittext_layout_comment_mytext);
		relativeLayout_showinfo_nocomment = (RelativeLayout) findViewById(R.id.relativeLayout_showinfo_nocomment);
		imageView_layout_comment_myavatar = (ImageView) findViewById(R.id.imageView_layout_comment_myavatar);
		listViewComment = (ListView) findViewById(R.id.listview_layout_comment_listComment);
		// The adapter is bound to this exact listComments instance. Later updates change it in
		// place with clear, addAll and add so the adapter keeps seeing them.
		adapterComment = new AdapterComment(this, 0, listComments);
		listViewComment.setAdapter(adapterComment);
		
		context = this;
		// uiHelper only works if it is forwarded every lifecycle call, as onResume, onPause,
		// onActivityResult, onSaveInstanceState and onDestroy do below.
		uiHelper = new UiLifecycleHelper(this, callback);
		uiHelper.onCreate(savedInstanceState);
		// The dialog stays up until the first getListComment call reaches onFinish and sends
		// stopProcessBar.
		showProcessBar.sendEmptyMessage(0);
		
		RelativeLayout relativeLayout_title = (RelativeLayout) findViewById(R.id.relativeLayout_title);
		RelativeLayout relativeLayout_body = (RelativeLayout) findViewById(R.id.relativeLayout_body);
		RelativeLayout relativeLayout_bottomcomment = (RelativeLayout) findViewById(R.id.relativeLayout_bottomcomment);
		TextView textViewTitleHome = (TextView) findViewById(R.id.textViewTitleHome);
		ImageView imageview_back = (ImageView) findViewById(R.id.imageview_back);
		ImageView imageview_icon_comment_nopost = (ImageView) findViewById (R.id.imageview_icon_comment_nopost);
		if(NetworkApi.getInstance().data.IS_THEME_DARK){
			imageview_icon_comment_nopost.setBackgroundResource(R.drawable.icon_comment_nopost_dark);
			relativeLayout_title.setBackgroundResource(R.color.color_bg_dark_title);
			relativeLayout_body.setBackgroundResource(R.color.color_bg_dark_title);
			relativeLayout_bottomcomment.setBackgroundResource(R.color.color_bg_dark_title);
			textViewTitleHome.setTextColor(getResources().getColor(R.color.color_text_dark_title_home));
			edittext_textComment.setTextColor(getResources().getColor(R.color.color_text_dark_title_home));
			imageview_back.setBackgroundResource(R.drawable.icon_arrow_dark);
		}else {
			imageview_icon_comment_nopost.setBackgroundResource(R.drawable.icon_comment_nopost);
			relativeLayout_title.setBackgroundResource(R.color.color_bg_light_title);
			relativeLayout_body.setBackgroundColor(0xFFEEEEEE);
			relativeLayout_bottomcomment.setBackgroundResource(R.color.color_bg_light_title);
			edittext_textComment.setTextColor(getResources().getColor(R.color.color_text_light_title_home));
			textViewTitleHome.setTextColor(getResources().getColor(R.color.color_text_light_title_home));
			imageview_back.setBackgroundResource(R.drawable.icon_arrow);
		}
		
		
		// First load runs before the user is known. updateUI loads again once the me request
		// finishes.
		getListComment(contentID);
	}
	
	//login facebook
	private void makeMeRequest(final Session session) {
		// The callback also runs when the user comes back null, and updateUI then clears
		// idUserCurrent.
		Request request = Request.newMeRequest(session,new Request.GraphUserCallback() {
			public void onCompleted(GraphUser user, Response response) {
				myUser = user;
				updateUI();
			}
		});
		request.executeAsync();
		// Refreshes the list right away, before the async me request has returned.
		if(adapterComment != null){
			adapterComment.notifyDataSetChanged();
			adapterComment.notifyDataSetInvalidated();
		}
	}
	
	
	private boolean hasPublishPermission() {
		Session session = Session.getActiveSession();
		// True only when an active session exists and its granted permissions include
		// publish_actions.
		return session != null && session.getPermissions().contains("publish_actions");
	}
	
	
	public void onBackClick(View v){
		UtilParse.sendDataParse("back", "comment", "click");
		onBack();
	}

	private void onBack(){
		// Cancelling the timer before finish keeps its thread from outliving the activity.
		// onDestroy cancels it again, which has no further effect.
		timer.cancel();
		finish();
		overridePendingTransition(R.anim.noanimation, R.anim.slide_out);
	}
	
	public void onBackPressed(){
		UtilParse.sendDataParse("back", "comment,", "device_btn");
		onBack();
	}
	
	private boolean checkFaceBook() {
		Session session = Session.getActiveSession();
		// False when there is no active session or it is not opened.
		if(session == null || session != null && !session.isOpened()){
			return false;
		}
		return true;
	}
	
	public void onComment(View v) {
		try {
			// Three-way gate. With no session or a closed one, the user is asked to log in. With a
			// session that is not open or no user id yet, login is reopened. Only otherwise is the
			// comment sent.
			if (Session.getActiveSession() == null || Session.getActiveSession().isClosed()) {
				Toast.makeText(context, "Xin vui lòng đăng nhập.",Toast.LENGTH_SHORT).show();
				Session.openActiveSession(this, true, null);
			}else if (!checkFaceBook() || idUserCurrent == null || idUserCurrent.length() <= 0) {
				UtilParse.sendDataParse("comment", "listcomment");
				Session.openActiveSession(this, true, null);
			}else{
				UtilParse.sendDataParse("comment", "listcomment", "fb");
				Session.getActiveSession();
				
				textComment = edittext_textComment.getText().toString();
				String subTextComment = NetworkApi.getInstance().utils.removeAccent(textComment);
				
				// Only the accent-stripped copy is length-checked, while the original text is
				// posted. For example "ok" gives 2 characters, so a dialog is shown and nothing is
				// sent.
				if (subTextComment.length() < 3) {
					textDialogMessage = "Bình luận quá ngắn. Xin vui lòng nhập thêm.";
					mHandlesShowDialogMessage.sendEmptyMessage(0);
				}else{
					showProcessBar.sendEmptyMessage(0);
					// The progress dialog shown just before is closed by stopProcessBar on both
					// failure and success.
					Utils.postMessage(Utils.urlServer+ "/comment", idUserCurrent, textComment, contentID, new AsyncHttpResponseHandler() {
						
						public void onFailure(Throwable e,String content) {
							stopProcessBar.sendEmptyMessage(0);

							if (e instanceof HttpResponseException) {
								HttpResponseException responseException = (HttpResponseException) e;
								int statusCode = responseException.getStatusCode();
								// For status 432, 444 or 400 the server's response body becomes
								// the dialog text. 444 also runs the clear handler first, which
								// appends the typed text locally and empties the box.
								if(statusCode == 432  || statusCode == 444 || statusCode == 400){
									if(statusCode == 444){
										mHandClearDataEditText.sendEmptyMessage(0);
									}
									textDialogMessage = content;
									mHandlesShowDialogMessage.sendEmptyMessage(0);
									return;
								}
							}
							// Any other status, or an error that is not an HTTP response, falls
							// through to the generic network message.
							textDialogMessage = "Không có kết nối mạng hoặc hệ thống đang bảo trì. Xin vui lòng trở lại sau.";
							mHandlesShowDialogMessage.sendEmptyMessage(0);
						}
						
						public void onSuccess(int statusCode, String content) {
							try {
								// Sharing on Facebook happens only when the checkbox is ticked.
								// Its exceptions are swallowed so the local update below still
								// runs.
								if(checkbox_post_facebook.isChecked()){
									new postCommentFace().execute(NetworkApi.getInstance().data.BaoMoiURL,NetworkApi.getInstance().data.pageTitle,NetworkApi.getInstance().data.pageAvatar);
								}
							}catch(Exception e){}
							// The clear handler appends a local copy of the comment at once. The
							// reload after it replaces the list with the server's copy when that
							// copy is non-empty.
							mHandClearDataEditText.sendEmptyMessage(0);
							stopProcessBar.sendEmptyMessage(0);
							getListComment(contentID);
						}
					});
				}
			}
		}catch(Exception e){
			// Any exception in the gate or request setup ends up here as a short error toast.
			Toast.makeText(context, "Có lỗi. Xin vui lòng trở lại sau",Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}

	
	
	List<ItemComment> listComments = new ArrayList<ItemComment>();
	private String textDialogMessage = "";
	Timer timer = new Timer();
	/**
	 * Fetches comments for urlId, rebuilds the comments buffer, attaches names, copies the result
	 * into listComments, and in onFinish closes the progress dialog and refreshes the view.
	 */
	public void getListComment(String urlId) {
				Utils.getListComment(urlId, new AsyncHttpResponseHandler() {

					public void onFailure(Throwable error, String content) {
						stopProcessBar.sendEmptyMessage(0);
						super.onFailure(error, content);
					}

					public void onSuccess(int statusCode, String data) {
						// The comments buffer is reused across calls, so it is cleared before each
						// parse.
						comments.clear();
						if (data != null) {
							try {
								JSONObject json = new JSONObject(data);
								JSONArray commentArray = json.getJSONArray("comments");
								int i;
								// Walks the array from last to first, so the list shows the
								// server's order reversed.
								for (i = commentArray.length() - 1; i >= 0;i--) {
									JSONObject jsonComment = commentArray.getJSONObject(i);
									String idUser = jsonComment.getString("uid");
									String message = jsonComment.getString("message");
									String commentId = jsonComment.getString("_id");
									long date = jsonComment.getLong("time");

									// Age is bucketed using 30-day months. For 90 minutes
									// (5,400,000 ms), months and days are 0 and hours is 1, giving
									// the hours label. For 45 days, months is 1, so the months
									// label wins.
									long timeAgo = System.currentTimeMillis() - date;

									int months = (int) (timeAgo / 1000 / 60 / 60 / 24 / 30);
									int days = (int) (timeAgo / 1000 / 60 / 60 / 24);
									int hours = (int) (timeAgo / 1000 / 60 / 60);
									int minutes = (int) (timeAgo / 1000 / 60);

									String dateComment = "";
									if (months > 0)
										dateComment = months + " tháng trước";
									else if (days > 0)
										dateComment = days + " ngày trước";
									else {
										if (hours > 0)
											dateComment = hours + " giờ trước";
										else
											dateComment = minutes + " phút trước";
									}

									// If "likes" is missing or is not a parsable array string, the
									// comment keeps an empty likes array.
									JSONArray likes = new JSONArray();
									try {
										String strLikes = jsonComment.getString("likes");
										likes = new JSONArray(strLikes);
									} catch (Exception e) {
										e.printStackTrace();
									}

									ItemComment itemComment = new ItemComment(idUser, "", message, dateComment, commentId, likes);
									comments.add(itemComment);
								}

								// Names come from the separate "takers" array: every comment whose
								// uid equals a taker's _id gets that taker's name, so one taker
								// can name several comments.
								JSONArray takerArray = json.getJSONArray("takers");
								for (i = 0; i < takerArray.length(); i++) {
									JSONObject jsonTaker = takerArray.getJSONObject(i);
									String name = jsonTaker.getString("name");
									String idUser = jsonTaker.getString("_id");
									int j;
									for (j = 0; j < comments.size(); j++) {
										final ItemComment itemComment = comments.get(j);
										if (itemComment.getIdUser().equals(idUser)) {
											itemComment.setName(name);
										}
									}
								}
								// An empty response leaves listComments untouched, so the previous
								// comments stay on screen.
								if (comments.size() > 0) {
									// mHandlesCommentNew fires only when a list was already shown
									// and the newest comment is not from the current user.
									if (listComments.size() > 0
											&& !comments.get(0).getIdUser().equals(idUserCurrent)){
										mHandlesCommentNew.sendEmptyMessage(0);
									}
									// Copies in place instead of reassigning, so the adapter's
									// reference stays valid.
									listComments.clear();
									listComments.addAll(comments);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
	
					// Runs after both success and failure, so the progress dialog always closes
					// and the empty-state view is always updated.
					public void onFinish() {
						stopProcessBar.sendEmptyMessage(0);
						mHandlesLoadSuccess.sendEmptyMessage(0);
						
						super.onFinish();
					};
				});
	}

	List<ItemComment> comments = new ArrayList<ItemComment>();
	/**
	 * Handlers created in field initializers bind to the looper of the thread that builds the
	 * activity, so handleMessage runs there. This is how the network callbacks reach the UI.
	 */
	final Handler stopProcessBar = new Handler() {
		public void handleMessage(Message msg) {
			releaseProgressDialog();
		}
	};

	/**
	 * Nulling after dismiss makes the next showProcessBar build a fresh dialog.
	 */
	protected void releaseProgressDialog() {
		try {
			if (dialog != null) {
				dialog.dismiss();
				dialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	};

	final Handler showProcessBar = new Handler() {
		public void handleMessage(Message msg) {
			showProcessBar();
		}
	};

	private void showProcessBar() {
		try {
			// Created lazily once. Its cancel button cancels without nulling the field, so a later
			// call reuses the same dialog. The isShowing check prevents showing it twice.
			if (dialog == null) {
				dialog = new Dialog(this, NetworkApi.getInstance().data.INDEX_FULLSCREEN);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setCancelable(true);
				dialog.setContentView(R.layout.customprocessdialog);
				TextView textView_notifi = (TextView) dialog.findViewById(R.id.textView_customprodessdialog_info);
				textView_notifi.setText("Đang xử lý...");
				dialog.findViewById(R.id.imageView_dialog_process_cancel).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.cancel();
					}
				});
			}
			if (!dialog.isShowing()) {
				dialog.show();
			}
		} catch (Exception e) {
			// If building or showing fails, whatever dialog exists is cancelled.
			if (dialog != null) {
				dialog.cancel();
			}
		}
	}
	
	/**
	 * textDialogMessage is read when the message is handled, so callers must set it before
	 * sending.
	 */
	public Handler mHandlesShowDialogMessage = new Handler() {
		public void handleMessage(Message msg) {
			try {
				showDialogMessage();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	public Handler mHandlesCommentNew = new Handler() {
		// Has no body, so the new-comment signal from getListComment has no visible effect.
		public void handleMessage(Message msg) {
		}
	};
	
	public Handler mHandlesLoadSuccess = new Handler() {
		// Shows the no-comment placeholder only when listComments is empty, then redraws the
		// adapter.
		public void handleMessage(Message msg) {
			if (listComments.size() > 0)
				relativeLayout_showinfo_nocomment.setVisibility(View.INVISIBLE);
			else {
				relativeLayout_showinfo_nocomment.setVisibility(View.VISIBLE);
			}
			adapterComment.notifyDataSetChanged();
			adapterComment.notifyDataSetInvalidated();
		}
	};

	private void showDialogMessage() {
		// Cài đặt sự kiện cho Dialog
		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					dialog.dismiss();
					break;
				}
			}
		};
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(textDialogMessage);
		builder.setPositiveButton("Ok", dialogClickListener);
		builder.show();
	}
	
	
	public Handler mHandClearDataEditText = new Handler() {
		public void handleMessage(Message msg) {
			try {
				if (comments != null) {
					String dateComment = "0 phút trước";
					// The local item is built from the box's text before setText("") clears it.
					// Reversing that order would append an empty comment. It carries the
					// zero-minute age label and an empty comment id.
					ItemComment itemComment = new ItemComment(idUserCurrent + "", nameUser, edittext_textComment.getText()+ "", dateComment, "",
							new JSONArray());
					listComments.add(itemComment);
				}
				edittext_textComment.setText("");

				mHandlesLoadSuccess.sendEmptyMessage(0);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * Copies the Facebook user into idUserCurrent and nameUser, shows the avatar, registers the
	 * user with the server, and always reloads the comment list.
	 */
	private void updateUI() {
		String url = Utils.urlServer + "/user";
		if(myUser != null){
			idUserCurrent = myUser.getId();
			nameUser = myUser.getName();
			// Every user is registered with this same fixed birthday string.
			birthdayUser = "20/09/1990";
			// The avatar is loaded from the Graph picture endpoint for the user id.
			String urlAvatar = "https://graph.facebook.com/" + idUserCurrent +"/picture";
			ImageLoader.getInstance().displayImage(urlAvatar,imageView_layout_comment_myavatar, Setting.optionsComment, null);
			Utils.postUserInfo(url, idUserCurrent, nameUser, birthdayUser, new AsyncHttpResponseHandler(){
				@Override
				public void onSuccess(int statusCode, String content) {
				}});
		}else{
			// A null user clears the id, so onComment and onClickLike send the user back to login.
			idUserCurrent = "";
		}
		getListComment(contentID);
	}
	
	public void onResume() {
		super.onResume();
		uiHelper.onResume();

		Session session = Session.getActiveSession();
		// Refetches the user whenever the activity returns with an open session, for example after
		// the login screen.
		if (session != null && session.isOpened()) {
			makeMeRequest(session);
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarding the result lets the Facebook session finish a login started by
		// openActiveSession.
		uiHelper.onActivityResult(requestCode, resultCode, data);
	}
	
	public void onPause() {
		super.onPause();
		uiHelper.onPause();
	}

	public void onDestroy() {
		super.onDestroy();
		timer.cancel();
		uiHelper.onDestroy();
	}

	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		uiHelper.onSaveInstanceState(outState);
	}
	
	 @Override 
	   public boolean dispatchTouchEvent(MotionEvent me){ 
	       // Call onTouchEvent of SimpleGestureFilter class 
	      this.detector.onTouchEvent(me); 

	       return super.dispatchTouchEvent(me); 
	   }
	 
	 @Override 
	   public void onSwipe(int direction) { 
	      // Only a right swipe acts: it logs the event and leaves like the back key.
	      switch (direction) { 
	      case SimpleGestureFilter.SWIPE_RIGHT:
		      	UtilParse.sendDataParse("back", "comment,", "swipe");
		  		onBack();
		  		break;
	      }
	   } 

	   
	   @Override 
	   public void onDoubleTap() { 
	   }
	   
	   
	   /**
	    * Uses the same login gate as onComment, then sends a like for comment cid on the current
	    * content. The server's reply is ignored.
	    */
	   public void onClickLike(String cid) {
			try {
				if (Session.getActiveSession() == null || Session.getActiveSession().isClosed()) {
					Toast.makeText(context, "Xin vui lòng đăng nhập.",Toast.LENGTH_SHORT).show();
					Session.openActiveSession(this, true, null);
				}else if (!checkFaceBook() || idUserCurrent == null || idUserCurrent.length() <= 0) {
					Session.openActiveSession(this, true, null);
				}else{
					Utils.sendLikeComment(idUserCurrent, cid, contentID, new AsyncHttpResponseHandler(){
						public void onFailure(Throwable e, String content) {
							super.onFailure(e, content);
						}

						public void onSuccess(int statusCode, String data) {
						}});
				}
			}
			catch (Exception e) {
				Toast.makeText(context, "Có lỗi. Xin vui lòng trở lại sau",Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}
		}
	
}
