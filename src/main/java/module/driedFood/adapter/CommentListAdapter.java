/*
 * Turns two comment lists, hot and new, into one expandable list whose groups are the hot comments
 * followed by the new ones, with each comment's replies as its children. getGroup maps a flat
 * group position onto one of the two lists, and getGroupView puts a section header on the first
 * row of each list. getChildrenCount caps the shown replies at maxChildCount and adds one extra
 * "more" row when the comment's reply count exceeds the cap; getChildView fills either that row or
 * a reply line built by createSpannableStringText. Taps on group views and reply spans are
 * forwarded, with their positions, to whichever listener is set at tap time.
 */
package module.driedFood.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.belvinor.ws.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sylerex.jlibrary.component.widget.roundImage.RoundedImageView;
import com.sylerex.jlibrary.interfaces.OnChildViewClickListener;
import com.sylerex.jlibrary.interfaces.OnGroupViewClickListener;

import common.utils.DisplayImageOptionsUtils;
import common.utils.DisplayUtil;
import common.utils.LogUtil;
import common.utils.Utils;

import java.util.List;

import module.driedFood.entity.CommentEntity;
import module.driedFood.entity.CommentItemEntity;
import module.driedFood.entity.CommentReplyEntity;
import module.moments.entity.Author;

/**
 * 评论列表适配器
 *
 */
public class CommentListAdapter extends BaseExpandableListAdapter {
	private final String TAG = "CommentListAdapter";

	private LayoutInflater inflater;
	/**
	 * Kept beside the lists because the section header shows getTotal() from these entities, not
	 * the list length, when both lists are non-empty.
	 */
	private CommentEntity hotComment;
	private CommentEntity newComment;
	private List<CommentItemEntity> hotList;
	private List<CommentItemEntity> newList;
	private Context mContent;
	private OnGroupViewClickListener onGroupViewClickListener;
	private OnChildViewClickListener onChildViewClickListener;
	
	/**
	 * 限制回复子项的数目
	 */
	private final int MAX_CHILD_COUNT = 2;
	
	/**
	 * 最多显示的回复子项的数目
	 */
	private int maxChildCount = MAX_CHILD_COUNT;
	
	/**
	 * 是否显示"按热度排列"和"按时间排列"的分隔条
	 */
	private boolean showShouldHotNewDivider = true;
	
	/**
	 * Both entities and the lists they return must be non-null, because getLists() and later
	 * size() are called on them directly.
	 */
	public CommentListAdapter(Context context, CommentEntity hotComment, CommentEntity newComment) {
		this.mContent = context;
		this.hotComment = hotComment;
		this.newComment = newComment;
		
		this.hotList = hotComment.getLists();
		this.newList = newComment.getLists();
		
		inflater = LayoutInflater.from(mContent);
	}
	
	public OnGroupViewClickListener getOnGroupViewClickListener() {
		return onGroupViewClickListener;
	}

	/**
	 * 设置组View的点击监听器
	 * @param onGroupViewClickListener
	 */
	public void setOnGroupViewClickListener(
			OnGroupViewClickListener onGroupViewClickListener) {
		this.onGroupViewClickListener = onGroupViewClickListener;
	}
	
	public OnChildViewClickListener getOnChildViewClickListener() {
		return onChildViewClickListener;
	}

	/**
	 * 设置子View的点击监听器
	 * @param onChildViewClickListener
	 */
	public void setOnChildViewClickListener(
			OnChildViewClickListener onChildViewClickListener) {
		this.onChildViewClickListener = onChildViewClickListener;
	}
	
	public int getMaxChildCount() {
		return maxChildCount;
	}

	/**
	 * 设置显示子条目最大数目<br>
	 * 如果maxChildCount小于0，则子条目永远显示为所有数据<br>
	 * 默认值为{@link #MAX_CHILD_COUNT}
	 * @param maxChildCount
	 */
	public void setMaxChildCount(int maxChildCount) {
		this.maxChildCount = maxChildCount;
	}
	
