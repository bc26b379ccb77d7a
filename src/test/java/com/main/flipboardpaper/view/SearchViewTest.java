/*
 * Tests of search reached from the home's menu. setUp waits until the home's reader thread reports
 * a negative loadMsg, taps the search entry and starts the SearchView the tap fired. find types a
 * keyword, fires the search action and waits for the progress bar to leave VISIBLE, which is how a
 * test knows the answer was applied. rowTitles reads the rows on screen. The expected results are
 * fetched from the same search endpoint the app calls, so the list is compared with the server's
 * own answer.
 */
package com.main.flipboardpaper.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.main.R;
import com.main.Run;
import com.main.network.NetworkApi;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Search (SearchView), job J64, opened from the home's menu. */
@RunWith(RobolectricTestRunner.class)
public class SearchViewTest {
	@Rule
	public final Run.App app = new Run.App();

	private SearchView search;

	@Before
	public void setUp() throws Exception {
		View home = Run.home().findViewById(R.id.rl_menu_search);
		// As a user would, search once the home has handed its own reload to the reader thread.
		assertTrue(Run.until(new Callable<Boolean>() {
			public Boolean call() {
				return NetworkApi.getInstance()._readerThread.loadMsg < 0;
			}
		}, 10000));
		home.performClick();
		Intent next = Run.nextIntent(5000);
		// The tap is checked to target SearchView before the intent is started.
		assertEquals(SearchView.class.getName(), next.getComponent().getClassName());
		search = Run.open(next);
	}

	/** Types the keyword and presses the keyboard's search key, then waits for the answer. */
	private void find(String keyword) throws Exception {
		EditText field = (EditText) search.findViewById(R.id.textview_search_anything);
		field.setText(keyword);
		// onEditorAction with IME_ACTION_SEARCH goes to the field's editor-action listener, the
		// same path the keyboard's search key takes.
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertTrue(Run.until(new Callable<Boolean>() {
			public Boolean call() {
				// Any state but VISIBLE ends the wait, GONE or INVISIBLE alike; if the bar never
				// showed, the wait ends at once.
				return search.findViewById(R.id.search_progressbar).getVisibility() != View.VISIBLE;
			}
		}, 20000));
	}

	private List<String> rowTitles(ListView list) {
		List<String> titles = new ArrayList<String>();
		// getChildCount counts only the rows laid out, so the comparison covers every result only
		// while all of them fit on screen.
		for (int i = 0; i < list.getChildCount(); i++) {
			titles.add(((TextView) list.getChildAt(i).findViewById(
					R.id.texview_title_indexview_quick)).getText().toString());
		}
		return titles;
	}

	// J64: the results of a keyword are listed as the server gives them; a result opens its article.
	@Test
	public void resultsOfAKeywordOpenTheirArticles() throws Exception {
		find("bóng đá");
		ListView list = (ListView) search.findViewById(R.id.search_listresult);
		assertEquals(View.VISIBLE, list.getVisibility());
		// start=0 and count=100 ask for the full result list in one request; the keyword is
		// URL-encoded as UTF-8 as in the app's request.
		JSONArray server = new JSONObject(Run.serverGet("/Json/Search.aspx?keyword="
				+ URLEncoder.encode("bóng đá", "UTF-8") + "&start=0&count=100")).getJSONArray("search");
		List<String> expected = new ArrayList<String>();
		List<Integer> ids = new ArrayList<Integer>();
		for (int i = 0; i < server.length(); i++) {
			expected.add(server.getJSONObject(i).getString("Title"));
			ids.add(server.getJSONObject(i).getInt("ContentID"));
		}
		// This keyword must match at least these two articles, so a changed fixture fails here
		// rather than in the comparison below.
		assertTrue(ids.contains(1016) && ids.contains(1019));
		assertEquals(expected, rowTitles(list));

		// The second row (position 1, id 1) is tapped, and the opened article must carry the
		// second expected title.
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent next = Run.nextIntent(5000);
		// IS_SEARCH marks the article as reached from search.
		assertTrue(next.getBooleanExtra("IS_SEARCH", false));
		Run.article(next, expected.get(1));
	}

	// J64: a keyword without a match replaces the former results with the not-found text.
	@Test
	public void keywordWithoutMatchShowsNotFound() throws Exception {
		// A first search fills the list, so the second can show that a no-match answer clears the
		// earlier results.
		find("bóng đá");
		find("khủng long");
		TextView text = (TextView) search.findViewById(R.id.search_result_text);
		assertEquals(View.VISIBLE, text.getVisibility());
		// The not-found text ends with ": " and the keyword searched.
		assertTrue(text.getText().toString().endsWith(": khủng long"));
		ListView list = (ListView) search.findViewById(R.id.search_listresult);
		assertEquals(View.INVISIBLE, list.getVisibility());
		// The list is hidden and its adapter is empty, not merely hidden over old rows.
		assertEquals(0, list.getAdapter().getCount());
	}
}
