/*
 * Adds no behavior: both constructors pass straight through to common.views.NoScrollGridView, so
 * it acts exactly like that parent class.
 */
package module.community.cmutils;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 不滚动的GridView，与common.views.NoScrollGridView相同
 */
public class NoScrollGridView extends common.views.NoScrollGridView {

	public NoScrollGridView(Context context) {
		super(context);
	}

	public NoScrollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
