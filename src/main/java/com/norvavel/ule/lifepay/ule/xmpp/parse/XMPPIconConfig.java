/*
 * Builds the expression icon list from a JSON stream. The optional top-level "path" is shared by
 * every entry of the optional "items" array, and the entries are kept in file order in items and
 * by code in itemMap.
 */
package com.norvavel.ule.lifepay.ule.xmpp.parse;

import com.norvavel.ule.lifepay.ule.file.fileUtility;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class XMPPIconConfig {
    public String path = "";
    public ArrayList<XMPPIconItem> items = new ArrayList<XMPPIconItem>();
    public HashMap<String,XMPPIconItem> itemMap = new HashMap<String,XMPPIconItem>(); 
    
    public XMPPIconConfig(InputStream is) throws Exception{
        String config = fileUtility.stream2String(is);
        JSONObject jsn = new JSONObject(config);
        if(jsn.has("path")){
            path = jsn.optString("path");
        }
        if(jsn.has("items")){
            JSONArray ja = jsn.optJSONArray("items");
            for(int i=0;i<ja.length();i++){
                XMPPIconItem item = new XMPPIconItem(path,ja.optJSONObject(i));
                items.add(item);
                // When two entries share a code, itemMap keeps the later one while items keeps
                // both.
                itemMap.put(item.code, item);
            }
        }
    }
    
}//end of class
