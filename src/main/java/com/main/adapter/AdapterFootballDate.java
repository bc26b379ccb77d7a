/*
 * Shows one row per match date, each holding a nested ListView of that date's matches through
 * AdapterFootballMatch. When a freshly inflated row's date has no matches yet, a request for that
 * day is sent, its reply is parsed by Caller_GetFootball into the date's own match list, and the
 * nested adapter is refreshed while a status TextView reports progress. Tapping a match requests
 * its detail, and when more than one parsed item comes back, they are shown in a full-screen popup
 * below the title view. The isClick flag, set in a detail request's onStart and cleared in its
 * onFinish, turns taps made in between into a toast, and every toast reads the shared strInfo text
 * through mHandleSendInfo.
 */
package com.main.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.main.R;
import com.main.data.common.ItemMatch;
import com.main.data.common.MatchDate;
import com.main.network.NetworkApi;
import com.main.network.callsoap.Caller_GetFootball;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("DefaultLocale")
public class AdapterFootballDate extends BaseAdapter{

	private LayoutInflater inflater;
	public interface Callback
	{
	    void onPageRequested(int page);
	}
	/**
	 * Stored in the row's tag, so a recycled row reuses its nested ListView and status text
	 * without new lookups.
	 */
	private class ViewHolder {
		TextView textview_status_listmatch_date;
		ListView listView;
	}
	 private Context context;
	 List<MatchDate> listMatchFootBallDate=new ArrayList<MatchDate>();
	 /**
	  * Text for the next toast. mHandleSendInfo reads it when the message is handled, so the value
	  * set last before then is the one shown.
	  */
	 private String strInfo = "";
	 View relativeLayout_title;
	 private boolean isClick=false;
	 public void setCallback(Callback callback)
		{
		}
	public AdapterFootballDate(Context context,List<MatchDate> listMatchDate,View relativeLayout_title) {
		this.context = context;
		this.relativeLayout_title=relativeLayout_title;
		this.listMatchFootBallDate=listMatchDate;		
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return this.listMatchFootBallDate.size();
	}

	@Override
	public Object getItem(int position) {
		return this.listMatchFootBallDate.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		try {
			ImageLoader.getInstance().resume();
			final MatchDate matchDate=listMatchFootBallDate.get(position);
			ViewHolder holder;
			// The nested adapter and any fetch are set up only when a row is inflated. A recycled
			// row reuses the holder's ListView as it already is.
			if (convertView == null)
			{
				holder = new ViewHolder();
				view = inflater.inflate(R.layout.item_listview_football, null);
				holder.listView = (ListView)view.findViewById(R.id.listview_football);
				holder.textview_status_listmatch_date=(TextView) view.findViewById(R.id.textview_status_listmatch_date);
	            final AdapterFootballMatch adapterFootballMatch = new AdapterFootballMatch(context, matchDate.getMatchData());
				holder.listView.setAdapter(adapterFootballMatch);
				final TextView textView=holder.textview_status_listmatch_date;
				if(matchDate.getMatchData().size()==0){
					// The day key joins year, month and day of month as decimal strings with no
					// separator.
					String urlDetailDate = NetworkApi.getInstance().data.getUrlDetailDate(""+matchDate.getYear()+""+matchDate.getMonth()+""+matchDate.getDayofmonth());
					NetworkApi.getInstance().getFootball(urlDetailDate, null, new AsyncHttpResponseHandler(){
						@Override
						public void onStart() {
							textView.setVisibility(View.VISIBLE);
							textView.setText("\u0110ang t\u1ea3i..");
						}
						
						@Override
						public void onSuccess(int statusCode, final String data) {
							// The list is cleared first, so the parsed result replaces the date's
							// matches rather than adding to them. A null parse leaves the list
							// empty, which leads to the empty-result text.
							matchDate.getMatchData().clear();
							List<ItemMatch> listItemMatch = Caller_GetFootball.processListMatchDate(data);
							if(listItemMatch!=null){
								matchDate.getMatchData().addAll(listItemMatch);
							}
							if (matchDate.getMatchData().size()>0) {
								// INVISIBLE hides the status text but keeps its space in the row
								// layout.
								textView.setVisibility(View.INVISIBLE);
							}else{
								textView.setText("Kh\u00f4ng c\u00f3 tr\u1eadn \u0111\u00e2u n\u00e0o \u0111\u01b0\u1ee3c t\u1ea3i.");
							}
						}
						@Override
						public void onFinish() {
							try {
								// onFinish runs after either success or failure, so the nested
								// list redraws from whatever the date's match list now holds.
								// Errors thrown here are printed.
								adapterFootballMatch.notifyDataSetChanged();
								adapterFootballMatch.notifyDataSetInvalidated();
							} catch (Exception e) {
								e.printStackTrace();
							}
								
							
							super.onFinish();
						}
						@Override
						public void onFailure(Throwable error) {
							// On failure the status text stays visible and shows the same text as
							// an empty result.
							textView.setText("Kh\u00f4ng c\u00f3 tr\u1eadn \u0111\u00e2u n\u00e0o \u0111\u01b0\u1ee3c t\u1ea3i.");
							super.onFailure(error);
						}
					});
				}
				view.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) view.getTag();
			}
			// The listener is rebound on every getView and captures this position's matchDate.
			// itemPosition indexes into that date's match list.
			holder.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

	        	@Override
				public void onItemClick(AdapterView<?> parent, View itemView, int itemPosition, long id) {
					 if(!isClick){
						 ItemMatch itemMatch=matchDate.getMatchData().get(itemPosition);
						 loadDateDetailMatch(itemMatch);
					 }else{
						 strInfo="\u0110ang t\u1ea3i chi ti\u1ebft tr\u1eadn \u0111\u1ea5u. Xin vui l\u00f2ng ch\u1edd.";
	    	        	 mHandleSendInfo.sendEmptyMessage(0);
					 }
			      }
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return view;
	}
	
