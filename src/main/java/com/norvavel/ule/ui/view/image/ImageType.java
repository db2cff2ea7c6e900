package com.norvavel.ule.ui.view.image;

/**
 * The size of an image to ask for: L (large), M (middle) or O (the original).
 */
public enum ImageType {
	L, M, O
}
