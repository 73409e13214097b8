package com.melrolix.anhuib2b.info;

/**
 * 该类用来获取参数的name与value值
 */

public class ParamInfo {
	/**
	 * Plain holder; nothing here validates or converts the strings.
	 */
	private String name;
	private String type;
	private String value;
 
	/**
	 * 构造函数
	 */
	public ParamInfo() {
	}
	
	/**
	 * Sets only the name; type and value stay null until their setters run.
	 */
	public ParamInfo(String pName){
		this.name = pName;
	}

	/**
	 * 获得参数的名字
	 * @return
	 */
	public String getName() {
		return name;
	}

	/**
	 * 为参数设置名字
	 * @param name
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * 返回该参数的值
	 * @return
	 */
	public String getValue() {
		return value;
	}

	/**
	 * 为该参数赋值
	 * @param value
	 */
	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * 返回该参数的类型
	 * @return
	 */	
	public String getType() {
		return type;
	}

	/**
	 * 为参数设置类型
	 * @param type
	 */
	public void setType(String type) {
		this.type = type;
	}		
}
