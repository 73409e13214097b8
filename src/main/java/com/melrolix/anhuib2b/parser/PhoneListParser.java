/*
 * Parses a paged product list JSON into a ProductList holding the server's totalCount and one
 * ProductItem per phoneList entry. The constructor parses immediately and keeps the result for
 * getPhoneList, which returns null when the JSON was malformed. Every field is read strictly, so a
 * single missing key in any entry rejects the whole page.
 */
package com.melrolix.anhuib2b.parser;

import android.util.Log;

import com.melrolix.anhuib2b.data.ProductItem;
import com.melrolix.anhuib2b.data.ProductList;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhoneListParser {
	private  final String tag = "PhoneListJsonParse";
	private ProductList phoneList;
	
	public PhoneListParser(String phoneListJson){
		phoneList = parsePhoneList(phoneListJson);
	}
	
	/**
	 *	解析手机列表JSON
	 *	参数：json
	 *	返回值：手机列表
	 * **/
	private ProductList parsePhoneList(String phoneListJson) {
		
		ArrayList<ProductItem> items = new ArrayList<ProductItem>();
		ProductList phoneList = null;
        try {
        	JSONObject phoneListObj = new JSONObject(phoneListJson);
        	//获得商品总数
        	int totalCount = phoneListObj.getInt("totalCount");
        	//获得商品列表
        	JSONArray phoneArray = phoneListObj.getJSONArray("phoneList");
        	int size = phoneArray.length();
        	//遍历商品列表
        	for(int i = 0; i < size; i++){
        		JSONObject phoneObj = (JSONObject)phoneArray.opt(i);
        		// Each array element wraps the product in a phoneItem object; getJSONObject throws
        		// if that wrapper key is missing, which ends the parse.
        		phoneObj = phoneObj.getJSONObject("phoneItem");
        		if(phoneObj != null){
        			//商品的标识
                	String id = phoneObj.getString("id");
                	//商品的标题
                	String title = phoneObj.getString("title");
                	//获取代理ID
                	String agencyId = phoneObj.getString("agencyId");
                	//获取商品图片
                	String productImgUrl = phoneObj.getString("productImgUrl");
                	//获取是否降价
                	String isPriceReduction = phoneObj.getString("isPriceReduction");
                	//链接地址
                	String url = phoneObj.getString("url");
                	//真实价格
                	String priceReal = phoneObj.getString("priceReal");
                	//市场价
                	String pricePre = phoneObj.getString("pricePre");
                	//好评率
                	String commentRate = phoneObj.getString("commentRate");
                	//评论数
                	String commentNum = phoneObj.getString("commentNum");
                	
                	// Prices, rates and counts are passed as the raw strings from the JSON, not
                	// converted to numbers.
                	items.add(new ProductItem(id, title,agencyId,productImgUrl,isPriceReduction,url,priceReal,pricePre,commentRate,commentNum));
        		}else{
        			Log.i(tag, tag+"获取的JSON对象phoneItem为空");
        		}
        	}
        	// totalCount is taken as sent, independent of how many items this response holds;
        	// getInt also accepts a numeric string such as "25".
        	phoneList = new ProductList(totalCount,items);
        	Log.i("PhoneListPaseJson", "ATA");
        } catch (JSONException e) {
        	Log.i("PhoneList_Json", "PhoneListJsonParse--->error:"+e.getCause());
            e.printStackTrace();
            // The result becomes null, not an empty list, so callers must null-check getPhoneList.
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
