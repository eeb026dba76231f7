/*
 * Provides a freehand drawing surface: touch events extend a single Path that is stroked onto an
 * off-screen bitmap, and onDraw copies that bitmap to the screen. onMeasure must run before any
 * touch or draw, because it creates the bitmap and its Canvas at the measured size. clearBmp and
 * drawBmp replace that bitmap with a blank one or a decoded image file. saveBmp writes the bitmap
 * out as PNG, and an optional listener is told when each stroke starts and ends.
 */
package com.melvivia.ntpark.view.drawcanves

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.melvivia.ntpark.photoup.Helper
import java.io.File
import java.io.FileOutputStream

class CanvesView : View {
    /**
     * Black 8-pixel stroke paint used for every user line drawn into the bitmap.
     */
    lateinit var cachePaint: Paint
    /**
     * cacheCanvas always draws into the current cacheBmp, so every method that replaces one
     * replaces the other too.
     */
    lateinit var cacheCanvas: Canvas
    lateinit var cacheBmp: Bitmap
    /**
     * Bitmap size in pixels, overwritten by onMeasure on every measure pass.
     */
    var cacheBmpWidth = 0
    var cacheBmpHeight = 0
    /**
     * Only clearBmp and drawBmp reset this path, so it holds every stroke since then, and each
     * touch event strokes the whole path again.
     */
    var path = Path()

    lateinit var checkIsSingleListener: CheckIsSingleListener

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView()
    }

    /**
     * Builder-style setter whose value lasts only until the next onMeasure overwrites it.
     */
    fun buildWidth(width: Int): CanvesView {
        cacheBmpWidth = width
        return this
    }

    fun buildHeight(height: Int): CanvesView {
        cacheBmpHeight = height
        return this
    }

    private fun initView() {
        cachePaint = Paint()
        //设置笔画宽度
        cachePaint.strokeWidth = 8f
        cachePaint.color = Color.BLACK
        cachePaint.style = Paint.Style.STROKE
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        /**设置画笔宽度**/
        val paint = Paint()
        paint.strokeWidth = 10f
        paint.style = Paint.Style.STROKE
        /**设置画笔颜色**/
        paint.color = Color.GREEN
        //将Bitmap打印到canvas中去
        canvas.drawBitmap(cacheBmp, 0f, 0f, paint)
    }

    //保存位图
    lateinit var mPhotoFile:File
    /**
     * Each call asks Helper for a new target file and keeps it for getPhotoFile. PNG is lossless,
     * so the quality argument of 0 has no effect.
     */
    fun saveBmp() {
        mPhotoFile = Helper.getCameraPhotoFile()
        FileOutputStream(mPhotoFile).use { outputStream ->
            cacheBmp.compress(Bitmap.CompressFormat.PNG, 0, outputStream)
        }
    }

    fun getCacheBtm():Bitmap{
        return cacheBmp
    }

    fun getPhotoFile():File?{
        // Returns null until saveBmp has run at least once.
        return if(::mPhotoFile.isInitialized){
            mPhotoFile
        }else{
            null
        }
    }
    //清空画布
    fun clearBmp() {
        // Uses the stored size, so a width or height of 0 makes createBitmap throw
        // IllegalArgumentException.
        cacheBmp = Bitmap.createBitmap(cacheBmpWidth, cacheBmpHeight, Bitmap.Config.ARGB_8888)
        cacheBmp.eraseColor(Color.WHITE)
        cacheCanvas = Canvas(cacheBmp)
        val paint = Paint()
        ///先画一个矩形
        paint.color = Color.WHITE
        paint.style = Paint.Style.FILL
        cacheCanvas.drawRect(
            0f,
            0f,
            cacheBmpWidth.toFloat(),
            cacheBmpHeight.toFloat(),
            paint
        )
        // Dropping the old strokes stops the next touch event from drawing them again onto the
        // fresh bitmap.
        path.reset()
        invalidate()
    }


    //从文件加载位图作为画布
    fun drawBmp(file:File) {
        // The canvas becomes the image at its own size; a file that does not decode leaves the
        // canvas as it was. The white rectangle below is a background the picture is then drawn
        // over.
        val bmp = BitmapFactory.decodeFile(file.path) ?: return

        // decodeFile returns an immutable bitmap by default, and a Canvas needs a mutable one, so
        // the drawing is done on a mutable ARGB_8888 copy.
        cacheBmp = bmp.copy(Bitmap.Config.ARGB_8888, true)

        cacheCanvas = Canvas(cacheBmp)
        val paint = Paint()
        ///先画一个矩形
        paint.color = Color.WHITE
        paint.style = Paint.Style.FILL
        cacheCanvas.drawRect(
            0f,
            0f,
            cacheBmpWidth.toFloat(),
            cacheBmpHeight.toFloat(),
            paint
        )
        cacheCanvas.drawBitmap(bmp, 0f, 0f, null)
        path.reset()
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        cacheBmpWidth = MeasureSpec.getSize(widthMeasureSpec)
        cacheBmpHeight = MeasureSpec.getSize(heightMeasureSpec)
        // Every measure pass makes a new white bitmap of the measured size and draws the old one
        // onto it, so strokes or a loaded image survive the view being measured again.
        val oldBmp = if (::cacheBmp.isInitialized) cacheBmp else null
        cacheBmp = Bitmap.createBitmap(cacheBmpWidth, cacheBmpHeight, Bitmap.Config.ARGB_8888)
        cacheBmp.eraseColor(Color.WHITE)
        cacheCanvas = Canvas(cacheBmp)
        val paint = Paint()
        ///先画一个矩形
        paint.color = Color.WHITE
        paint.style = Paint.Style.FILL
        cacheCanvas.drawRect(
            0f,
            0f,
            cacheBmpWidth.toFloat(),
            cacheBmpHeight.toFloat(),
            paint
        )
        // Example: if the view is measured at 1080x1500 and then at 1080x1200, the old bitmap
        // drawn at (0,0) loses its bottom 300 rows. If the view grows instead, the new area stays
        // white.
        if (oldBmp != null) cacheCanvas.drawBitmap(oldBmp, 0f, 0f, null)
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val x = event.x
        val y = event.y

        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // moveTo starts a new contour, so a new stroke is not joined to the end of the
                // previous one.
                path.moveTo(x, y)
                // The listener is optional, and strokes are drawn with or without it.
                if(::checkIsSingleListener.isInitialized)
                    checkIsSingleListener.startSingle()
            }

            MotionEvent.ACTION_MOVE -> path.lineTo(x, y)

            MotionEvent.ACTION_UP -> {
                path.lineTo(x, y)
                if(::checkIsSingleListener.isInitialized)
                    checkIsSingleListener.endSingle()
            }

        }
        //实时画线[在Bitmap中画线]
        cacheCanvas.drawPath(path, cachePaint)

        //记得使用invalidate()方法，不然不显示划线效果
        invalidate()
        // Returning true keeps this view receiving the MOVE and UP events that follow a DOWN.
        return true
    }

    /**
     * Replaces any earlier listener, because only one is held.
     */
    fun addCheckIsSingleListener(listener: CheckIsSingleListener){
        this.checkIsSingleListener = listener;
    }
}
