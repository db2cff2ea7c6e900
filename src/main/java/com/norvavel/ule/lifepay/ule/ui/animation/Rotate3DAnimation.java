/*
 * Turns a view in 3D about one axis, X by default, from mFromDegree to mToDegeree, with the turn
 * centered on (mCurrentX, mCurrentY). Each frame computes the angle, lets the shared Camera build
 * the matrix and then shifts it so the turn is centered on that point. If a listener is set, it is
 * told when the angle first enters the range between 90 and 180 degrees, and again when it passes
 * 270. isChange flips at each of these events so that each one fires only once.
 */
package com.norvavel.ule.lifepay.ule.ui.animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 创建3D效果
 */
public class Rotate3DAnimation extends Animation {
    private float mFlag;// 侧面标志
    private int mFromDegree;// 初始化角度
    private int mToDegeree;// 最终角度
    private int mCurrentX;// 旋转中心x坐标
    private int mCurrentY;// 旋转中心y坐标
    /**
     * True after the 90–180 event and false again after the 270 event.
     */
    private boolean isChange = false;
    private boolean isFillAfter;
    /**
     * Reused for every frame, so save and restore keep one frame's rotation from adding to the
     * next.
     */
    private Camera mcamera = new Camera();
    public RotateOrientation mCurrentRotate;
    private onRotateStateEventListner onRotateState;

    public enum RotateOrientation {
        RotateX, RotateY, RotaetZ
    }

    public interface onRotateStateEventListner {
        public void onRotateStateChangeEventLister();
    }

    /**
     * 创建3D效果
     * 
     * @param mFromDegree
     *            初始角度
     * @param mToDegeree
     *            结束角度
     * @param mCurrentX
     *            当前x轴
     * @param mCurrentY
     *            当前y轴
     * @param rotate
     *            旋转方向
     */
    public Rotate3DAnimation(int mFromDegree, int mToDegeree, int mCurrentX, int mCurrentY, RotateOrientation rotate) {
        super();
        this.mToDegeree = mToDegeree;
        this.mFromDegree = mFromDegree;
        this.mCurrentX = mCurrentX;
        this.mCurrentY = mCurrentY;
        this.mCurrentRotate = rotate;
    }

    public Rotate3DAnimation(int mFromDegree, int mToDegeree, int mCurrentX, int mCurrentY) {
        super();
        this.mToDegeree = mToDegeree;
        this.mFromDegree = mFromDegree;
        this.mCurrentX = mCurrentX;
        this.mCurrentY = mCurrentY;
        this.mCurrentRotate = RotateOrientation.RotateX;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        final Matrix matrix = t.getMatrix();
        // Linear in interpolatedTime. For example, from 0 to 360 at 0.3 gives 108, which lies
        // inside the 90–180 range.
        float degree = (mFromDegree + ((mToDegeree - mFromDegree) * interpolatedTime));
        final float flag = degree * mFlag;
        mcamera.save();
        switch (mCurrentRotate) {
        case RotateX:
            mcamera.rotateX(degree);
            break;
        case RotateY:
            mcamera.rotateY(degree);
            break;
        case RotaetZ:
            mcamera.rotateZ(degree);
            break;
        }
        mcamera.getMatrix(matrix);
        mcamera.restore();
        // The pre- and post-translate move the center point to the origin, rotate, then move it
        // back, so the view turns about (mCurrentX, mCurrentY) rather than its top-left corner.
        matrix.preTranslate(-mCurrentX, -mCurrentY);
        matrix.postTranslate(mCurrentX, mCurrentY);
        // Fires only when no event is pending and a listener exists. Without a listener, isChange
        // stays false and no event fires.
        if (degree > 90.0f && degree < 180.0f) {
            if (!isChange) {
                if (onRotateState != null) {
                    isChange = true;
                    onRotateState.onRotateStateChangeEventLister();
                }
            }
        } else if (degree > 270.0f) {
            if (isChange) {
                if (onRotateState != null) {
                    isChange = false;
                    onRotateState.onRotateStateChangeEventLister();
                }
            }
        }
        Log.d(toString(), degree + "");
    }

    /**
     * Sets the listener and mFlag together; the listener may be replaced or cleared later by
     * another call.
     */
    public void setOnRotateStateEventListnerAndRotateFlag(onRotateStateEventListner tempRotateState, float tempFlag) {
        this.onRotateState = tempRotateState;
        this.mFlag = tempFlag;
    }
}
