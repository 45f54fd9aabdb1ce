/*
 * Builds a display-ready product from a payment message and localises its name and description.
 * Those two texts may be a JSON object keyed by locale. parseContentWithLang tries the exact
 * locale first, then the part before the hyphen, then "en". It keeps the raw text when the text is
 * not JSON. For example, locale "pt-BR" with {"pt":"Moedas","en":"Coins"} gives "Moedas".
 */
package com.milerix.aonegame.model;

import android.util.Log;

import com.milerix.aonegame.message.PayProductInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class AoneProductInfo {
	public  String id;
	public  String name;
	public  double amount;
	public  long coin;
	public  String describe;
	public  String type;
	public String currency;
	public double amount_usd;
	
	public AoneProductInfo(PayProductInfo info,String locale) {
		id=info.id;
		Log.d("AoneProductInfo","id:"+id);
		name=parseContentWithLang(info.name,locale);
		Log.d("AoneProductInfo","name:"+name+","+info.name);
		describe=parseContentWithLang(info.describe,locale);
		Log.d("AoneProductInfo","describe:"+describe+","+info.describe);
		currency=info.currency;
		amount=info.amount;
		
		amount_usd=info.amount_usd;
		coin=info.coin;
		type=info.type;
	}
	private  String parseContentWithLang(String content, String locale){
		String result=content;
		try {
			JSONObject json=new JSONObject(content);
			result=json.optString(locale,null);
			if(result==null || result.length()<=0){
				String [] tags=locale.split("-");
				if(tags.length>1){
					result=json.optString(tags[0], null);
				}
				if(result==null|| result.length()<=0){
					result=json.optString("en", null);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// A JSON object that has none of the tried keys yields an empty string, not the raw text.
		if(result==null){
			result="";
		}
		return result;
	}
}