	public boolean isShowShouldHotNewDivider() {
		return showShouldHotNewDivider;
	}

	/**
	 * 设置是否显示"按热度排列"和"按时间排列"的分隔条<br>
	 * 默认为显示：true
	 * @param showShouldHotNewDivider
	 */
	public void setShowShouldHotNewDivider(boolean showShouldHotNewDivider) {
		this.showShouldHotNewDivider = showShouldHotNewDivider;
	}

	@Override
	public int getGroupCount() {
		int result = 0;

		if (hotList.size() > 0 && newList.size() > 0) {// 分"按热度排列"和"按时间排列"
			result =  hotList.size() + newList.size();
		}else if (hotList.size() < 1 && newList.size() > 0) {// 只有新发布的评论
			result = newList.size();
		}else if (hotList.size() > 0 && newList.size() < 1) {// 只有热门评论
			result = hotList.size();
		}
		return result;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		int result = 0;
		
		CommentItemEntity entity = getGroup(groupPosition);
		if(entity != null
				&& entity.getReplyLists() != null
				&& entity.getReplyLists().size() >= 1){
			
			if(maxChildCount < 0){//只有当maxChildCount小于0时，才以获取到的回复转态数据为准
				result = entity.getReplyLists().size();
			}else{
				int count = 0;//此项目的总回复数目
				
				try {
					count = Integer.parseInt(entity.getCount());
				}catch (Exception e) {
					LogUtil.d(TAG, "Exception e:" + e.toString());
				}
				
				if(count > maxChildCount){// 回复数目超过maxChildCount
					
					result = maxChildCount + 1;// 显示前maxChildCount条 + 1个提示条目
				}else{
					result = count;
				}
			}
			
		}
		
		return result;
	}

	@Override
	public CommentItemEntity getGroup(int groupPosition) {
		CommentItemEntity result = null;
		
		if (hotList.size() > 0 && newList.size() > 0) {// 分"按热度排列"和"按时间排列"
			if(groupPosition < hotList.size()){// 在分"按热度排列"和"按时间排列"中，groupPosition属于hotList
				result = hotList.get(groupPosition);
			}else if(hotList.size() <= groupPosition && groupPosition < getGroupCount()){// 在分"按热度排列"和"按时间排列"中，groupPosition属于newList
				result = newList.get(groupPosition - hotList.size());
			}
		}
		
		if (hotList.size() < 1 && newList.size() > 0) {// 只有新发布的评论
			if(groupPosition < getGroupCount()){
				result = newList.get(groupPosition);
			}
		}else if (hotList.size() > 0 && newList.size() < 1) {// 只有热门评论
			if(groupPosition < getGroupCount()){
				result = hotList.get(groupPosition);
			}
		}
		
		return result;
	}

