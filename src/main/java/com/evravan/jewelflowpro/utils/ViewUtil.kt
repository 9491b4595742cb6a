/*
 * Builds and styles Android views in code and adjusts them for screen size and build flavor:
 * dp-to-pixel conversion, font-scale clamping, menu and image buttons, chat-style text rows, cart
 * badges, expand/collapse animations, enabled-state dimming, orientation locking and text-height
 * measurement. Callers reach the shared instance through init(), and createImgBtn itself calls
 * init().isLandScapeMode. setActivityOrientation and isLandScapeMode use the same screen-size and
 * application-ID test, so isLandScapeMode reports the orientation that setActivityOrientation
 * requests, not the device's current rotation. expand and collapse drive a view's
 * layoutParams.height frame by frame and can be used on the same view in turn.
 */
package com.evravan.jewelflowpro.utils

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.graphics.drawable.LayerDrawable
import android.text.Layout
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.StaticLayout
import android.text.TextPaint
import android.text.style.StyleSpan
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.Transformation
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.evravan.jewelflowpro.BuildConfig
import com.evravan.jewelflowpro.R
import com.evravan.jewelflowpro.common.interfaces.CustomMenuItemClickListener
import com.evravan.jewelflowpro.common.interfaces.OnMenuIconClickListener
import com.evravan.jewelflowpro.utils.jflib.JfColors
import com.evravan.jewelflowpro.utils.jfview.JfBadgeView

/**
 * Stateless helper whose methods are called through the shared instance returned by init().
 */
@Suppress("unused", "DuplicatedCode")
class ViewUtil {
    

