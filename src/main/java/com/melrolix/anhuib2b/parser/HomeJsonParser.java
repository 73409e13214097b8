/*
 * Parses the home screen JSON into a data.ProductDetail holder, filling its id, status,
 * description, banner ads, notices, grouped product ads and optional quick news in that order. A
 * static helper also builds the two-level category list. Both methods are stateless and return
 * null instead of partial data when org.json throws. The home parse mixes strict and lenient
 * reads: required arrays use getJSONArray, while scalar fields use optString, which yields an
 * empty string for a missing key.
 */
package com.melrolix.anhuib2b.parser;

import android.util.Log;

import com.melrolix.anhuib2b.data.Category;
import com.melrolix.anhuib2b.data.ProductDetail;
import com.melrolix.anhuib2b.info.CategoryInfo;
import com.melrolix.anhuib2b.info.ParamInfo;
import com.melrolix.anhuib2b.info.ProductSummary;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeJsonParser {
	public static ProductDetail parseHome(String json) {
		ProductDetail homeData = new ProductDetail();
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(json);
			
			homeData.setId(jsonObject.optString("sn"));
			// Status falls back to "1" when the key is absent; the other scalars become empty
			// strings.
			homeData.setStatus(jsonObject.optString("status", "1"));
			homeData.setDesc(jsonObject.optString("desc"));
			
			List<ParamInfo> adlist = new ArrayList<ParamInfo>();
			// getJSONArray throws when ads is missing, so ads, notices and adgroup are all
			// required: losing any of them sends control to the catch and the method returns null.
			JSONArray jsarr = jsonObject.getJSONArray("ads");
			if(jsarr!=null){
				for(int j = 0;j<jsarr.length();j++){
					JSONObject jo = jsarr.getJSONObject(j);
					ParamInfo ad = new ParamInfo();
					ad.setName(jo.optString("adName"));
					// Each ad puts its image URL into value and its link target into type, reusing
					// the generic ParamInfo fields.
					ad.setValue(jo.optString("adImgUrl"));
					ad.setType(jo.optString("adUrl"));
					adlist.add(ad);
				}
			}
			homeData.setAds(adlist);
			
			adlist = new ArrayList<ParamInfo>();
			jsarr = jsonObject.getJSONArray("notices");
			if(jsarr!=null){
				for(int j = 0;j<jsarr.length();j++){
					JSONObject jo = jsarr.getJSONObject(j);
					ParamInfo ad = new ParamInfo();
					// Notices reuse ParamInfo with the same keys as ads but leave value unset,
					// because no image key is read for them.
					ad.setName(jo.optString("adName"));
					ad.setType(jo.optString("adUrl"));
					adlist.add(ad);
				}
			}
			homeData.setNotices(adlist);
			
			List<CategoryInfo> adGroups = new ArrayList<CategoryInfo>();
			jsarr = jsonObject.getJSONArray("adgroup");
			if(jsarr!=null){
				for(int j = 0;j<jsarr.length();j++){
					// Every adgroup element wraps its data in an ad object; a missing ad or items
					// key aborts the whole parse.
					JSONObject obj = jsarr.getJSONObject(j).getJSONObject("ad");
					CategoryInfo info = new CategoryInfo();
					info.setTitle(obj.optString("title"));
					// isShowMore defaults to "0" when absent and is kept as a string.
					String isShowMore = obj.optString("isShowMore", "0");
					String url = obj.optString("url");
					info.setIsShowMore(isShowMore);
					info.setUrl(url);
					// Items use the info.ProductDetail type, written fully qualified because the
					// data package's ProductDetail is already imported for the home holder.
					List<com.melrolix.anhuib2b.info.ProductDetail> list = new ArrayList<com.melrolix.anhuib2b.info.ProductDetail>();
					JSONArray array = obj.getJSONArray("items");
					if(array!=null){
						for(int k = 0;k<array.length();k++){
							com.melrolix.anhuib2b.info.ProductDetail item = new com.melrolix.anhuib2b.info.ProductDetail();
							item.setProductId(array.getJSONObject(k).optString("id"));
							item.setTitle(array.getJSONObject(k).optString("title"));
							item.setImageUrl(array.getJSONObject(k).optString("productImgUrl"));
							item.setTopImageUrl(array.getJSONObject(k).optString("topImgUrl"));
							item.setUrl(array.getJSONObject(k).optString("url"));
							item.setOldPrice(array.getJSONObject(k).optString("pricePre"));
							item.setNewPrice(array.getJSONObject(k).optString("priceReal"));
							list.add(item);
						}
					}
					info.setProducts(list);
					adGroups.add(info);
				}
			}
			homeData.setAdGroups(adGroups);
			
			// quickNews is the only optional array: optJSONArray returns null when it is missing,
			// and then setQuickNews is never called, so the holder keeps whatever it started with.
			JSONArray quickNews = jsonObject.optJSONArray("quickNews");
			if (quickNews != null) {
				ArrayList<ProductSummary> newsItems = new ArrayList<ProductSummary>();
				for (int i = 0; i < quickNews.length(); i++) {
					ProductSummary news = new ProductSummary();
					JSONObject subJson = quickNews.getJSONObject(i);
					news.setImageUrl(subJson.optString("imgUrl"));
					news.setTitle(subJson.optString("title"));
					news.setUrl(subJson.optString("url"));
					news.setOldPrice(subJson.optString("oldPrice"));
					news.setNewPrice(subJson.optString("newPrice"));
					news.setDiscount(subJson.optString("discount"));
					newsItems.add(news);
				}
				homeData.setQuickNews(newsItems);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// A failure anywhere discards the partly filled holder.
			homeData = null;
		}
		return homeData;
	}
	public static ArrayList<Category> parseCategories(String phoneListJson) {
		ArrayList<Category> phoneList = new ArrayList<Category>();
        try {
        	JSONObject phoneListObj = new JSONObject(phoneListJson);
        	//获得一级分类列表
        	JSONArray phoneArray = phoneListObj.getJSONArray("firstLevel");
        	int size = phoneArray.length();
        	//遍历一级分类列表
        	for(int i = 0; i < size; i++){
        		JSONObject phoneObj = (JSONObject)phoneArray.opt(i);
        		
        		String categoryId = phoneObj.getString("id");
        		String categoryName = phoneObj.getString("title");
        		Category category = new Category();
        		category.setName(categoryId);
        		category.setCode(categoryName);
        		
        		
        		JSONArray subCategoryArray = phoneObj.getJSONArray("secondLevel");
            	int subCateSize = subCategoryArray.length();
            	ArrayList<Category> subCategories = new ArrayList<Category>();
        		for (int j = 0; j < subCateSize; j++) {
        			JSONObject subCateObj = (JSONObject)subCategoryArray.opt(j);
        			if(subCateObj != null){
        				String subCateId = subCateObj.getString("id");
        				String subCateTitle = subCateObj.getString("title");
        				String url = subCateObj.getString("url");
        				// Unlike CategoryListParser, children here are built with the
        				// three-argument constructor, so no parent id is passed, and null elements
        				// are skipped without logging.
        				Category subCateItem = new Category(subCateId, subCateTitle, url);
        				subCategories.add(subCateItem);
        			}
				}
        		category.setChildren(subCategories);
        		
            	phoneList.add(category);
        	}
        } catch (JSONException e) {
        	Log.i("PhoneList_Json", "PhoneListJsonParse--->error:"+e.getCause());
            e.printStackTrace();
            // As with the home parse, a JSONException yields null, never a partial list.
            phoneList = null;
        }
        return phoneList;
    }
	
}
