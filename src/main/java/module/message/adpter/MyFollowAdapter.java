/*
 * Shows followed people as rows with a name, a round avatar and, when is_teacher is "1", a level
 * badge; tapping an avatar opens a detail screen. The adapter displays mList, which is the list
 * handed to ArrayAdapter, while copymList keeps a snapshot taken in the constructor. The Filter
 * searches that snapshot on a worker thread, and publishResults rewrites mList in place on the UI
 * thread before notifying the view. BaseViewHolder caches each row's child views so recycled rows
 * skip repeated lookups.
 */
package module.message.adpter;

import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvinor.ws.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import common.utils.Utils;
import common.views.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import module.message.entity.MyFollowList;
import module.tutor.activity.TutorDetailActivity;
import module.ws.activity.WsDetailActivity;

/** 
 * 联系人列表适配器
 * 
 */
public class MyFollowAdapter extends ArrayAdapter<MyFollowList.followPerson> {

	private ConversationFilter conversationFilter;
	private boolean notiyfyByFilter;
	/**
	 * Same instance passed to super, so clearing or filling it changes what ArrayAdapter counts
	 * and shows.
	 */
	private List<MyFollowList.followPerson> mList;
    /**
     * Copy of the constructor's list; later changes to mList do not reach it, so every search
     * starts from these entries.
     */
    private List<MyFollowList.followPerson> copymList;
	private Context mContext;
	private LayoutInflater inflater;
	
	public MyFollowAdapter(Context context, int resource, List<MyFollowList.followPerson> objects) {
		super(context, resource, objects);
		mContext = context;
		mList = objects;
        copymList = new ArrayList<MyFollowList.followPerson>();
        copymList.addAll(objects);
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Rows are recycled; a row is inflated only when none is offered, using parent for layout
		// params without attaching to it.
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.myfollow_list_item, parent, false);
			
		}

		TextView tv = BaseViewHolder.get(convertView, R.id.my_follow_name_title);
		tv.setText(mList.get(position).nick_name);

		CircleImageView head_avatar = BaseViewHolder.get(convertView, R.id.my_follow_iv);
		ImageView partner_img_tv = BaseViewHolder.get(convertView, R.id.level_img_tv);
		// Both branches set visibility because a recycled row may still show the badge of a
		// previous person.
		if (mList.get(position).is_teacher !=null && mList.get(position).is_teacher.equals("1")) {
			partner_img_tv.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(mList.get(position).levelimg, partner_img_tv);
		}else {
			partner_img_tv.setVisibility(View.GONE);
			
		}
		ImageLoader.getInstance().displayImage(mList.get(position).avatar,head_avatar);
		
		// The position goes on the avatar, not the row, whose tag already holds the BaseViewHolder
		// cache; the click reads it back to find its entry.
		head_avatar.setTag(position);
		head_avatar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String uid = mList.get(Integer.parseInt(v.getTag().toString())).page_uid;

				// The target is picked by levelimg, not is_teacher: when Utils.isEmpty reports it
				// empty WsDetailActivity opens, otherwise TutorDetailActivity, both given the
				// entry's page_uid under "UID".
				if (Utils.isEmpty(mList.get(Integer.parseInt(v.getTag().toString())).levelimg)) {

					Intent intent = new Intent(mContext,WsDetailActivity.class);
					intent.putExtra("UID", uid);
					mContext.startActivity(intent);
				}else {

					Intent intent = new Intent(mContext,TutorDetailActivity.class);
					intent.putExtra("UID", uid);
					mContext.startActivity(intent);
				}
			}
		});
		
		return convertView;
	}
	
	
	@Override
	public Filter getFilter() {
		// Built once and bound to copymList; later calls return the same filter.
		if (conversationFilter == null) {
			conversationFilter = new ConversationFilter(copymList);
		}
		return conversationFilter;
	}
	
	private class ConversationFilter extends Filter {
		List<MyFollowList.followPerson> mOriginalValues = null;
		public ConversationFilter(List<MyFollowList.followPerson> mList) {
			this.mOriginalValues = mList;
		}

		@Override
		protected FilterResults performFiltering(CharSequence prefix) {
			FilterResults results = new FilterResults();
			if (mOriginalValues == null) {
				mOriginalValues = new ArrayList<MyFollowList.followPerson>();
			}
			// A null or empty prefix, such as a cleared search box, restores the whole snapshot.
			if (prefix == null || prefix.length() == 0) {
				results.values = copymList;
				results.count = copymList.size();
			} else {
				String prefixString = prefix.toString();
				int count = mOriginalValues.size();
				ArrayList<MyFollowList.followPerson> newValues = new ArrayList<MyFollowList.followPerson>();
				for (int i = 0; i < count; i++) {
					MyFollowList.followPerson value = mOriginalValues.get(i);


					String musername = value.nick_name;

					// Case-sensitive substring match: prefix "an" keeps "Dan" and "Joann" but not
					// "Anna". nick_name must be non-null here or this call throws.
					if (musername.contains(prefixString)) {
						newValues.add(value);
					} else {
						final String[] words = musername.split(" ");
						final int wordCount = words.length;

						// Start at index 0, in case valueText starts with
						// space(s)
						for (int k = 0; k < wordCount; k++) {
							if (words[k].startsWith(prefixString)) {
								newValues.add(value);
								break;
							}
						}
					}
				}
				results.values = newValues;
				results.count = newValues.size();
			}
			return results;
		}

		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			// mList is emptied first so the results replace the current rows rather than add to
			// them.
			mList.clear();
			
			try {
				mList.addAll((List<MyFollowList.followPerson>) results.values);
			} catch (Exception e) {
			}
			
			// At least one match refreshes the rows; zero matches invalidates the data set
			// instead.
			if (results.count > 0) {
				notiyfyByFilter = true;
				notifyDataSetChanged();
				if (!notiyfyByFilter) {
					copymList.clear();
					copymList.addAll(mList);
					notiyfyByFilter = false;
				}
			} else {
				notifyDataSetInvalidated();
			}
		}
	}
	
	/**
	 * Keeps a SparseArray of child views, keyed by view id, as the row view's tag; that tag must
	 * be unset or such an array, or the cast fails.
	 */
	public static class BaseViewHolder {
		@SuppressWarnings("unchecked")
		public static <T extends View> T get(View view, int id) {
			SparseArray<View> viewHolder = (SparseArray<View>)view.getTag();
			if (viewHolder == null) {
				viewHolder = new SparseArray<View>();
				view.setTag(viewHolder);
			}
			View childView = viewHolder.get(id);
			// The first lookup of an id calls findViewById and caches it, so later calls on the
			// same recycled row are map hits.
			if (childView == null) {
				childView = view.findViewById(id);
				viewHolder.put(id, childView);
			}
			return (T) childView;
		}
	}

	public interface Callback {
		public void click(View v);
	}
}
