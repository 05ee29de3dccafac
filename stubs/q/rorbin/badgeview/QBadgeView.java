// Stand-in for QBadgeView of the QBadgeView library (q.rorbin.badgeview), which no registry
// serves: a text badge drawn over a corner of the view it is bound to.
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class QBadgeView extends View implements Badge {
    protected TextPaint mBadgeTextPaint;
    private Paint backgroundPaint;
    private Drawable badgeBackground;
    private String badgeText;
    private int badgeGravity = Gravity.END | Gravity.TOP;
    private float padding;
    private float offsetX;
    private float offsetY;
    private View targetView;
    private Rect badgeBounds = new Rect();

    public QBadgeView(Context context) {
        super(context);
        mBadgeTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        mBadgeTextPaint.setColor(Color.WHITE);
        mBadgeTextPaint.setTextSize(toPx(11, TypedValue.COMPLEX_UNIT_SP));
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(0xFFE84E40);
        padding = toPx(5, TypedValue.COMPLEX_UNIT_DIP);
        setShowShadow(true);
    }

    /**
     * Puts the target and this badge in a frame that takes the target's place, id and layout
     * params in its parent; the badge covers the target.
     */
    @Override
    public Badge bindTarget(View view) {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        ViewGroup parent = (ViewGroup) view.getParent();
        targetView = view;
        // A target without a parent is only recorded here and nothing is wrapped; the library
        // instead throws an IllegalStateException for such a target.
        if (parent != null) {
            int index = parent.indexOfChild(view);
            ViewGroup.LayoutParams params = view.getLayoutParams();
            parent.removeView(view);
            FrameLayout container = new FrameLayout(getContext());
            container.setId(view.getId());
            container.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            container.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            parent.addView(container, index, params);
        }
        return this;
    }

    @Override
    public View getTargetView() {
        return targetView;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // As large as the frame's first child (the target, or what now wraps it), which is measured
        // before the badge, so the frame wraps the target.
        View content = getParent() instanceof ViewGroup ? ((ViewGroup) getParent()).getChildAt(0) : null;
        if (targetView != null && content != null && content != this) {
            setMeasuredDimension(content.getMeasuredWidth(), content.getMeasuredHeight());
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public Badge setBadgeText(String text) {
        badgeText = text;
        invalidate();
        return this;
    }

    @Override
    public Badge setBadgeBackground(Drawable drawable) {
        badgeBackground = drawable;
        invalidate();
        return this;
    }

    @Override
    public Badge setBadgeGravity(int gravity) {
        badgeGravity = gravity;
        invalidate();
        return this;
    }

    @Override
    public Badge setBadgePadding(float padding, boolean isDpValue) {
        this.padding = isDpValue ? toPx(padding, TypedValue.COMPLEX_UNIT_DIP) : padding;
        invalidate();
        return this;
    }

    @Override
    public Badge setBadgeTextSize(float size, boolean isSpValue) {
        mBadgeTextPaint.setTextSize(isSpValue ? toPx(size, TypedValue.COMPLEX_UNIT_SP) : size);
        invalidate();
        return this;
    }

    @Override
    public Badge setShowShadow(boolean showShadow) {
        if (showShadow) {
            backgroundPaint.setShadowLayer(toPx(1, TypedValue.COMPLEX_UNIT_DIP), 0, toPx(1, TypedValue.COMPLEX_UNIT_DIP), 0x55000000);
        } else {
            backgroundPaint.clearShadowLayer();
        }
        invalidate();
        return this;
    }

    @Override
    public Badge setGravityOffset(float offset, boolean isDpValue) {
        return setGravityOffset(offset, offset, isDpValue);
    }

    @Override
    public Badge setGravityOffset(float offsetX, float offsetY, boolean isDpValue) {
        this.offsetX = isDpValue ? toPx(offsetX, TypedValue.COMPLEX_UNIT_DIP) : offsetX;
        this.offsetY = isDpValue ? toPx(offsetY, TypedValue.COMPLEX_UNIT_DIP) : offsetY;
        invalidate();
        return this;
    }

    /**
     * Clears the text, which hides the badge; the animation is not played.
     */
    @Override
    public void hide(boolean animate) {
        setBadgeText(null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Empty text draws nothing here, unlike the library, which draws a small dot with no text
        // when the badge text is empty.
        if (badgeText == null || badgeText.isEmpty()) {
            return;
        }
        Paint.FontMetrics metrics = mBadgeTextPaint.getFontMetrics();
        float textHeight = metrics.descent - metrics.ascent;
        int height = (int) (textHeight + padding * 2);
        int width = Math.max(height, (int) (mBadgeTextPaint.measureText(badgeText) + padding * 2));
        Gravity.apply(badgeGravity, width, height, new Rect(0, 0, getWidth(), getHeight()),
                (int) offsetX, (int) offsetY, badgeBounds, getLayoutDirection());
        if (badgeBackground != null) {
            badgeBackground.setBounds(badgeBounds);
            badgeBackground.draw(canvas);
        } else {
            RectF rect = new RectF(badgeBounds);
            canvas.drawRoundRect(rect, height / 2f, height / 2f, backgroundPaint);
        }
        float x = badgeBounds.exactCenterX() - mBadgeTextPaint.measureText(badgeText) / 2;
        float y = badgeBounds.exactCenterY() - (metrics.ascent + metrics.descent) / 2;
        canvas.drawText(badgeText, x, y, mBadgeTextPaint);
    }

    private float toPx(float value, int unit) {
        return TypedValue.applyDimension(unit, value, getResources().getDisplayMetrics());
    }
}
