/*
 * Process-wide cache of news lists per issue id, created on the first getInstance. Lookups return
 * either the stored list or a copy filtered by term.
 */
package com.calvedor.data;

import com.calvedor.bean.NewsEntity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Caches the news of each fetched issue, keyed by issue id.
 */
public class DataManager {
	private static DataManager instance;
	private HashMap<String, ArrayList<NewsEntity>> newsInfos = new HashMap<String, ArrayList<NewsEntity>>();

	public static DataManager getInstance() {
		if (instance == null) {
			instance = new DataManager();
		}
		return instance;
	}

	public void addnewsInfo(String issueId, ArrayList<NewsEntity> list) {
		// Stores the caller's list itself and replaces any earlier list for the same issue id.
		newsInfos.put(issueId, list);
	}

	public ArrayList<NewsEntity> getnewsInfoByIssue(String issueId) {
		// Null when nothing was cached for issueId.
		return newsInfos.get(issueId);
	}

	// The items of the issue whose term (newsCategory) is termId; empty when none match.
	public ArrayList<NewsEntity> getnewsInfo(String issueId, String termId) {
		// A new list on each call, so callers may change it without touching the cache. For
		// example, if issue "5" holds terms 2, 3 and 2, termId "2" gives two items.
		ArrayList<NewsEntity> list = new ArrayList<NewsEntity>();
		ArrayList<NewsEntity> all = newsInfos.get(issueId);
		if (all != null) {
			for (NewsEntity news : all) {
				if (news.getNewsCategory().equals(termId)) {
					list.add(news);
				}
			}
		}
		return list;
	}
}
