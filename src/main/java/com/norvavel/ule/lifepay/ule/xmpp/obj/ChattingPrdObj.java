/*
 * Serializable holder pairing a product's PrdIteminfo with its store name. The store name starts
 * as an empty string, not null, and serialVersionUID is fixed so stored forms stay readable while
 * the fields are unchanged.
 */
package com.norvavel.ule.lifepay.ule.xmpp.obj;

import com.norvavel.ule.common.base.domain.PrdIteminfo;

import java.io.Serializable;

//CHECKSTYLE IGNORE FOR NEXT LINES
public class ChattingPrdObj implements Serializable{
    private static final long serialVersionUID = 1L;
    private PrdIteminfo prdIteminfo;
    private String StoreName = "";
    

    public String getStoreName() {
        return StoreName;
    }

    public void setStoreName(String storeName) {
        StoreName = storeName;
    }

    public PrdIteminfo getPrdIteminfo() {
        return prdIteminfo;
    }

    public void setPrdIteminfo(PrdIteminfo prdIteminfo) {
        this.prdIteminfo = prdIteminfo;
    }
}
