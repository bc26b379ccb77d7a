package com.main.data.articles;

import java.util.ArrayList;

/**
 * Plain holder for one article's fields. Every setter locks countLock, which is static, so writes
 * on any two Article instances wait on the same monitor.
 */
public class Article {

	private int ContentID;
	private int SourceID;
	private String SourceName;
	private int ZoneID;
	private String ZoneName;
	private int ZoneParentID;
	private String ZoneParentName;
	private String Title;
	private String Description;
	private String ShortBody;
	private int HasImage;
	private int countComments;
	private String Avatar;
	private String type;
	private String[] images;
	private int indexBookMark;

	public void settype(String vl) {
		synchronized (countLock) {
			type = vl;
		}
	}

	public String gettype() {
		return type;
	}

	public void setindexBookMark(int vl) {
		synchronized (countLock) {
			indexBookMark = vl;
		}
	}

	public int getindexBookMark() {
		return indexBookMark;
	}

	private int AvatarWidth;
	private int AvatarHeight;
	private String BaoMoiContentURL;
	private String ContentURL;
	private String Date;
	private String ModifiedDate;
	private int SpecialZoneID;
	private int indexZone;
	private String SpecialZoneName;
	private String IsPrepared;
	private String OriginBody;
	private int[] widthImages;
	private int[] heightImages;
	private int listID;

	public void setlistID(int vl) {
		synchronized (countLock) {
			listID = vl;
		}
	}

	public int getListID() {
		return listID;
	}

	/**
	 * Static, so it is one lock for the whole class rather than one per article. A per-instance
	 * lock would change which writers wait on each other.
	 */
	private static final Object countLock = new Object();
	private boolean isBookMark = false;
	private boolean isLiked = false;

	public void setisBookMark(boolean vl) {
		synchronized (countLock) {
			isBookMark = vl;
		}
	}

	public boolean getisBookMark() {
		return isBookMark;
	}

	public void setisLiked(boolean vl) {
		synchronized (countLock) {
			isLiked = vl;
		}
	}

	public boolean getisLiked() {
		return isLiked;
	}

	/**
	 * Stores the caller's array itself, not a copy. Later writes through setimages(int, String)
	 * also change the caller's array.
	 */
	public void setimages(String[] vl) {
		synchronized (countLock) {
			images = vl;
		}
	}

	/**
	 * Needs an array set by setimages(String[]) first. It throws NullPointerException when none is
	 * set and ArrayIndexOutOfBoundsException when i is outside its length.
	 */
	public void setimages(int i, String vl) {
		synchronized (countLock) {
			images[i] = vl;
		}
	}

	public String[] getimages() {
		return images;
	}

	public void setwidthImages(int[] vl) {
		synchronized (countLock) {
			widthImages = vl;
		}
	}

	/**
	 * Same rule as setimages(int, String): widthImages must already be set and long enough for i.
	 * No code ties its length to images.
	 */
	public void setwidthImages(int i, int vl) {
		synchronized (countLock) {
			widthImages[i] = vl;
		}
	}

	public int[] getwidthImages() {
		return widthImages;
	}

	public void setheightImages(int[] vl) {
		synchronized (countLock) {
			heightImages = vl;
		}
	}

	/**
	 * Same rule again for heightImages. Its length is kept independently of images and
	 * widthImages.
	 */
	public void setheightImages(int i, int vl) {
		synchronized (countLock) {
			heightImages[i] = vl;
		}
	}

	public int[] getheightImages() {
		return heightImages;
	}

	public void setContentID(int vl) {
		synchronized (countLock) {
			ContentID = vl;
		}
	}

	public int getContentID() {
		return ContentID;
	}

	public void setSourceID(int vl) {
		synchronized (countLock) {
			SourceID = vl;
		}
	}

	public int getSourceID() {
		return SourceID;
	}

	public void setSourceName(String vl) {
		synchronized (countLock) {
			SourceName = vl;
		}
	}

	public String getSourceName() {
		return SourceName;
	}

	public void setZoneID(int vl) {
		synchronized (countLock) {
			ZoneID = vl;
		}
	}

	public int getZoneID() {
		return ZoneID;
	}

	public void setZoneName(String vl) {
		synchronized (countLock) {
			ZoneName = vl;
		}
	}

	public String getZoneName() {
		return ZoneName;
	}

	public void setZoneParentID(int vl) {
		synchronized (countLock) {
			ZoneParentID = vl;
		}
	}

	public int getZoneParentID() {
		return ZoneParentID;
	}

	public void setZoneParentName(String vl) {
		synchronized (countLock) {
			ZoneParentName = vl;
		}
	}

	public String getZoneParentName() {
		return ZoneParentName;
	}

	public void setTitle(String vl) {
		synchronized (countLock) {
			Title = vl;
		}
	}

	public String getTitle() {
		return Title;
	}

	public void setDescription(String vl) {
		synchronized (countLock) {
			Description = vl;
		}
	}

