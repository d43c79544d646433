/*
 * Makes list rows slide left to reveal a strip of buttons. setAdapter wraps the caller's adapter
 * so each row is a MenuLayout: the caller's view fills the row width, and the button strip sits
 * just past the right edge. dispatchTouchEvent watches every gesture before the list does. Once
 * movement passes the touch slop, it decides whether the gesture is a horizontal swipe or a
 * vertical scroll. During a swipe it scrolls the touched row itself, and on release it snaps the
 * row fully open or shut. mTouchView carries the touched row from one event to the next, and from
 * one gesture to the next, so a later tap elsewhere can close it.
 */
package common.views.swipermenuview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

/**
 * 条目可左滑出菜单的ListView: 菜单由SwipeMenuCreator创建, 点击菜单项回调OnMenuItemClickListener
 * (position为Adapter中的位置, 不含header)。左滑超过菜单一半宽度松手时打开, 否则关闭; 点击其它条目时关闭已打开的菜单。
 */
public class SwipeMenuListView extends ListView {

    /**
     * Gesture states. REST means the direction is not yet decided. SWIPE means this class drags
     * the row. SCROLL means a vertical move: the list handles it and the row stays put for the
     * rest of the gesture. CLOSED means the gesture only closed an open row, so its remaining
     * events are swallowed.
     */
    private static final int TOUCH_STATE_REST = 0;
    private static final int TOUCH_STATE_SWIPE = 1;
    private static final int TOUCH_STATE_SCROLL = 2;
    private static final int TOUCH_STATE_CLOSED = 3;

    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    private OnSwipeListener mOnSwipeListener;
    /**
     * Distance in pixels that a finger must move before a gesture is classified as a swipe or a
     * scroll.
     */
    private final int mTouchSlop;
    private float mDownX, mDownY;
    private int mTouchState;
    /**
     * The row's scrollX at ACTION_DOWN, so dragging an already open row continues from its open
     * offset instead of jumping back to 0.
     */
    private int mStartScroll;
    /**
     * Kept after the gesture ends, so the next ACTION_DOWN can see whether this row is still open.
     */
    private MenuLayout mTouchView;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    public void setOnSwipeListener(OnSwipeListener listener) {
        mOnSwipeListener = listener;
    }

    /** 新建一个空菜单, 子类可换成自己的菜单类型 */
    protected SwipeMenu newMenu() {
        return new SwipeMenu(getContext());
    }

    /** 向菜单添加菜单项 */
    protected void createMenu(SwipeMenu menu) {
        if (mMenuCreator != null) {
            mMenuCreator.create(menu);
        }
    }

