/*
 * Central holder of app-wide lists: football match dates and seasons, bookmarks, zones, a stored
 * zone list, sub-zones, channels and a fixed array of old zone image links. Setters and list
 * mutators lock a static countLock, separate from the one in Zone. The getters return the live
 * objects without locking. The season list has no setter, so it is filled only through the list
 * its getter returns.
 */
package com.main.data.zones;

import com.main.data.articles.Article;
import com.main.data.common.MatchDate;
import com.main.data.common.SeasonFootball;

import java.util.ArrayList;
import java.util.List;

public class ZoneData {
	/**
	 * Package-private, unlike the other lists, so classes in this package can reach them without
	 * the lock.
	 */
	List<MatchDate> listDateFootBallDate = new ArrayList<MatchDate>();
	List<SeasonFootball> listSeasonFootBall  = new ArrayList<SeasonFootball>();
	private List<Article> bookMarkList = new ArrayList<Article>();
	private List<Zone> zoneListStore = new ArrayList<Zone>();
	private List<Zone> zoneList = new ArrayList<Zone>();
	private List<Zone> subzoneList = new ArrayList<Zone>();
	private List<Channels> channelsList = new ArrayList<Channels>();
	private static final Object countLock = new Object();
	/**
	 * Fixed at 50 slots, all null at start.
	 */
	public String[] zone_img_linkOld = new String[50];
	
	
	public List<MatchDate> getListDateFootBall(){
		return listDateFootBallDate;
	}

	public List<SeasonFootball> getListSeason(){
		return listSeasonFootBall;
	}
	
	public void setListDateFootBall(List<MatchDate> value){
		synchronized (countLock) {
		listDateFootBallDate = value;
		}
	}
	
	public void setbookMarkList(List<Article> value){
		synchronized (countLock) {
			bookMarkList = value;
		}
	}
	public void setbookMarkList_clear(){
		synchronized (countLock) {
			bookMarkList.clear();
		}
	}
	/**
	 * Removes by position; an out-of-range index throws IndexOutOfBoundsException.
	 */
	public void setbookMarkList_remove(int i){
		synchronized (countLock) {
			bookMarkList.remove(i);
		}
	}
	public void setbookMarkList_add(Article value){
		synchronized (countLock) {
			bookMarkList.add(value);
		}
	}
	public List<Article> getbookMarkList(){
		return bookMarkList;
	}
	
	public void setZoneList(List<Zone> value){
		synchronized (countLock) {
			zoneList = value;
		}
	}
	
	public void setZoneListStore(List<Zone> value){
		synchronized (countLock) {
			zoneListStore = value;
		}
	}
	
	public List<Zone> getZoneListStore(){
		return zoneListStore;
	}
	
	
	public List<Zone> getZoneList(){
		return zoneList;
	}
	
	
	public void setsubzoneList(List<Zone> value){
		synchronized (countLock) {
			subzoneList = value;
		}
	}
	public List<Zone> getsubzoneList(){
		return subzoneList;
	}
	
	public void setchannelsList(List<Channels> value){
		synchronized (countLock) {
			channelsList = value;
		}
	}
	public void setchannelsList_clear(){
		synchronized (countLock) {
			channelsList.clear();
		}
	}
	public void setchannelsList_add(Channels value){
		synchronized (countLock) {
			channelsList.add(value);
		}
	}
	public List<Channels> getchannelsList(){
		return channelsList;
	}
	
	
	/**
	 * i must be within 0 to 49, or the write throws ArrayIndexOutOfBoundsException.
	 */
	public void setzone_img_linkOld(int i,String value){
		synchronized (countLock) {
			zone_img_linkOld[i] = value;
		}
	}
	public String[] getzone_img_linkOld(){
		return zone_img_linkOld;
	}
}
