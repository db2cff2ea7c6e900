// Stand-in for lzy imagepicker's ImageItem (not served by any registry): one picked (or taken and cropped)
// image file.
package com.lzy.imagepicker.bean;

import java.io.Serializable;

public class ImageItem implements Serializable {
	public String name;
	public String path;
	public long size;
	public int width;
	public int height;
	public String mimeType;
	public long addTime;
}
