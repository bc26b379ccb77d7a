/*
 * Shows a checklist of offline zones, one row per ZoneOffline in the given list, where each
 * checkbox mirrors and writes back that zone's add-to-download flag. Rows are recycled through a
 * Holder tag, and the single listener made for each view finds its zone through the holder's
 * position, which is refreshed on every bind.
 */
package com.main.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.main.R;
import com.main.data.common.ZoneOffline;

import java.util.ArrayList;

public class AdapterListSelectOffline extends BaseAdapter {
	/**
	 * The caller's list, which the checkboxes edit in place through setAddDownLoad.
	 */
	ArrayList<ZoneOffline> listZoneOffline;
	LayoutInflater inflater;

	public AdapterListSelectOffline(Context context,
			ArrayList<ZoneOffline> listZoneOffline) {
		inflater = LayoutInflater.from(context);
		this.listZoneOffline = listZoneOffline;

	}

	@Override
	public int getCount() {
		return listZoneOffline.size();
	}

	@Override
	public Object getItem(int position) {
		return listZoneOffline.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Item ids are not used, so every row returns 0.
		return 0;
	}

	class Holder {
		RelativeLayout reelativeLayout_quick_source_bg;
		TextView text;
		CheckBox checkbox_select_offline;
		/**
		 * Index of the row currently bound to this view, read by the checkbox listener.
		 */
		int position;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.item_select_offline, null);
			holder.reelativeLayout_quick_source_bg = (RelativeLayout) convertView
					.findViewById(R.id.reelativeLayout_quick_source_bg);
			holder.text = (TextView) convertView
					.findViewById(R.id.quick_source_text_title);

			holder.checkbox_select_offline = (CheckBox) convertView
					.findViewById(R.id.checkbox_select_offline);
			// The holder on the checkbox gives the listener the current row position
			holder.checkbox_select_offline.setTag(holder);
			holder.checkbox_select_offline
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							try {
										 // Looks the zone up by the holder's current position
										 // rather than a captured index, so recycled rows write to
										 // the right entry. Exceptions are printed and swallowed.
										 listZoneOffline.get(((Holder)buttonView.getTag()).position).setAddDownLoad(isChecked);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// The position has to be updated before setChecked runs, because setChecked can fire the
		// listener. The recycled view then writes the new zone's own flag back to that zone and
		// leaves the previous zone's flag unchanged.
		holder.position = position;
		ZoneOffline zoneOffline = listZoneOffline.get(position);
		holder.checkbox_select_offline.setChecked(zoneOffline.isAddDownLoad());
		holder.text.setTypeface(Typeface.DEFAULT);
		holder.text.setText(zoneOffline.getNameZone());
		return convertView;
	}

}
