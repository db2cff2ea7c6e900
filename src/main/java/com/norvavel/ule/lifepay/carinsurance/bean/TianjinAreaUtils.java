/*
 * Builds the fixed list of Tianjin districts and counties, each pairing a display name with a
 * numeric code string. The list lives in one static field. getTianjinAreas clears and refills it
 * on every call and returns that same object, so every caller holding the result sees the refill.
 */
package com.norvavel.ule.lifepay.carinsurance.bean;

import java.util.ArrayList;

/**
 * 天 津 所 有 区/市 工具类
 */
public class TianjinAreaUtils {

	public static ArrayList<TianjinArea> areas = new ArrayList<TianjinArea>();

	/*
		市／区	
		和平区	10100
		河东区	10200
		河西区	10300
		南开区	10400
		河北区	10500
		红桥区	10600
		塘沽区	10700
		汉沽区	10800
		大港区	10900
		东丽区	11000
		西青区	11100
		津南区	11200
		北辰区	11300
		直属	11400
		开发区	11500
		保税区	11600
		新技术产业园区	11700
		空港物流区	11900
		宁河县	22100
		武清区	22200
		静海区	22300
		宝坻区	22400
		蓟县	22500
		外埠	40100
	 */

	public static ArrayList<TianjinArea> getTianjinAreas() {
		// New TianjinArea objects are created on each call, so elements taken from an earlier call
		// are not the ones now in the list.
		TianjinArea hp = new TianjinArea("和平区", "10100");
		TianjinArea hd = new TianjinArea("河东区", "10200");
		TianjinArea hx = new TianjinArea("河西区", "10300");
		TianjinArea nk = new TianjinArea("南开区", "10400");
		TianjinArea hb = new TianjinArea("河北区", "10500");
		TianjinArea hq = new TianjinArea("红桥区", "10600");
		TianjinArea tg = new TianjinArea("塘沽区", "10700");
		TianjinArea hg = new TianjinArea("汉沽区", "10800");
		TianjinArea dg = new TianjinArea("大港区", "10900");
		TianjinArea dl = new TianjinArea("东丽区", "11000");
		TianjinArea xq = new TianjinArea("西青区", "11100");
		TianjinArea jn = new TianjinArea("津南区", "11200");
		TianjinArea bc = new TianjinArea("北辰区", "11300");
		TianjinArea zs = new TianjinArea("直属", "11400");
		TianjinArea kf = new TianjinArea("开发区", "11500");
		TianjinArea bs = new TianjinArea("保税区", "11600");
		TianjinArea xj = new TianjinArea("新技术产业园区", "11700");
		TianjinArea gw = new TianjinArea("空港物流区", "11900");
		TianjinArea nh = new TianjinArea("宁河县", "22100");
		TianjinArea wq = new TianjinArea("武清区", "22200");
		TianjinArea jh = new TianjinArea("静海区", "22300");
		TianjinArea bt = new TianjinArea("宝坻区", "22400");
		TianjinArea jx = new TianjinArea("蓟县", "22500");
		TianjinArea wb = new TianjinArea("外埠", "40100");
		// 避免重复调用时列表重复添加
		areas.clear();
		// After each call the list holds 24 entries; a second call without the clear would leave
		// 48.
		areas.add(hp);
		areas.add(hd);
		areas.add(hx);
		areas.add(nk);
		areas.add(hb);
		areas.add(hq);
		areas.add(tg);
		areas.add(hg);
		areas.add(dg);
		areas.add(dl);
		areas.add(xq);
		areas.add(jn);
		areas.add(bc);
		areas.add(zs);
		areas.add(kf);
		areas.add(bs);
		areas.add(xj);
		areas.add(gw);
		areas.add(nh);
		areas.add(wq);
		areas.add(jh);
		areas.add(bt);
		areas.add(jx);
		areas.add(wb);
		// Entries keep the order in which they were added, so index 0 is 和平区 with code 10100 and
		// index 23 is 外埠 with 40100.
		return areas;
	}

}
