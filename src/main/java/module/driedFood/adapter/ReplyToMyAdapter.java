/*
 * Binds a list of ReplyToMyEntity records to list rows, each row showing the replier's avatar,
 * nickname, time, the user's own text, the reply text and the article title. getView inflates the
 * row layout only when there is no reusable view. It keeps the row's child views in a ViewHolder
 * stored as the view's tag, then fills them from the item at the given position. Clicks on the
 * avatar, nickname and title all go to one optional OnItemViewClickListener with the clicked view
 * and the row position, so the listener finds the item itself through getItem.
 */
package module.driedFood.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvinor.ws.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sylerex.jlibrary.component.widget.roundImage.RoundedImageView;

import common.cinterface.OnItemViewClickListener;
import common.utils.DisplayImageOptionsUtils;
import common.utils.Utils;

import java.util.List;

import module.driedFood.entity.ReplyToMyEntity;
import module.moments.entity.Author;

/**
 * 回复我的列表适配器
 */
public class ReplyToMyAdapter extends BaseAdapter {

	private Context mContent;
	/**
	 * The caller's list is kept by reference, so changes the caller makes to it are what getCount
	 * and getView see the next time they run.
	 */
	private List<ReplyToMyEntity> mList;
	private LayoutInflater inflater;
	/**
	 * May stay null, and clicks are then ignored; it is read at click time, so a listener set
	 * after rows are shown still takes effect.
	 */
	private OnItemViewClickListener onItemViewClickListener ;
	
	public OnItemViewClickListener getOnItemViewClickListener() {
		return onItemViewClickListener;
	}

	public void setOnItemViewClickListener(
			OnItemViewClickListener onItemViewClickListener) {
		this.onItemViewClickListener = onItemViewClickListener;
	}

	public ReplyToMyAdapter(Context mContent, List<ReplyToMyEntity> mList) {
		super();
		this.mContent = mContent;
		this.mList = mList;
		this.inflater = LayoutInflater.from(this.mContent);
	}

	@Override
	public int getCount() {
		// A null list shows as zero rows instead of failing.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public ReplyToMyEntity getItem(int position) {
		return mList == null ? null : mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are just positions, so an id does not stay with an item when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;

		// A recycled view without a tag has no holder to reuse, so it is treated like a fresh row
		// and inflated again.
		if (convertView == null || convertView.getTag() == null) {
			// attachToRoot is false because the list widget adds the returned row itself; parent
			// is passed so the row's layout params are resolved against it.
			convertView = inflater.inflate(R.layout.reply_to_my_item, parent,false);

			holder = new ViewHolder();

			//头像
			holder.ivAvatar = (RoundedImageView) convertView.findViewById(R.id.ivAvatar);
			//姓名
			holder.tvNickName = (TextView) convertView.findViewById(R.id.tvNickName);
			//回复时间
			holder.tvDate = (TextView) convertView.findViewById(R.id.tvDate);
			//我的回复内容
			holder.tvMyReply = (TextView) convertView.findViewById(R.id.tvMyReply);
			//对方回复内容
			holder.tvReplyContent = (TextView) convertView.findViewById(R.id.tvReplyContent);
			//文章标题
			holder.tvArticleTitle = (TextView) convertView.findViewById(R.id.tvArticleTitle);
			//分割线
			holder.divider =  convertView.findViewById(R.id.divider);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ReplyToMyEntity replyToMyEntity = mList.get(position);
		Author replier = replyToMyEntity.getReplier(); //回复我的对方
		
		//头像
		ImageLoader.getInstance().displayImage(replier.getAvatar(), holder.ivAvatar, DisplayImageOptionsUtils.getDisplayImageOptionsForListItemAvatar());
		//姓名
		holder.tvNickName.setText(replier.getNick_name());
		//评论时间
		holder.tvDate.setText(replyToMyEntity.getTime());
		//我的内容
		holder.tvMyReply.setText(replyToMyEntity.getMyreply());
		//对方回复内容
		holder.tvReplyContent.setText(replyToMyEntity.getContent());
		//文章标题
		holder.tvArticleTitle.setText(replyToMyEntity.getArticle().getArticle_title());
		//设置颜色
		Utils.setTextColor(holder.tvNickName,replier.getName_color(),"666666");
		//处理分割线
		if(position == getCount()-1){
			// Only the last row hides its divider: with 5 items, position 4 hides it and positions
			// 0 to 3 show it. The else branch is needed because a recycled row that used to be
			// last may now sit in the middle.
			holder.divider.setVisibility(View.GONE);
		} else {
			holder.divider.setVisibility(View.VISIBLE);
		}
		
		//点击事件
        setOnClickListener(holder.ivAvatar,position);
        setOnClickListener(holder.tvNickName,position);
        setOnClickListener(holder.tvArticleTitle,position);

		return convertView;

	}
	
    /**
     * A new listener is attached on every bind so that it captures the row's current position;
     * keeping the old one would report the position the recycled view had before.
     */
    private void setOnClickListener(final View view,final int position) {
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onItemViewClickListener != null) {
					onItemViewClickListener.onItemViewClick(view, position);
				}
			}
		});
    }

	/**
	 * Caches the row's child views so findViewById runs only when a row is inflated, not on every
	 * bind.
	 */
	private static class ViewHolder {
		//头像
		RoundedImageView ivAvatar;
		//姓名
		TextView tvNickName;
		//回复时间
		TextView tvDate;
		//我的内容
		TextView tvMyReply;
		//对方回复内容
		TextView tvReplyContent;
		//标题
		TextView tvArticleTitle;
		//分割线
		View divider;

	}

}
