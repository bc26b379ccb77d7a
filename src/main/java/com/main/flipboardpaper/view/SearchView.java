/*
 * Search screen for articles, with results shown in a list. onCreate reads an optional "SEARCH"
 * extra and registers the activity as the shared reader thread's listener. It wires the keyboard
 * search action so that actionSearch and doSearchArticle clear the shared search zone, store the
 * keyword and queue a search request. The reader thread later calls onloadZoneArticles, which
 * shows either the list or a not-found message. The adapter keeps no data of its own: each row
 * reads NetworkApi.getInstance().data.zonesearch by position. Tapping a row stores that position
 * in curArticle and opens PageView with IS_SEARCH set; back or a right swipe closes the screen.
 */
package com.main.flipboardpaper.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.main.R;
import com.main.data.common.UtilParse;
import com.main.data.images.Setting;
import com.main.data.zones.Zone;
import com.main.network.IncommingDataListener;
import com.main.network.NetworkApi;
import com.main.network.ReaderThread;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

public class SearchView extends Activity implements
		SimpleGestureFilter.SimpleGestureListener,
		IncommingDataListener {

	/**
	 * Passed to PauseOnScrollListener: image loading keeps running during a normal scroll and
	 * pauses only during a fling.
	 */
	boolean pauseOnScroll = false;
	boolean pauseOnFling = true;
	
	private EditText search_edittext;
	private ListView search_result;
	LayoutInflater inflater;

	private ProgressBar search_progress;
	private TextView search_result_text;
	/**
	 * Keyword from the launching intent; it is null when the screen was opened without the
	 * "SEARCH" extra, and then no search starts on its own.
	 */
	private String textSearch;
	
	/**
	 * Created once in onCreate; doSearchArticle and onloadZoneArticles notify it after the shared
	 * article list changes.
	 */
	private AdapterListTitle adapter;
	private SimpleGestureFilter detector;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fullscreen choice comes from shared app data and is applied to the window before the
		// layout is set.
		if(NetworkApi.getInstance().data.IS_FULLSCREEN)
        {
        	this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
		Intent intent = getIntent();
		textSearch = intent.getStringExtra("SEARCH");
		
		ImageLoader.getInstance().resume();
		// Search results arrive through this listener callback, so registration has to happen
		// before any request is queued.
		NetworkApi.getInstance()._readerThread.setIncommingMessageListener(this);
		
				
		detector = new SimpleGestureFilter(this,this);
		
		setContentView(R.layout.layout_search_article);
		search_edittext = (EditText)findViewById(R.id.textview_search_anything);
		search_result = (ListView)findViewById(R.id.search_listresult);
		PauseOnScrollListener listener = new PauseOnScrollListener(ImageLoader.getInstance(), pauseOnScroll, pauseOnFling);
		search_result.setOnScrollListener(listener);
		search_progress = (ProgressBar)findViewById(R.id.search_progressbar);
		search_result_text = (TextView)findViewById(R.id.search_result_text);
		
		//show keyboard
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.showSoftInput(search_edittext, InputMethodManager.SHOW_IMPLICIT);

		search_edittext.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			  @Override
			  public boolean onEditorAction(TextView v, int actionId,
			    KeyEvent event) {
			   boolean handled = false;
			   // Only the keyboard's search action is consumed; other actions return false and get
			   // the default editor handling.
			   if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			    actionSearch();
			    handled = true;
			   }
			   return handled;
			  }
			});
		
		adapter = new AdapterListTitle();
		search_result.setAdapter(adapter);
		search_result.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					try{
						// A result of 0 only shows a toast; PageView is still opened afterwards.
						int network = NetworkApi.getInstance().CheckInternet(getApplicationContext(), false);
						if (network == 0) {
							Toast.makeText(SearchView.this, "Không có kết nối mạng!", Toast.LENGTH_SHORT).show();
						}
						// The tapped position is an index into the shared zonesearch article list,
						// kept in shared data for the next screen.
						NetworkApi.getInstance().data.curArticle = position;
						Intent intent = new Intent(SearchView.this, PageView.class);
						intent.putExtra("IS_SEARCH", true);
		    			startActivity(intent);
			       			overridePendingTransition(R.anim.slide_in, R.anim.stack_push );
					}
				    catch (Exception e) {
				    	e.printStackTrace();
				    }
				}
				});
		
		// With a keyword from the intent, the field is filled and the search runs at once, as if
		// the user had pressed search.
		if(textSearch != null)
		{
			search_edittext.setText(textSearch);
			actionSearch();
		}
	}

	/**
	 * The keyword is also stored in search_keyword, which the not-found message reads later on the
	 * UI thread. The keyboard is hidden before the request goes out.
	 */
	private void actionSearch() {
		String keyword = search_edittext.getText().toString();
		NetworkApi.getInstance().data.search_keyword = keyword;
		search_edittext.clearFocus();
		InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(search_edittext.getWindowToken(), 0);
		doSearchArticle(keyword);
	}

	private void doSearchArticle(String keyword) {
		Log.e("search", keyword);
		// Clearing the list and notifying the adapter drops getCount to 0, so no old rows stay
		// visible while the new request is pending.
		if(NetworkApi.getInstance().data.zonesearch != null)
			NetworkApi.getInstance().data.zonesearch.getarticleList().clear();
		adapter.notifyDataSetChanged();
		NetworkApi.getInstance().data.stringSearchZoneArticle = keyword;
		// Reset to the first article because the old index may not exist in the new results.
		NetworkApi.getInstance().data.curArticle = 0;
		// Registers again before every request so the result callback reaches this activity, even
		// if another screen took the listener in the meantime.
		NetworkApi.getInstance()._readerThread.setIncommingMessageListener(this);
    	NetworkApi.getInstance()._readerThread.onSetRequest(ReaderThread.HANDLE_MSG_GET_SEARCH_ZONE_ARTICLES);
    	// Only the progress bar shows until onloadZoneArticles picks either the list or the
    	// message.
    	search_progress.setVisibility(View.VISIBLE);
    	search_result_text.setVisibility(View.INVISIBLE);
    	search_result.setVisibility(View.INVISIBLE);
	}
	
	public void onBackClick(View v) {
		onBack();
	}

	@Override
	public void onBackPressed() {
		onBack();
	}
	
	/**
	 * The back key, onBackClick and a right swipe all finish with the same pop and slide-out
	 * animation pair.
	 */
	private void onBack() {
		finish();
		overridePendingTransition(R.anim.stack_pop, R.anim.slide_out);
	}
    
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including the return from PageView, not only on first display.
		UtilParse.sendDataParse("search", "menu");
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState)
	{
		super.onSaveInstanceState(savedInstanceState);
	}
	
	@Override
    public boolean dispatchTouchEvent(MotionEvent me){
        // Let the gesture detector see every touch first
        this.detector.onTouchEvent(me);
         
        // then dispatch it to the views as usual
        return super.dispatchTouchEvent(me);
    }
	
	@Override
	public void onSwipe(int direction) {
	    // A right swipe closes the search screen
	    switch (direction) {
	    case SimpleGestureFilter.SWIPE_RIGHT:
	    	 finish();
	    	 overridePendingTransition(R.anim.stack_pop, R.anim.slide_out);
	        break;
	    default:
	        break;
	    }
	}
	 
	@Override
	public void onDoubleTap() {
	}
		
	/**
	 * Empty callbacks exist because the listener interface requires them; this screen only reacts
	 * to onloadZoneArticles.
	 */
	@Override
	public void onRefreshData() {
		
	}
	
	@Override
	public void onloadIndexDataSuccess() {
		
	}

	@Override
	public void onloadIndexDataSuccess(int curZoneLoad) {

	}

	@Override
	public void onloadImageData() {
	}

	/**
	 * The status argument is ignored; the outcome depends only on the shared list. For example, a
	 * null zone or 0 articles shows the message with the stored keyword, while 3 articles shows a
	 * list of 3 rows. View changes are posted with runOnUiThread because the callback comes from
	 * the reader thread.
	 */
	@Override
	public void onloadZoneArticles(int status) {
		if(NetworkApi.getInstance().data.zonesearch != null && NetworkApi.getInstance().data.zonesearch.getarticleList().size()>0){
			runOnUiThread(new Runnable() {
		           public void run() {
		        	   search_progress.setVisibility(View.INVISIBLE);
				    	search_result_text.setVisibility(View.INVISIBLE);
				    	search_result.setVisibility(View.VISIBLE);
                   
		        	   adapter.notifyDataSetChanged();
		        	   adapter.notifyDataSetInvalidated();
		           }
			});
		}else{
			runOnUiThread(new Runnable() {
		           public void run() {
		        	   search_progress.setVisibility(View.INVISIBLE);
				    	search_result_text.setVisibility(View.VISIBLE);
				    	search_result.setVisibility(View.INVISIBLE);
				    	search_result_text.setText("Không tìm thấy bài viết nào với từ khoá: " + NetworkApi.getInstance().data.search_keyword);
		           }
			});
		}
	}
	
	@Override
	public void onloadZonepagedatasuccess() {
		
	}
	
	@Override
	public void onNotify(int id) {
		
	}

	@Override
	public void onloadListZoneSourceSuccess() {
			
	}

	@Override
	public void onloadUpdateZone() {
		
	}

	@Override
	public void onloadUpdateHome() {
		
	}

	@Override
	public void onloadListZoneSource() {
		
	}

	class AdapterListTitle extends BaseAdapter {
		protected AdapterListTitle() {
			// Sets the activity's inflater field, which getView needs to inflate rows. The adapter is
			// created in onCreate before any row is requested.
			inflater =  (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
	
		@Override
		public int getCount() {
			// A null zone, such as before the first search, gives an empty list instead of an
			// exception.
			if(NetworkApi.getInstance().data.zonesearch == null)
				return 0;
			
			return NetworkApi.getInstance().data.zonesearch.getarticleList().size();
		}
	
		@Override
		public Object getItem(int position) {
			// Rows never go through getItem; getView and the click handler index the shared list
			// directly by position.
			return null;
		}
	
		@Override
		public long getItemId(int position) {
			return position;
		}
	
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh holder is made on each call, but for a recycled row it is replaced by the
			// one stored in the view's tag.
			HolderItemSearch holder = new HolderItemSearch();
			if (convertView == null) {
				// Views are looked up once per inflated row and cached in the holder, so recycled
				// rows skip findViewById.
				convertView = inflater.inflate(R.layout.item_search_result, null);
				holder.imageView_avatar = (ImageView)convertView.findViewById(R.id.imageview_indexviewquick);
				holder.texview_title_indexview_quick = (TextView)convertView.findViewById(R.id.texview_title_indexview_quick);
				holder.imageView_source_Icon = (ImageView)convertView.findViewById(R.id.imageview_indexquick_icon);
				holder.textview_indexquick_source_name = (TextView)convertView.findViewById(R.id.textview_indexquick_name);
				holder.textview_indexquick_source_date = (TextView)convertView.findViewById(R.id.textview_indexquick_date);
				convertView.setTag(holder);
			} else
				holder = (HolderItemSearch) convertView.getTag();
			
			Zone zone = NetworkApi.getInstance().data.zonesearch;
			
			// The avatar URL is the article's avatar link with the quick-image preset string
			// appended directly.
			String avatarlink = zone.getarticleList().get(position).getAvatar() + NetworkApi.getInstance().getImageQuickPreset();
			ImageLoader.getInstance().displayImage(avatarlink, holder.imageView_avatar, Setting.optionsQuick, new SimpleImageLoadingListener());
			
			holder.texview_title_indexview_quick.setText(zone.getarticleList().get(position).getTitle());
			displayIconSource(holder.imageView_source_Icon, zone.getarticleList().get(position).getSourceID());
			holder.textview_indexquick_source_name.setText(zone.getarticleList().get(position).getSourceName());
			holder.textview_indexquick_source_date.setText(zone.getarticleList().get(position).getDate());
			
			return convertView;
		}
	}
	
	@Override
	public void onloadArticleSuccess(int articleIndex) {
		
	}
	
		
	/**
	 * Builds the icon URL from the service base and the source id; for example id 12 gives
	 * LINK_SERVICE + "/static/icon_source/12.png". The view is hidden when loading starts and
	 * shown again only on success, so after a failed or cancelled load it stays invisible.
	 */
	public void displayIconSource(final ImageView imageview, final int idIcon){
		String iconLink = NetworkApi.getInstance().utils.LINK_SERVICE + "/static/icon_source/" + idIcon + ".png";
		ImageLoader.getInstance().displayImage(iconLink, imageview, Setting.options, new ImageLoadingListener() {
			   @Override
			   public void onLoadingStarted(String imageUri, View view, Bitmap loadedImage) {
				   if(imageview != null)
					   imageview.setVisibility(View.INVISIBLE);
			   }

			   @Override
			   public void onLoadingFailed(String imageUri, View view, FailReason failReason) {  
			   }

			   @Override
			   public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				   if(imageview != null)
					   imageview.setVisibility(View.VISIBLE);
			   }

			   @Override
			   public void onLoadingCancelled(String imageUri, View view) {
			   }
			});
	}
		
	/**
	 * getView fills only the avatar, title, source icon, source name and date fields; the other
	 * three are never assigned here.
	 */
	class HolderItemSearch {
		public TextView texview_title_indexview_quick;
		public TextView textview_indexquick_line;
		public LinearLayout linearLayout_item_quick_bg_in;
		public ImageView imageView_avatar;
		public LinearLayout linearLayout_item_quick_bg;
		public TextView textview_indexquick_source_name;
		public TextView textview_indexquick_source_date;
		public ImageView imageView_source_Icon;
	}
}
