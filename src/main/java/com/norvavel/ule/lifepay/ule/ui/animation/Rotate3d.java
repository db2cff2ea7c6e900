/*
 * Animation that turns a view about the Y axis around a given center, interpolating the angle and
 * moving the camera along Z. The Camera is created in initialize, which the animation framework
 * calls before applyTransformation.
 */
package com.norvavel.ule.lifepay.ule.ui.animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Rotates a view around its vertical axis (Y) from one angle to another, with a depth (Z) that grows
 * (reverse) or shrinks during the turn.
 */
public class Rotate3d extends Animation {
	private final float mFromDegrees;
	private final float mToDegrees;
	private final float mCenterX;
	private final float mCenterY;
	private final float mDepthZ;
	private final boolean mReverse;
	private Camera mCamera;

	public Rotate3d(float fromDegrees, float toDegrees, float centerX, float centerY, float depthZ, boolean reverse) {
		mFromDegrees = fromDegrees;
		mToDegrees = toDegrees;
		mCenterX = centerX;
		mCenterY = centerY;
		mDepthZ = depthZ;
		mReverse = reverse;
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		mCamera = new Camera();
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		// Blends the two angles linearly; from 0 to 90 at interpolatedTime 0.5 this gives 45
		// degrees.
		float degrees = mFromDegrees + ((mToDegrees - mFromDegrees) * interpolatedTime);
		Camera camera = mCamera;
		Matrix matrix = t.getMatrix();
		camera.save();
		if (mReverse) {
			// With depth 300 at time 0.25, this branch gives 75 and grows toward 300; the other
			// branch gives 225 and shrinks toward 0.
			camera.translate(0.0f, 0.0f, mDepthZ * interpolatedTime);
		} else {
			camera.translate(0.0f, 0.0f, mDepthZ * (1.0f - interpolatedTime));
		}
		camera.rotateY(degrees);
		camera.getMatrix(matrix);
		camera.restore();
		// Moving the center to the origin before the camera matrix and back after it makes the
		// turn happen about (centerX, centerY) rather than the view's top-left corner.
		matrix.preTranslate(-mCenterX, -mCenterY);
		matrix.postTranslate(mCenterX, mCenterY);
	}
}
