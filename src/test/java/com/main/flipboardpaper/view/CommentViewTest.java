/*
 * Comment tests against a local comment server. Before each test, setUp clears the Facebook
 * session, supplies the test user's id and name as system properties and opens a fresh home;
 * tearDown removes the properties. comments opens PageView for an article, taps its comment
 * button, opens the CommentView it starts and waits until the list has rows or the empty panel
 * shows. Rows are read through rows, which has the shadow populate the ListView's children. Server
 * state is checked with direct GETs that compare a comment count before and after an action.
 */
package com.main.flipboardpaper.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.main.R;
import com.main.Run;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** J59, J70 to J73: an article's comments on the local comment server. */
@RunWith(RobolectricTestRunner.class)
public class CommentViewTest {
	@Rule
	public final Run.App app = new Run.App();

	private Activity home;

	@Before
	public void setUp() throws Exception {
		// Signing out comes before the home opens, so the new screens start with no session and no
		// user.
		Run.signedOut();
		System.setProperty("facebook.user.id", "200001");
		System.setProperty("facebook.user.name", "Đỗ Thị Thu");
		home = Run.home();
	}

	@After
	public void tearDown() throws Exception {
		// Cleared so the user does not carry over into tests outside this class.
		System.clearProperty("facebook.user.id");
		System.clearProperty("facebook.user.name");
	}

	private CommentView comments(int contentId) throws Exception {
		Run.page(home, contentId).findViewById(R.id.button_comment).performClick();
		final CommentView view = Run.open(Run.nextIntent(5000));
		// The wait's result is ignored. Each test that expects rows or the empty panel checks for
		// them itself.
		Run.until(new Callable<Boolean>() {
			public Boolean call() {
				return rows(view).getAdapter().getCount() > 0 || view.findViewById(
						R.id.relativeLayout_showinfo_nocomment).getVisibility() == View.VISIBLE;
			}
		}, 10000);
		return view;
	}

