/*
 * Configuration screen for one app widget. It reads the widget id from the launching intent and
 * shows the ConfigWidget names as a single-choice list with the saved index checked. On a tap it
 * writes the new index, asks BaoMoiWidgetProvider to redraw that widget and finishes with
 * RESULT_OK. Every other way out leaves the RESULT_CANCELED set at the start.
 */
package com.main.widget;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * Lets the user pick the list shown by one widget. The pick is stored as the index into the
 * ConfigWidget arrays and the widget is reloaded.
 */
public class ListWidget_Source extends Activity {
	private int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before anything else, so pressing back, or finishing for a missing id, reports the
		// configuration as cancelled.
		setResult(RESULT_CANCELED);
		setTitle("Chọn chuyên mục");

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
					AppWidgetManager.INVALID_APPWIDGET_ID);
		}
		if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
			finish();
			return;
		}

		SharedPreferences pref = getSharedPreferences(ConfigWidget.WIDGET_PREF,
				Context.MODE_PRIVATE);
		// A widget with no stored choice reads as 0, the first list.
		int current = pref.getInt("widget_sourceId_" + appWidgetId, 0);

		ListView listView = new ListView(this);
		listView.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_single_choice,
				ConfigWidget.DEFAUSE_NAME_ZONESOURCE));
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// A stored index outside 0 to 3 leaves no row checked instead of failing.
		if (current >= 0 && current < ConfigWidget.DEFAUSE_NAME_ZONESOURCE.length) {
			listView.setItemChecked(current, true);
		}
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				onSourceSelected(position);
			}
		});
		setContentView(listView);
	}

	private void onSourceSelected(int position) {
		Context context = getApplicationContext();
		SharedPreferences.Editor editor = getSharedPreferences(
				ConfigWidget.WIDGET_PREF, Context.MODE_PRIVATE).edit();
		editor.putInt("widget_sourceId_" + appWidgetId, position);
		// commit writes synchronously, so the new index is stored before the widget update on the
		// next line runs.
		editor.commit();

		BaoMoiWidgetProvider.updateWidget(context, appWidgetId);

		Intent result = new Intent();
		// The result carries the same widget id back, alongside RESULT_OK.
		result.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		setResult(RESULT_OK, result);
		finish();
	}
}
