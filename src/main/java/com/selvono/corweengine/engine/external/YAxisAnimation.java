/*
 * An Animation that spins its target one full turn, from 0 to -360 degrees, about any mix of the
 * X, Y and Z axes chosen by bit flags. initialize creates the Camera that applyTransformation
 * uses, so the animation must be initialized before it draws.
 */
package com.selvono.corweengine.engine.external;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public final class YAxisAnimation extends Animation {
    
    private final float mHeight;
    private int mRotationFlags;
    private final float mWidth;
    private Camera mCamera;

    public YAxisAnimation(float width, float height, int rotationFlags) {
        this.mWidth = width;
        this.mHeight = height;
        this.mRotationFlags = rotationFlags;
    }

    public final void setRotationFlags(int rotationFlags) {
        this.mRotationFlags = rotationFlags;
    }

    protected final void applyTransformation(float interpolatedTime, Transformation transformation) {
        // At interpolatedTime 0.5 the angle is -180 degrees.
        float degrees = 0.0F - 360.0F * interpolatedTime;
        float width = this.mWidth;
        float height = this.mHeight;
        Camera camera = this.mCamera;
        Matrix matrix = transformation.getMatrix();
        // Save and restore stop camera rotations from building up across frames.
        camera.save();
        // Flag bit 1 selects X, 2 selects Y and 4 selects Z; for example, 3 rotates about X and Y
        // together.
        if ((this.mRotationFlags & 0x1) == 1)
            camera.rotateX(degrees);
        if ((this.mRotationFlags & 0x2) == 2)
            camera.rotateY(degrees);
        if ((this.mRotationFlags & 0x4) == 4)
            camera.rotateZ(degrees);
        camera.getMatrix(matrix);
        camera.restore();
        // The translations put the pivot at (mWidth, mHeight) instead of the origin; passing half
        // the view size centers the spin.
        matrix.preTranslate(-width, -height);
        matrix.postTranslate(width, height);
    }

    public final void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        this.mCamera = new Camera();
    }
}