	private static ListView rows(CommentView view) {
		ListView list = (ListView) view.findViewById(R.id.listview_layout_comment_listComment);
		// populateItems lays out the adapter's rows as children, which getChildAt needs. It runs
		// on every read so that refreshed data is picked up.
		shadowOf(list).populateItems();
		return list;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static String server(String path) throws Exception {
		InputStream in = new URL("http://comment.newsportal.example" + path).openStream();
		// The \\A delimiter makes the whole response body one token.
		String body = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		in.close();
		return body;
	}

	private static Callable<Boolean> dialog(final String message) {
		return new Callable<Boolean>() {
			public Boolean call() {
				// Only the most recent alert dialog is checked, and its message must match
				// exactly.
				return ShadowAlertDialog.getLatestAlertDialog() != null
						&& message.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog())
								.getMessage().toString());
			}
		};
	}

	/** Taps send once to log in, waits for the user, writes the text and taps send. */
	private static void post(final CommentView view, String text) throws Exception {
		view.findViewById(R.id.textview_layout_comment_send).performClick();
		assertTrue(Run.until(new Callable<Boolean>() {
			public Boolean call() {
				// The wait is asserted, so a login that never completes fails here rather than at
				// the send.
				return CommentView.idUserCurrent.equals("200001");
			}
		}, 10000));
		((EditText) view.findViewById(R.id.edittext_layout_comment_mytext)).setText(text);
		view.findViewById(R.id.textview_layout_comment_send).performClick();
	}

	@Test
	public void articleShowsItsCommentCountAndOpensItsComments() throws Exception {
		final PageView page = Run.page(home, 1001);
		assertTrue(Run.until(new Callable<Boolean>() {
			public Boolean call() {
				// Read from the page's decor view, where the total appears once the article's
				// count has loaded.
				return text(page.getWindow().getDecorView(), R.id.textview_comment_showtotalcomment)
						.equals("3");
			}
		}, 10000));
		page.findViewById(R.id.button_comment).performClick();
		Intent intent = Run.nextIntent(5000);
		assertEquals(CommentView.class.getName(), intent.getComponent().getClassName());
		// The article id travels to CommentView as a string extra.
		assertEquals("1001", intent.getStringExtra("ContentID"));
	}

	@Test
	public void commentsShowNewestFirstWithNamesAndLikes() throws Exception {
		ListView list = rows(comments(1016));
		// Article 1016 has two comments. Row 0 is the newer one, and the like count is checked on
		// row 1.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Nguyễn Văn An", text(list.getChildAt(0), R.id.textView_name));
		assertEquals("Các cầu thủ trẻ chơi rất tự tin.", text(list.getChildAt(0), R.id.textView_comment));
		assertEquals("Lê Minh Châu", text(list.getChildAt(1), R.id.textView_name));
		assertEquals("3", text(list.getChildAt(1), R.id.textView_comment_tottal_like));
	}

	@Test
	public void articleWithoutCommentsShowsTheEmptyPanel() throws Exception {
		CommentView view = comments(1026);
		assertEquals(0, rows(view).getAdapter().getCount());
		assertEquals(View.VISIBLE,
				view.findViewById(R.id.relativeLayout_showinfo_nocomment).getVisibility());
	}

	@Test
	public void loggedInUserPostsACommentAlsoToFacebook() throws Exception {
		// Counted before the screen opens, so any later change comes from this post.
		final String before = server("/comment/count?contentId=1006");
		final CommentView view = comments(1006);
		((CheckBox) view.findViewById(R.id.checkbox_post_facebook)).setChecked(true);
		post(view, "Bài viết rất hữu ích");
		assertTrue(Run.until(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// All three must hold in the same check: the server count changed, the list was
				// refreshed, and its first row is the posted text.
				return !server("/comment/count?contentId=1006").equals(before)
						&& rows(view).getChildCount() > 0
						&& text(rows(view).getChildAt(0), R.id.textView_comment)
								.equals("Bài viết rất hữu ích");
			}
		}, 10000));
		assertEquals("Đỗ Thị Thu", text(rows(view).getChildAt(0), R.id.textView_name));
		// After a successful send the input field is emptied.
		assertEquals("", ((EditText) view.findViewById(R.id.edittext_layout_comment_mytext))
				.getText().toString());
	}

	@Test
	public void tooShortCommentShowsTheDialogAndIsNotSent() throws Exception {
		String before = server("/comment/count?contentId=1011");
		CommentView view = comments(1011);
		// Two letters and a space. The dialog is awaited, and the unchanged server count then
		// shows the comment was never sent.
		post(view, "ừ ");
		assertTrue(Run.until(dialog("Bình luận quá ngắn. Xin vui lòng nhập thêm."), 5000));
		assertEquals(before, server("/comment/count?contentId=1011"));
	}

	@Test
	public void commentRefusedByTheServerShowsItsReason() throws Exception {
		CommentView view = comments(1011);
		// Only spaces. The dialog awaited is a different message from the too-short one.
		post(view, "   ");
		assertTrue(Run.until(dialog("Bình luận không được để trống."), 10000));
	}

	@Test
	public void likingACommentIsStoredAndCounted() throws Exception {
		CommentView view = comments(1001);
		// Logs in the way post does, but does not assert the wait.
		view.findViewById(R.id.textview_layout_comment_send).performClick();
		Run.until(new Callable<Boolean>() {
			public Boolean call() {
				return CommentView.idUserCurrent.equals("200001");
			}
		}, 10000);
		// Row 1 is the second comment in display order. Its text is asserted so the like lands on
		// the intended comment.
		View row = rows(view).getChildAt(1);
		assertEquals("Xe buýt điện vừa êm vừa sạch, rất ủng hộ.", text(row, R.id.textView_comment));
		row.findViewById(R.id.imageview_comment_like).performClick();
		assertTrue(Run.until(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// The stored list of liking user ids appears in the body with escaped quotes,
				// hence the backslashes. The like counts as stored once id 200001 is in it.
				return server("/comment?contentId=1001").contains("[\\\"200001\\\"]");
			}
		}, 10000));
		// A newly opened CommentView shows the count loaded from the server, so 1 here shows the
		// like was stored and not only drawn locally.
		assertEquals("1", text(rows(comments(1001)).getChildAt(1), R.id.textView_comment_tottal_like));
	}

	@Test
	public void avatarOpensTheCommentersProfile() throws Exception {
		rows(comments(1001)).getChildAt(0).findViewById(R.id.imageView_icon_avatar).performClick();
		// The avatar tap starts an intent whose data names the commenter's page.
		assertEquals("fb://page/100004", Run.nextIntent(2000).getDataString());
	}
}
