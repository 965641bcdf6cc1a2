/*
 * Builds a JSON object field by field and serializes it. Values go into root, or into a nested
 * object created by the two-string constructor. jsonToString keeps the first text it produces.
 */
package com.example.panpass.base;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonString
{
   protected String str = null;
   protected JSONObject root = new JSONObject();
   /**
    * Set only by the two-string constructor, which also stores the same object in root under the
    * given key. With key data, addElement(parentElement, "id", "5") therefore yields
    * {"data":{"id":"5"}}.
    */
   protected JSONObject parentElement;
   
   public JsonString(){
    	str = null;
   }

   public JsonString(String rootElement){
	   str = null;
   }

   public JsonString(String rootElement,String parentElement){
	   this.parentElement = new JSONObject();
	   str = null;
	   try {
		root.put(parentElement, this.parentElement);
	} catch (JSONException e) {
		e.printStackTrace();
	}
   }

   /**
    * 将json转换为string
    * @return
    */
   public String jsonToString() {
      // Once str is set, elements added later do not appear in the returned text.
      if (str != null) {
         return str;
      } else {
         str = root.toString();
         return str;
      }
   }

   /**
    * 
    * @param node 根节点或者孩子节点
    * @param subElement
    * @param vaule
    */
   protected void addElement(JSONObject node,String subElement,String vaule){
	   if(node!=null&&subElement != null) {
		      String tmpvalue = vaule;
		      // Null and empty values are both stored as "", so the key is present either way.
		      if (TextUtils.isEmpty(tmpvalue)) {
		    	  tmpvalue = "";
		      }
		      try {
		    	  node.put(subElement, tmpvalue);
		      } catch (JSONException e) {
		    	  e.printStackTrace();
		      }
	   }
   }

   /**
    * 往根节点添加孩子节点
    * @param subElement 节点名称
    * @param vaule 节点内容
    * @return
    */
   public JsonString addElement(String subElement, String vaule) {
	   addElement(root, subElement, vaule);
	   return this;
   }

   /**
    * 往根节点添加数组
    * @param subElement 数组名称
    * @param consumes 数组内容
    */
   public void addElement(String subElement, ArrayList<Object> consumes) {
	   if(subElement != null) {
		   ArrayList<Object> tmpvalue = consumes;
		   if (tmpvalue == null) {
			   tmpvalue = new ArrayList<Object>();
		   }
		   JSONArray tmpArr = new JSONArray();
		   try {
			   for (Object object : tmpvalue) {
				   // JSONObject.wrap turns each item into a JSON-compatible value; a null list
				   // becomes [].
				   tmpArr.put(JSONObject.wrap(object));
			   }
			   root.put(subElement, tmpArr);
		   } catch (JSONException e) {
			   e.printStackTrace();
		   }
	   }
   }
}
