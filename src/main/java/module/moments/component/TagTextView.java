/*
 * Shows one tag as a small styled text view. Only the two tag-carrying constructors call init,
 * which sets the text, colour, background and padding and installs a default click listener that
 * opens TagListActivity for the tag. The three plain constructors leave the view unstyled with no
 * listener. setCOnClickListener replaces the click handling with a caller's listener, and
 * setResponseDefaultClickListener switches between the stored default listener and none.
 */
package module.moments.component;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.belvinor.ws.R;

import common.utils.DisplayUtil;
import common.utils.LogUtil;

import module.moments.activity.TagListActivity;
import module.moments.entity.TagEntity;

public class TagTextView extends TextView {

    private final String TAG = "TagTextView";
    private TagEntity tagEntity;
    private Context mContext;
    //是否响应默认点击事件
    private boolean responseDefaultClickListener = true;

    public TagTextView(Context context) {
        super(context);
    }

    public TagTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Builds a fresh TagEntity from the given id and name instead of taking one from the caller.
     */
    public TagTextView(Context context, String tagId, String tagName) {
        super(context);
        this.tagEntity = new TagEntity();
        tagEntity.setId(tagId);
        tagEntity.setName(tagName);

        init();
    }


    /**
     * Keeps the caller's entity; the click handler reads its id and name at click time, while the
     * text is set only once in init.
     */
    public TagTextView(Context context, TagEntity tagEntity) {
        super(context);
        this.tagEntity = tagEntity;
        init();
    }

    private View.OnClickListener onClickListener;
    private View.OnClickListener defaultClickListener;

    //清除点击监听（为 true 时换回默认点击监听），并设置是否响应默认点击事件
    public void setResponseDefaultClickListener(boolean b) {
        // With b true but no default listener created (plain constructors or a null tag), this
        // still clears the listener.
        setOnClickListener(b ? defaultClickListener : null);
        responseDefaultClickListener = b;
    }

    public void setCOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        // The default listener stays stored, so setResponseDefaultClickListener(true) can restore
        // it later.
        setOnClickListener(onClickListener);
    }

    private void init() {
        mContext = getContext();
        if (tagEntity != null) {
            // Text is 12sp and padding is 4dp on every side, converted to pixels by
            // DisplayUtil.dip2px.
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            setText(tagEntity.getName());
            setTextColor(getColorById(R.color.txt_color9));
            setBackgroundResource(R.drawable.btn_tag_selector);
            int padding = DisplayUtil.dip2px(mContext, 4);
            setPadding(padding, padding, padding, padding);


            if (onClickListener != null) {
                setOnClickListener(onClickListener);
            } else {
                if (responseDefaultClickListener) {
                    defaultClickListener = new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A tag without an id does nothing when clicked; the name and id are
                            // passed to TagListActivity under the keys tag_name and tag_id.
                            if (tagEntity.getId() != null) {
                                LogUtil.d(TAG, "tagTextView clicked, tag:" + tagEntity.toString());
                                Intent intent = new Intent(mContext, TagListActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("tag_name", tagEntity.getName());
                                bundle.putString("tag_id", tagEntity.getId());
                                intent.putExtras(bundle);
                                mContext.startActivity(intent);
                            }
                        }
                    };
                    setOnClickListener(defaultClickListener);
                }
            }

        }
    }

    private int getColorById(@ColorRes int colorId) {
        return mContext.getResources().getColor(colorId);
    }
}
