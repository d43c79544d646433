/*
 * Chainable settings holder for StarLinearLayout, which reads these package-private fields
 * directly when it builds its stars.
 */
package common.starviews;

import android.graphics.drawable.Drawable;

/**
 * 星级控件的参数: 未选中/选中的星图、是否可点选、选中数、总数、星之间的横向间距(px)
 */
public class StarLayoutParams {

    /**
     * Either drawable may be null, in which case that star shows no image.
     */
    Drawable normalStar;
    Drawable selectedStar;
    boolean selectable;
    int selectedStarNum;
    /**
     * Five stars unless changed; zero or a negative value gives no stars.
     */
    int totalStarNum = 5;
    /**
     * Left margin in pixels put before every star except the first.
     */
    int starHorizontalSpace;

    public StarLayoutParams setNormalStar(Drawable normalStar) {
        this.normalStar = normalStar;
        return this;
    }

    public StarLayoutParams setSelectedStar(Drawable selectedStar) {
        this.selectedStar = selectedStar;
        return this;
    }

    public StarLayoutParams setSelectable(boolean selectable) {
        this.selectable = selectable;
        return this;
    }

    public StarLayoutParams setSelectedStarNum(int selectedStarNum) {
        this.selectedStarNum = selectedStarNum;
        return this;
    }

    public StarLayoutParams setTotalStarNum(int totalStarNum) {
        this.totalStarNum = totalStarNum;
        return this;
    }

    public StarLayoutParams setStarHorizontalSpace(int starHorizontalSpace) {
        this.starHorizontalSpace = starHorizontalSpace;
        return this;
    }
}
