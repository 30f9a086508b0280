/*
 * Loads enchantment data from three XML resources into static maps and lists shared by the whole
 * process, and answers lookups from them. loadAll fills enchantment definitions by id and in file
 * order, then the raw enchant id strings per item, then the separate enchant list. getEnchantItems
 * turns an item's comma-separated id string into a cached list of definitions, and formatEnchants
 * turns id,level pairs into display lines. Both resolve ids through itemsById, so they return
 * nothing useful until loadAll has run.
 */
package com.welrovan.plugin.extend.impl.data;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.dallevex.mcfloat.R;
import com.selbezo.pesdk.mcfloat.model.EnchantItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class EnchantRegistry {
	/**
	 * The LinkedHashMap keeps the order of enchant_data, and a later entry with the same id
	 * replaces an earlier one.
	 */
	public static Map<Short,EnchantItem> itemsById = new LinkedHashMap<Short,EnchantItem>();
	public static Map<Short,String> itemEnchants = new HashMap<Short,String>();
	/**
	 * Only added to here, and the loaders do not clear it, so lists built before a reload stay in
	 * use afterwards.
	 */
	public static Map<Short, List<EnchantItem>> enchantItemsCache=new LinkedHashMap<Short, List<EnchantItem>>();
	public static List<EnchantItem> enchantListItems = new ArrayList<EnchantItem>();
	public static List<EnchantItem> allItems=new ArrayList<EnchantItem>();
	private static boolean isInit = false;
	public synchronized static void loadAll(Context context)
	{
		// A reload also happens when either map came out empty, or after getEnchantItems cleared
		// the flag on an error; because the method is synchronized, two callers cannot run the
		// loaders at the same time.
		if(!isInit||itemsById.size()<=0||itemEnchants.size()<=0){
			isInit=true;
			loadEnchantData(context);
			loadItemEnchants(context);
			loadEnchantList(context);
		}
	}
	
	public static String formatEnchants(String origStr)
	{
		StringBuffer sb = new StringBuffer();
		// A null string, or one without a comma, gives an empty result.
		if(origStr==null||origStr.indexOf(",")<=-1)
			return sb.toString();
		String[] enchants = origStr.split(",");
		// pairs of enchant id and level
		for(int i=0;i<enchants.length;i+=2){
			short id = Short.valueOf(enchants[i].trim());
			if(itemsById.get(id)==null)
				continue;
			// The separator depends on the pair index, not on what was written, so when the first
			// id is unknown the text starts with a separator; for "9,3,12,1" where only 12 is
			// known, the result is that separator followed by the name of 12 and ",1".
			if(i!=0)
				sb.append("\t\n");
			sb.append(itemsById.get(id).chName +","+ enchants[i+1]+"级");
		}

		return sb.toString();
	}
	
	public static List<EnchantItem> getEnchantItems(Short id)
	{
		List<EnchantItem> result = null;
		try {
			String ench = itemEnchants.get(id);
			// Parsing happens only while nothing is cached for the id; when none of its ids
			// resolve, nothing is stored, so each later call parses again and returns null.
			if(enchantItemsCache.get(id) == null 
					&& ench != null
					&& ench.indexOf(",") > -1) {
				String[] arr = ench.split(",");
				List<EnchantItem> items = new ArrayList<EnchantItem>();
				for(String s : arr){
					if(s !=null && s.trim().length() > 0){
						EnchantItem item=itemsById.get(Short.valueOf(s));
						if(item !=null){
							items.add(item);
						}
					}
				}
				if(items.size()>0){
					enchantItemsCache.put(id, items);
				}
			}
			result = enchantItemsCache.get(id);
		} catch (Exception e) {
			e.printStackTrace();
			// Clearing the flag makes the next loadAll reload everything; result stays null unless
			// the cache lookup had already succeeded.
			isInit=false;
		}
		return result;
	}
	
	public static List<EnchantItem> loadEnchantList(Context context){
		// The same shared list is cleared, refilled and returned, so callers that keep it see
		// later reloads.
		enchantListItems.clear();
		XmlResourceParser xpp = context.getResources().getXml(R.xml.enchant_list);
		try
		{
			EnchantItem item = null;
			while (xpp.next() != XmlPullParser.END_DOCUMENT) {
				String tagName = xpp.getName();
				// Each element has its own try, so a bad number drops only that entry and parsing
				// goes on.
				try {
					if ("item".equals(tagName)){
						item = new EnchantItem();
						int count = xpp.getAttributeCount();
						String attrName=null;
						String attrValue=null;
						for (int i=0; i<count; i++){
							attrName=xpp.getAttributeName(i);
							attrValue=xpp.getAttributeValue(i);
							if(attrName!=null){
								if (attrName.equals("id"))
									item.id = Short.parseShort(attrValue);
								else if (attrName.equals("name"))
									item.name = attrValue;
							}
						}
						
						if(item.id>=0)
							enchantListItems.add(item);
					}		
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			xpp.close();
		}
		
		return enchantListItems;
	}
	
	
	//加载数据
	public static void loadEnchantData(Context context){
		// Both are cleared first so that a reload replaces the old data instead of adding to it.
		itemsById.clear();
		allItems.clear();
		
		XmlResourceParser xpp = context.getResources().getXml(R.xml.enchant_data);
		try
		{
			EnchantItem item = null;
			while (xpp.next() != XmlPullParser.END_DOCUMENT) {
				String tagName = xpp.getName();
				try {
					if ("item".equals(tagName))
					{
						item = new EnchantItem();
						int count = xpp.getAttributeCount();
						String attrName=null;
						String attrValue=null;
						for (int i=0; i<count; i++){
							attrName=xpp.getAttributeName(i);
							attrValue=xpp.getAttributeValue(i);
							if(attrName!=null){
								if (attrName.equals("id"))
									item.id = Short.parseShort(attrValue);
								else if (attrName.equals("name"))
									item.name = attrValue;
								else if (attrName.equals("chName"))
									item.chName = attrValue;
								else if (attrName.equals("level"))
									item.level= Short.parseShort(attrValue);
							}
						}
						
						if(item.id>=0){
							allItems.add(item);
							itemsById.put(item.id, item);
						}
					}		
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			xpp.close();
		}
		
	}
	
	//加载附魔数据
	public static void loadItemEnchants(Context context){
		itemEnchants.clear();
		XmlResourceParser xpp = context.getResources().getXml(R.xml.item_enchant_data);
		try
		{
			while (xpp.next() != XmlPullParser.END_DOCUMENT) {
				String tagName = xpp.getName();
				try {
					if ("item".equals(tagName))
					{
						// An entry without an id attribute is stored under id 0, and a repeated id
						// overwrites the earlier enchant string.
						short id=0;
						String enchant=null;
						int count = xpp.getAttributeCount();
						String attrName=null;
						String attrValue=null;
						for (int i=0; i<count; i++){
							attrName=xpp.getAttributeName(i);
							attrValue=xpp.getAttributeValue(i);
							if(attrName!=null){
								if (attrName.equals("id"))
									id = Short.parseShort(attrValue);
								else if (attrName.equals("enchant"))
									enchant = attrValue;
							}
						}
						
						// Entries without an enchant attribute are skipped, so getEnchantItems
						// returns null for those ids.
						if(enchant!=null){
							itemEnchants.put(id, enchant);
						}
							
					}		
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			xpp.close();
		}
		
	}
}