	@Override
	public CommentReplyEntity getChild(int groupPosition, int childPosition) {
		CommentReplyEntity result = null;
		
		CommentItemEntity commentEntity = getGroup(groupPosition);
		if(commentEntity != null && commentEntity.getReplyLists() != null){
			if(maxChildCount < 0 && childPosition < commentEntity.getReplyLists().size()){
				result = commentEntity.getReplyLists().get(childPosition);
			}else if(childPosition < maxChildCount && childPosition < commentEntity.getReplyLists().size()){
				result = commentEntity.getReplyLists().get(childPosition);
			}
		}
		
		return result;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupViewHolder holder = null;
		
		if(convertView != null && convertView.getTag() != null
				&& convertView.getTag() instanceof GroupViewHolder){
			holder =  (GroupViewHolder) convertView.getTag();
		}else{
			holder = new GroupViewHolder();
			
			convertView = inflater.inflate(R.layout.reply_list_group_item, parent, false);
			holder.llyTopView = convertView.findViewById(R.id.llyTopView);
			holder.tvTopView = (TextView) convertView.findViewById(R.id.tvTopView);
			
			holder.ivAvatar = (RoundedImageView) convertView.findViewById(R.id.ivAvatar);
			holder.tvNickName = (TextView) convertView.findViewById(R.id.tvNickName);
			holder.tvDate = (TextView) convertView.findViewById(R.id.tvDate);
			holder.tvPraiseCount = (TextView) convertView.findViewById(R.id.tvPraiseCount);
			holder.tvReplyContent = (TextView) convertView.findViewById(R.id.tvReplyContent);
			holder.groupDivider = convertView.findViewById(R.id.groupDivider);
			holder.childDivider = convertView.findViewById(R.id.childDivider);
			holder.dividerView = convertView.findViewById(R.id.dividerView);
			
			convertView.setTag(holder);
		}
		
		CommentItemEntity commentEntity = getGroup(groupPosition);
		
		// A missing comment or author hides the header and returns early, leaving the rest of the
		// row as it was bound before.
		if(commentEntity == null){// commentEntity为空，只显示一个View
			holder.llyTopView.setVisibility(View.GONE);
			
			LogUtil.d(TAG, "commentEntity is null, return");
			
			return convertView;
		}
		
		if(commentEntity.getUser() == null){
			holder.llyTopView.setVisibility(View.GONE);
			
			LogUtil.d(TAG, "commentEntity.getCommentator() is null, return");
			
			return convertView;
		}
		
		Author author = commentEntity.getUser();
		
		
		
		// With both lists present, a header appears at position 0 (hot total) and at position
		// hotList.size() (new total). The group divider is hidden on those two rows and shown on
		// every other row.
		if (hotList.size() > 0 && newList.size() > 0) {// 分"按热度排列"和"按时间排列"
			if(groupPosition == 0){
				holder.llyTopView.setVisibility(View.VISIBLE);
				holder.groupDivider.setVisibility(View.GONE);
				
				holder.tvTopView.setText(String.format(getStringById(R.string.hot_reply_count), hotComment.getTotal()));
			}else if(groupPosition == hotList.size()){
				holder.llyTopView.setVisibility(View.VISIBLE);
				holder.groupDivider.setVisibility(View.GONE);
				
				holder.tvTopView.setText(String.format(getStringById(R.string.new_reply_count), newComment.getTotal()));
			}else{
				holder.llyTopView.setVisibility(View.GONE);
				holder.groupDivider.setVisibility(View.VISIBLE);
			}
		}

		// With only one list, just position 0 gets a header, and its number is that list's size
		// instead of the entity total.
		if (hotList.size() < 1 && newList.size() > 0) {// 只有新发布的评论
			if(groupPosition == 0){
				holder.llyTopView.setVisibility(View.VISIBLE);
				holder.groupDivider.setVisibility(View.GONE);
				
				holder.tvTopView.setText(String.format(getStringById(R.string.new_reply_count), newList.size()));
			}else{
				holder.llyTopView.setVisibility(View.GONE);
				holder.groupDivider.setVisibility(View.VISIBLE);
			}
		}else if (hotList.size() > 0 && newList.size() < 1) {// 只有热门评论
			if(groupPosition == 0){
				holder.llyTopView.setVisibility(View.VISIBLE);
				holder.groupDivider.setVisibility(View.GONE);
				
				holder.tvTopView.setText(String.format(getStringById(R.string.hot_reply_count), hotList.size()));
			}else{
				holder.llyTopView.setVisibility(View.GONE);
				holder.groupDivider.setVisibility(View.VISIBLE);
			}
		}
		
		// Applied after the section logic, so turning the flag off hides every header even where
		// one was just made visible.
		if(!showShouldHotNewDivider){
			holder.llyTopView.setVisibility(View.GONE);
		}
		
		/*---------------------------- 以下为组自身的数据  --------------------------*/
		ImageLoader.getInstance().displayImage(author.getAvatar(), holder.ivAvatar, DisplayImageOptionsUtils.getDisplayImageOptionsForListItemAvatar());
		holder.tvNickName.setText(author.getNick_name());
		Utils.setTextColor(holder.tvNickName, author.getName_color(), "666666");
		
		holder.tvDate.setText(commentEntity.getTime());
		holder.tvPraiseCount.setText(commentEntity.getZans());
		holder.tvReplyContent.setText(commentEntity.getContent());
		
		/*---------------------------- 以下为组自身的点击事件  --------------------------*/
		setOnGroupViewClickListener(holder.ivAvatar, groupPosition);
		setOnGroupViewClickListener(holder.tvNickName, groupPosition);
		setOnGroupViewClickListener(holder.tvPraiseCount, groupPosition);
		setOnGroupViewClickListener(holder.tvReplyContent, groupPosition);
		
		Drawable rightDb = null;
		// An is_zan value of exactly "1" selects the filled praise icon; any other value,
		// including null, gets the plain one.
		if("1".equals(commentEntity.getIs_zan())){
			rightDb = mContent.getResources().getDrawable(R.drawable.ic_comment_nice_in);
		}else{
			rightDb = mContent.getResources().getDrawable(R.drawable.ic_comment_nice);
		}
		
		// setCompoundDrawables draws with the drawable's existing bounds, so the bounds are set to
		// the intrinsic minimum size first.
		rightDb.setBounds(0, 0, rightDb.getMinimumWidth(), rightDb.getMinimumHeight());//设置边界
		holder.tvPraiseCount.setCompoundDrawables(null, null, rightDb, null);//画在right的位置 
		
		// Both branches hide childDivider and show dividerView, so the result is the same whether
		// or not the comment has replies.
		if(commentEntity.getReplyLists() == null
				|| commentEntity.getReplyLists().size() < 1){// 当前项没有回复时
			holder.childDivider.setVisibility(View.GONE);
			
			holder.dividerView.setVisibility(View.VISIBLE);
		}else{// 当前项有回复时
			holder.childDivider.setVisibility(View.GONE);
			
			holder.dividerView.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}

	
	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder holder = null;
		
		if(convertView != null && convertView.getTag() != null
				&& convertView.getTag() instanceof ChildViewHolder){
			holder =  (ChildViewHolder) convertView.getTag();
		}else{
			holder = new ChildViewHolder();
			
			convertView = inflater.inflate(R.layout.reply_list_child_item, parent, false);
			
			holder.tvReplyContent = (TextView) convertView.findViewById(R.id.tvReplyContent);
			holder.dividerView = convertView.findViewById(R.id.dividerView);
			
			convertView.setTag(holder);
		}
		
		// The row at index maxChildCount is the "more" row. Its number is count - (maxChildCount +
		// 1) + 1, i.e. count - maxChildCount; count 7 with a cap of 2 reads "更多5条回复>>". The "more"
		// tag lets the child listener tell this row from a reply.
		if(maxChildCount >= 0 && childPosition >= maxChildCount){
			int count = 0;//此项目的评论总数目
			CommentItemEntity commentEntity = getGroup(groupPosition);
			
			try {
				count = Integer.parseInt(commentEntity.getCount());
			}catch (Exception e) {
				LogUtil.d(TAG, "Exception e:" + e.toString());
			}
			
			holder.tvReplyContent.setText("更多" + (count - getChildrenCount(groupPosition) + 1) + "条回复>>");
			holder.tvReplyContent.setTag("more");
			
			setOnChildViewClickListener(holder.tvReplyContent, groupPosition, childPosition);
		}else{
			// A null reply (position past the list) returns the view as is. The replier and
			// reply-to authors must both be non-null, since their nick names are read.
			CommentReplyEntity entity = getChild(groupPosition, childPosition);
			if(entity == null){
				return convertView;
			}
			
			Author replier = entity.getReplier();
			Author replyto = entity.getReplyto();
			
			/*--------------------------- 以下为子自身的数据--- ----------------------*/
			//设置高亮背景颜色
			holder.tvReplyContent.setMovementMethod(LinkMovementMethod.getInstance());
			holder.tvReplyContent.setHighlightColor(getColorById(R.color.dried_food_high_light_color));
			
			holder.tvReplyContent.setText(createSpannableStringText(replier.getNick_name(),
					replyto.getNick_name(), entity.getReplycontent(), groupPosition, childPosition));
		}
		
		// Padding is counted in units of 4dp: 12dp left and right, 8dp on the outer edge of the
		// first or last row, and 4dp between rows. With 3 rows, row 0 uses the first selector, row
		// 1 the center one and row 2 the last one; a single row uses the only-one selector.
		int dpToPx4 = DisplayUtil.dip2px(mContent, 4);
		
		if(childPosition == 0){// 第一条
			if(getChildrenCount(groupPosition) == 1){// 只有一条
				holder.tvReplyContent.setBackgroundResource(R.drawable.ic_comment_child_only_one_selector);
				holder.tvReplyContent.setPadding(dpToPx4 * 3, dpToPx4 * 2, dpToPx4 * 3, dpToPx4 * 2);
				
				holder.dividerView.setVisibility(View.VISIBLE);
			}else{
				holder.tvReplyContent.setBackgroundResource(R.drawable.ic_comment_child_first_selector);
				holder.tvReplyContent.setPadding(dpToPx4 * 3, dpToPx4 * 2, dpToPx4 * 3, dpToPx4 );
				
				holder.dividerView.setVisibility(View.GONE);
			}
		}else if(childPosition == getChildrenCount(groupPosition) - 1){// 最后一条
			holder.tvReplyContent.setBackgroundResource(R.drawable.ic_comment_child_last_selector);
			holder.tvReplyContent.setPadding(dpToPx4 * 3, dpToPx4 , dpToPx4 * 3, dpToPx4 * 2);
			
			holder.dividerView.setVisibility(View.VISIBLE);
		}else{// 其它条目
			holder.tvReplyContent.setBackgroundResource(R.drawable.ic_comment_child_center_selector);
			holder.tvReplyContent.setPadding(dpToPx4 * 3, dpToPx4 , dpToPx4 * 3, dpToPx4 );
			
			holder.dividerView.setVisibility(View.GONE);
		}
		
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}
	
