/*
 * Shows a horizontal row of star images built from StarLayoutParams, drawing the first curStarNum
 * stars with the selected drawable and the rest with the normal one. setStarParams must be called
 * first, since it creates the stars and stores the params that updateStars reads; calling it again
 * replaces the row. When selectable, clicking a star updates the count, redraws, and reports to
 * the StarInterface with the type given in setStarInterface.
 */
package common.starviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import common.starviews.drawable.StarInterface;

/**
 * 星级控件: 按StarLayoutParams横向排列星星, 可点选时点第i颗星选中前i+1颗并回调StarInterface
 */
public class StarLinearLayout extends LinearLayout {

    private final StarLogic mLogic = new StarLogic();
    private StarLayoutParams mParams;
    private StarInterface mStarInterface;
    private int mType;

    public StarLinearLayout(Context context) {
        super(context);
    }

    public StarLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStarParams(StarLayoutParams params) {
        mParams = params;
        // The starting count is copied from params; later clicks change only mLogic, not params.
        mLogic.curStarNum = params.selectedStarNum;
        removeAllViews();
        setOrientation(HORIZONTAL);
        for (int i = 0; i < params.totalStarNum; i++) {
            final int index = i;
            ImageView star = new ImageView(getContext());
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.leftMargin = i == 0 ? 0 : params.starHorizontalSpace;
            if (params.selectable) {
                star.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clicking the third star (index 2) selects 3 stars, while the callback
                        // gets the zero-based index 2.
                        mLogic.curStarNum = index + 1;
                        updateStars();
                        if (mStarInterface != null) {
                            mStarInterface.selected(mType, index);
                        }
                    }
                });
            }
            addView(star, lp);
        }
        updateStars();
    }

    private void updateStars() {
        for (int i = 0; i < getChildCount(); i++) {
            // 同一个Drawable不能同时用于多个View, 每颗星用各自的副本
            android.graphics.drawable.Drawable d = i < mLogic.curStarNum ? mParams.selectedStar : mParams.normalStar;
            ((ImageView) getChildAt(i)).setImageDrawable(d == null ? null : d.getConstantState().newDrawable());
        }
    }

    public void setStarInterface(StarInterface starInterface, int type) {
        mStarInterface = starInterface;
        mType = type;
    }

    public StarLogic getLogic() {
        return mLogic;
    }

    /**
     * 当前选中的星数
     */
    public static class StarLogic {
        /**
         * A float, though this class only ever stores whole star counts in it.
         */
        private float curStarNum;

        public float getCurStarNum() {
            return curStarNum;
        }
    }
}
