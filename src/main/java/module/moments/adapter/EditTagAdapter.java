/*
 * Drives a RecyclerView that shows three tag sections, each under its own header row: tags chosen
 * for adding (at most three real ones, plus a placeholder entry with id "-1" whose name shows how
 * many more can be added), the user's own tags, and recommended tags. In edit mode, clicking a
 * chosen tag moves it to the front of the recommended list. Clicking an own or recommended tag
 * inserts it at the front of the chosen list, and a recommended tag also leaves its own list. The
 * three caller-supplied lists are the shared state: each view holder turns its adapter position
 * into a list index with fixed header offsets, and every move edits the lists and then calls
 * notifyDataSetChanged(long). When the target row is on screen, a bitmap mirror of the clicked row
 * slides there, and the second, delayed refresh is scheduled just after the slide ends.
 */
package module.moments.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvinor.ws.R;

import common.cinterface.OnDataSetChangedListener;
import common.cinterface.OnItemViewClickListener;
import common.utils.LogUtil;
import common.utils.Utils;

import java.util.List;

import module.moments.component.MaxLengthInputFilter;
import module.moments.component.OnTagItemClickListener;
import module.moments.component.RecyclerBaseViewHolder;
import module.moments.entity.TagEntity;

/**
 * Rows run in this order: the add header at 0, the add tags from 1, the my header at 1+add, the my
 * tags, the recommend header at 2+add+my, then the recommend tags. With 2 add, 3 my and 4
 * recommend tags, the headers sit at 0, 3 and 7 and the last recommend tag sits at 11.
 */
