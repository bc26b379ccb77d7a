/*
 * Stand-in for the Facebook SDK 3 (com.facebook), a sign-in service: a plain local replacement with
 * only the members this app calls. Nothing here talks to the network.
 *
 * Shows a profile picture drawn on this machine: for a profile id, a silhouette on a colour taken
 * from the id (with the initial of the name for the local account); for null, a grey silhouette.
 */
package com.facebook.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.facebook.internal.LocalUser;

public class ProfilePictureView extends FrameLayout {

	private ImageView mImage;
	private String mProfileId;

	public ProfilePictureView(Context context) {
		super(context);
		init(context);
	}

	public ProfilePictureView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The attributes go only to FrameLayout; the SDK view also reads its preset size and
		// cropping from them.
		init(context);
	}

	public ProfilePictureView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mImage = new ImageView(context);
		mImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
		addView(mImage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mImage.setImageDrawable(new AvatarDrawable(null, null));
	}

	/**
	 * The SDK view downloads the picture for the id from the Graph API; here it is drawn locally
	 * and nothing is fetched.
	 */
	public final void setProfileId(String profileId) {
		mProfileId = profileId;
		String initial = null;
		if (profileId != null && profileId.equals(LocalUser.getId())) {
			String name = LocalUser.getName().trim();
			if (name.length() > 0) {
				initial = name.substring(0, name.offsetByCodePoints(0, 1)).toUpperCase();
			}
		}
		mImage.setImageDrawable(new AvatarDrawable(profileId, initial));
	}

	@Override
	public String toString() {
		return "ProfilePictureView{profileId=" + mProfileId + "}";
	}

	/** A square picture: background colour, a head-and-shoulders silhouette, and maybe a letter. */
	private static final class AvatarDrawable extends Drawable {

		private static final int SIZE = 100;

		private final Paint mBackground = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final Paint mFigure = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final Paint mText = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final String mInitial;

		AvatarDrawable(String profileId, String initial) {
			mInitial = initial;
			if (profileId == null) {
				mBackground.setColor(0xFFBDBDBD);
			} else {
				float hue = (profileId.hashCode() & 0x7fffffff) % 360;
				mBackground.setColor(Color.HSVToColor(new float[] { hue, 0.45f, 0.75f }));
			}
			mFigure.setColor(0xE6FFFFFF);
			mText.setColor(Color.WHITE);
			mText.setTextAlign(Paint.Align.CENTER);
			mText.setFakeBoldText(true);
		}

		@Override
		public void draw(Canvas canvas) {
			Rect b = getBounds();
			float size = Math.min(b.width(), b.height());
			if (size <= 0) {
				return;
			}
			float left = b.left + (b.width() - size) / 2f;
			float top = b.top + (b.height() - size) / 2f;
			canvas.drawRect(left, top, left + size, top + size, mBackground);
			if (mInitial != null) {
				mText.setTextSize(size * 0.5f);
				float baseline = top + size / 2f - (mText.descent() + mText.ascent()) / 2f;
				canvas.drawText(mInitial, left + size / 2f, baseline, mText);
				return;
			}
			float cx = left + size / 2f;
			canvas.drawCircle(cx, top + size * 0.38f, size * 0.18f, mFigure);
			RectF body = new RectF(cx - size * 0.32f, top + size * 0.62f, cx + size * 0.32f, top
					+ size * 1.2f);
			canvas.save();
			canvas.clipRect(left, top, left + size, top + size);
			canvas.drawOval(body, mFigure);
			canvas.restore();
		}

		@Override
		public int getIntrinsicWidth() {
			return SIZE;
		}

		@Override
		public int getIntrinsicHeight() {
			return SIZE;
		}

		@Override
		public void setAlpha(int alpha) {
			mBackground.setAlpha(alpha);
			mFigure.setAlpha(alpha);
			mText.setAlpha(alpha);
			invalidateSelf();
		}

		@Override
		public void setColorFilter(ColorFilter cf) {
			mBackground.setColorFilter(cf);
			mFigure.setColorFilter(cf);
			mText.setColorFilter(cf);
			invalidateSelf();
		}

		@Override
		public int getOpacity() {
			return PixelFormat.TRANSLUCENT;
		}
	}
}
