/*
 * An ImageView that keeps the last bitmap passed to setImageBitmap, so clearElements can recycle
 * it before clearing the image and requesting garbage collection. Detaching from the window clears
 * the image but does not recycle it.
 */
package com.velbevel.rapunzel.util.factory;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

public class AnimImageView extends ImageView {

    private Bitmap mBitmap;

    public AnimImageView(final Context context, final AttributeSet attrs,
                         final int defStyle) {
        super(context, attrs, defStyle);
    }

    public AnimImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimImageView(final Context context) {
        super(context);
    }


    @Override
    public void setImageBitmap(Bitmap bm) {
        mBitmap = bm;
        super.setImageBitmap(mBitmap);
    }

    @Override
    protected void onDetachedFromWindow() {
        setImageDrawable(null);
        // This passes through the override, so mBitmap is dropped here without being recycled.
        setImageBitmap(null);
        System.gc();
        super.onDetachedFromWindow();
    }

    public void clearElements() {
        // A bitmap that is already recycled is skipped, and the reference is nulled so that a
        // second call recycles nothing.
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
            mBitmap = null;
        }
        setImageDrawable(null);
        setImageBitmap(null);

        System.gc();
    }

}