public class EditTagAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private final String TAG = "EditTagAdapter";

	/**
	 * View type ids that getItemViewType returns and onCreateViewHolder switches on.
	 */
	public static final int TYPE_ADD_TAG_HEADER= 1;
	public static final int TYPE_ADD_TAG = 2;
	public static final int TYPE_MY_TAG_HEADER = 3;
	public static final int TYPE_MY_TAG = 4;
	public static final int TYPE_RECOMMEND_TAG_HEADER = 5;
	public static final int TYPE_RECOMMEND_TAG = 6;

	/**
	 * Number of rows before each section's list: 1 header before the add list, 2 headers plus the
	 * add list before the my tags, and 3 headers plus the add and my lists before the recommended
	 * tags.
	 */
	private static final int COUNT_PRE_ADD_HEADER = 1;
	private static final int COUNT_PRE_MY_HEADER = 2;
	private static final int COUNT_PRE_RECOMMEND_HEADER = 3;
	private static final long ANIM_TIME = 360;
	private static final long SPACE_TIME = 100;
	/**
	 * One millisecond longer than ANIM_TIME, so the delayed refresh is scheduled just after the
	 * slide's end.
	 */
	private static final long NOTIFY_DATA_SET_CHANGED_DELAYMILLS = 361;

	/**
	 * Cap on real tags in the add list; the "-1" placeholder is not counted.
	 */
	private final int MAX_ADD_TAG_COUNT = 3;
	private final int MAX_TAG_LENGTH = 20;

	private LayoutInflater mInflater;
	private Context mContext;
	private OnDataSetChangedListener onDataSetChangedListener;
	/**
	 * Created with no looper argument, so it posts to the looper of the thread that builds the
	 * adapter.
	 */
	private Handler mDelayHandler = new Handler();
	private long mStartTime;
	/**
	 * A single Toast that toastMessage reuses for every message.
	 */
	private Toast mToast;
	/**
	 * While true, a click on a chosen tag moves it out of the add list; while false, the click
	 * goes to onTagItemClickListener.
	 */
	private boolean isEditMode = true;
	/**
	 * These lists belong to the caller and are edited in place, so they must be non-null and
	 * mutable; getItemCount reads all three sizes.
	 */
	private List<TagEntity> mAddTags;
	private List<TagEntity> mMyTags;
	private List<TagEntity> mRecommendTags;
	private OnTagItemClickListener onTagItemClickListener;
	private OnItemViewClickListener onItemViewClickListener;

	/**
	 * With two real tags already chosen, the constructor appends a placeholder whose format
	 * argument is 3 - 2 = 1. isExists with a null name matches by id only, so a list that already
	 * holds a "-1" entry gets no second placeholder.
	 */
	public EditTagAdapter(Context context, List<TagEntity> addTags, List<TagEntity> myTags, List<TagEntity> recommendTags) {
		mContext = context;
		mAddTags = addTags;
		mMyTags = myTags;
		mRecommendTags = recommendTags;
		mInflater = LayoutInflater.from(context);
		if(getAddTagReallyCount() < MAX_ADD_TAG_COUNT && !isExists("-1", null, mAddTags)) {
			mAddTags.add(getNewTagEntity("-1", String.format(getStringById(R.string.can_add_tag_count), (MAX_ADD_TAG_COUNT - getAddTagReallyCount()))));
		}
	}

	public void setOnTagItemClickListener(OnTagItemClickListener onTagItemClickListener) {
		this.onTagItemClickListener = onTagItemClickListener;
	}

	public void setOnDataChangeListener(OnDataSetChangedListener onDataSetChangedListener) {
		this.onDataSetChangedListener = onDataSetChangedListener;
	}

	public void setOnItemViewClickListener(OnItemViewClickListener onItemViewClickListener) {
		this.onItemViewClickListener = onItemViewClickListener;
	}

	@Override
	public int getItemViewType(int position) {
		// Headers are tested first, so the later ranges can use plain bounds. Example with 2 add
		// and 3 my tags: position 5 is not 0, 3 or 7, is not in 1..2, and is above 3 and below 7,
		// so it gets TYPE_MY_TAG.
		int type = position == 0 ? TYPE_ADD_TAG_HEADER :
			position == (1 + mAddTags.size()) ? TYPE_MY_TAG_HEADER :
				position == (2 + mAddTags.size() + mMyTags.size()) ? TYPE_RECOMMEND_TAG_HEADER :
                    position > 0 && position < (1 + mAddTags.size()) ? TYPE_ADD_TAG :
					position > (2 + mAddTags.size() - 1) && position < (2 + mAddTags.size() + mMyTags.size()) ? TYPE_MY_TAG :
						TYPE_RECOMMEND_TAG;
		return type;
	}

	@Override
	public int getItemCount() {
		// The 2 + 1 are the three header rows.
		return mAddTags.size() + mMyTags.size() + mRecommendTags.size() + 2 + 1;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder holder;
		View view;
		switch (viewType) {
			case TYPE_ADD_TAG_HEADER:
				view = mInflater.inflate(R.layout.tag_item_add_tag_head, parent, false);
				// Each header row is tagged "header" and, when the inflated view has layout
				// params, stretched to the parent's width as it is at creation time.
				view.setTag("header");
				ViewGroup.LayoutParams params =  view.getLayoutParams();
				if (params != null) {
					params.width = parent.getWidth();
					view.setLayoutParams(params);
				}
				holder = new AddTagHeaderViewHolder(view);
				break;

			case TYPE_ADD_TAG:
				view = mInflater.inflate(R.layout.tag_item_common, parent, false);
				// Tag rows keep the parent so that their click handlers can cast it to
				// RecyclerView, look up rows by position and start the slide.
				holder = new AddTagViewHolder(parent, view);
				break;

			case TYPE_MY_TAG_HEADER:
				view = mInflater.inflate(R.layout.tag_item_my_tag_head, parent, false);
				view.setTag("header");
				params =  view.getLayoutParams();
				if (params != null) {
					params.width = parent.getWidth();
					view.setLayoutParams(params);
				}
				holder = new MyTagHeadViewHolder(view);
				break;

			case TYPE_MY_TAG:
				view = mInflater.inflate(R.layout.tag_item_common, parent, false);
				holder = new MyTagViewHolder(parent, view);
				break;

			case TYPE_RECOMMEND_TAG_HEADER:
				view = mInflater.inflate(R.layout.tag_item_recommend_tag_head, parent, false);
				view.setTag("header");
				params =  view.getLayoutParams();
				if (params != null) {
					params.width = parent.getWidth();
					view.setLayoutParams(params);
				}
				holder = new RecommendTagHeadViewHolder(view);
				break;

			case TYPE_RECOMMEND_TAG:
				view = mInflater.inflate(R.layout.tag_item_common, parent, false);
				holder = new RecommendTagViewHolder(parent, view);
				break;

			// Any other view type gets a bare TextView holder, which onBindViewHolder then skips.
			default:
				TextView textView = new TextView(mContext);
				holder = new RecyclerView.ViewHolder(textView) {
				};
				break;

		}


		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// Binding is delegated to the holder, which reads its own adapter position to find its
		// list and index.
		if (holder instanceof RecyclerBaseViewHolder) {
			((RecyclerBaseViewHolder) holder).onBindViewHolder();
		}
	}

	/**
	 * The mirror goes into the RecyclerView's parent, and the offsets are computed in the
	 * RecyclerView's child coordinates. Example: a row at left 40, top 500 moving to a target at
	 * left 0, top 80 slides by (-40, -420). Nothing animates when the RecyclerView has no parent.
	 */
	private void startAnimation(final RecyclerView recyclerView, final View currentView, float endLeft, float endTop) {
		if (recyclerView == null || currentView == null) {
			return;
		} else {
			final ViewGroup viewGroup = (ViewGroup) recyclerView.getParent();
			if (viewGroup != null) {
				final ImageView mirrorView = addMirrorView(viewGroup, recyclerView, currentView);
				Animation anim = getTranslateAnimator(endLeft - currentView.getLeft(), endTop - currentView.getTop());
				mirrorView.startAnimation(anim);

				anim.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// Drops the mirror once the slide ends and shows the original row again if
						// it is invisible.
						viewGroup.removeView(mirrorView);
						if (currentView.getVisibility() == View.INVISIBLE) {
							currentView.setVisibility(View.VISIBLE);
						}
					}
				});

			}
		}
	}

	class AddTagHeaderViewHolder extends RecyclerBaseViewHolder {
		private EditText etTag;
		private Button btnAddTag;

		public AddTagHeaderViewHolder(View itemView) {
			super(itemView);
		}

		@Override
		public void initView() {
			etTag = (EditText) itemView.findViewById(R.id.etTag);
			btnAddTag = (Button) itemView.findViewById(R.id.btnAddTag);
		}

		@Override
		public void onBindViewHolder() {
			// Focus is requested on every bind, so each refresh puts the cursor back in this
			// field.
			etTag.requestFocus();
			if (etTag.getText() == null || etTag.getText().toString().trim().length() < 1) {
				btnAddTag.setEnabled(false);
			} else {
				btnAddTag.setEnabled(true);
			}
			// The watcher is kept in the view's tag so that a rebind can remove the previous one;
			// otherwise every bind would add another watcher, and each keystroke would run several
			// refreshes.
			if (etTag.getTag() != null && etTag.getTag() instanceof TextWatcher) {
				etTag.removeTextChangedListener((TextWatcher) etTag.getTag());
			}
			//添加编辑监听，点击改变状态
			TextWatcher textWatcher = new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					if (s == null || s.toString().trim().length() < 1) {
						btnAddTag.setEnabled(false);
					} else {
						btnAddTag.setEnabled(true);
					}
					// Every edit triggers a full refresh and a listener call through
					// notifyDataSetChanged(long) with no delay.
					notifyDataSetChanged(0);
				}
			};
			etTag.addTextChangedListener(textWatcher);
			etTag.setTag(textWatcher);
			// Each bind replaces the field's filters with a fresh 20-character filter; input
			// beyond that raises the toast below.
			MaxLengthInputFilter maxLengthInputFilter = new MaxLengthInputFilter(MAX_TAG_LENGTH);
			InputFilter[] filter = {maxLengthInputFilter};
			etTag.setFilters(filter);
			maxLengthInputFilter.setOnInputListener(new MaxLengthInputFilter.OnInputListener() {
				@Override
				public void onOutOfMaxLength(int maxLength) {
					toastMessage("最多输入10个汉字或者20英文");
				}
			});
			//添加点击添加标签
			btnAddTag.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The name is stored as typed, with no trimming, although the button's enabled
					// state checks the trimmed text. Id "0" marks a typed tag. The field is
					// cleared only when the tag is accepted, so rejected text stays for editing.
					String tagName = AddTagHeaderViewHolder.this.etTag.getText().toString();
					TagEntity tagEntity = getNewTagEntity("0", tagName);
					if (addTagToAddTagsList(tagEntity, 0)) {
						AddTagHeaderViewHolder.this.etTag.setText("");
					}
				}
			});

		}
	}

	/**
	 * Example: add list [C, B, A] with no placeholder because it is full. Clicking B removes it,
	 * puts B at the front of the recommend list unless a tag of that name is already there, and
	 * appends a new placeholder with count 1, giving [C, A, placeholder].
	 */
	private void moveAddToRecommend(AddTagViewHolder holder, long delayMills) {
		if (holder.getTagEntity() != null) {
			TagEntity tagEntity = holder.getTagEntity();

			mAddTags.remove(tagEntity);

			if (!isExists(null, tagEntity.getName(), mRecommendTags)) {
				mRecommendTags.add(0, tagEntity);
			}
			//标签个数-1
			TagEntity tagEntity1 = getTagEntity("-1", null, mAddTags);
			String txt = String.format(getStringById(R.string.can_add_tag_count), (MAX_ADD_TAG_COUNT - getAddTagReallyCount()));
			if (tagEntity1 == null) {
				tagEntity1 = getNewTagEntity("-1", txt);
				mAddTags.add(tagEntity1);
			} else {
				tagEntity1.setName(txt);
			}
			//更新数据，刷新视图
			notifyDataSetChanged(delayMills);
		}
	}

	/**
	 * A holder with no adapter position is skipped; the tag stays in mMyTags, so it remains listed
	 * under my tags.
	 */
	private void moveMyToAdd(MyTagViewHolder holder, long delayMills) {
		if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) {
			return;
		}
		TagEntity tagEntity = holder.getTagEntity();
		if (tagEntity != null) {
			addTagToAddTagsList(tagEntity, delayMills);
		}
	}

	/**
	 * The entity is removed from the recommend list after the add call, whatever that call
	 * returns, so the listener call made inside it runs while the recommend list still holds the
	 * entity. The click path checks canAddToAddTagList first.
	 */
	private void moveRecommendToAdd(RecommendTagViewHolder holder, long delayMills) {
		if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) {
			return;
		}
		TagEntity tagEntity = holder.getTagEntity();
		if (tagEntity != null) {
			addTagToAddTagsList(tagEntity, delayMills);
			mRecommendTags.remove(tagEntity);
		}
	}

	public class AddTagViewHolder extends RecyclerBaseViewHolder {
		private TextView tvName;
		private ImageView ivDelete;
		private ViewGroup parent;

		public AddTagViewHolder(ViewGroup parent, View itemView) {
			super(itemView);
			this.parent = parent;
		}

		@Override
		public void initView() {
			tvName = (TextView) itemView.findViewById(R.id.tvName);
			ivDelete = (ImageView) itemView.findViewById(R.id.ivDelete);
			ivDelete.setVisibility(View.INVISIBLE);
		}

		@Override
		public void onBindViewHolder() {
			// Example: position 1 is add-list index 0.
			int listIndex = getAdapterPosition() - COUNT_PRE_ADD_HEADER;
			tvName.setText(mAddTags.get(listIndex).getName());
			setTagEntity(mAddTags.get(listIndex));
			// The placeholder row is grey on transparent, and its clicks do nothing.
			if ("-1".equals(getTagEntity().getId())) {
				tvName.setTextColor(mContext.getResources().getColor(R.color.txt_color9));
				tvName.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
			} else {
				tvName.setTextColor(mContext.getResources().getColor(R.color.txt_color3));
				tvName.setBackgroundResource(R.drawable.tag_fav_tag_selector);
			}
			final AddTagViewHolder holder = this;
			tvName.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The position is read again at click time because rows shift after each move.
					int position = getAdapterPosition();
					int listIndex = position - COUNT_PRE_ADD_HEADER;
					LogUtil.d(TAG, "onclick, position:" + position + ", listIndex:" + listIndex + ", tagEntity:" + getTagEntity().toString());
					if (!"-1".equals(getTagEntity().getId())) {
						if (isEditMode) {
							RecyclerView recyclerView = (RecyclerView) parent;
							//获取控件位置
							View targetView = recyclerView.getLayoutManager().findViewByPosition(mAddTags.size() + mMyTags.size() + COUNT_PRE_RECOMMEND_HEADER);
							View currentView = recyclerView.getLayoutManager().findViewByPosition(position);
							// findViewByPosition gives null for a row that is not laid out, and
							// indexOfChild then returns -1, so the tag moves at once with no
							// slide. The target's coordinates are read before the lists change.
							if (recyclerView.indexOfChild(targetView) >= 0) {
								float x2 = targetView.getLeft();
								float y2 = targetView.getTop();
								moveAddToRecommend(holder, NOTIFY_DATA_SET_CHANGED_DELAYMILLS);
								startAnimation(recyclerView, currentView, x2, y2);
							} else {
								moveAddToRecommend(holder, 0);	
							}
						} else if (onTagItemClickListener != null) {
							// Outside edit mode, the click only reports the list index and entity
							// to the listener.
							onTagItemClickListener.onTagItemClick(v, listIndex, mAddTags.get(listIndex));
						}
					}
				}
			});
		}
	}

	class MyTagHeadViewHolder extends RecyclerBaseViewHolder {
		private LinearLayout llyMyTagHeadView;

		public MyTagHeadViewHolder(View itemView) {
			super(itemView);
		}

		@Override
		public void initView() {
			llyMyTagHeadView = (LinearLayout) itemView.findViewById(R.id.llyMyTagHeadView);
		}

		@Override
		public void onBindViewHolder() {
			//控制我的标签头部布局的显示和隐藏
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) llyMyTagHeadView.getLayoutParams();
			// Falls back to new params when the view has none, so the height rule below can still
			// apply.
			if (layoutParams == null) {
				layoutParams = new LinearLayout.LayoutParams(0, 0);
			}
			// With no own tags, the header stays in the list but collapses to zero height.
			if (mMyTags == null || mMyTags.size() < 1) {
				layoutParams.height = 0;
				layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
			} else {
				layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
				layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
			}
			llyMyTagHeadView.setLayoutParams(layoutParams);

		}
	}

	class MyTagViewHolder extends RecyclerBaseViewHolder {
		private TextView tvName;
		private ImageView ivDelete;
		private ViewGroup parent;

		public MyTagViewHolder(ViewGroup parent, View itemView) {
			super(itemView);
			this.parent = parent;
		}

		@Override
		public void initView() {
			tvName = (TextView) itemView.findViewById(R.id.tvName);
			ivDelete = (ImageView) itemView.findViewById(R.id.ivDelete);
			ivDelete.setVisibility(View.INVISIBLE);
		}

		@Override
		public void onBindViewHolder() {
			// Example: with 2 add tags, position 4 is my-list index 0.
			int listIndex = getAdapterPosition() - mAddTags.size() - COUNT_PRE_MY_HEADER;
			tvName.setText(mMyTags.get(listIndex).getName());
			tvName.setBackgroundResource(R.drawable.tag_common_tag_selector);
			tvName.setTextColor(mContext.getResources().getColor(R.color.txt_color6));
			setTagEntity(mMyTags.get(listIndex));
			final MyTagViewHolder holder = this;
			tvName.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int position = getAdapterPosition();
					int listIndex = position - mAddTags.size() - COUNT_PRE_MY_HEADER;
					LogUtil.d(TAG, "onclick, position:" + position + ", listIndex:" + listIndex + ", tagEntity:" + getTagEntity().toString());
					// canAddToAddTagList shows a toast and returns false for a missing or empty
					// name, a name already in the add list, or a full list.
					if (canAddToAddTagList(holder.getTagEntity())) {
						RecyclerView recyclerView = (RecyclerView) parent;
						//获取控件位置
						View currentView = recyclerView.getLayoutManager().findViewByPosition(position);
						// Position 1 is the first add row, where addTagToAddTagsList inserts at
						// index 0, so the mirror slides there.
						View targetView = recyclerView.getLayoutManager().findViewByPosition(COUNT_PRE_ADD_HEADER);
						if (recyclerView.indexOfChild(targetView) >= 0) {
							float x2 = targetView.getLeft();
							float y2 = targetView.getTop();
							moveMyToAdd(holder, NOTIFY_DATA_SET_CHANGED_DELAYMILLS);
							startAnimation(recyclerView, currentView, x2, y2);
						} else {
							moveMyToAdd(holder, 0);
						}
					}
				}
			});
		}
	}

	class RecommendTagHeadViewHolder extends RecyclerBaseViewHolder {
		private TextView tvNextTags;
		private LinearLayout llyNoRecommendTag;

		public RecommendTagHeadViewHolder(View itemView) {
			super(itemView);
		}

		@Override
		public void initView() {
			tvNextTags = (TextView) itemView.findViewById(R.id.tvNextTags);
			llyNoRecommendTag = (LinearLayout) itemView.findViewById(R.id.llyNoRecommendTag);
		}

		@Override
		public void onBindViewHolder() {
			// Clicking tvNextTags reports this header's adapter position to
			// onItemViewClickListener.
			final TextView textView = tvNextTags;
            final RecommendTagHeadViewHolder holder = this;
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onItemViewClickListener != null) {
						onItemViewClickListener.onItemViewClick(v, holder.getAdapterPosition());
					}
				}
			});
			//控制推荐头部布局的显示和隐藏
			if (mRecommendTags == null || mRecommendTags.size() < 1) {
				llyNoRecommendTag.setVisibility(View.VISIBLE);
			} else {
				llyNoRecommendTag.setVisibility(View.GONE);
			}
		}
	}

	class RecommendTagViewHolder extends RecyclerBaseViewHolder {
		private TextView tvName;
		private ImageView ivDelete;
		private ViewGroup	parent;

		public RecommendTagViewHolder(ViewGroup parent, View itemView) {
			super(itemView);
			this.parent = parent;
		}

		@Override
		public void initView() {
			tvName = (TextView) itemView.findViewById(R.id.tvName);
			ivDelete = (ImageView) itemView.findViewById(R.id.ivDelete);
			ivDelete.setVisibility(View.INVISIBLE);
		}

		@Override
		public void onBindViewHolder() {
			// Example: with 2 add and 3 my tags, position 8 is recommend-list index 0.
			int listIndex = getAdapterPosition() - mMyTags.size() - mAddTags.size() - 3;
			tvName.setText(mRecommendTags.get(listIndex).getName());
			tvName.setBackgroundResource(R.drawable.tag_common_tag_selector);
			tvName.setTextColor(mContext.getResources().getColor(R.color.txt_color6));
			setTagEntity(mRecommendTags.get(listIndex));
			final RecommendTagViewHolder holder = this;
			tvName.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int position = getAdapterPosition();
					// This index feeds only the log line.
					int listIndex = position - mAddTags.size() - COUNT_PRE_ADD_HEADER - 1;
					LogUtil.d(TAG, "onclick, position:" + position + ", listIndex:" + listIndex + ", tagEntity:" + getTagEntity().toString());
					if (canAddToAddTagList(holder.getTagEntity())) {
						RecyclerView recyclerView = (RecyclerView) parent;
						//获取控件位置
						View currentView = recyclerView.getLayoutManager().findViewByPosition(position);
						View targetView = recyclerView.getLayoutManager().findViewByPosition(COUNT_PRE_ADD_HEADER);
						if (recyclerView.indexOfChild(targetView) >= 0) {
							float x2 = targetView.getLeft();
							float y2 = targetView.getTop();
							// Here the slide starts before the lists change; the coordinates were
							// already read from the current layout.
							startAnimation(recyclerView, currentView, x2, y2);
							moveRecommendToAdd(holder, NOTIFY_DATA_SET_CHANGED_DELAYMILLS);
						} else {
							moveRecommendToAdd(holder, 0);
							
						}
					}
				}
			});
		}
	}

	//相当于当前view加了个镜像view，当前view隐藏，镜像view进行动画移动
	private ImageView addMirrorView(final ViewGroup parent, final RecyclerView recyclerView, final View view) {
		// The old cache is cleared first so that the snapshot shows the row as it looks now.
		view.destroyDrawingCache();
		view.setDrawingCacheEnabled(true);
		ImageView mirrorView = new ImageView(recyclerView.getContext());
		// The bitmap is built from the drawing cache before caching is switched off on the lines
		// below.
		Bitmap bitmap =Bitmap.createBitmap(view.getDrawingCache());
		mirrorView.setImageBitmap(bitmap);
		view.setDrawingCacheEnabled(false); //不再缓存图片，图片更改后立即起作用
		//获取控件位置
		int[] currentViewLocation = new int[2];
		view.getLocationOnScreen(currentViewLocation);
		//获取控件的父控件位置
		int[] recyclerViewLocation = new int[2];
		recyclerView.getLocationOnScreen(recyclerViewLocation);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(bitmap.getWidth(), bitmap.getHeight());
		// The left margin is the row's screen x, and the top margin is its screen y minus the
		// RecyclerView's screen y. A row at screen (120, 900) in a RecyclerView at screen y 300
		// gives margins (120, 600); the mirror covers the row when the parent starts at screen x 0
		// and the RecyclerView sits at the parent's top.
		layoutParams.setMargins(currentViewLocation[0], currentViewLocation[1] - recyclerViewLocation[1], 0, 0);
		parent.addView(mirrorView, layoutParams);//相当于平移之前的图片view，相对于父view移动左右位置
		return mirrorView;
	}

	/**
	 * Only the rows attached right now show their delete icons; the tag holders' initView hides
	 * the icon again.
	 */
	private void startEditMode(final RecyclerView parent) {
		isEditMode = true;
		final int count = parent.getChildCount();
		for(int i = 0; i < count; i++) {
			View view = parent.getChildAt(i);
			ImageView imgEdit = (ImageView) view.findViewById(R.id.ivDelete);
			if (imgEdit != null) {
				imgEdit.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Besides hiding the icons on attached rows, this makes clicks on chosen tags go to
	 * onTagItemClickListener.
	 */
	private void cancelEditMode(final RecyclerView parent) {
		isEditMode = false;
		final int count = parent.getChildCount();
		for(int i = 0; i < count; i++) {
			View view = parent.getChildAt(i);
			ImageView imgEdit = (ImageView) view.findViewById(R.id.ivDelete);
			if (imgEdit != null) {
				imgEdit.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * The arguments are end offsets: the slide runs from the mirror's own spot to those absolute
	 * offsets, and fill-after holds it at the end until onAnimationEnd removes it.
	 */
	private TranslateAnimation getTranslateAnimator(float fromXDelta, float fromYDelta) {
		TranslateAnimation anim = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0,
				Animation.ABSOLUTE, fromXDelta,
				Animation.RELATIVE_TO_SELF, 0,
				Animation.ABSOLUTE, fromYDelta);

		anim.setDuration(ANIM_TIME);
		anim.setFillAfter(true);

		return anim;
	}

	/**
	 * With delayMills 0, the second refresh is still posted and runs on a later turn of the
	 * handler's looper.
	 */
	public void notifyDataSetChanged(long delayMills) {
		// The lists have already changed, so the RecyclerView is told at once; the full refresh
		// runs again after delayMills, and the listener is told at once too.
		this.notifyDataSetChanged();
		mDelayHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				EditTagAdapter.this.notifyDataSetChanged();
			}
		}, delayMills);
		if (onDataSetChangedListener != null) {
			onDataSetChangedListener.onDataSetChanged();
		}
	}

    /**
     * Like the three helpers below, this sends one item notification and then calls the data
     * listener.
     */
    public void nItemChanged(int position) {
		this.notifyItemChanged(position);
		if (onDataSetChangedListener != null) {
			onDataSetChangedListener.onDataSetChanged();
		}
	}

    public void nItemInserted(int position) {
		this.notifyItemInserted(position);
		if (onDataSetChangedListener != null) {
			onDataSetChangedListener.onDataSetChanged();
		}
	}

    public void nItemMoved(int fromPosition, int toPosition) {
		this.notifyItemMoved(fromPosition, toPosition);
		if (onDataSetChangedListener != null) {
			onDataSetChangedListener.onDataSetChanged();
		}
	}

    public void nItemRemoved(int position) {
		this.notifyItemRemoved(position);
		if (onDataSetChangedListener != null) {
			onDataSetChangedListener.onDataSetChanged();
		}
	}

	/**
	 * Example: [C, B, placeholder] gives 2, because the "-1" entry and ids that Utils.isEmpty
	 * rejects are skipped.
	 */
	public int getAddTagReallyCount() {
		int count = 0;
		for (int i = 0; i < mAddTags.size(); i++) {
			String id = mAddTags.get(i).getId();
			if (!Utils.isEmpty(id) && !id.equals("-1")) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Example: [A, placeholder] plus B gives [B, A, placeholder] with count text 1; adding C then
	 * reaches three, and the placeholder is removed. Returns false, with a toast, when
	 * canAddToAddTagList rejects the tag.
	 */
	private boolean addTagToAddTagsList(TagEntity tagEntity, long delayMills) {
		if (canAddToAddTagList(tagEntity)) {
			mAddTags.add(0, tagEntity);
			TagEntity tagEntity1ToShow = null;
			// If there are several "-1" entries, the last one found is the one kept as the
			// placeholder.
			for (int i = 0; i < mAddTags.size(); i++) {
				TagEntity tagEntity2 = mAddTags.get(i);
				if ("-1".equals(tagEntity2.getId())) {
					tagEntity1ToShow = tagEntity2;
				}
			}
			if (getAddTagReallyCount() >= MAX_ADD_TAG_COUNT && tagEntity1ToShow != null) {
				mAddTags.remove(tagEntity1ToShow);
			} else {
				if (tagEntity1ToShow != null) {
					String txt = String.format(getStringById(R.string.can_add_tag_count), (MAX_ADD_TAG_COUNT - getAddTagReallyCount()));
					tagEntity1ToShow.setName(txt);
				}
			}
			notifyDataSetChanged(delayMills);
			return true;
		}
		return false;
	}

	/**
	 * Checks run in order: null entity, empty name, name already in the add list (the
	 * placeholder's text included), then the cap. Only the first failure is shown.
	 */
	private boolean canAddToAddTagList(TagEntity entity) {
		if (entity == null) {
			toastMessage("tag不能为空");
		} else {
			String name = entity.getName();
			if (Utils.isEmpty(name)) {
				toastMessage("标签名不能为空");
			} else if(isExists(null, name, mAddTags)) {
				toastMessage("该标签已添加");
			} else if (getAddTagReallyCount() >= MAX_ADD_TAG_COUNT) {
				toastMessage("最多只能添加3个标签");
			} else {
				return true;
			}
		}
		return false;
	}

	/**
	 * Makes a fresh entity with only an id and a name; the placeholder uses "-1", and typed tags
	 * use "0".
	 */
	private TagEntity getNewTagEntity(String id, String tagName) {
		TagEntity tagEntity = new TagEntity();
		tagEntity.setId(id);
		tagEntity.setName(tagName);
		return tagEntity;
	}

	/**
	 * 根据id和name获取TagEntity，name优先,传入id或name为null时忽略
	 * @param id 为null时忽略
	 * @param name 为null时忽略
	 * @param list 列表数据集
	 */
	private TagEntity getTagEntity(String id, String name, List<TagEntity> list) {
		// Returns null for a null or empty list.
		if (list == null || list.size() < 1) {
			return null;
		}
		// Scans in list order and returns the first entity whose name or id equals a non-null
		// argument, so an early id match wins over a later name match.
		for (int i = 0; i < list.size(); i++) {
			TagEntity entity = list.get(i);
			if (id != null && name != null && id.equals(entity.getId()) && name.equals(entity.getName())) {
				return entity;
			} else if (name != null && name.equals(entity.getName())) {
				return entity;
			} else if (id != null && id.equals(entity.getId())) {
				return entity;
			}
		}
		return null;
	}

	private boolean isExists(String id, String name, List<TagEntity> list) {
		return getTagEntity(id, name, list) != null;
	}

	/**
	 * Looks up a string resource and shows it through the shared toast.
	 */
	private void toastMessage(int stringId) {
		toastMessage(mContext.getResources().getString(stringId));
	}

	private void toastMessage(String msg) {
		// Because the one Toast is reused, repeated taps replace its text and show it again
		// instead of queuing new toasts.
		if(mToast == null) {//延长显示，多次按提示不会消失
			mToast = Toast.makeText(mContext, msg, Toast.LENGTH_SHORT);
		}
        mToast.setText(msg);
		mToast.setDuration(Toast.LENGTH_SHORT);
        mToast.show();
	}

	private String getStringById(int stringId) {
		return mContext.getResources().getString(stringId);
	}
}
