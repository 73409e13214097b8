/*
 * Parses a ranking list JSON from the phonePhbList array into a ProductList of ProductItem
 * entries, with no total count. As in the other parsers, the constructor parses once and
 * getPhoneList returns the stored result or null. Item fields are read leniently with optString,
 * so only the array and each phoneItem wrapper are required.
 */
package com.melrolix.anhuib2b.parser;

import android.util.Log;

import com.melrolix.anhuib2b.data.ProductItem;
import com.melrolix.anhuib2b.data.ProductList;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhonePhbListParser {
	private  final String tag = "PhoneListJsonParse";
	private ProductList phoneList;
	
	public PhonePhbListParser(String phbListJson){
		phoneList = parsePhbList(phbListJson);
	}
	
	/**
	 *	解析手机列表JSON
	 *	参数：json
	 *	返回值：手机列表
	 * **/
	private ProductList parsePhbList(String phbListJson) {
		
		ArrayList<ProductItem> items = new ArrayList<ProductItem>();
		ProductList phoneList = null;
        try {
        	JSONObject phoneListObj = new JSONObject(phbListJson);
        	//获得商品列表
        	JSONArray phoneArray = phoneListObj.getJSONArray("phonePhbList");
        	int size = phoneArray.length();
        	//遍历商品列表
        	for(int i = 0; i < size; i++){
        		JSONObject phoneWrapper = (JSONObject)phoneArray.opt(i);
        		// getJSONObject throws for a missing or non-object phoneItem, which ends the parse
        		// with null.
        		JSONObject phoneObj = phoneWrapper.getJSONObject("phoneItem");
        		// Logs the raw JSON text of every item at error level, reading the same key again
        		// as a string.
        		Log.e(getClass().getSimpleName(),phoneWrapper.getString("phoneItem")+"xxxx");
        		if(phoneObj != null){
        			//商品的标识
                	String id = phoneObj.optString("id");
                	//商品的标题
                	String title = phoneObj.optString("title");
                	//获取代理ID
                	String agencyId = phoneObj.optString("agencyId");
                	//获取商品图片
                	String productImgUrl = phoneObj.optString("productImgUrl");
                	//获取是否降价
                	String isPriceReduction = phoneObj.optString("isPriceReduction");
                	//链接地址
                	String url = phoneObj.optString("url");
                	//真实价格
                	String priceReal = phoneObj.optString("priceReal");
                	//市场价
                	String pricePre = phoneObj.optString("pricePre");
                	//好评率
                	String commentRate = phoneObj.optString("commentRate");
                	//评论数
                	String commentNum = phoneObj.optString("commentNum");
                	
                	// Because the fields came from optString, an item with missing keys is still
                	// added, holding empty strings where data was absent.
                	items.add(new ProductItem(id, title,agencyId,productImgUrl,isPriceReduction,url,priceReal,pricePre,commentRate,commentNum));
        		}else{
        			Log.i(tag, tag+"获取的JSON对象phoneItem为空");
        		}
        	}
        	// Uses the list-only ProductList constructor because this response carries no
        	// totalCount.
        	phoneList = new ProductList(items);
        	Log.i("PhoneListPaseJson", "ATA");
        } catch (JSONException e) {
        	Log.i("PhoneList_Json", "PhoneListJsonParse--->error:"+e.getCause());
            e.printStackTrace();
            // Any JSONException drops all items parsed so far.
            phoneList = null;
        }
        return phoneList;
    }

	/**
	 *	返回手机列表
	 * **/
	public ProductList getPhoneList() {
		return phoneList;
	}
}
