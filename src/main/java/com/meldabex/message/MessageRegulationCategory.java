package com.meldabex.message;

/**
 * One fixed category of the rules (规章制度) and knowledge-base (常见问题/标准流程) menus: the code
 * sent to the server, the title shown and its icon resource.
 */
public class MessageRegulationCategory {
	public String code;
	public String title;
	public int iconRes;

	public MessageRegulationCategory(String code, String title, int iconRes) {
		this.code = code;
		this.title = title;
		this.iconRes = iconRes;
	}
}