	public String getDescription() {
		return Description;
	}

	public void setShortBody(String vl) {
		synchronized (countLock) {
			ShortBody = vl;
		}
	}

	public String getShortBody() {
		return ShortBody;
	}

	public void setHasImage(int vl) {
		synchronized (countLock) {
			HasImage = vl;
		}
	}

	public int getHasImage() {
		return HasImage;
	}

	public void setcountComments(int vl) {
		synchronized (countLock) {
			countComments = vl;
		}
	}

	public int getcountComments() {
		return countComments;
	}

	public void setAvatar(String vl) {
		synchronized (countLock) {
			Avatar = vl;
		}
	}

	public String getAvatar() {
		return Avatar;
	}

	public void setAvatarWidth(int vl) {
		synchronized (countLock) {
			AvatarWidth = vl;
		}
	}

	public int getAvatarWidth() {
		return AvatarWidth;
	}

	public void setAvatarHeight(int vl) {
		synchronized (countLock) {
			AvatarHeight = vl;
		}
	}

	public int getAvatarHeight() {
		return AvatarHeight;
	}

	public void setBaoMoiContentURL(String vl) {
		synchronized (countLock) {
			BaoMoiContentURL = vl;
		}
	}

	/**
	 * Public with no setter and no initializer, so it stays null until a caller assigns a list.
	 */
	public ArrayList<String> linkTracking;

	public String getBaoMoiContentURL() {
		return BaoMoiContentURL;
	}

	public void setContentURL(String vl) {
		synchronized (countLock) {
			ContentURL = vl;
		}
	}

	public String getContentURL() {
		return ContentURL;
	}

	public void setDate(String vl) {
		synchronized (countLock) {
			Date = vl;
		}
	}

	public String getDate() {
		return Date;
	}

	public void setModifiedDate(String vl) {
		synchronized (countLock) {
			ModifiedDate = vl;
		}
	}

	public String getModifiedDate() {
		return ModifiedDate;
	}

	public void setSpecialZoneID(int vl) {
		synchronized (countLock) {
			SpecialZoneID = vl;
		}
	}

	public int getSpecialZoneID() {
		return SpecialZoneID;
	}

	public void setindexZone(int vl) {
		synchronized (countLock) {
			indexZone = vl;
		}
	}

	public int getindexZone() {
		return indexZone;
	}

	public void setSpecialZoneName(String vl) {
		synchronized (countLock) {
			SpecialZoneName = vl;
		}
	}

	public String getSpecialZoneName() {
		return SpecialZoneName;
	}

	public void setIsPrepared(String vl) {
		synchronized (countLock) {
			IsPrepared = vl;
		}
	}

	public String getIsPrepared() {
		return IsPrepared;
	}

	public void setOriginBody(String vl) {
		synchronized (countLock) {
			OriginBody = vl;
		}
	}

	public String getOriginBody() {
		return OriginBody;
	}

	/**
	 * Starts at -1, so a value that was never set can be told apart from index 0.
	 */
	private int position = -1;

	public void setposition(int vl) {
		synchronized (countLock) {
			position = vl;
		}
	}

	public int getposition() {
		return position;
	}

	private int kind;
	private String PortraitAvatar;
	private int PortraitAvatarWidth;
	private int PortraitAvatarHeight;;
	private String LandscapeAvatar;
	private int LandscapeAvatarWidth;
	private int LandscapeAvatarHeight;

	public void setkind(int vl) {
		synchronized (countLock) {
			kind = vl;
		}
	}

	public int getkind() {
		return kind;
	}
	
	public void setPortraitAvatar(String vl) {
		synchronized (countLock) {
			PortraitAvatar = vl;
		}
	}

	public String getPortraitAvatar() {
		return PortraitAvatar;
	}
	
	public void setPortraitAvatarWidth(int vl) {
		synchronized (countLock) {
			PortraitAvatarWidth = vl;
		}
	}

	public int getPortraitAvatarWidth() {
		return PortraitAvatarWidth;
	}
	
	public void setPortraitAvatarHeight(int vl) {
		synchronized (countLock) {
			PortraitAvatarHeight = vl;
		}
	}

	public int getPortraitAvatarHeight() {
		return PortraitAvatarHeight;
	}
	
	public void setLandscapeAvatar(String vl) {
		synchronized (countLock) {
			LandscapeAvatar = vl;
		}
	}

	public String getLandscapeAvatar() {
		return LandscapeAvatar;
	}
	
	public void setLandscapeAvatarWidth(int vl) {
		synchronized (countLock) {
			LandscapeAvatarWidth = vl;
		}
	}

	public int getLandscapeAvatarWidth() {
		return LandscapeAvatarWidth;
	}
	
	public void setLandscapeAvatarHeight(int vl) {
		synchronized (countLock) {
			LandscapeAvatarHeight = vl;
		}
	}

	public int getLandscapeAvatarHeight() {
		return LandscapeAvatarHeight;
	}

}
