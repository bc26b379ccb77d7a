/*
 * Supplies the pages of an image viewer, one page per image of an ImagesView. The page count is
 * read from totalImage, and each position shows listImage[position] with getimage_preset appended.
 * The image goes through the offline loader when IS_OFFLINE is set and through the shared
 * ImageLoader otherwise. Each bind also applies the dark or light theme, puts an "n/total" counter
 * in the title, shows a GIF badge in zone index 3, and makes the download button open the
 * ImagesView's dialog menu.
 */
package com.main.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.main.R;
import com.main.data.common.Utils;
import com.main.data.images.GlobalImageLoader;
import com.main.data.images.Setting;
import com.main.flipboardpaper.view.ImagesView;
import com.main.network.NetworkApi;
import com.nostra13.universalimageloader.core.ImageLoader;

@SuppressLint("DefaultLocale")
public class AdapterImagesView extends BaseAdapter {

	private LayoutInflater inflater;
	private ImagesView imagesView;
	private int width;

	public void setCallback(Callback callback) {

	}

	public AdapterImagesView(ImagesView imagesView) {
		this.imagesView = imagesView;
		// The ImagesView is passed as the Context for the inflater, and later for getResources.
		inflater = LayoutInflater.from(imagesView);

	}

	@Override
	public int getCount() {
		// The count is read live from imagesView.totalImage on every call.
		return imagesView.totalImage;
	}

	@Override
	public Object getItem(int position) {
		// The item is just its position. Callers look the image up in imagesView.listImage
		// themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private class ViewHolder {
		private ImageView imageView;
		private TextView textViewTitle;
		private ImageView buttonDownloadImage;
		private ImageView imageViewTypeImg;
		private RelativeLayout bg_zone_name;
		private ImageView back_image;
	}

	@SuppressLint("DefaultLocale")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		ViewHolder holder = null;

		// Resumes the shared loader before queuing this page's image, in case it was paused.
		ImageLoader.getInstance().resume();
		try {

			if (convertView == null) {
				vi = inflater.inflate(R.layout.layout_imageview, null);
				holder = new ViewHolder();
				holder.imageView = (ImageView) vi
						.findViewById(R.id.imageview_item_imageview);
				holder.textViewTitle = (TextView) vi
						.findViewById(R.id.textview_title_imageview);
				holder.buttonDownloadImage = (ImageView) vi
						.findViewById(R.id.button_download_image);

				holder.imageViewTypeImg = (ImageView) vi
						.findViewById(R.id.zone_img_isGif_imagesview);
				holder.bg_zone_name = (RelativeLayout) vi
						.findViewById(R.id.bg_zonename_imageview);
				holder.back_image =  (ImageView) vi
						.findViewById(R.id.button_back_imageview);

				vi.setTag(holder);
			} else {
				holder = (ViewHolder) vi.getTag();
			}

			// Both theme branches set the same four views, so a recycled page follows the current
			// theme on every bind.
			if (NetworkApi.getInstance().data.IS_THEME_DARK) {
				holder.bg_zone_name
						.setBackgroundResource(R.color.color_bg_dark_content);

				holder.buttonDownloadImage
				.setBackgroundResource(R.drawable.icon_exit_dark);
				holder.back_image
						.setBackgroundResource(R.drawable.icon_arrow_dark);
				holder.textViewTitle.setTextColor(imagesView.getResources().getColor(
						R.color.color_text_dark_title_home));
			

			} else {
				holder.bg_zone_name
						.setBackgroundResource(R.color.color_bg_light_content);

				holder.buttonDownloadImage
				.setBackgroundResource(R.drawable.icon_exit);
				holder.back_image
						.setBackgroundResource(R.drawable.icon_arrow);
				holder.textViewTitle.setTextColor(imagesView.getResources().getColor(
						R.color.color_text_light_title_home));
			}
			// A new listener replaces the old one on each bind, so a recycled page still opens the
			// dialog menu of this adapter's ImagesView.
			holder.buttonDownloadImage
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							imagesView.showDialogMenu();
						}
					});

			// In zone 3, mark GIF images with a badge
			if (NetworkApi.getInstance().zoneData.getZoneList()
					.get(NetworkApi.getInstance().data.zoneSelect).getindexZone() == 3) {
				// The badge shows when the path's last three characters, lowercased, equal "gif",
				// so "a.GIF" gets the badge and an empty path does not.
				if (!Utils
						.isEmpty(imagesView.listImage[position])) {
					if (imagesView.listImage[position]
							.substring(imagesView.listImage[position].length() - 3)
							.toLowerCase().hashCode() == ("gif").hashCode()) {
						holder.imageViewTypeImg.setVisibility(View.VISIBLE);
					} else {
						holder.imageViewTypeImg.setVisibility(View.INVISIBLE);

					}
				} else {
					holder.imageViewTypeImg.setVisibility(View.INVISIBLE);
				}
			} else {
				holder.imageViewTypeImg.setVisibility(View.INVISIBLE);
			}
			// Positions count from zero, so position 2 of 10 images is titled with "3/10".
			holder.textViewTitle.setText("Ảnh " + (position+1) + "/"+ imagesView.totalImage);
			width = NetworkApi.getInstance().data.scrWidth;
			width = width > 600 ? 600 : width;
			if (NetworkApi.getInstance().data.IS_OFFLINE) {
				
				GlobalImageLoader.imageloaderOffline.displayImage(imagesView.listImage[position] + NetworkApi.getInstance().getimage_preset,
						holder.imageView, Setting.options, null);
			} else {
				ImageLoader.getInstance().displayImage(
						imagesView.listImage[position] + NetworkApi.getInstance().getimage_preset,
						holder.imageView, Setting.options, null);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return vi;

	}

	public interface Callback {

		void onPageRequested(int page);
	}
}
