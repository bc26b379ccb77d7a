/*
 * Forwards a single-article request unchanged to CallSoap_GetArticle.call_get_article.
 */
package com.main.network.callsoap;

public class Caller_GetArticle {
	
	public static void call_get_article(int articleContentId,String listType,int listId ){
		CallSoap_GetArticle.call_get_article(articleContentId, listType,listId);
	}

	
}
