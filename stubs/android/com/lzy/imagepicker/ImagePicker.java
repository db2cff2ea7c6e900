// Stand-in for lzy imagepicker's ImagePicker (not served by any registry): the shared picker settings that
// the stand-in ImageGridActivity follows (camera cell, single/multi mode, limit, crop frame and output size).
package com.lzy.imagepicker;

import com.lzy.imagepicker.loader.ImageLoader;
import com.lzy.imagepicker.view.CropImageView;

public class ImagePicker {
	public static final int RESULT_CODE_ITEMS = 1004;
	public static final String EXTRA_RESULT_ITEMS = "extra_result_items";

	private static ImagePicker instance;

	ImageLoader imageLoader;
	boolean showCamera = true;
	boolean crop = true;
	boolean saveRectangle;
	boolean multiMode = true;
	int selectLimit = 9;
	CropImageView.Style style = CropImageView.Style.RECTANGLE;
	int outPutX = 800;
	int outPutY = 800;
	int focusWidth = 280;
	int focusHeight = 280;

	public static synchronized ImagePicker getInstance() {
		if (instance == null)
			instance = new ImagePicker();
		return instance;
	}

	public void setImageLoader(ImageLoader imageLoader) { this.imageLoader = imageLoader; }
	public ImageLoader getImageLoader() { return imageLoader; }
	public void setShowCamera(boolean showCamera) { this.showCamera = showCamera; }
	public boolean isShowCamera() { return showCamera; }
	public void setCrop(boolean crop) { this.crop = crop; }
	public boolean isCrop() { return crop; }
	public void setSaveRectangle(boolean saveRectangle) { this.saveRectangle = saveRectangle; }
	public boolean isSaveRectangle() { return saveRectangle; }
	public void setMultiMode(boolean multiMode) { this.multiMode = multiMode; }
	public boolean isMultiMode() { return multiMode; }
	public void setSelectLimit(int selectLimit) { this.selectLimit = selectLimit; }
	public int getSelectLimit() { return selectLimit; }
	public void setStyle(CropImageView.Style style) { this.style = style; }
	public CropImageView.Style getStyle() { return style; }
	public void setOutPutX(int outPutX) { this.outPutX = outPutX; }
	public int getOutPutX() { return outPutX; }
	public void setOutPutY(int outPutY) { this.outPutY = outPutY; }
	public int getOutPutY() { return outPutY; }
	public void setFocusWidth(int focusWidth) { this.focusWidth = focusWidth; }
	public int getFocusWidth() { return focusWidth; }
	public void setFocusHeight(int focusHeight) { this.focusHeight = focusHeight; }
	public int getFocusHeight() { return focusHeight; }
}
