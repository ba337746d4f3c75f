/*
 * Turns a news-list HTTP body into NewsItemInfo objects appended to bannerList. It marks the
 * response invalid and stops when the body is empty or not a JSON object, when code is missing or
 * nonzero, or when newslist cannot be parsed as an array. Each element is then copied field by
 * field. Its post_date is rewritten as relative time, its terms array is reduced to one term and
 * one type, and its imageList is expanded into imageUrls.
 */
package com.calvedor.event;

import com.calvedor.utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RspNewsEvt extends HttpRspEvent {
	private int resultcode = -1;
	private String status = "";
	/**
	 * Items accumulate across calls and nothing here clears the list, so parsing two responses
	 * with one object appends both.
	 */
	private ArrayList<NewsItemInfo> bannerList = new ArrayList<NewsItemInfo>();

	public RspNewsEvt() {

	}

	public int getResultCode() {
		return resultcode;
	}

	public ArrayList<NewsItemInfo> bannerList() {
		return bannerList;
	}

	@Override
	public boolean parserResponseJson(HttpRspInfo rsp) {
		if (rsp == null || rsp.httpBody == null || rsp.httpBody.length <= 0) {
			isValid = false;
			return isValid;
		}

		String result = new String(rsp.httpBody);
		JSONObject resData = null;

		try {
			resData = new JSONObject(result);
			resultcode = resData.getInt("code");

		} catch (JSONException e) {
			isValid = false;
			return isValid;
		}

		if (resultcode != 0) {
			isValid = false;
			return isValid;
		}
		JSONArray retJsonArra;
		try {
			// The newslist value is read as text and parsed again as an array; any failure here
			// marks the whole response invalid.
			retJsonArra = new JSONArray(resData.getString("newslist"));
		} catch (JSONException e) {
			isValid = false;
			return isValid;
		}
		try {

			// A JSONException from a required field of any item leaves this loop through the outer
			// catch, so items added before it remain and isValid is not changed.
			for (int i = 0; i < retJsonArra.length(); i++) {
				// 头条每个文章的详细信息
				JSONObject bannerItem = retJsonArra.getJSONObject(i);
				NewsItemInfo _info = new NewsItemInfo();
				// 文章id
				_info.post_id = bannerItem.getString("post_id");
				// 文章标题
				_info.post_title = bannerItem.getString("post_title");
				// 文章作者id
				_info.user_id = bannerItem.getString("user_id");
				// 文章作者名称
				_info.display_name = bannerItem.getString("display_name");
				// 文章发布时间
				_info.post_date = bannerItem.getString("post_date");
				// 文章是否置顶
				_info.istop = bannerItem.getString("istop");
				// 文章阅读数
				_info.view_count = bannerItem.getString("view_count");
				// 文章资源类型
				_info.resource_type = bannerItem.getString("resource_type");
				// 文章视频地址
				try {
					// video_file is optional: when it is absent it becomes empty and only a trace
					// is printed, while a missing field read with plain getString ends the whole
					// loop.
					_info.video_file = bannerItem.getString("video_file");

				} catch (JSONException e) {
					_info.video_file="";
					e.printStackTrace();
				}
				// 文章发布时间换算之前的时间格式
				
				
				if (_info.post_date != null) {
					
					if (_info.post_date.length() > 0) {
						// Rewrites post_date into relative text: under one hour gives "N分钟前",
						// otherwise "N小时前". When the helper returns -1, only the first 10
						// characters of the original string, or all of a shorter one, are kept.
						long hours = Utils.getHowmuchOursformNow(System.currentTimeMillis(), _info.post_date);
						if (hours != -1L) {
							if (hours == 0) {
								_info.post_date = Utils.getHowmucminutesformNow(System.currentTimeMillis(), _info.post_date) + "分钟前";
							} else {
								_info.post_date = hours + "小时前";
							}

						} else {

							_info.post_date = _info.post_date.substring(0, Math.min(10, _info.post_date.length()));

						}

					}
				}

				// 文章评论数

				_info.comment_count = bannerItem.getString("comment_count");				
				// 文章点赞数
				
				_info.praise_count = bannerItem.getString("favorite_count");
				
				// 文章封面图地址
				_info.imageUrl = bannerItem.getString("imageUrl");

				// 文章栏目id
				
				_info.issue_id = bannerItem.getString("issue_id");

				// 文章栏目名称
				_info.issue_name = bannerItem.getString("issue_name");
				// 文章is_post标记
				try {
					_info.is_post = bannerItem.getString("is_post");

				} catch (JSONException e) {
					_info.is_post="";
					e.printStackTrace();
				}
				

				// 文章issue_subject
				_info.issue_subject = bannerItem.getString("issue_subject");

				// 文章栏目
				_info.terms = bannerItem.getString("terms");
				// terms holds a JSON array. One entry supplies term_id, type_id and term_name.
				// With two or more, term_id comes from the first entry and type_id and term_name
				// from the last, so entries x, y, z give x's term id with z's id and name. An
				// empty array leaves all three empty.
				JSONArray jsonArra = new JSONArray(_info.terms);
				if (jsonArra.length() == 1) {
					_info.term_id = jsonArra.getJSONObject(0).getString("term_id");
					_info.type_id = jsonArra.getJSONObject(0).getString("term_id");
					_info.term_name = jsonArra.getJSONObject(0).getString("term_name");

				} else if (jsonArra.length() >= 2) {
					_info.term_id = jsonArra.getJSONObject(0).getString("term_id");
					_info.type_id = jsonArra.getJSONObject(jsonArra.length() - 1).getString("term_id");
					_info.term_name = jsonArra.getJSONObject(jsonArra.length() - 1).getString("term_name");

				}
				try {
					// imageList is optional; a parse error part way keeps the URLs already added
					// and prints a trace.
					_info.imageList = bannerItem.getString("imageList");
					JSONArray jsonImgArra = new JSONArray(_info.imageList);
					for (int j = 0; j < jsonImgArra.length(); j++) {
						_info.imageUrls.add(jsonImgArra.getJSONObject(j).getString("imageUrl"));
					}

				} catch (JSONException e) {
					e.printStackTrace();
					
				}

				// Items with an empty title are dropped even after being fully parsed.
				if (_info.post_title.length() > 0)
					bannerList.add(_info);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// isValid is never set true here; a successful parse returns whatever value it already
		// held.
		return isValid;
	}
}
