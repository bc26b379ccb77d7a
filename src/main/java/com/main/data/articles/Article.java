/*
 * Holds one article record for display: identifiers, source and zone names, text fields, avatar
 * and per-orientation avatar sizes, arrays of image URLs with widths and heights, and UI flags
 * such as bookmark, like and list position. Every setter assigns inside a block synchronized on
 * one static lock, so writes from all Article instances wait on the same monitor. The getters
 * return fields directly without taking that lock.
 */
package com.main.data.articles;

import java.util.ArrayList;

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
	/**
	 * Image URLs, kept next to widthImages and heightImages; each array's length is whatever the
	 * caller passes, and nothing here ties the three together.
	 */
	private String[] images;
	private int indexBookMark;

	public void settype(String value) {
		// Locks the static countLock rather than this instance, as every setter below does, so
		// setters on two different articles also wait for each other.
		synchronized (countLock) {
			type = value;
		}
	}

	public String gettype() {
		return type;
	}

	public void setindexBookMark(int value) {
		synchronized (countLock) {
			indexBookMark = value;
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

	public void setlistID(int value) {
		synchronized (countLock) {
			listID = value;
		}
	}

	public int getListID() {
		return listID;
	}

	/**
	 * Static, so a single monitor is shared by every Article; Java allows the setters above to use
	 * it even though it is declared after them.
	 */
	private static final Object countLock = new Object();
	/**
	 * Both flags stay false until their setters are called.
	 */
	private boolean isBookMark = false;
	private boolean isLiked = false;

	public void setisBookMark(boolean value) {
		synchronized (countLock) {
			isBookMark = value;
		}
	}

	public boolean getisBookMark() {
		return isBookMark;
	}

	public void setisLiked(boolean value) {
		synchronized (countLock) {
			isLiked = value;
		}
	}

	public boolean getisLiked() {
		return isLiked;
	}

	public void setimages(String[] value) {
		synchronized (countLock) {
			images = value;
		}
	}

	/**
	 * Writes into the array already stored by setimages(String[]). With no array stored it throws
	 * NullPointerException, and an index outside 0..length-1 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public void setimages(int i, String value) {
		synchronized (countLock) {
			images[i] = value;
		}
	}

	/**
	 * Returns the stored array itself, so element changes made through the result alter this
	 * article without taking countLock.
	 */
	public String[] getimages() {
		return images;
	}

	public void setwidthImages(int[] value) {
		synchronized (countLock) {
			widthImages = value;
		}
	}

	/**
	 * Same precondition as the indexed setimages: widthImages must already be set and i must be in
	 * range.
	 */
	public void setwidthImages(int i, int value) {
		synchronized (countLock) {
			widthImages[i] = value;
		}
	}

	/**
	 * Returns the stored array, not a copy.
	 */
	public int[] getwidthImages() {
		return widthImages;
	}

	public void setheightImages(int[] value) {
		synchronized (countLock) {
			heightImages = value;
		}
	}

	/**
	 * Same precondition as the indexed setimages: heightImages must already be set and i must be
	 * in range.
	 */
	public void setheightImages(int i, int value) {
		synchronized (countLock) {
			heightImages[i] = value;
		}
	}

	/**
	 * Returns the stored array, not a copy.
	 */
	public int[] getheightImages() {
		return heightImages;
	}

	public void setContentID(int value) {
		synchronized (countLock) {
			ContentID = value;
		}
	}

	public int getContentID() {
		return ContentID;
	}

	public void setSourceID(int value) {
		synchronized (countLock) {
			SourceID = value;
		}
	}

	public int getSourceID() {
		return SourceID;
	}

	public void setSourceName(String value) {
		synchronized (countLock) {
			SourceName = value;
		}
	}

	public String getSourceName() {
		return SourceName;
	}

	public void setZoneID(int value) {
		synchronized (countLock) {
			ZoneID = value;
		}
	}

	public int getZoneID() {
		return ZoneID;
	}

	public void setZoneName(String value) {
		synchronized (countLock) {
			ZoneName = value;
		}
	}

	public String getZoneName() {
		return ZoneName;
	}

	public void setZoneParentID(int value) {
		synchronized (countLock) {
			ZoneParentID = value;
		}
	}

	public int getZoneParentID() {
		return ZoneParentID;
	}

	public void setZoneParentName(String value) {
		synchronized (countLock) {
			ZoneParentName = value;
		}
	}

	public String getZoneParentName() {
		return ZoneParentName;
	}

	public void setTitle(String value) {
		synchronized (countLock) {
			Title = value;
		}
	}

	public String getTitle() {
		return Title;
	}

	public void setDescription(String value) {
		synchronized (countLock) {
			Description = value;
		}
	}

	public String getDescription() {
		return Description;
	}

	public void setShortBody(String value) {
		synchronized (countLock) {
			ShortBody = value;
		}
	}

	public String getShortBody() {
		return ShortBody;
	}

	public void setHasImage(int value) {
		synchronized (countLock) {
			HasImage = value;
		}
	}

	public int getHasImage() {
		return HasImage;
	}

	public void setcountComments(int value) {
		synchronized (countLock) {
			countComments = value;
		}
	}

	public int getcountComments() {
		return countComments;
	}

	public void setAvatar(String value) {
		synchronized (countLock) {
			Avatar = value;
		}
	}

	public String getAvatar() {
		return Avatar;
	}

	public void setAvatarWidth(int value) {
		synchronized (countLock) {
			AvatarWidth = value;
		}
	}

	public int getAvatarWidth() {
		return AvatarWidth;
	}

	public void setAvatarHeight(int value) {
		synchronized (countLock) {
			AvatarHeight = value;
		}
	}

	public int getAvatarHeight() {
		return AvatarHeight;
	}

	public void setBaoMoiContentURL(String value) {
		synchronized (countLock) {
			BaoMoiContentURL = value;
		}
	}

	/**
	 * Public and never assigned in this class, so it stays null until outside code sets it; reads
	 * and writes of it bypass countLock.
	 */
	public ArrayList<String> linkTracking;

	public String getBaoMoiContentURL() {
		return BaoMoiContentURL;
	}

	public void setContentURL(String value) {
		synchronized (countLock) {
			ContentURL = value;
		}
	}

	public String getContentURL() {
		return ContentURL;
	}

	public void setDate(String value) {
		synchronized (countLock) {
			Date = value;
		}
	}

	public String getDate() {
		return Date;
	}

	public void setModifiedDate(String value) {
		synchronized (countLock) {
			ModifiedDate = value;
		}
	}

	public String getModifiedDate() {
		return ModifiedDate;
	}

	public void setSpecialZoneID(int value) {
		synchronized (countLock) {
			SpecialZoneID = value;
		}
	}

	public int getSpecialZoneID() {
		return SpecialZoneID;
	}

	public void setindexZone(int value) {
		synchronized (countLock) {
			indexZone = value;
		}
	}

	public int getindexZone() {
		return indexZone;
	}

	public void setSpecialZoneName(String value) {
		synchronized (countLock) {
			SpecialZoneName = value;
		}
	}

	public String getSpecialZoneName() {
		return SpecialZoneName;
	}

	public void setIsPrepared(String value) {
		synchronized (countLock) {
			IsPrepared = value;
		}
	}

	public String getIsPrepared() {
		return IsPrepared;
	}

	public void setOriginBody(String value) {
		synchronized (countLock) {
			OriginBody = value;
		}
	}

	public String getOriginBody() {
		return OriginBody;
	}

	/**
	 * Starts at -1, a value no array index takes, and keeps it until setposition is called.
	 */
	private int position = -1;

	public void setposition(int value) {
		synchronized (countLock) {
			position = value;
		}
	}

	public int getposition() {
		return position;
	}

	/**
	 * Plain int with no range check; any value passed to setkind is stored.
	 */
	private int kind;
	private String PortraitAvatar;
	private int PortraitAvatarWidth;
	private int PortraitAvatarHeight;
	private String LandscapeAvatar;
	private int LandscapeAvatarWidth;
	private int LandscapeAvatarHeight;

	public void setkind(int value) {
		synchronized (countLock) {
			kind = value;
		}
	}

	public int getkind() {
		return kind;
	}
	
	public void setPortraitAvatar(String value) {
		synchronized (countLock) {
			PortraitAvatar = value;
		}
	}

	public String getPortraitAvatar() {
		return PortraitAvatar;
	}
	
	public void setPortraitAvatarWidth(int value) {
		synchronized (countLock) {
			PortraitAvatarWidth = value;
		}
	}

	public int getPortraitAvatarWidth() {
		return PortraitAvatarWidth;
	}
	
	public void setPortraitAvatarHeight(int value) {
		synchronized (countLock) {
			PortraitAvatarHeight = value;
		}
	}

	public int getPortraitAvatarHeight() {
		return PortraitAvatarHeight;
	}
	
	public void setLandscapeAvatar(String value) {
		synchronized (countLock) {
			LandscapeAvatar = value;
		}
	}

	public String getLandscapeAvatar() {
		return LandscapeAvatar;
	}
	
	public void setLandscapeAvatarWidth(int value) {
		synchronized (countLock) {
			LandscapeAvatarWidth = value;
		}
	}

	public int getLandscapeAvatarWidth() {
		return LandscapeAvatarWidth;
	}
	
	public void setLandscapeAvatarHeight(int value) {
		synchronized (countLock) {
			LandscapeAvatarHeight = value;
		}
	}

	public int getLandscapeAvatarHeight() {
		return LandscapeAvatarHeight;
	}

}
