/*
 * Rebuilds the shared bookmark list from a JSON document stored in an internal file. Each entry of
 * the "bookmark" array becomes an Article that is added in file order.
 */
package com.main.network.callsoap;

import android.content.Context;

import com.main.data.articles.Article;
import com.main.network.NetworkApi;

import org.json.JSONArray;
import org.json.JSONObject;

public class Call_BookMark {

	public static void getListBookMark(Context context) {
	}

	public static void getListBookMark2(Context context) {
		// The list is cleared before parsing, so a missing file or a bad entry leaves it empty or
		// holding only the entries before the failure.
		NetworkApi.getInstance().zoneData.setbookMarkList_clear();
		try {
			String result = NetworkApi.getInstance().loadFileInternal(context,
					"bookmark_epi");
			JSONObject dataObj = new JSONObject(result);

			JSONArray articleArr = dataObj.getJSONArray("bookmark");
			for (int i = 0; i < articleArr.length(); i++) {
				JSONObject articleObj = articleArr.getJSONObject(i);
				Article article = new Article();
				// ContentId and SourceID are read as strings and parsed. isLiked is true only for
				// the text "true", ignoring case.
				article.setContentID(Integer.parseInt(articleObj
						.getString("ContentId")));
				article.setBaoMoiContentURL(articleObj.getString("Url"));
				article.setZoneName(articleObj.getString("ZoneName"));
				article.setSourceName(articleObj.getString("SourceName"));
				article.setSourceID(Integer.parseInt(articleObj
						.getString("SourceID")));
				article.setAvatar(articleObj.getString("Avatar"));
				article.setTitle(articleObj.getString("Title"));
				article.setOriginBody(articleObj.getString("OriginBody"));
				article.setDescription(articleObj.getString("Description"));
				article.setisLiked(Boolean.parseBoolean(articleObj
						.getString("isLiked")));
				NetworkApi.getInstance().zoneData
						.setbookMarkList_add(article);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
