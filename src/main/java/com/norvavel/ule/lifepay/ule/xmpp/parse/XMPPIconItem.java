/*
 * One icon entry read from JSON together with the base path of its config. Each of type, image,
 * code, mean and the "default" key (stored in def) is read only when present, so absent keys leave
 * the field null.
 */
package com.norvavel.ule.lifepay.ule.xmpp.parse;

import org.json.JSONObject;

public class XMPPIconItem {
    public String path;
    public String type;
    public String image;
    public String code;
    public String mean;
    public String def;
    
    public XMPPIconItem(String path,JSONObject jsn){
        this.path = path;
        if(jsn.has("type")){
            type = jsn.optString("type");
        }
        if(jsn.has("image")){
            image = jsn.optString("image");
        }
        if(jsn.has("code")){
            code = jsn.optString("code");
        }
        if(jsn.has("mean")){
            mean = jsn.optString("mean");
        }
        if(jsn.has("default")){
            def = jsn.optString("default");
        }
        
    }
}//end of class
