/*
 * Holds the state of one zone: ids, texts, flags, two counters and its article list. Almost every
 * setter and list mutator runs under countLock, while the getters read without it. The lock is
 * static, so one lock is shared by all Zone instances, and writes on any zone wait for writes on
 * every other. getarticleList hands out the live list, so a caller that iterates it is not covered
 * by the lock.
 */
package com.main.data.zones;

import com.main.data.articles.Article;

import java.util.ArrayList;
import java.util.List;

public class Zone {
	private int ContentID;
	private int SubjectID;
	private String keyZone = "";
	private boolean isRequestNew;
	private boolean zoneSource = false;
	private boolean isSave = true;//Mac dinh cho zone duoc luu
	private int zoneId = 0;
    private int indexZone;
	private String name = "";
	private String nameSub = "";
	private String desSub = "";
	private String des = "";
	/**
	 * An int flag, not a boolean; it starts at 0.
	 */
	private int isZini = 0;
	
	/**
	 * Counts of articles loaded and articles that failed, reset with the set methods and raised
	 * with the _inc methods.
	 */
	private int sumArticlesLoaded = 0;
	private int sumArtError = 0;
	private List<Article> articleList = new ArrayList<Article>();
	/**
	 * Static, so it guards writes across every Zone object, not just this one.
	 */
	private static final Object countLock = new Object();
	
	private boolean isrefreshing = false;
	
	/**
	 * Int codes 0 to 4 kept here for callers; no member of this class reads them.
	 */
	public final static int SPECIAL_ZONE = 0;
	public final static int ZONE = 1;
	public final static int SOURCE = 2;
	public final static int ZINI = 3;
	public final static int SEARCH = 4;
	
	private String avatar = "";
	private boolean isAdd = false;
	private boolean isLocation = false;
	private boolean isDownLoad = false;
	
	public void setContentID(int value){
		synchronized (countLock) {
			ContentID = value;
		}
		
	}
	public int getContentID(){
		return ContentID;
	}
		
	public void setSubjectID(int value){
		synchronized (countLock) {
			SubjectID = value;
		}
	}
	public int getSubjectID(){
		return SubjectID;
	}
		
	public void setkeyZone(String value){
		synchronized (countLock) {
			keyZone = value;
		}
	}
	public String getkeyZone(){
		return keyZone;
	}
	
	public void setZoneSource(boolean value){
		synchronized (countLock) {
			zoneSource = value;
		}
	}
	public boolean getZoneSource(){
		return zoneSource;
	}
	
	/**
	 * The only setter that writes without taking countLock.
	 */
	public void setisSave(boolean value){
		isSave = value;
	}
	public boolean getisSave(){
		return isSave;
	}
		
	public void setzoneId(int value){
		synchronized (countLock) {
			zoneId = value;
		}
	}
	public int getzoneId(){
		return zoneId;
	}
	
	public void setname(String value){
		synchronized (countLock) {
			name = value;
		}
	}
	public String getname(){
		return name;
	}
	
	public void setnameSub(String value){
		synchronized (countLock) {
			nameSub = value;
		}
	}
	public String getnameSub(){
		return nameSub;
	}
	
	public void setdesSub(String value){
		synchronized (countLock) {
			desSub = value;
		}
	}
	public String getdesSub(){
		return desSub;
	}
	
	public void setdes(String value){
		synchronized (countLock) {
			des = value;
		}
	}
	public String getdes(){
		return des;
	}
	
	public void setindexZone(int value){
		synchronized (countLock) {
			indexZone = value;
		}
	}
	public int getindexZone(){
		return indexZone;
	}
	
	public void setisZini(int value){
		synchronized (countLock) {
			isZini = value;
		}
	}
	public int getisZini(){
		return isZini;
	}
	
	
	public void setsumArticlesLoaded(int value){
		synchronized (countLock) {
			sumArticlesLoaded = value;
		}
	}
	/**
	 * The ++ runs under the lock so two threads counting at once do not lose an increment; the
	 * getter still reads without it.
	 */
	public void setsumArticlesLoaded_inc(){
		synchronized (countLock) { 
			sumArticlesLoaded ++;
		}
	}
	public int getsumArticlesLoaded(){
		return sumArticlesLoaded;
	}
	
	public void setsumArtError(int value){
		synchronized (countLock) {
			sumArtError = value;
		}
	}
	public void setsumArtError_inc(){
		synchronized (countLock) { 
			sumArtError++;
		}
	}
	public int getsumArtError(){
		return sumArtError;
	}
	
	/**
	 * Replaces the list reference; the add, remove and clear methods then act on the caller's list
	 * object itself.
	 */
	public void setarticleList(List<Article> value){
		synchronized (countLock) {
			articleList = value;
		}
	}
	public void setarticleList_add(Article art){
		synchronized (countLock) {
			articleList.add(art);
		}
	}
	public void setarticleList_addAll(List<Article> art){
		synchronized (countLock) {
			articleList.addAll(art);
		}
	}
	public void setarticleList_clear(){
		synchronized (countLock) {
			articleList.clear();
		}
	}
	/**
	 * Removes by position and shifts later items down; an index outside 0..size-1 throws
	 * IndexOutOfBoundsException.
	 */
	public void setarticleList_remove(int i){
		synchronized (countLock) {
			articleList.remove(i);
		}
	}
	/**
	 * Inserts at position i and shifts later items up; i may equal the size to append.
	 */
	public void setarticleList_add(int i,Article art){
		synchronized (countLock) {
			articleList.add(i,art);
		}
	}
	/**
	 * Returns the live list, not a copy; changes made through it bypass countLock.
	 */
	public List<Article> getarticleList(){
		return articleList;
	}
	
	public void setisrefreshing(boolean value){
		synchronized (countLock) {
			isrefreshing = value;
		}
	}
	public boolean getisrefreshing(){
		return isrefreshing;
	}
	
	public void setavatar(String value){
		synchronized (countLock) {
			avatar = value;
		}
	}
	public String getavatar(){
		return avatar;
	}
	
	public void setisAdd(boolean value){
		synchronized (countLock) {
			isAdd = value;
		}
	}
	
	public boolean getisAdd(){
		return isAdd;
	}
	
	public void setisRequestNew(boolean value){
		synchronized (countLock) {
			isRequestNew = value;
		}
	}
	public boolean getisRequestNew(){
		return isRequestNew;
	}
	
	public void setisLocation(boolean value){
		synchronized (countLock) {
			isLocation = value;
		}
	}
	
	public void setisDownLoad(boolean value){
		synchronized (countLock) {
			isDownLoad = value;
		}
	}
	public boolean getisDownLoad(){
		return isDownLoad;
	}
	public boolean getisLocation(){
		return isLocation;
	}

}
