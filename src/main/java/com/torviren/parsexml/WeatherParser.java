/*
 * Converts a weather XML stream into Weather entries: one for the current_condition element and
 * one for each weather element, in document order. The label variable records which kind of block
 * is open so that shared child names such as weatherCode and weatherDesc go to the right object;
 * each block's end tag appends the entry and clears both label and weather. Forecast dates pass
 * through DateFormatWeekDay, and the icon URL is cut out of its element text.
 */
package com.torviren.parsexml;

import com.torviren.entity.Weather;
import com.torviren.util.DateFormatWeekDay;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class WeatherParser {

	public List<Weather> pullParseWeather(InputStream is) throws Exception {
		List<Weather> list = null;
		Weather weather = null;
		String label=null;
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		XmlPullParser parser = factory.newPullParser();
		parser.setInput(is, "UTF-8");
		int event = parser.getEventType();
		while (event != XmlPullParser.END_DOCUMENT) {
			switch (event) {
			case XmlPullParser.START_DOCUMENT:
				list = new ArrayList<Weather>();
				break;
			case XmlPullParser.START_TAG:
		    	 if("current_condition".equals(parser.getName())){
		    		 label="current_condition";
		    		 weather=new Weather();
		    	 }
		    	 // Current conditions keep temperature as text and read only temp_C.
		    	 if("current_condition".equals(label)){
		    		 if("temp_C".equals(parser.getName())){
		    			 weather.setCurretTemp(parser.nextText());
		    		 }else if("weatherDesc".equals(parser.getName())){
		    			 weather.setWeatherDesc(parser.nextText());
		    		 }else if("weatherCode".equals(parser.getName())){
		    			 weather.setWeatherCode(parser.nextText());
		    		 }
		    	 }
		    
			 	if("weather".equals(parser.getName())){
			 		label="weather";
			 		weather=new Weather();
			 	}
			 	if("weather".equals(label)){
			 		if("date".equals(parser.getName())){
			 			// The stored date is whatever DateFormatWeekDay.getWeekDay returns for the
			 			// element text.
			 			weather.setDate(new DateFormatWeekDay().getWeekDay(parser.nextText()));
			 		}
			 		else if("tempMaxC".equals(parser.getName())){
			 			weather.setMaxTemp(parser.nextText());
			 		}
			 		else if("tempMinC".equals(parser.getName())){
			 			weather.setMinTemp(parser.nextText());
			 		}
			 	 	else if("weatherCode".equals(parser.getName())){
			 			weather.setWeatherCode(parser.nextText());
			 		}
			 	 	else if("weatherDesc".equals(parser.getName())){
			 			weather.setWeatherDesc(parser.nextText());
			 		}
			 	 	else if("weatherIconUrl".equals(parser.getName())){
			 	 		try{
			 	 			String url= parser.nextText();
			 	 			int begin=url.indexOf("http",0);
			 			int end=url.length();
			 			url=url.substring(begin,end-3);
			 			weather.setUrlImage(url);
			 	 		}catch(Exception e){
			 			
			 	 		}
			 		}
			 	}
				break;
			case XmlPullParser.END_TAG:
				// Both block kinds close the same way; a weatherCode or weatherDesc outside either
				// block is ignored, because label is null then.
				if(parser.getName().equals("current_condition")){
					label=null;
					list.add(weather);
					weather=null;
				}
				else if(parser.getName().equals("weather")){
					label=null;
					list.add(weather);
					weather=null;
				}
				break;
			}
			event = parser.next();
		}
		return list;
	}
}
