/*
 * Reads a login response XML stream and builds a User from the status, userName and token elements
 * that follow a login start tag, returning null when no login tag appears.
 */
package com.torviren.parsexml;

import com.torviren.entity.User;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 解析登陆pull 
 */
public class LoginParser {
	public User pullParseLogin(InputStream is) throws Exception{  
		System.out.println("start parse login");
           User user = null;  
           XmlPullParserFactory factory = XmlPullParserFactory.newInstance();  
           XmlPullParser parser = factory.newPullParser();    
           parser.setInput(is, "UTF-8");    
           int event = parser.getEventType();  
           while (event != XmlPullParser.END_DOCUMENT) {    
               switch (event) {  
               case XmlPullParser.START_TAG:  
                   // A later login tag replaces the User, so only fields read after the last login
                   // start tag are returned.
                   if ("login".equals(parser.getName())) {    
                     user = new User();  
                     System.out.println("login");
                   } 
                   // Tags before the first login element are skipped because user is still null;
                   // each field is read with nextText, which leaves the parser on that field's end
                   // tag.
                   if(user!=null){
                   if("status".equals(parser.getName())){
                	   String status= parser.nextText();
                	   user.setStatus(status);
                   }else if("userName".equals(parser.getName())){
                	   user.setUserName(parser.nextText());
                   }else if("token".equals(parser.getName())){
                	   user.setToken(parser.nextText());
                   }
                   }
                   break;  
               case XmlPullParser.END_TAG:  
            	   if(parser.getName().equals("login")){
            		   
            		}  
                   break;  
               }  
               event = parser.next();  
           }  
            return user;     
        }  
}
