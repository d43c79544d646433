/*
 * Binds a list of history entries to list rows, drawing each row as a picture, as emoji-rendered
 * text, or as a voice clip with its length and send time. The constructor builds a local folder
 * path from the save directory, the local user id and cid, and picture rows load their bitmap from
 * that folder. getView reuses rows through a ViewHolder kept in the row tag, so each branch sets
 * the visibility of the views it depends on. The entry's play status (1, 2 or any other value)
 * picks the badge, the text colours and the row background.
 */
package module.historycourse.adpter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvinor.ws.R;
import com.belvinor.ws.hxapi.utils.SmileUtils;
import com.sylerex.jlibrary.utils.BitmapUtils;

import common.utils.DateUtils;
import common.utils.Utils;

import java.io.File;
import java.util.List;

import module.historycourse.HistoryHelp;
import module.historycourse.entiy.HistoryEntiy;

public class HistoryAdapter extends BaseAdapter {

	private List<HistoryEntiy> mList;
	private Context mContext;
	File historyLessonLoacalFile;
	private String historyLessonLoacalPath;
	private LayoutInflater inflater;
	private String cid;

	public HistoryAdapter(Context context, List<HistoryEntiy> list, String cid) {
		mContext = context;
		mList = list;
		this.cid = cid;
		inflater = LayoutInflater.from(mContext);
		// Builds <save dir>/history/u_<uid>/c_<cid>; picture entries are then looked up by file
		// name inside this folder.
		historyLessonLoacalPath = Utils.getSaveFileDir(mContext) + "/history/u_" + Utils.getLocalUid(mContext) + "/c_" + cid;
		historyLessonLoacalFile = new File(historyLessonLoacalPath);
	}

