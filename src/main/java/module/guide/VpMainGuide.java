/*
 * Shows a full-screen guide dialog with two pages from one inflated layout, one page visible at a
 * time. Clicking a page's "know" image or its focus image moves to the next page, and on the last
 * page the same click dismisses the dialog. The only moving state is currentGuideView, and the
 * order of guideViews sets the sequence. The public constructor needs init to run before anything
 * else, because initViews reads mContext for the margin maths and sets the first page visible.
 */
package module.guide;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belvinor.ws.R;

import common.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class VpMainGuide extends Dialog implements View.OnClickListener {
	private Context mContext;
	
	private View currentGuideView;
	private List<View> guideViews;
	
	/**
	 * Only applies the theme; the public constructor chains here and then calls init, so this
	 * alone leaves no content.
	 */
	private VpMainGuide(Context context, int theme) {
		super(context, theme);
	}
	
	public VpMainGuide(Context context) {
		this(context, R.style.guide_dialog_theme);
		init(context);
	}
	
	private void init(Context context) {
		// Must be assigned before initViews, which reads it to get the screen width.
		mContext = context;
		
		View view = LayoutInflater.from(context).inflate(
				R.layout.vp_main_guide, null);
		setContentView(view);
		
		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		// Matching the parent in both directions makes the dialog window cover the whole screen.
		params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		params.height = ViewGroup.LayoutParams.MATCH_PARENT;
		window.setAttributes(params);
		
		// Touches outside never close the guide, but the back key still cancels it.
		setCanceledOnTouchOutside(false);
		
		setCancelable(true);
		
		initViews(view);
	}
	
	private void initViews(View rootView) {
		guideViews = new ArrayList<View>();
		
		View view01 = rootView.findViewById(R.id.llyGuide01);
		View view02 = rootView.findViewById(R.id.llyGuide02);
		guideViews.add(view01);
		guideViews.add(view02);
		currentGuideView = view01;
		
		view01.findViewById(R.id.ivKnow01).setOnClickListener(this);
        view02.findViewById(R.id.ivKnow02).setOnClickListener(this);
        
        ImageView ivFocus01 = (ImageView) view01.findViewById(R.id.ivFocus01);
        ImageView ivFocus02 = (ImageView) view02.findViewById(R.id.ivFocus02);
        ivFocus01.setOnClickListener(this);
        ivFocus02.setOnClickListener(this);
        
        // A screen 1080 pixels wide gives marginLeft 216, so the first focus image sits 221 in
        // from the left and the second 648.
        int marginLeft = DisplayUtil.getScreenWidth(mContext) / 5;
        RelativeLayout.LayoutParams params01 = (RelativeLayout.LayoutParams) ivFocus01
        		.getLayoutParams();
        if (params01 != null) {
        	params01.leftMargin = marginLeft + 5;
        	ivFocus01.setLayoutParams(params01);
        }
        RelativeLayout.LayoutParams params02 = (RelativeLayout.LayoutParams) ivFocus02
        		.getLayoutParams();
        if (params02 != null) {
        	params02.leftMargin = marginLeft * 3;
        	ivFocus02.setLayoutParams(params02);
        }
        
        showGuideView(currentGuideView);
	}
	
	private void nextView() {
		// With two pages, a click on page 0 shows page 1, and a click on page 1 dismisses.
		if(isLastView(currentGuideView)) {
			dismiss();
		} else {
			int nextPosition = getPosition(currentGuideView) + 1;
			currentGuideView = guideViews.get(nextPosition);
			showGuideView(currentGuideView);
		}
	}
	
	/**
	 * Hiding every page first leaves exactly one page visible, the one passed in.
	 */
	private void showGuideView(View v) {
		for(int i = 0; i < guideViews.size(); i++) {
			guideViews.get(i).setVisibility(View.GONE);
		}
		v.setVisibility(View.VISIBLE);
	}
	
	private boolean isLastView(View v) {
		int position = getPosition(v);
		return (position == guideViews.size() - 1);
	}
	
	/**
	 * Matches by reference; a view not in the list yields 0.
	 */
	private int getPosition(View v) {
		int position = 0;
		for(int i = 0; i < guideViews.size(); i++) {
			if(v == guideViews.get(i)) {
				position = i;
			}
		}
		return position;
	}
	
	@Override
	public void show() {
		super.show();
	}
	
	@Override
	public void dismiss() {
		// Calls that come while the dialog is not showing do nothing.
		if (isShowing()) {
			super.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		// All four ids lead to the same step forward; any other id is ignored.
		switch (v.getId()) {
		case R.id.ivKnow01:
		case R.id.ivFocus01:
		case R.id.ivKnow02:
		case R.id.ivFocus02:
			nextView();
			break;
		default:
			break;
		}
	}

}
