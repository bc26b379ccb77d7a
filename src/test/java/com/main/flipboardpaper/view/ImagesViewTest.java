/*
 * Robolectric tests that drive the image gallery, the zoom screen and the GIF player through the
 * app's own navigation. Each test reaches a gallery either from an article page's web view or from
 * a zone tile, then opens whatever activity the next launched intent names. Images arrive
 * asynchronously from the test server, so every check waits with Run.until and a timeout. The
 * posting tests share postFromMenu and toast: the toast record is cleared before each menu tap and
 * then watched for the expected text. The images field holds the gallery of the running test.
 */
package com.main.flipboardpaper.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.Request;
import com.facebook.Session;
import com.main.R;
import com.main.Run;
import com.main.flipview.FlipView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The image screens (ImagesView, ZoomView, PlayGifView): jobs J65-J68. */
@RunWith(RobolectricTestRunner.class)
public class ImagesViewTest {
	@Rule
	public final Run.App app = new Run.App();

	ImagesView images;

	/** The first article of "Thời sự" (two images), its first body image tapped. */
	static ImagesView openGallery() throws Exception {
		PageView page = PageViewTest.openArticle(true);
		// Delivers a JavaScript alert with message "0" to the article's chrome client, which the
		// doc comment says selects the first body image; the gallery is then opened from the
		// intent fired within 5000 ms.
		shadowOf(page.webView).getWebChromeClient().onJsAlert(page.webView, null, "0",
				PageViewTest.jsResult(new boolean[1]));
		return Run.open(Run.nextIntent(5000));
	}

	static View shown(ImagesView images) {
		// Each flip page carries its own title, buttons and image, so every lookup goes through
		// the page currently shown rather than the activity.
		return Run.shownPage((ViewGroup) images.findViewById(R.id.flip_view));
	}

