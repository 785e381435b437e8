/*
 * Draws its image as a circle: onDraw takes the drawable's bitmap, masks it to a disc in
 * createCircleBitmap and stretches the result over the whole view. With no drawable it falls back
 * to normal ImageView drawing.
 */
package com.dorlevo.doduotrip.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CircleImageViewRound extends ImageView {
    /**
     * Shared by the mask step and the final draw, which is why onDraw resets it.
     */
    private Paint paint = new Paint();
    public CircleImageViewRound(Context context) {
        super(context);
    }

    public CircleImageViewRound(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageViewRound(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    /**
     * The disc is centred at (w/2, w/2) with radius w/2, all from the bitmap width; a 100x100
     * bitmap gives centre (50,50) and radius 50, touching all four edges.
     */
    private Bitmap createCircleBitmap(Bitmap bit,int radius){
        Bitmap create = Bitmap.createBitmap(bit.getWidth(), bit.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(create);

        Rect rect = new Rect(0,0,bit.getWidth(),bit.getHeight());
        paint.setAntiAlias(true);
        c.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242);

        int w = bit.getWidth();

        // SRC_IN then keeps bitmap pixels only where this disc was painted and leaves the rest
        // transparent.
        c.drawCircle(w/2,w/2,w/2, paint);
        //设置相交模式
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));


        //把原生的图片绘制到现在的图片中
        c.drawBitmap(bit, rect, rect, paint);
        return create;
    }
    @Override
    protected void onDraw(Canvas canvas) {
        //这是默认的方式，bitmap就是你原始的图片
        Drawable drawable = getDrawable();
        if (drawable!=null){
            // The unchecked cast requires a BitmapDrawable.
            Bitmap b =  ((BitmapDrawable)drawable).getBitmap() ;


            Bitmap bit = createCircleBitmap(b,14);
            Rect rect = new Rect(0,0,bit.getWidth(),bit.getHeight());
            // Clears the SRC_IN xfermode left by createCircleBitmap, so the masked bitmap draws
            // normally onto the view.
            paint.reset();
            // The destination rect is the view's full size, so the masked bitmap is scaled to fill
            // the view.
            canvas.drawBitmap(bit, rect, new Rect(0, 0, getWidth(), getHeight()), paint);

        }else {
            super.onDraw(canvas);
        }
    }
}