	/**
	 * A Handler built with no Looper argument uses the looper of the thread that creates the
	 * adapter, so network callbacks can post toasts onto it. Every message, whatever its what
	 * value, shows strInfo.
	 */
	public Handler mHandleSendInfo = new Handler() {
        
        @Override
        public void handleMessage(Message msg) {
            Toast toast = Toast.makeText(context, strInfo, Toast.LENGTH_SHORT);
            toast.show();
        }
    }; 
	private void loadDateDetailMatch(final ItemMatch itemMatch) {
		// Each detail request fills its own local list. processListStat receives both the response
		// and the tapped match.
		final ArrayList<ItemMatch> matchData=new ArrayList<ItemMatch>();
        String url = NetworkApi.getInstance().data.getUrlDetailMatch(itemMatch.MatchID);        
        NetworkApi.getInstance().getFootball(url, null,new AsyncHttpResponseHandler(){
        	@Override
			public void onStart() {
        		isClick=true;
				super.onStart();
			}
			@Override
			public void onSuccess(int statusCode, final String data) {
				matchData.clear();
				matchData.addAll(Caller_GetFootball.processListStat(data,itemMatch));
				
				super.onSuccess(statusCode, data);
			}
			@Override
			public void onFailure(Throwable error) {
				strInfo="Kh\u00f4ng t\u1ea3i \u0111\u01b0\u1ee3c d\u1eef li\u1ec7u.Xin vui l\u00f2ng tr\u1edf l\u1ea1i sau.";
            	mHandleSendInfo.sendEmptyMessage(0);
				super.onFailure(error);
			}
			@Override
			public void onFinish() {
				// isClick is cleared before the result check, so taps are accepted again whether
				// the request succeeded or failed.
				isClick=false;
				// One item or none, including after a failure, shows a toast instead of the popup.
				if(matchData.size()>1){
					initFootball(matchData);
				}else{
					strInfo="Tr\u1eadn ch\u01b0a \u0111\u00e1. Xin vui l\u00f2ng tr\u1edf l\u1ea1i sau.";
					mHandleSendInfo.sendEmptyMessage(0);
				}
				super.onFinish();
			}
        });
	}
	
	
	 /**
	  * Builds a focusable popup sized MATCH_PARENT on both axes, with a new AdapterFootballMatch
	  * over the given items, and drops it down from relativeLayout_title.
	  */
	 public void initFootball(ArrayList<ItemMatch> matchData) {
            final PopupWindow popupwindowWorldCup = new PopupWindow(context);
            View layout = inflater.inflate(R.layout.item_listview_football, null);
            popupwindowWorldCup.setAnimationStyle(R.style.Animations_PopDownMenu_Center);
            final AdapterFootballMatch adapterFootball = new AdapterFootballMatch(context, matchData);
            final ListView listview_football = (ListView)layout.findViewById(R.id.listview_football);
            listview_football.setAdapter(adapterFootball);
            // A transparent background leaves only the inflated layout visible.
            popupwindowWorldCup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popupwindowWorldCup.setFocusable(true);
            popupwindowWorldCup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            popupwindowWorldCup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            popupwindowWorldCup.setContentView(layout);
            
            int[] location=new int[2];
            relativeLayout_title.getLocationOnScreen(location);
            popupwindowWorldCup.showAsDropDown(relativeLayout_title);
    }
}
