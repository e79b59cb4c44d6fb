/*
 * Builds a hotspot layer from a JSON description: a vertical callout of an image above text, plus
 * a 40x40 transparent image that carries the touch listener and is handed the callout layout. The
 * constructor reads the frame, scale, offset, image name and text, then wires touch and shake
 * listeners from the "touchfx" and "accelerometerfx" objects. Next it loads the image from the
 * book's download folder, writing it first from embedded Base64 data when the file is missing.
 * Finally it pads the whole box relative to the frame, flipping it leftward when it would pass
 * GlobalClass.RESULT_X. clearElements releases the kept bitmap and detaches all children.
 */
package com.velbevel.rapunzel.util.factory;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velbevel.rapunzel.R;
import com.velbevel.rapunzel.activity.PageActivity;
import com.velbevel.rapunzel.listener.CustomEventListener;
import com.velbevel.rapunzel.listener.ShakeEventListener;
import com.velbevel.rapunzel.util.constants.GlobalClass;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Widget box of the callout
 */
public class HotspotBox extends Layer {
    private TextView mTextBox;
    private TextView message;
    private ImageView mImageBox;
    private ImageView mTransparentImage;
    private PageActivity mContext;
    private Dialog mDialog;
    /**
     * Holds mImageBox at index 0 and mTextBox at index 1, and starts under the R.anim.gone
     * animation held after it ends.
     */
    private LinearLayout mCallOutLayout;
    /**
     * Holds the callout column and the touch target; it is the only child this layer adds to
     * itself.
     */
    private FrameLayout mHotSpotLayout;

    private String imageName, mCalloutText;
    private Frame mFrame;
    /**
     * Defaults to 1 when the JSON has no scale key.
     */
    private int scale;
    private int offset_X, offset_Y;
    /**
     * Recycled by clearElements when still set and not yet recycled.
     */
    Bitmap mImageBoxBitmap;