	@Override
	public int getCount() {
		// A null list yields zero rows, so getView is not asked to bind anything in that case.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList == null ? null : mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids follow list order rather than entry identity.
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final ViewHolder holder;
		// Child views are looked up only when a row is first inflated; recycled rows get them back
		// from the tag.
		if (convertView == null) {

			convertView = inflater.inflate(R.layout.historylesson_itemlayout, null);
			holder = new ViewHolder();
			holder.history_lesson_tv = (TextView) convertView.findViewById(R.id.history_lesson_tv);
			holder.length_tv = (TextView) convertView.findViewById(R.id.length_tv);
			holder.iv_showPic = ((ImageView) convertView.findViewById(R.id.iv_showPic));
			holder.paly_status = (TextView) convertView.findViewById(R.id.paly_status);
			holder.history_item_ll = (LinearLayout) convertView.findViewById(R.id.history_item_ll);
			holder.ic_voice = (ImageView) convertView.findViewById(R.id.ic_voice);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Text and picture entries share this branch; a null type or any other type falls to the
		// voice layout below.
		if (mList.get(position).getType() != null && mList.get(position).getType().equals(HistoryHelp.TYPETXT) || mList.get(position).getType() != null && mList.get(position).getType().equals(HistoryHelp.TYPEPIC)) {
			holder.length_tv.setVisibility(View.GONE);
			if (mList.get(position).getType().equals(HistoryHelp.TYPEPIC)) {
				holder.history_lesson_tv.setText("图片(点击查看)");
				holder.iv_showPic.setVisibility(View.VISIBLE);
				holder.history_lesson_tv.setVisibility(View.GONE);
				holder.ic_voice.setVisibility(View.GONE);
				String filePathName = historyLessonLoacalFile + "/" + mList.get(position).getFileName();
				File mFile = new File(filePathName);
				// The bitmap is decoded every time the row is bound, on the calling thread.
				if (mFile.exists()) {
					Bitmap mBitmap = BitmapUtils.revisionImageSize(filePathName, 100);
					holder.iv_showPic.setImageBitmap(mBitmap);
				} else {
					// Clearing the image keeps a recycled row from showing another entry's picture
					// when the file is absent.
					holder.iv_showPic.setImageDrawable(null);
				}
			} else {
				// For text entries the file name field holds the message text, which SmileUtils
				// turns into a Spannable so emoji render inline.
				Spannable span = SmileUtils.getSmiledText(mContext, mList.get(position).getFileName());
				// 设置内容
				holder.history_lesson_tv.setText(span, TextView.BufferType.SPANNABLE);
				holder.iv_showPic.setVisibility(View.GONE);
				holder.history_lesson_tv.setVisibility(View.VISIBLE);
				holder.ic_voice.setVisibility(View.GONE);
			}

			// Statuses 1 and 2 look identical here: a grey badge numbered from 1 (position 0 shows
			// "1") on a white row; any other status uses the dimmer text colour and main
			// background.
			if (mList.get(position).getPlayStutas() == 1) {
				holder.paly_status.setBackgroundResource(R.drawable.gray_circle);
				holder.paly_status.setText(String.valueOf(position + 1));
				holder.history_lesson_tv.setTextColor(mContext.getResources().getColor(R.color.rg_swith_card_txt_color));
				holder.history_item_ll.setBackgroundColor(mContext.getResources().getColor(R.color.white));
			} else if (mList.get(position).getPlayStutas() == 2) {
				holder.paly_status.setBackgroundResource(R.drawable.gray_circle);
				holder.paly_status.setText(String.valueOf(position + 1));
				holder.history_lesson_tv.setTextColor(mContext.getResources().getColor(R.color.rg_swith_card_txt_color));
				holder.history_item_ll.setBackgroundColor(mContext.getResources().getColor(R.color.white));
			} else {
				holder.paly_status.setBackgroundResource(R.drawable.gray_circle);
				holder.paly_status.setText(String.valueOf(position + 1));
				holder.history_lesson_tv.setTextColor(mContext.getResources().getColor(R.color.txt_color6));
				holder.history_item_ll.setBackgroundColor(mContext.getResources().getColor(R.color.main_bg_v4));
			}

		} else {
			holder.iv_showPic.setVisibility(View.GONE);
			holder.history_lesson_tv.setVisibility(View.GONE);
			holder.length_tv.setVisibility(View.VISIBLE);
			// The length gets a double-apostrophe suffix, so a length of 12 shows as 12''.
			holder.length_tv.setText(mList.get(position).getLength() + "''");
			holder.ic_voice.setVisibility(View.VISIBLE);
			// sendTime must parse as a long; a parse failure is swallowed and the text is left as
			// it was.
			if (!Utils.isEmpty(mList.get(position).getSendTime())) {
				try {
					holder.history_lesson_tv.setText(DateUtils.getDateToString2(Long.parseLong(mList.get(position).getSendTime())));
				} catch (Exception e) {
				}

			}

			// Status 1 shows the halting icon and status 2 the playing icon, both with empty badge
			// text; any other value returns to the numbered grey badge and the idle voice icon.
			if (mList.get(position).getPlayStutas() == 1) {
				holder.ic_voice.setBackgroundResource(R.drawable.ic_voplayer_voice);
				holder.paly_status.setBackgroundResource(R.drawable.ic_voplayer_halting);
				holder.paly_status.setText("");
				holder.history_lesson_tv.setTextColor(mContext.getResources().getColor(R.color.rg_swith_card_txt_color));
				holder.length_tv.setTextColor(mContext.getResources().getColor(R.color.rg_swith_card_txt_color));
				holder.history_item_ll.setBackgroundColor(mContext.getResources().getColor(R.color.white));
			} else if (mList.get(position).getPlayStutas() == 2) {
				holder.ic_voice.setBackgroundResource(R.drawable.ic_voplayer_voice);
				holder.paly_status.setBackgroundResource(R.drawable.ic_voplayer_playing);
				holder.history_lesson_tv.setTextColor(mContext.getResources().getColor(R.color.rg_swith_card_txt_color));
				holder.paly_status.setText("");
				holder.history_item_ll.setBackgroundColor(mContext.getResources().getColor(R.color.white));
				holder.length_tv.setTextColor(mContext.getResources().getColor(R.color.rg_swith_card_txt_color));
			} else {
				holder.ic_voice.setBackgroundResource(R.drawable.ic_chat_voice_one_l);
				holder.paly_status.setBackgroundResource(R.drawable.gray_circle);
				holder.paly_status.setText(String.valueOf(position + 1));
				holder.history_lesson_tv.setTextColor(mContext.getResources().getColor(R.color.txt_color6));
				holder.length_tv.setTextColor(mContext.getResources().getColor(R.color.txt_color6));
				holder.history_item_ll.setBackgroundColor(mContext.getResources().getColor(R.color.main_bg_v4));
			}
		}

		return convertView;
	}

	/**
	 * Holds the row's child views so they are found once per inflated row.
	 */
	private static class ViewHolder {
		TextView history_lesson_tv, paly_status;
		TextView length_tv;
		ImageView iv_showPic, ic_voice;
		LinearLayout history_item_ll;

	}

}