	private String getStringById(int id) {
		return mContent.getResources().getString(id);
	}
	
	private int getColorById(int id){
		return mContent.getResources().getColor(id);
	}
	
	/**
	 * 组View抽象逻辑
	 * @param v 需要添加监听的View
	 * @param groupPosition 需要添加监听的View的所在父项的position
	 */
	private void setOnGroupViewClickListener(View v, final int groupPosition){
		v.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(onGroupViewClickListener != null){
					onGroupViewClickListener.onGroupViewClick(v, groupPosition);
				}
			}
		});
	}
	
	/**
	 * 子View抽象逻辑
	 * @param v 需要添加监听的View
	 * @param groupPosition 需要添加监听的View的所在父项的position
	 * @param childPosition 需要添加监听的View的所在子项的position
	 */
	private void setOnChildViewClickListener(View v, final int groupPosition, final int childPosition){
		v.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(onChildViewClickListener != null){
					onChildViewClickListener.onChildViewClick(v, groupPosition, childPosition);
				}
			}
		});
	}
	
	/**
	 * Builds "replier 回复 replyTo：content". With "Ann" and "Bo", the replier span is 0–3, the
	 * reply-to span is 7–9 (after the 4-character separator), and the content span starts at 9, so
	 * it includes the colon. A span tap only tags the TextView ("replier", "replyTo" or
	 * "replyContent") and installs a click listener on it; that listener passes the tag's view on
	 * to the external child listener.
	 */
	private SpannableString createSpannableStringText(final String replierStr, final String replytoStr, String replycontentStr,
			final int groupPosition, final int childPosition) {
		SpannableString ss = null;
		
		String snippingString01 = " 回复 ";
		String snippingString02 = "：";
		ss = new SpannableString(replierStr + snippingString01 + replytoStr + snippingString02 + replycontentStr);

		// 点击某段文字时给View打上对应标签，并为其设置子View点击监听
		ss.setSpan(new NoLineClickableSpan() {
			@Override  
			public void onClick(View view) {
				view.setTag("replier");
				
				setOnChildViewClickListener(view, groupPosition, childPosition);
			}
		}, 0, replierStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

		ss.setSpan(new NoLineClickableSpan() {
			@Override   
			public void onClick(View view) {
				view.setTag("replyTo");
				
				setOnChildViewClickListener(view, groupPosition, childPosition);
			}
		}, replierStr.length() + snippingString01.length(), (replierStr.length() + snippingString01.length() + replytoStr.length()), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

		ss.setSpan(new NoLineClickableSpan() {
			@Override  
			public void onClick(View view) {
				view.setTag("replyContent");
				setOnChildViewClickListener(view, groupPosition, childPosition);
			}
		}, replierStr.length() + snippingString01.length() + replytoStr.length(), replierStr.length() + snippingString01.length() + replytoStr.length()
	    		+ snippingString02.length() + replycontentStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		
		// Name colors are the authors' name_color values with "#" prepended and parsed as hex. If
		// parsing throws, the txt_color9 default is kept.
		int replierColor = getColorById(R.color.txt_color9);
		int replytoColor = getColorById(R.color.txt_color9);
		
		try {
			replierColor = Color.parseColor("#" + getChild(groupPosition, childPosition).getReplier().getName_color());
		} catch (Exception e) {
			LogUtil.e(TAG,"colorValue:" + getChild(groupPosition, childPosition).getReplier().getName_color() + "Exception e:" + e.toString());
		}
		
		try {
			replytoColor = Color.parseColor("#" + getChild(groupPosition, childPosition).getReplyto().getName_color());
		} catch (Exception e) {
			LogUtil.e(TAG,"colorValue:" + getChild(groupPosition, childPosition).getReplyto().getName_color() + "Exception e:" + e.toString());
		}
		
		// Separator text uses txt_color9 and the colon plus the content use txt_color6; the two
		// name ranges get the parsed author colors.
		ss.setSpan(new ForegroundColorSpan(replierColor), 0, replierStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		ss.setSpan(new ForegroundColorSpan(getColorById(R.color.txt_color9)), replierStr.length(), replierStr.length() + snippingString01.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		ss.setSpan(new ForegroundColorSpan(replytoColor), replierStr.length() + snippingString01.length(), replierStr.length() + snippingString01.length() + replytoStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		ss.setSpan(new ForegroundColorSpan(getColorById(R.color.txt_color6)), replierStr.length() + snippingString01.length() + replytoStr.length(), replierStr.length() + snippingString01.length() + replytoStr.length()
				+ snippingString02.length() + replycontentStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

		return ss;
	}

	/**
	 * Drops the underline that ClickableSpan draws by default. onClick is empty here, so each use
	 * overrides it with its own action.
	 */
	public static class NoLineClickableSpan extends ClickableSpan {
		@Override  
		public void updateDrawState(TextPaint paramTextPaint) {
			super.updateDrawState(paramTextPaint);
			paramTextPaint.setUnderlineText(false);
		}   
		
		@Override
		public void onClick(View widget) {
			
		}
	}
	
	/**
	 * Caches the findViewById results of one group row in the row's tag, so they are looked up
	 * only once per inflated view.
	 */
	private static class GroupViewHolder {
		public View llyTopView;
		public TextView tvTopView;
		
		public RoundedImageView ivAvatar;
		public TextView tvNickName;
		public TextView tvDate;
		public TextView tvPraiseCount;
		public TextView tvReplyContent;
		public View groupDivider;
		public View childDivider;
		public View dividerView;
	}
	
	/**
	 * Same caching for a child row; only the text and the bottom divider are rebound.
	 */
	private static class ChildViewHolder {
		public TextView tvReplyContent;
		public View dividerView;
	}
}
