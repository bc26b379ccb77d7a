/*
 * Thin entry points onto CallSoap_GetArticle. Search text passes straight through, and list
 * requests differ only in the boolean passed: false for zone lists, true for source lists. Source
 * lists also take their isSource value from data.indexZone.
 */
package com.main.network.callsoap;

import android.util.Log;

import com.main.network.NetworkApi;

public class Caller_GetArticles {

	
	public static void call_get_search_articles(String stringSearch ){
		CallSoap_GetArticle.Call_get_articles_search(stringSearch);
	}
	
	public static void call_get_articles(int article_start, int listId , int article_count, String list_type,int isSource) {
		Log.e("newsreader", "Call get art");
		CallSoap_GetArticle.Call_get_articles(article_start, listId, article_count, list_type, false, isSource);
	}
	
	public static void call_get_articlesSource(int article_start, int listId , int article_count, String list_type) {
		CallSoap_GetArticle.Call_get_articles(article_start, listId, article_count, list_type, true,  NetworkApi.getInstance().data.indexZone);
	}
	
	
}