	static byte[] bytes(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		// read returns -1 at end of stream, and 0 only for an empty buffer, so with an 8192-byte
		// buffer the loop ends exactly at end of stream.
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	@Test
	public void pagesThroughAnArticlesImages() throws Exception {
		images = openGallery();
		assertEquals("Ảnh 1/2", ((TextView) shown(images).findViewById(R.id.textview_title_imageview)).getText().toString());
		final ImageView first = (ImageView) shown(images).findViewById(R.id.imageview_item_imageview);
		// The drawable is set only after the download completes, so the test polls for up to 20 s
		// instead of asserting at once.
		assertTrue(Run.until(() -> first.getDrawable() != null, 20000));

		((FlipView) images.findViewById(R.id.flip_view)).flipTo(1);
		assertEquals("Ảnh 2/2", ((TextView) shown(images).findViewById(R.id.textview_title_imageview)).getText().toString());
		// selectedImagePosition is static and zero-based, so after flipTo(1) it must read 1 even
		// though the title says 2/2.
		assertEquals(1, ImagesView.selectedImagePosition);
		final ImageView second = (ImageView) shown(images).findViewById(R.id.imageview_item_imageview);
		assertTrue(Run.until(() -> second.getDrawable() != null, 20000));

		shown(images).findViewById(R.id.button_back_imageview).performClick();
		assertTrue(images.isFinishing());
	}

	@Test
	public void theShownImageIsSavedToTheSdCard() throws Exception {
		images = openGallery();
		shown(images).findViewById(R.id.button_download_image).performClick();
		AlertDialog menu = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// The positive button of the menu saves the image; the neutral one posts it, as
		// postFromMenu uses.
		menu.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(Run.until(() -> "Lưu ảnh thành công .".equals(ShadowToast.getTextOfLatestToast()), 20000));
		// Exactly one file is expected, so the shadow external storage must hold no earlier saves
		// when the test starts.
		File[] saved = new File(Environment.getExternalStorageDirectory(), "BaoMoi").listFiles();
		assertEquals(1, saved.length);
		// The expected bytes come from the ?width=600 variant of the URL, so the saved file is
		// that resized copy and not the bare URL that the zoom screen receives.
		byte[] served = bytes(new URL("http://api.newsportal.example/img/red_l.png?width=600").openStream());
		assertArrayEquals(served, Files.readAllBytes(saved[0].toPath()));
	}

	@Test
	public void tappingAnImageZoomsIt() throws Exception {
		images = openGallery();
		shown(images).findViewById(R.id.imageview_item_imageview).performClick();
		Intent next = Run.nextIntent(5000);
		assertEquals(ZoomView.class.getName(), next.getComponent().getClassName());
		// The zoom extra carries the bare image URL, without the width query used for saving.
		assertEquals("http://api.newsportal.example/img/red_l.png", next.getStringExtra("IMAGE_ZOOM"));
		ZoomView zoom = Run.open(next);
		final ImageView picture = (ImageView) zoom.findViewById(R.id.imageZoom);
		assertTrue(Run.until(() -> picture.getDrawable() != null, 20000));
		zoom.onBackPressed();
		assertTrue(zoom.isFinishing());
	}

	@Test
	public void aGifIsDownloadedAndPlayed() throws Exception {
		// "Tin ảnh", the page of article 1027 (a picture and a GIF), its pictures tapped.
		ZoneView zone = ZoneViewTest.openZone(R.id.img_zone11, 5);
		// Page 3 of the zone's flip view holds the tile of the page with the picture and the GIF.
		zone.mFlipView.flipTo(3);
		ZoneViewTest.page(zone).findViewById(R.id.zone_img_view_2_2).performClick();
		images = Run.open(Run.nextIntent(5000));
		((FlipView) images.findViewById(R.id.flip_view)).flipTo(1);
		shown(images).findViewById(R.id.imageview_item_imageview).performClick();
		Intent next = Run.nextIntent(5000);
		assertEquals(PlayGifView.class.getName(), next.getComponent().getClassName());
		assertEquals("http://api.newsportal.example/img/anim.gif", next.getStringExtra("IMAGE_ZOOM"));
		PlayGifView gif = Run.open(next);
		final TextView progress = (TextView) gif.findViewById(R.id.textView_loadingGif);
		final View player = gif.findViewById(R.id.animationView_play);
		assertTrue(Run.until(() -> player.getVisibility() == View.VISIBLE, 20000));
		// The player becomes visible only when the progress text has reached 100%, so the whole
		// GIF must be downloaded before playback.
		assertEquals("100%", progress.getText().toString());
	}

	static final String POSTED = "Đăng ảnh thành công.";

	/** Taps "Đăng lên FB" in the screen's menu, just opened. */
	static void postFromMenu() {
		// Clearing the toast record first means a toast left over from an earlier post cannot
		// satisfy the next wait.
		ShadowToast.reset();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
	}

	static boolean toast(String text, long ms) throws Exception {
		return Run.until(() -> text.equals(ShadowToast.getTextOfLatestToast()), ms);
	}

	/** Signed out, ZoomView opened from the gallery as for a tapped image at url. */
	ZoomView zoom(String url) throws Exception {
		Run.signedOut();
		images = openGallery();
		// Builds the same intent and extra the gallery sends for a tapped image, without going
		// through the gallery's click handler.
		return Run.open(new Intent(images, ZoomView.class).putExtra("IMAGE_ZOOM", url));
	}

	@Test
	public void galleryPostsTheImageOnceThePublishPermissionIsGranted() throws Exception {
		Run.signedOut();
		images = openGallery();
		// A session is opened while signed out. The first round through the menu only obtains the
		// publish permission, and only the second round uploads, which is why the loop runs twice.
		Session.openActiveSession(images, true, null);
		for (int i = 0; i < 2; i++) {
			shown(images).findViewById(R.id.button_download_image).performClick();
			postFromMenu();
		}
		assertTrue(toast(POSTED, 20000));
	}

	@Test
	public void zoomPostsTheImageOnceThePublishPermissionIsGranted() throws Exception {
		ZoomView zoom = zoom("http://api.newsportal.example/img/red_l.png");
		Session.openActiveSession(zoom, true, null);
		for (int i = 0; i < 2; i++) {
			// Opens the same menu the gallery's download button opens, called directly with a null
			// view.
			zoom.onDialogMenu(null);
			postFromMenu();
		}
		assertTrue(toast(POSTED, 20000));
	}

	@Test
	public void zoomReportsAnImageThatCouldNotBeFetchedForPosting() throws Exception {
		// The first post logs in and gets the permission, the second fetches the image.
		ZoomView zoom = zoom("http://api.newsportal.example/img/removed.png");
		for (int i = 0; i < 2; i++) {
			zoom.onDialogMenu(null);
			postFromMenu();
		}
		assertTrue(toast("Có lỗi. Xin vui lòng thử lại sau.", 20000));
	}

	@Test
	public void photoPostsCarryTheArticlesText() throws Exception {
		images = openGallery();
		// Request's private mParameters Bundle is read by reflection to get the message each
		// factory would post.
		Field parameters = Request.class.getDeclaredField("mParameters");
		parameters.setAccessible(true);
		// Both factories are called with null arguments and must still take the message from the
		// article open in the gallery.
		for (Request post : new Request[] { ImagesView.newUploadPhotoRequest(null, null, null),
				ZoomView.newUploadPhotoRequest(null, null, null) }) {
			String message = ((Bundle) parameters.get(post)).getString("message");
			// String.valueOf turns a null message into "null", so a missing message fails the
			// assertion with its text instead of throwing.
			assertTrue(message, String.valueOf(message).startsWith("Hà Nội mở thêm ba tuyến xe buýt điện nối các khu đô thị mới"));
		}
	}
}
