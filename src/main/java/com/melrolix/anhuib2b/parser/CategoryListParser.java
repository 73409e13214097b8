/*
 * Turns a two-level category JSON document into a list of Category objects, each first-level entry
 * carrying its second-level children. The constructor runs the parse at once and stores the
 * result. getCategories only hands back that stored list, or null when the JSON could not be
 * parsed. No other state is kept, so each document needs its own parser.
 */
package com.melrolix.anhuib2b.parser;

import android.util.Log;

import com.melrolix.anhuib2b.data.Category;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryListParser {
	private  final String tag = "PhoneListJsonParse";
	private ArrayList<Category> categories;
	
	public CategoryListParser(String phoneListJson){
		categories = parseCategories(phoneListJson);
	}
	
	/**
	 *	解析分类列表JSON
	 *	参数：json
	 *	返回值：分类列表
	 * **/
	private ArrayList<Category> parseCategories(String phoneListJson) {
		ArrayList<Category> phoneList = new ArrayList<Category>();
        try {
        	JSONObject phoneListObj = new JSONObject(phoneListJson);
        	//获得一级分类列表
        	JSONArray phoneArray = phoneListObj.getJSONArray("firstLevel");
        	int size = phoneArray.length();
        	//遍历一级分类列表
        	for(int i = 0; i < size; i++){
        		JSONObject phoneObj = (JSONObject)phoneArray.opt(i);
        		
        		// getString throws when id or title is missing, which lands in the catch and
        		// discards every category already parsed.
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
        				// Each child gets the parent's id as its fourth constructor argument,
        				// tying it back to its first-level entry.
        				Category subCateItem = new Category(subCateId, subCateTitle, url,categoryId);
        				subCategories.add(subCateItem);
        			}else{
        				Log.i(tag, tag+"获取的JSON对象phoneItem为空");
        			}
				}
        		category.setChildren(subCategories);
        		
            	phoneList.add(category);
        	}
        } catch (JSONException e) {
        	Log.i("PhoneList_Json", "PhoneListJsonParse--->error:"+e.getCause());
            e.printStackTrace();
            // Any malformed part makes the whole result null rather than partial, so callers of
            // getCategories must check for null.
            phoneList = null;
        }
        return phoneList;
    }

	/**
	 *	返回分类列表
	 * **/
	public ArrayList<Category> getCategories() {
		return categories;
	}
}