    public HotspotBox(PageActivity context, JSONObject jObj, String bookid) {
        super(context);
        mContext = context;
        mTextBox = new TextView(mContext);
        mImageBox = new ImageView(mContext);
        mTransparentImage = new ImageView(mContext);
        mCallOutLayout = new LinearLayout(mContext);
        mHotSpotLayout = new FrameLayout(mContext);
        mCalloutText = "";

        if (jObj != null) {
            try {
                // A missing or malformed Frame aborts the rest of this try, leaving mFrame null
                // and scale 0; the box then takes the no-frame layout below.
                mFrame = new Frame(jObj.getJSONObject("Frame"));
                if (jObj.has("scale"))
                    scale = jObj.getInt("scale");
                else
                    scale = 1;
                if (jObj.has("offset")) {
                    String offset = jObj.getString("offset");
                    try {
                        // Each part is parsed as an int, falling back to a float truncated toward
                        // zero, so "12.7, 3" yields 12 and then 3.
                        offset_X = Integer.parseInt(offset.split(",")[0].trim());
                    } catch (NumberFormatException e) {
                        offset_X = (int) Float.parseFloat(offset
                                .split(",")[0].trim());
                    }

                    try {
                        offset_Y = Integer.parseInt(offset.split(",")[1].trim());
                    } catch (NumberFormatException e) {
                        offset_Y = (int) Float.parseFloat(offset
                                .split(",")[1].trim());
                    }
                    offset_X = 0;
                    offset_Y = 0;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // A separate try, so the image name and text are still read when frame parsing fails.
            try {
                if (jObj.has("ImageName"))
                    imageName = jObj.getString("ImageName");
                if (jObj.has("Text"))
                    mCalloutText = jObj.getString("Text");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // One catch covers all listener setup; a failure part way skips the remaining
            // listeners but not the image loading and layout below.
            try {
                if (mTransparentImage != null) {
                    // A default listener with action "appear" and empty type and data goes on
                    // first; a tap entry with an action replaces it below, since a view keeps one
                    // touch listener.
                    CustomEventListener calloutListener = new CustomEventListener("", "appear", "", context);
                    if (mCallOutLayout != null) {
                        Animation goneAnimation = AnimationUtils.loadAnimation(context, R.anim.gone);
                        goneAnimation.setFillEnabled(true);
                        goneAnimation.setFillAfter(true);
                        mCallOutLayout.startAnimation(goneAnimation);
                        calloutListener.setCallOut(mCallOutLayout);
                    }
                    mTransparentImage.setOnTouchListener(calloutListener);
                }

                if (jObj.has("touchfx")) {
                    isEffect(true);
                    JSONObject touchfxObject = jObj.getJSONObject("touchfx");
                    if (touchfxObject.has("tap")) {
                        String action = null, data = null, type = null;
                        JSONObject tapObject = touchfxObject.getJSONObject("tap");
                        if (tapObject.has("type")) {
                            type = tapObject.getString("type");
                        }
                        if (tapObject.has("action")) {
                            action = tapObject.getString("action");
                            // For an appear action the callout is put under the gone animation
                            // again, as for the default listener.
                            if (action.equals("appear")) {
                                Animation goneAnimation = AnimationUtils.loadAnimation(context, R.anim.gone);
                                goneAnimation.setFillEnabled(true);
                                goneAnimation.setFillAfter(true);
                                if (mCallOutLayout != null) {
                                    mCallOutLayout.startAnimation(goneAnimation);
                                }
                            }
                        }
                        if (tapObject.has("data")) {
                            data = tapObject.getString("data");
                        }
                        // Without an action key no listener is built, and the default appear
                        // listener stays.
                        if (action != null) {
                            CustomEventListener listener = new CustomEventListener(type, action, data, context);
                            if (mTransparentImage != null) {
                                if (mCallOutLayout != null) {
                                    listener.setCallOut(mCallOutLayout);
                                }
                                mTransparentImage.setOnTouchListener(listener);
                            }
                            Log.e("CustomeEventListener", "Added CustomeEventListener listener for HotSpot");
                        }
                    }
                }

                if (jObj.has("accelerometerfx")) {
                    isEffect(true);
                    JSONObject accelerometerfxObject = jObj.getJSONObject("accelerometerfx");
                    System.out.println("Shake event set for image");
                    if (accelerometerfxObject.has("shake")) {
                        String action = null;
                        JSONObject shakeObject = accelerometerfxObject.getJSONObject("shake");
                        if (shakeObject.has("action")) {
                            action = shakeObject.getString("action");
                            if (action.equals("appear")) {
                                Animation goneAnimation = AnimationUtils.loadAnimation(context, R.anim.gone);
                                goneAnimation.setFillEnabled(true);
                                goneAnimation.setFillAfter(true);
                                // Here the animation runs on this whole layer, not only the
                                // callout.
                                startAnimation(goneAnimation);
                            }
                        }
                        System.out.println("Shake event set for image");
                        Log.e("CustomeEventListener", "Added CustomeEventListener listener");
                        if (action != null) {
                            setAction(action);
                        }
                        // The layer joins ShakeEventListener's static list even when no action was
                        // given; only setAction is skipped then.
                        ShakeEventListener.views.add(this);
                    }
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // A missing or empty ImageName skips image loading; the empty image box is still laid out
        // below.
        if (!(imageName == null || imageName.equals(""))) {
            String imagePath = GlobalClass.DOWNLOAD_ROOT + bookid + "/" + imageName;
            boolean fileExists = new File(imagePath).exists();
            if (!fileExists) {
                // An absent file is first written from the Base64 "Image" field and then decoded
                // from disk; without that field nothing is shown.
                if (jObj != null && jObj.has("Image")) {
                    try {
                        writeImageData(jObj.getString("Image"), imagePath);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Bitmap bp = null;
                    // OutOfMemoryError is an Error rather than an Exception, so it needs its own
                    // catch to keep a failed decode from ending the constructor.
                    try {
                        // Decoded at reduced resolution, then stretched to a fixed 250x150
                        // whatever its aspect ratio.
                        bp = DecodeFile(new File(imagePath), 256);
                        mImageBoxBitmap = null;
                        if (bp != null) {
                            mImageBoxBitmap = Bitmap.createScaledBitmap(bp, 250, 150, true);
                        }
                        if (mImageBox != null) {
                            // CENTER shows the 250x150 bitmap unscaled in the middle of the view.
                            mImageBox.setScaleType(ImageView.ScaleType.CENTER);
                            if (mImageBoxBitmap != null) {
                                mImageBox.setImageBitmap(mImageBoxBitmap);
                                System.out.println("bmp size is "
                                        + mImageBoxBitmap.getWidth() + "--,--"
                                        + mImageBoxBitmap.getHeight());
                            }
                        }
                        mImageBoxBitmap = null;
                    } catch (Exception e) {
                        e.printStackTrace();
                        System.err.println(" Caught an exception setting default image");
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                    }
                }
            } else {
                Bitmap bp = null;
                Bitmap bmp = null;
                try {
                    if (imagePath != null && imagePath.length() > 0) {
                        bp = DecodeFile(new File(imagePath), 256);
                    }
                    if (bp != null) {
                        bmp = Bitmap.createScaledBitmap(bp, 250, 150, true);
                    }
                    if (mImageBox != null) {
                        mImageBox.setScaleType(ImageView.ScaleType.CENTER);
                        // bmp stays null when decoding fails, which leaves the image box empty.
                        mImageBox.setImageBitmap(bmp);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
            }
        } else {
            System.out.println("Image Not found so setting default image");
        }

        if (mTextBox != null) {
            if (mCalloutText != null) {
                mTextBox.setText(mCalloutText);
            }
            mTextBox.setTextColor(Color.BLACK);
            // Text size follows the global scaling factor divided by 1.18; with a factor of 1.18
            // the size is 16 * 1 - 1 = 15 sp.
            float textFactor = (float) (GlobalClass.getScallingFactor() / 1.18);
            mTextBox.setTextSize(16 * textFactor - 1);
        }

        // -1 means no frame and forces the second branch; with a frame, a y of 210 or more selects
        // the first.
        float position_Y = -1;
        if (mFrame != null) {
            // The box is lifted 210 px above the frame, so frame y 300 gives top padding 90; a
            // frame less than 210 from the top falls to the else branch, which uses its y
            // unchanged.
            position_Y = mFrame.framePosition_Y - 210;
        }
        if (position_Y >= 0) {
            int calloutSelection = 0;
            // If 350 px right of the frame fits within RESULT_X, the box starts at the frame x
            // with the target on the left; otherwise it starts 350 px further left with the target
            // on the right. With RESULT_X 1024 and frame x 800, 1150 > 1024, so the left padding
            // is 450.
            if (mFrame.framePosition_X + 350 <= GlobalClass.RESULT_X) {
                setPadding((int) Math.floor(mFrame.framePosition_X),
                        (Math.round(mFrame.framePosition_Y) - 210), 0, 0);
                calloutSelection = 1;
            } else {
                setPadding(
                        (int) Math.floor(mFrame.framePosition_X) - 350,
                        (Math.round(mFrame.framePosition_Y) - 210), 0, 0);
                calloutSelection = -1;
            }
            if (mTextBox != null) {
                mTextBox.setGravity(Gravity.CENTER);
                mTextBox.setPadding(20, 0, 20, 10);
                // A fixed 300 px text width with 20 px padding on each side, centered.
                mTextBox.setWidth(300);
            }
            if (mImageBox != null) {
                mImageBox.setPadding(0, 10, 0, 0);
            }
            if (mContext != null && mCallOutLayout != null) {
                mCallOutLayout.setOrientation(LinearLayout.VERTICAL);
                // In this branch the 40x40 touch target is pinned to the bottom corner on the
                // chosen side.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(40, 40);
                if (calloutSelection == 1) {
                    params.gravity = Gravity.LEFT
                            | Gravity.BOTTOM;
                } else if (calloutSelection == -1) {
                    params.gravity = Gravity.RIGHT
                            | Gravity.BOTTOM;
                }
                // Indexes 0 and 1 place the image above the text in the vertical column.
                mCallOutLayout.addView(mImageBox, 0);
                mCallOutLayout.addView(mTextBox, 1);
                mHotSpotLayout.addView(mCallOutLayout);
                // Added after the callout, so the FrameLayout draws the touch target on top of it.
                mHotSpotLayout.addView(mTransparentImage, params);
                addView(mHotSpotLayout);
            }

        } else {
            // With no frame read, the box is placed as for a frame at the page's top-left corner.
            float frameX = mFrame != null ? mFrame.framePosition_X : 0;
            float frameY = mFrame != null ? mFrame.framePosition_Y : 0;
            int calloutSelection = 0;
            if (frameX + 350 <= GlobalClass.RESULT_X) {
                setPadding((int) Math.floor(frameX),
                        Math.round(frameY), 0, 0);
                calloutSelection = 1;
            } else {
                setPadding(
                        (int) Math.floor(frameX - 350.0F),
                        Math.round(frameY), 0, 0);
                calloutSelection = -1;
            }
            if (mTextBox != null) {
                mTextBox.setGravity(Gravity.CENTER);
                mTextBox.setPadding(20, 0, 20, 10);
                mTextBox.setWidth(300);
            }
            if (mImageBox != null) {
                mImageBox.setPadding(0, 10, 0, 0);
            }
            if (mContext != null && mCallOutLayout != null) {
                mCallOutLayout.setOrientation(LinearLayout.VERTICAL);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(40, 40);
                // Here the target is pinned to the top corners, because the box begins at the
                // frame's own y.
                if (calloutSelection == 1) {
                    params.gravity = Gravity.LEFT
                            | Gravity.TOP;
                } else if (calloutSelection == -1) {
                    params.gravity = Gravity.RIGHT
                            | Gravity.TOP;
                }
                mCallOutLayout.addView(mImageBox, 0);
                mCallOutLayout.addView(mTextBox, 1);
                mHotSpotLayout.addView(mCallOutLayout);
                mHotSpotLayout.addView(mTransparentImage, params);
                addView(mHotSpotLayout);
            }

        }


    }

    /**
     * Decodes the Base64 data with default flags and writes it to path, replacing any file there.
     * Failures are printed, not thrown, so the following decode may find no file or an incomplete
     * one.
     */
    private void writeImageData(String data, String path) {
        try {
            byte[] image = Base64.decode(data, Base64.DEFAULT);
            FileOutputStream fos = new FileOutputStream(path);
            try {
                fos.write(image);
            } finally {
                // Closed in finally, so the stream is released even when the write throws.
                fos.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * This method will return the bitmap from the given path of the file. To
     * save the memory it will use inSampleSize which will help to lower the
     * original bitmap size.
     */
    private Bitmap DecodeFile(File f, int maxSize) {
        Bitmap bitmap = null;
        //Decode image size
        try {
            BitmapFactory.Options o = new BitmapFactory.Options();
            // The first pass reads only the dimensions into o, without allocating pixels.
            o.inJustDecodeBounds = true;
            FileInputStream boundsStream = new FileInputStream(f);
            try {
                BitmapFactory.decodeStream(boundsStream, null, o);
            } finally {
                boundsStream.close();
            }

            //find over what scale we need to decode it down to
            int scale = 1;
            // Doubles the sample size while both sides, halved once more, stay at or above
            // maxSize. For 2000x1200 with maxSize 256, scale 1 gives 1000,600 and scale 2 gives
            // 500,300, but scale 4 gives 250 < 256, so it stops at 4 and decodes about 500x300. If
            // bounds could not be read, outWidth is -1, so the loop stops at scale 1.
            while (true) {
                if ((o.outWidth / scale / 2 < maxSize)
                        || (o.outHeight / scale / 2 < maxSize))
                    break;
                scale *= 2;
            }
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            // A new stream is opened because the first was consumed and closed.
            FileInputStream stream = new FileInputStream(f);
            try {
                bitmap = BitmapFactory.decodeStream(stream, null, o2);
            } finally {
                stream.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        // null on any failure, including a missing file or OutOfMemoryError.
        return bitmap;
    }


    /**
     * Recycles the kept bitmap if set and not yet recycled, then detaches every child, the hotspot
     * frame layout included, and requests garbage collection.
     */
    public void clearElements() {
        if (mImageBoxBitmap != null && !mImageBoxBitmap.isRecycled()) {
            mImageBoxBitmap.recycle();
            mImageBoxBitmap = null;
        }
        removeAllViews();
        System.gc();
    }

}
