/*
 * Describes one downloadable zone or file. One constructor sets a link with a target path and file
 * name; the others set a zone index within a list, optionally with a name and an add-to-download
 * flag. Each constructor fills only its own group of fields, leaving the rest null or zero, and
 * the stage is set separately through setStage.
 */
package com.main.data.common;

public class ZoneOffline {

	private int DOWNLOAD = 1;
	private int DOWNLOADING = 2;
	private int NOMAIL = 0;

	private int indexZone;
	private int listId;
	private int type;

	public String link;
	private String nameZone;
	private String nameFile;
	private String namePath;
	/**
	 * Public as well as settable, so callers may change it directly or through setAddDownLoad.
	 */
	public boolean isAddDownLoad = false;

	public void setAddDownLoad(boolean isAddDownLoad) {
		this.isAddDownLoad = isAddDownLoad;
	}

	private int stage;

	public boolean isAddDownLoad() {
		return isAddDownLoad;
	}

	public ZoneOffline() {
		super();
	}

	public ZoneOffline(int type, String link, String namePath, String nameFile) {
		super();
		this.link = link;
		this.nameFile = nameFile;
		this.namePath = namePath;
		this.type = type;
		
	}

	public ZoneOffline(int indexZone, int listId) {
		super();
		this.indexZone = indexZone;
		this.listId = listId;

	}

	public ZoneOffline(int indexZone, int listID, String nameZone, boolean isAdd) {
		super();
		this.indexZone = indexZone;
		this.listId = listID;
		this.nameZone = nameZone;
		isAddDownLoad = isAdd;
	}

	public int getListId() {
		return listId;
	}

	public String getNameZone() {
		return nameZone;
	}

	public void setNameZone(String nameZone) {
		this.nameZone = nameZone;
	}

	public int getIndexZone() {
		return indexZone;
	}

	public int getStage() {
		return stage;
	}

	public void setStage(int stage) {
		this.stage = stage;
	}

	public int getType() {
		return type;
	}

	public String getLink() {
		return link;
	}

	public String getNameFile() {
		return nameFile;
	}

	public String getNamePath() {
		return namePath;
	}

}
