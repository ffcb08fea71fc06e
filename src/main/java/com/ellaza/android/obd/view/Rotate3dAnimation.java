/*
 * Animation that turns a view about a vertical axis through a pivot point while moving it along Z,
 * building a fresh camera matrix for each frame from the interpolated time.
 */
package com.ellaza.android.obd.view;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 绕 (centerX, centerY) 所在竖轴的 3D 旋转，从 fromDegrees 转到 toDegrees。
 * 同时在 Z 方向平移：reverse 为 true 时由 0 移到 depthZ，否则由 depthZ 移回 0。
 */
public class Rotate3dAnimation extends Animation {

	private final float mFromDegrees;
	private final float mToDegrees;
	private final float mCenterX;
	private final float mCenterY;
	private final float mDepthZ;
	private final boolean mReverse;
	private Camera mCamera;

	public Rotate3dAnimation(float fromDegrees, float toDegrees, float centerX, float centerY,
			float depthZ, boolean reverse) {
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
		// The Camera is created here, so applyTransformation depends on initialize having run
		// first.
		mCamera = new Camera();
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		// Linear blend: from 0 to 90 at time 0.5 gives 45 degrees.
		float degrees = mFromDegrees + (mToDegrees - mFromDegrees) * interpolatedTime;
		Matrix matrix = t.getMatrix();
		mCamera.save();
		// With depthZ 300, reverse false at time 0.5 gives 150; reverse true at time 0.25 gives
		// 75.
		mCamera.translate(0, 0, mReverse ? mDepthZ * interpolatedTime : mDepthZ * (1 - interpolatedTime));
		mCamera.rotateY(degrees);
		mCamera.getMatrix(matrix);
		// save and restore keep one frame's transforms from piling up on the camera for the next.
		mCamera.restore();
		// Moving the pivot to the origin before the camera matrix and back afterwards makes the
		// turn happen about (centerX, centerY) rather than the view's top-left corner.
		matrix.preTranslate(-mCenterX, -mCenterY);
		matrix.postTranslate(mCenterX, mCenterY);
	}
}
