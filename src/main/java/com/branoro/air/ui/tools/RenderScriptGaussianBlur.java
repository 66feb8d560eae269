package com.branoro.air.ui.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

/**
 * Gaussian blur of bitmaps with RenderScript. destory() frees the RenderScript context when the
 * blurring is done.
 */
public class RenderScriptGaussianBlur {

    private final RenderScript mRenderScript;

    public RenderScriptGaussianBlur(Context context) {
        mRenderScript = RenderScript.create(context);
    }

    /**
     * A blurred copy of the bitmap; the radius is in pixels, above 0 and at most 25.
     */
    public Bitmap blur(int radius, Bitmap bitmap) {
        // The copy is a mutable ARGB_8888 bitmap, matching the U8_4 element of the blur script. It
        // is both the source and the destination, so the caller's bitmap is never changed.
        Bitmap output = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Allocation input = Allocation.createFromBitmap(mRenderScript, output);
        Allocation result = Allocation.createTyped(mRenderScript, input.getType());
        ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(mRenderScript, Element.U8_4(mRenderScript));
        script.setRadius(radius);
        script.setInput(input);
        script.forEach(result);
        result.copyTo(output);
        // The allocations and the script are freed on every call. Only the RenderScript context
        // lives on until destory().
        input.destroy();
        result.destroy();
        script.destroy();
        return output;
    }

    public void destory() {
        mRenderScript.destroy();
    }
}