    protected void onMenuItemClick(int position, SwipeMenu menu, int index) {
        if (mOnMenuItemClickListener != null) {
            mOnMenuItemClickListener.onMenuItemClick(position, menu, index);
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Each row of the caller's adapter is wrapped in a MenuLayout. A null adapter is passed
        // through unwrapped.
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    /**
     * pointToPosition gives the adapter position, and subtracting the first visible position turns
     * it into a child index. Rows that are not MenuLayout, such as headers or footers, give null,
     * and so does an empty spot.
     */
    private MenuLayout rowAt(float x, float y) {
        int position = pointToPosition((int) x, (int) y);
        View view = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
        return view instanceof MenuLayout ? (MenuLayout) view : null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                mDownX = ev.getX();
                mDownY = ev.getY();
                mTouchState = TOUCH_STATE_REST;
                MenuLayout touched = rowAt(mDownX, mDownY);
                // An open row plus a touch on any other row, or on empty space, ends here. The row
                // is closed and true is returned without calling super, so the list sees no press,
                // click or scroll for this gesture.
                if (mTouchView != null && mTouchView.isOpen() && touched != mTouchView) {
                    // 点击其它位置只关闭已打开的菜单
                    mTouchView.close();
                    mTouchView = null;
                    mTouchState = TOUCH_STATE_CLOSED;
                    return true;
                }
                mTouchView = touched;
                // Example: a row already open by 200px starts its drag at 200, so a 50px drag to
                // the right moves it to 150.
                mStartScroll = touched == null ? 0 : touched.getScrollX();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (mTouchState == TOUCH_STATE_CLOSED) return true;
                float dx = ev.getX() - mDownX;
                float dy = ev.getY() - mDownY;
                if (mTouchState == TOUCH_STATE_REST) {
                    // A swipe needs a row that has buttons, and a horizontal move that beats both
                    // the slop and the vertical move. With a slop of 16, dx of -30 and dy of 10,
                    // this is a swipe. A vertical move past the slop marks SCROLL instead, which
                    // this branch then never leaves.
                    if (mTouchView != null && mTouchView.hasMenu() && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
                        mTouchState = TOUCH_STATE_SWIPE;
                        if (mOnSwipeListener != null) {
                            mOnSwipeListener.onSwipeStart(mTouchView.position);
                        }
                        // A cancelling copy of the event goes to the list, so it drops the row's
                        // pressed state and any pending click. From here on the swipe's events are
                        // consumed without reaching the list.
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    } else if (Math.abs(dy) > mTouchSlop) {
                        mTouchState = TOUCH_STATE_SCROLL;
                    }
                }
                if (mTouchState == TOUCH_STATE_SWIPE) {
                    // dx is negative when the finger moves left, so the scroll grows. Example: a
                    // start of 0 and a dx of -50 give scrollX 50, which swipe then clamps to the
                    // menu width.
                    mTouchView.swipe((int) (mStartScroll - dx));
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Both UP and CANCEL end the gesture, so a cancelled swipe still snaps open or
                // shut.
                if (mTouchState == TOUCH_STATE_CLOSED) return true;
                if (mTouchState == TOUCH_STATE_SWIPE) {
                    // Snaps at half the menu width. For a 300px menu, a scrollX of 160 is more
                    // than 150 and opens the row fully; a scrollX of exactly 150 closes it.
                    if (mTouchView.getScrollX() > mTouchView.menuView.getWidth() / 2) {
                        mTouchView.swipe(mTouchView.menuView.getWidth());
                    } else {
                        mTouchView.close();
                    }
                    if (mOnSwipeListener != null) {
                        mOnSwipeListener.onSwipeEnd(mTouchView.position);
                    }
                    return true;
                }
                // REST and SCROLL gestures fall through to the list, so ordinary taps and scrolls
                // keep working.
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 一个条目: 内容View占满宽度, 菜单在其右侧, 左滑(scrollX)露出菜单
     */
    private class MenuLayout extends ViewGroup {
        final View content;
        final LinearLayout menuView;
        /**
         * Rewritten on every getView. Button clicks and swipe callbacks read this field, not a
         * captured value, so a recycled row reports the position it now shows.
         */
        int position;

        MenuLayout(View content, final SwipeMenu menu) {
            super(SwipeMenuListView.this.getContext());
            this.content = content;
            menuView = new LinearLayout(getContext());
            // One centred TextView per item, in list order. The loop index is the index that is
            // reported to the click listener.
            for (int i = 0; i < menu.getMenuItems().size(); i++) {
                final int index = i;
                SwipeMenuItem item = menu.getMenuItems().get(i);
                TextView tv = new TextView(getContext());
                tv.setBackgroundDrawable(item.getBackground());
                tv.setText(item.getTitle());
                tv.setGravity(Gravity.CENTER);
                if (item.getTitleSize() > 0) {
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
                }
                tv.setTextColor(item.getTitleColor());
                tv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener runs first, and the row closes after it returns.
                        onMenuItemClick(position, menu, index);
                        close();
                    }
                });
                // Each button is as wide as its item width in pixels and as tall as the strip.
                menuView.addView(tv, new LinearLayout.LayoutParams(item.getWidth(), LinearLayout.LayoutParams.MATCH_PARENT));
            }
            addView(content);
            addView(menuView);
        }

        boolean hasMenu() {
            return menuView.getChildCount() > 0;
        }

        /**
         * Any partial scroll counts as open, so a half-dragged row is also closed by a tap
         * elsewhere.
         */
        boolean isOpen() {
            return getScrollX() > 0;
        }

        void swipe(int scrollX) {
            // Keeps the scroll between fully closed and fully open. For a 300px menu, -20 becomes
            // 0 and 450 becomes 300.
            scrollTo(Math.max(0, Math.min(menuView.getWidth(), scrollX)), 0);
        }

        void close() {
            scrollTo(0, 0);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The row's height comes only from the content, which is measured with the list's own
            // constraints.
            measureChild(content, widthMeasureSpec, heightMeasureSpec);
            int height = content.getMeasuredHeight();
            // An unspecified width lets the strip take the sum of its button widths, and its
            // height is forced to the row height.
            menuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            // The row reports only the list's width, so the menu lies outside the row's bounds
            // until scrollX brings it into view.
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int w = r - l;
            content.layout(0, 0, w, content.getMeasuredHeight());
            // The strip starts exactly at the right edge, x = w. Scrolling by its full width shows
            // all of it.
            menuView.layout(w, 0, w + menuView.getMeasuredWidth(), menuView.getMeasuredHeight());
        }
    }

    /**
     * 把用户的Adapter的每个条目包进MenuLayout
     */
    private class MenuAdapter extends BaseAdapter implements WrapperListAdapter {
        private final ListAdapter mAdapter;

        MenuAdapter(ListAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return mAdapter;
        }

        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            return mAdapter.getItemViewType(position);
        }

        @Override
        public boolean areAllItemsEnabled() {
            return mAdapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return mAdapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Observers are registered on the caller's adapter, so its notifyDataSetChanged
            // reaches the list directly.
            mAdapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mAdapter.unregisterDataSetObserver(observer);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The content inside a recycled row is handed back to the caller's adapter as its
            // convertView.
            MenuLayout layout = convertView instanceof MenuLayout ? (MenuLayout) convertView : null;
            View content = mAdapter.getView(position, layout == null ? null : layout.content, parent);
            // A new row, with a freshly created menu, is built when nothing was recycled, or when
            // the caller's adapter returned a different view than the recycled content.
            if (layout == null || layout.content != content) {
                SwipeMenu menu = newMenu();
                createMenu(menu);
                layout = new MenuLayout(content, menu);
            }
            layout.position = position;
            // A recycled row may have been left open for another position, so every bound row
            // starts closed.
            layout.close();
            return layout;
        }
    }

    public interface OnMenuItemClickListener {
        /**
         * position is the adapter position given to getView; index is the button's index within
         * the menu.
         */
        void onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    public interface OnSwipeListener {
        /**
         * onSwipeStart fires when a gesture is classified as a swipe. onSwipeEnd fires on release,
         * after the row has snapped.
         */
        void onSwipeStart(int position);

        void onSwipeEnd(int position);
    }
}