    /**
     * Converts dp to whole pixels using the display density, dropping the fraction, so 35 dp at
     * density 2.75 gives 96.25, which becomes 96; a null context yields 0.
     */
    fun getPixelsInDP(context: Context?, dp: Int): Int {
        return if (context != null) {
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp.toFloat(),
                context.resources.displayMetrics
            ).toInt()
        } else 0
    }

    /**
     * Float overload for fractional dp values; unlike the Int version it takes a non-null context.
     */
    fun getPixelsInDP(context: Context, dp: Float): Int {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp,
            context.resources.displayMetrics
        ).toInt()
    }

    /**
     * Caps an enlarged system font scale at 1 so sp text renders at the same size as dp; scales at
     * or below 1 are left unchanged.
     */
    fun adjustFontScale(act: Activity) {
        val configuration: Configuration = act.resources.configuration
        if (configuration.fontScale > 1.0f) {
            JfLogger.logD("font", "fontScale=" + configuration.fontScale)
            JfLogger.logD("font", "font too big. scale down...")
            configuration.fontScale = 1.0f
            val metrics = act.resources.displayMetrics
            val wm = act.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            wm.defaultDisplay.getMetrics(metrics)
            // Recomputes scaledDensity from the clamped scale, so a font scale of 1.3 at density 3
            // gives a scaledDensity of 3 rather than 3.9.
            metrics.scaledDensity = configuration.fontScale * metrics.density
            act.baseContext.resources.updateConfiguration(configuration, metrics)
        }
    }

    private fun setTextSizeInSp(tv: TextView, sp: Int) {
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp.toFloat())
    }

    fun setTextSizeInSp(et: EditText, sp: Int) {
        et.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp.toFloat())
    }

    /**
     * Returns a 35 dp square image button with an 8 dp left margin, tinted white and without a
     * background; a null listener leaves it without a click handler.
     */
    fun createMenuIcon(
        ctx: Context,
        resource: Int,
        listener: OnMenuIconClickListener?
    ): ImageButton {
        val iv = ImageButton(ctx)
        val params: LinearLayout.LayoutParams = LinearLayout.LayoutParams(
            getPixelsInDP(ctx, 35),
            getPixelsInDP(ctx, 35)
        )
        params.setMargins(getPixelsInDP(ctx, 8), 0, 0, 0)
        iv.layoutParams = params
        iv.setColorFilter(Color.WHITE)
        iv.setImageResource(resource)
        iv.background = null
        if (listener != null) {
            // The listener receives the button itself, so one listener can serve several icons.
            iv.setOnClickListener { listener.menuIconClickListener(iv) }
        }
        return iv
    }

    /**
     * Builds a full-width chat line: the sender name is capitalised via TextUtil and bolded,
     * followed by two spaces, the message, and the date on a new line.
     */
    fun createTextView(
        ctx: Context,
        sender_name: String,
        msg: String,
        date: String
    ): TextView {
        val tv = TextView(ctx)
        val llps = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        llps.setMargins(0, getPixelsInDP(ctx, 8), 0, 0)
        tv.layoutParams = llps

        tv.setPadding(0,0,0,0)
        setTextSizeInSp(tv, 16)
        tv.setTextColor(ContextCompat.getColor(ctx, R.color.grey_80))
        val sb = SpannableStringBuilder(TextUtil.toCamelCase(sender_name))
        val bss = StyleSpan(Typeface.BOLD) // Span to make text bold
        // The span runs from 0 to the length of the raw sender name, covering the first
        // sender_name.length characters of the converted text.
        sb.setSpan(bss, 0, sender_name.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE) // make the sender name bold
        tv.text = sb
        // append keeps the bold span already set, so only the name is bold.
        tv.append("  $msg\n$date")
        return tv
    }

    /**
     * Same as the four-argument version but with no date line.
     */
    fun createTextView(ctx: Context, sender_name: String, msg: String): TextView {
        val tv = TextView(ctx)
        val llps = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        llps.setMargins(0, getPixelsInDP(ctx, 8), 0, 0)
        tv.layoutParams = llps

        tv.setPadding(0,0,0,0)
        setTextSizeInSp(tv, 16)
        tv.setTextColor(ContextCompat.getColor(ctx, R.color.grey_80))
        val sb = SpannableStringBuilder(TextUtil.toCamelCase(sender_name))
        val bss = StyleSpan(Typeface.BOLD) // Span to make text bold
        sb.setSpan(bss, 0, sender_name.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE) // make the sender name bold
        tv.text = sb
        tv.append("  $msg")
        return tv
    }

    /**
     * Creates a 35 dp image button with 6 dp inner padding, an fg icon tint, and a 2 dp bg/border
     * background from DrawableUtil.
     */
    fun createImgBtn(
        ctx: Activity,
        resId: Int,
        listener: CustomMenuItemClickListener?,
        fg: Int,
        bg: Int,
        border: Int
    ): ImageButton {
        val btn = ImageButton(ctx)
        btn.setImageResource(resId)
        btn.scaleType = ImageView.ScaleType.FIT_CENTER
        // SRC_IN replaces the icon's colour with fg while keeping its alpha shape.
        btn.setColorFilter(fg, PorterDuff.Mode.SRC_IN)
        btn.setPadding(
            getPixelsInDP(ctx, 6),
            getPixelsInDP(ctx, 6),
            getPixelsInDP(ctx, 6),
            getPixelsInDP(ctx, 6)
        )
        val width = getPixelsInDP(ctx, 35)
        val height = getPixelsInDP(ctx, 35)
        val params: LinearLayout.LayoutParams = LinearLayout.LayoutParams(width,height)
        // Tablet-landscape layouts, as decided by isLandScapeMode, get an 8 dp right margin; all
        // others get 6 dp.
        if(init().isLandScapeMode(ctx)) {
            params.rightMargin = getPixelsInDP(ctx, 8)
        }else{
            params.rightMargin = getPixelsInDP(ctx, 6)
        }
        btn.layoutParams = params
        btn.background = DrawableUtil.init().makeBorder2Dp(ctx, border, bg)
        // With a null listener the button still takes clicks but does nothing.
        btn.setOnClickListener { listener?.CustomMenuItemClicked() }
        btn.tag = "sort"
        return btn
    }

    /**
     * Places the count in the ic_badge layer of a layered icon, reusing a JfBadgeView already in
     * that layer or creating one; a null icon is ignored.
     */
    fun setFsvCartBadgeCount(
        context: Context?,
        icon: LayerDrawable?,
        count: String?,
        iconFor: String?
    ) {
        if (icon != null) {
            val reuse = icon.findDrawableByLayerId(R.id.ic_badge)
            val badge: JfBadgeView = if (reuse is JfBadgeView) {
                reuse
            } else {
                JfBadgeView(context, iconFor)
            }
            badge.setCount(count)
            // mutate gives the icon its own drawable state, so swapping the layer does not change
            // other uses of the same resource.
            icon.mutate()
            icon.setDrawableByLayerId(R.id.ic_badge, badge)
        }
    }
    /**
     * Shows the bottom bar's cart count or hides the badge: any count that does not parse as an
     * integer, or is zero or negative, hides it; "150" is shown as "99+" at 9 sp, and "7" as "7"
     * at 10 sp.
     */
    fun setBottomBarCartBadgeCount(icon: TextView, countStr: String) {
        var count_str = countStr
        try {
            val count = count_str.toInt()
            if (count > 0) {
                if (count > 99) {
                    count_str = "99+"
                    icon.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9f)
                } else {
                    icon.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
                }
                // The badge background tint depends on the build's application ID; two IDs use the
                // tab bar foreground colour, one uses a fixed colour, and the rest use the
                // highlight colour.
                if (BuildConfig.APPLICATION_ID.equals("com.evravan.jewelflowpro.clientalpha", ignoreCase = true)){
                    icon.background.setColorFilter(
                        Color.parseColor("#008000"),
                        PorterDuff.Mode.SRC_IN
                    )
                }
                else if (BuildConfig.APPLICATION_ID.equals("com.evravan.jewelflowpro.clientbravo", ignoreCase = true)){
                    icon.background.setColorFilter(
                        JfColors.get("tab_bar_foreground_color"),
                        PorterDuff.Mode.SRC_IN
                    )
                }
                else if (BuildConfig.APPLICATION_ID.equals("com.evravan.jewelflowpro.clientcharlie",ignoreCase = true)){
                    icon.background.setColorFilter(
                        JfColors.get("tab_bar_foreground_color"),
                        PorterDuff.Mode.SRC_IN
                    )
                }
                else if (BuildConfig.APPLICATION_ID.equals("com.evravan.jewelflowpro.clientdelta", ignoreCase = true)){
                    icon.background.setColorFilter(
                        JfColors.get("highlight_color"),
                        PorterDuff.Mode.SRC_IN
                    )
                }
                else{
                    icon.background.setColorFilter(
                        JfColors.get("highlight_color"),
                        PorterDuff.Mode.SRC_IN
                    )
                }
                icon.setTextColor(Color.WHITE)
                icon.text = count_str
                icon.visibility = View.VISIBLE
            } else icon.visibility = View.GONE
        } catch (e: Exception) {
            e.printStackTrace()
            icon.visibility = View.GONE
        }
    }

    /**
     * Animates a view open from almost zero height to its full wrapped height.
     */
    fun expand(v: View) {
        // Measured at the parent's width with free height, so wrapping text counts all its lines.
        val matchParentMeasureSpec: Int = View.MeasureSpec.makeMeasureSpec((v.parent as View).width, View.MeasureSpec.EXACTLY)
        val wrapContentMeasureSpec: Int = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        v.measure(matchParentMeasureSpec, wrapContentMeasureSpec)
        val targetHeight = v.measuredHeight

        // Starts at one pixel so the view is nearly closed when it becomes visible; this also
        // resets any height left over from collapse.
        v.layoutParams.height = 1
        v.visibility = View.VISIBLE
        val animation: Animation = object : Animation() {
            override fun applyTransformation(interpolatedTime: Float, t: Transformation?) {
                // At the final frame the height becomes WRAP_CONTENT so the view can still resize
                // to later content; before that it grows linearly, so a 300 px target is 150 px
                // halfway through.
                v.layoutParams.height = if (interpolatedTime == 1f) {
                    ViewGroup.LayoutParams.WRAP_CONTENT
                } else {
                    (targetHeight * interpolatedTime).toInt()
                }
                v.requestLayout()
            }

            override fun willChangeBounds(): Boolean {
                return true
            }
        }
        // The duration is the height in dp used as milliseconds: 300 px at density 3 animates for
        // 100 ms.
        animation.duration = (targetHeight / v.context.resources.displayMetrics.density).toInt().toLong()
        v.startAnimation(animation)
    }

    /**
     * Animates a view shut from its last measured height and then hides it; it relies on the view
     * having been measured already.
     */
    fun collapse(v: View) {
        val initialHeight = v.measuredHeight

        val animation: Animation = object : Animation() {
            override fun applyTransformation(interpolatedTime: Float, t: Transformation?) {
                // On the final frame the view becomes GONE instead of being set to zero height;
                // its height param keeps the last shrunken value until expand resets it.
                if (interpolatedTime == 1f) {
                    v.visibility = View.GONE
                } else {
                    // Shrinks linearly, so a 300 px view is 225 px a quarter of the way through.
                    v.layoutParams.height = initialHeight - (initialHeight * interpolatedTime).toInt()
                    v.requestLayout()
                }
            }

            override fun willChangeBounds(): Boolean {
                return true
            }
        }
        animation.duration = (initialHeight / v.context.resources.displayMetrics.density).toInt().toLong()
        v.startAnimation(animation)
    }

    /**
     * Disabled buttons are dimmed to 40% opacity, a stronger dimming than the 60% used for the
     * other views.
     */
    fun enableDisableBtn(btn: Button, isEnable: Boolean) {
        btn.isEnabled = isEnable
        if (isEnable) {
            btn.alpha = 1f
        } else {
            btn.alpha = .4f
        }
    }

    fun enableDisableEt(et: EditText, isEnable: Boolean) {
        et.isEnabled = isEnable
        if (isEnable) {
            et.alpha = 1f
        } else {
            et.alpha = .6f
        }
    }
    fun enableDisableTv(et: TextView, isEnable: Boolean) {
        et.isEnabled = isEnable
        if (isEnable) {
            et.alpha = 1f
        } else {
            et.alpha = .6f
        }
    }
    fun enableDisableView(et: View, isEnable: Boolean) {
        et.isEnabled = isEnable
        if (isEnable) {
            et.alpha = 1f
        } else {
            et.alpha = .6f
        }
    }

    /**
     * Large and extra-large screens are locked to landscape except for four listed application
     * IDs, which stay portrait; smaller screens are always portrait.
     */
    fun setActivityOrientation(ctx: Activity) {
        try {
            if ((ctx.resources.configuration.screenLayout
                        and Configuration.SCREENLAYOUT_SIZE_MASK)
                == Configuration.SCREENLAYOUT_SIZE_LARGE
                || (ctx.resources.configuration.screenLayout
                        and Configuration.SCREENLAYOUT_SIZE_MASK)
                == Configuration.SCREENLAYOUT_SIZE_XLARGE
            ) {
                if (BuildConfig.APPLICATION_ID.equals("com.evravan.jewelflowpro.clientecho",ignoreCase = true) ||
                    BuildConfig.APPLICATION_ID.equals("com.evravan.jewelflowpro.clientfoxtrot",ignoreCase = true) ||
                    BuildConfig.APPLICATION_ID.equals("com.evravan.jewelflowpro.clientgolf",ignoreCase = true) ||
                    BuildConfig.APPLICATION_ID.equals("com.evravan.jewelflowpro.clienthotel",ignoreCase = true)
                    ) {
                    // The USER_ variants still let the sensor flip between the two sides of the
                    // chosen orientation, subject to the user's rotation setting.
                    ctx.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT
                } else {
                    ctx.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE
                }
            } else {
                //if mobile
                ctx.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Repeats the decision made by setActivityOrientation, returning true only when that method
     * would request landscape.
     */
    fun isLandScapeMode(ctx: Activity): Boolean {
        return if (((ctx.resources.configuration.screenLayout
                    and Configuration.SCREENLAYOUT_SIZE_MASK)
                    == Configuration.SCREENLAYOUT_SIZE_LARGE
                    || (ctx.resources.configuration.screenLayout
                    and Configuration.SCREENLAYOUT_SIZE_MASK)
                    == Configuration.SCREENLAYOUT_SIZE_XLARGE)
        ) {


            if (BuildConfig.APPLICATION_ID.equals("com.evravan.jewelflowpro.clientfoxtrot",ignoreCase = true) ||
                BuildConfig.APPLICATION_ID.equals("com.evravan.jewelflowpro.clientecho",ignoreCase = true) ||
                BuildConfig.APPLICATION_ID.equals("com.evravan.jewelflowpro.clientgolf",ignoreCase = true) ||
                BuildConfig.APPLICATION_ID.equals("com.evravan.jewelflowpro.clienthotel",ignoreCase = true)
            ) {
                return false
            }
            true
        } else {
            false
        }
    }

    /**
     * Measures how tall text would be when wrapped to the given pixel width at a size of 19 times
     * the display density, without extra font padding, by laying it out in a StaticLayout.
     */
    fun getTextHeight(ctx: Context, txt: String?, width: Int): Int {
        val paint = TextPaint()
        paint.isAntiAlias = true
        paint.textSize = 19 * ctx.resources.displayMetrics.density
        paint.color = Color.BLACK
        val alignment = Layout.Alignment.ALIGN_NORMAL
        val spacingMultiplier = 1f
        val spacingAddition = 0f
        val isIncludePadding = false

        val staticLayout = StaticLayout(
            txt,
            paint,
            width,
            alignment,
            spacingMultiplier,
            spacingAddition,
            isIncludePadding
        )
        return staticLayout.height
    }
    
    fun setCursorColor(view: EditText?, color: Int) {
    }

    /**
     * Holds a single lazily created instance.
     */
    companion object {
        /**
         * Null until the first call to init(); after that the same object is returned each time.
         */
        private var instance: ViewUtil?=null
        @JvmStatic
        fun init(): ViewUtil{
            if(instance==null)
            {
                instance= ViewUtil()
            }
            return instance!!
        }
    }

}
