/*
 * Shows three tag sections in one RecyclerView: favourites, the user's own tags and recommended
 * tags. Each section is a header row followed by its tags, all read from lists the caller passes
 * in and this adapter edits in place. getItemViewType and each holder's bind turn an adapter
 * position into a list index by subtracting the header rows and the earlier sections. Clicking an
 * own or recommended tag appends it to favourites once canAddToAddTagList has checked its name and
 * the limit of 30, and clicking a favourite in edit mode sends it to the front of the recommended
 * list. When the target row is on screen, a bitmap snapshot of the clicked row slides to it while
 * the lists refresh at once and again after the slide; favourites can also be reordered by
 * dragging through the ItemTouchHelper, which reports back through onItemMove.
 */
package module.moments.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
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

import module.moments.component.OnTagItemClickListener;
import module.moments.component.RecyclerBaseViewHolder;
import module.moments.entity.TagEntity;
import module.moments.helper.OnItemMoveListener;

public class FavouriteTagAdapterV4 extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements OnItemMoveListener {
	private final String TAG = "FavouriteTagAdapter";
	private Context mContext;
	private List<TagEntity> mFavTags;
	private List<TagEntity> mMyTags;
	private List<TagEntity> mRecommendTags;

	private LayoutInflater mInflater;
	private ItemTouchHelper mItemTouchHelper;
	/**
	 * Cap on favourites as counted by getFavTagReallyCount, so entries with an empty id or the id
	 * "-1" do not count toward it.
	 */
	public static final int MAX_FAV_TAG_COUNT = 30;

	private OnTagItemClickListener onTagItemClickListener;
	private OnItemViewClickListener onItemViewClickListener;


	public void setOnTagItemClickListener(OnTagItemClickListener onTagItemClickListener) {
		this.onTagItemClickListener = onTagItemClickListener;
	}

	public void setOnDataSetChangedListener(OnDataSetChangedListener onDataSetChangedListener) {
		this.onDataSetChangedListener = onDataSetChangedListener;
	}

	public void setOnItemViewClickListener(OnItemViewClickListener onItemViewClickListener) {
		this.onItemViewClickListener = onItemViewClickListener;
	}
	private OnDataSetChangedListener onDataSetChangedListener;

	/**
	 * Each section has exactly one header row; all position arithmetic below adds or subtracts
	 * these counts, so changing one shifts every section after it.
	 */
	private static final int FAV_HEADER_COUNT = 1;

	private static final int MY_HEADER_COUNT = 1;

	private static final int RECOMMEND_HEADER_COUNT = 1;

	public static final int TYPE_FAV_TAG_HEADER = 1;
	public static final int TYPE_FAV_TAG = 2;

	public static final int TYPE_MY_TAG_HEADER = 3;
	public static final int TYPE_MY_TAG = 4;
	public static final int TYPE_RECOMMEND_TAG_HEADER = 5;
	public static final int TYPE_RECOMMEND_TAG = 6;

	/**
	 * Returned only for positions past the last recommended tag; getItemCount counts no such row.
	 */
	public static final int TYPE_LAST = 7;

	/**
	 * One reused toast, so a new message replaces the one on screen instead of queueing behind it.
	 */
	private Toast mToast;
	/**
	 * Duration of the snapshot slide, and the base of the delayed refresh.
	 */
	private static final long ANIM_TIME = 360L;
	/**
	 * In edit mode a favourite row starts dragging once a move event arrives more than this many
	 * milliseconds after the touch went down.
	 */
	private static final long SPACE_TIME = 100L;
	/**
	 * Equals 361 ms, one millisecond past ANIM_TIME, so the second, delayed list refresh runs only
	 * after the snapshot animation has finished.
	 */
	private static final long NOTIFY_DATA_SET_CHANGED_DELAYMILLS = ANIM_TIME + 1;
	/**
	 * Created with the no-argument constructor, so it posts to the looper of the thread that
	 * builds the adapter, and the delayed refreshes run there.
	 */
	private Handler delayHandler = new Handler();
	/**
	 * Time of the last ACTION_DOWN on a favourite row, shared by the touch listener of every
	 * favourite holder and reset to 0 on up or cancel.
	 */
	private long startTime;


	/**
	 * Builds half-open ranges [start, end) for each header and tag block in display order and
	 * returns the type of the range holding position. With 2 favourites, 1 own tag and 3
	 * recommended tags: 0 is the favourite header, 1-2 the favourites, 3 the own header, 4 the own
	 * tag, 5 the recommended header and 6-8 the recommended tags. The ranges do not overlap, so
	 * testing the headers first changes nothing.
	 */
	@Override
	public int getItemViewType(int position) {
		int favHeadPosStart = 0;
		int favHeadPosEnd = favHeadPosStart + FAV_HEADER_COUNT;

		int favPosStart = favHeadPosEnd;
		int favPosEnd = favPosStart + mFavTags.size();

		int myTagHeadPosStart = favPosEnd;
		int myTagHeadPosEnd = myTagHeadPosStart + MY_HEADER_COUNT;

		int myTagPosStart = myTagHeadPosEnd;
		int myTagPosEnd = myTagPosStart + mMyTags.size();

		int recommendTagHeadPosStart = myTagPosEnd;
		int recommendTagHeadPosEnd = recommendTagHeadPosStart + RECOMMEND_HEADER_COUNT;
		int recommendTagPosStart = recommendTagHeadPosEnd;
		int recommendTagPosEnd = recommendTagPosStart + mRecommendTags.size();
		if (favHeadPosStart <= position && position < favHeadPosEnd) {
			return TYPE_FAV_TAG_HEADER;
		} else if (myTagHeadPosStart <= position && position < myTagHeadPosEnd) {
			return TYPE_MY_TAG_HEADER;
		} else if (recommendTagHeadPosStart <= position && position < recommendTagHeadPosEnd) {
			return TYPE_RECOMMEND_TAG_HEADER;
		} else if (favPosStart <= position && position < favPosEnd) {
			return TYPE_FAV_TAG;
		} else if (myTagPosStart <= position && position < myTagPosEnd) {
			return TYPE_MY_TAG;
		} else if (recommendTagPosStart <= position && position < recommendTagPosEnd) {
			return TYPE_RECOMMEND_TAG;
		} else {
			return TYPE_LAST;
		}
	}

	public FavouriteTagAdapterV4(Context context, ItemTouchHelper itemTouchHelper, List<TagEntity> favTags, List<TagEntity> myTags,
								 List<TagEntity> recommendTags) {
		super();
		mContext = context;
		mItemTouchHelper = itemTouchHelper;
		// The lists are kept by reference, not copied, so the adds, removes and moves made here
		// change the caller's lists too.
		mFavTags = favTags;
		mMyTags = myTags;
		mRecommendTags = recommendTags;
		mInflater = LayoutInflater.from(context);
	}


	/**
	 * Three header rows plus all tags; in the example above, 3 + 2 + 1 + 3 = 9.
	 */
	@Override
	public int getItemCount() {
		return mFavTags.size() + FAV_HEADER_COUNT + mMyTags.size() + MY_HEADER_COUNT + RECOMMEND_HEADER_COUNT + mRecommendTags.size();
	}

	/**
	 * Header rows get the parent's width at creation time, so each one fills a whole line. All
	 * three tag types share one layout and differ only in their holder, and any other type gets a
	 * plain holder with nothing bound.
	 */
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder viewHolder;
		View itemView;
		switch (viewType) {
			case TYPE_FAV_TAG_HEADER: {
				itemView = mInflater.inflate(R.layout.tag_item_fav_tag_head, parent, false);
				itemView.setTag("header");
				ViewGroup.LayoutParams lp = itemView.getLayoutParams();
				if (lp != null) {
					lp.width = parent.getWidth();
					itemView.setLayoutParams(lp);
				}
				viewHolder = new FavTagHeadViewHolder(itemView);
				break;
			}
			case TYPE_FAV_TAG: {
				itemView = mInflater.inflate(R.layout.tag_item_common, parent, false);
				viewHolder = new FavTagViewHolder(parent, itemView);
				break;
			}
			case TYPE_MY_TAG_HEADER: {
				itemView = mInflater.inflate(R.layout.tag_item_my_tag_head, parent, false);
				itemView.setTag("header");
				ViewGroup.LayoutParams lp = itemView.getLayoutParams();
				if (lp != null) {
					lp.width = parent.getWidth();
					itemView.setLayoutParams(lp);
				}
				viewHolder = new MyTagHeadViewHolder(itemView);
				break;
			}
			case TYPE_MY_TAG: {
				itemView = mInflater.inflate(R.layout.tag_item_common, parent, false);
				viewHolder = new MyTagViewHolder(parent, itemView);
				break;
			}
			case TYPE_RECOMMEND_TAG_HEADER: {
				itemView = mInflater.inflate(R.layout.tag_item_recommend_tag_head, parent, false);
				itemView.setTag("header");
				ViewGroup.LayoutParams lp = itemView.getLayoutParams();
				if (lp != null) {
					lp.width = parent.getWidth();
					itemView.setLayoutParams(lp);
				}
				viewHolder = new RecommendTagHeadViewHolder(itemView);
				break;
			}
			case TYPE_RECOMMEND_TAG:
				itemView = mInflater.inflate(R.layout.tag_item_common, parent, false);
				viewHolder = new RecommendTagViewHolder(parent, itemView);
				break;
			default:
				itemView = mInflater.inflate(R.layout.tag_item_last, parent, false);
				viewHolder = new RecyclerView.ViewHolder(itemView) {};
				break;
		}
		return viewHolder;
	}


	/**
	 * Binding is left to each holder, which works out its own list index from getAdapterPosition;
	 * a holder that is not a RecyclerBaseViewHolder keeps its inflated layout.
	 */
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (holder instanceof RecyclerBaseViewHolder) {
			RecyclerBaseViewHolder viewHolder = (RecyclerBaseViewHolder) holder;
			viewHolder.onBindViewHolder();
		}
	}

	/**
	 * Slides a snapshot of currentView to (x, y), both in RecyclerView coordinates, inside the
	 * RecyclerView's parent; the real row is not moved. Nothing happens if either view is null or
	 * the RecyclerView has no parent group.
	 */
	private void startAnimation(final RecyclerView parent, final View currentView, float x, float y) {
		if (parent == null || currentView == null) {
			return;
		}

		final ViewGroup viewGroup = (ViewGroup) parent.getParent();
		if (viewGroup != null) {
			final ImageView mirrorView = addMirrorView(viewGroup, parent, currentView);
			// The offset is the target minus the row's current origin: a row at left 40, top 300
			// sent to left 200, top 80 moves by (160, -220).
			Animation animation = getTranslateAnimator(x - currentView.getLeft(), y - currentView.getTop());
			mirrorView.startAnimation(animation);
			animation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// The snapshot is removed when the slide ends, and fill-after keeps it at the
					// target until then. A source row that has been made invisible is shown again.
					viewGroup.removeView(mirrorView);
					if (currentView.getVisibility() == View.INVISIBLE) {
						currentView.setVisibility(View.VISIBLE);
					}
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}
			});
		}
	}


	//将我的标签移到常用标签
	private void moveMyToFav(final MyTagViewHolder fromViewHolder, long notifyDelayMills) {
		// A holder that is no longer in the adapter has nothing to move. The tag is added to
		// favourites but stays in mMyTags.
		if (fromViewHolder.getAdapterPosition() == RecyclerView.NO_POSITION) {
			return;
		}
		TagEntity tagEntity = fromViewHolder.getTagEntity();
		if (tagEntity != null) {
			addTagToFavTagsList(tagEntity, notifyDelayMills);
		}
	}


	//将推荐标签移到常用标签
	private void moveRecommendToFav(RecommendTagViewHolder fromViewHolder, long notifyDelayMills) {
		// The tag leaves the recommended list before addTagToFavTagsList runs its own checks; the
		// click handler has already run the same checks.
		if (fromViewHolder.getTagEntity() == null) {
			return;
		}
		TagEntity newTagEntity = fromViewHolder.getTagEntity();
		if (newTagEntity != null) {
			mRecommendTags.remove(newTagEntity);
			addTagToFavTagsList(newTagEntity, notifyDelayMills);
		}
	}

	//将常用标签移到推荐标签
	private void moveFavToRecommend(RecyclerBaseViewHolder fromViewHolder, long notifyDelayMills) {
		// Removes the tag from favourites by equals, then puts it at the front of the recommended
		// list unless a recommended tag with the same name exists, so index 0 is where the click
		// handler aims the snapshot.
		if (fromViewHolder.getTagEntity() == null) {
			return;
		}
		TagEntity tagEntity = fromViewHolder.getTagEntity();

		mFavTags.remove(tagEntity);//常用列表中删除该tag
		if (!isExists(null, tagEntity.getName(), mRecommendTags)) {
			mRecommendTags.add(0, tagEntity);
		}
		notifyDataSetChanged(notifyDelayMills);
	}

	/**
	 * 添加快照
	 */
	private ImageView addMirrorView(ViewGroup container, RecyclerView parent, View currentView) {
		// The drawing cache is rebuilt and copied into a new bitmap, so the snapshot stays valid
		// after the cache is disabled.
		currentView.destroyDrawingCache();
		currentView.setDrawingCacheEnabled(true);
		ImageView mirrorView = new ImageView(parent.getContext());
		Bitmap bitmap = Bitmap.createBitmap(currentView.getDrawingCache());
		mirrorView.setImageBitmap(bitmap);
		currentView.setDrawingCacheEnabled(false);
		int[] locations = new int[2];
		currentView.getLocationOnScreen(locations);
		int[] parenLocations = new int[2];
		parent.getLocationOnScreen(parenLocations);
		FrameLayout.LayoutParams mirrorLayoutParams = new FrameLayout.LayoutParams(bitmap.getWidth(), bitmap.getHeight());
		// The left margin is the row's screen x and the top margin its screen y minus the
		// RecyclerView's, so the snapshot lies over the row as long as the container's origin
		// matches the RecyclerView's top and the screen's left edge.
		mirrorLayoutParams.setMargins(locations[0], locations[1] - parenLocations[1], 0, 0);
		container.addView(mirrorView, mirrorLayoutParams);
		return mirrorView;
	}

	/**
	 * Both positions must lie in the favourite block, and subtracting the one header row gives
	 * list indexes. Moving from position 3 to 1 removes index 2 and inserts it at index 0; the
	 * RecyclerView is told of the move rather than rebound.
	 */
	@Override
	public void onItemMove(int fromPosition, int toPosition) {
		TagEntity tagEntity1 = mFavTags.get(fromPosition - FAV_HEADER_COUNT);
		mFavTags.remove(fromPosition - FAV_HEADER_COUNT);
		mFavTags.add(toPosition - FAV_HEADER_COUNT, tagEntity1);
		nItemMoved(fromPosition, toPosition);
	}

	/**
	 * Header of the favourite block; clicks on the query text and on the search bar both go to
	 * onItemViewClickListener with this header's adapter position.
	 */
	class FavTagHeadViewHolder extends RecyclerBaseViewHolder {

		private TextView query;

		private View searchBar;

		public FavTagHeadViewHolder(View itemView) {
			super(itemView);
		}

		@Override
		public void initView() {
			searchBar = itemView.findViewById(R.id.searchBar);
			query = (TextView) itemView.findViewById(R.id.query);
		}

		@Override
		public void onBindViewHolder() {
			final FavTagHeadViewHolder thisHolder = this;
			View.OnClickListener onClickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onItemViewClickListener != null) {
						onItemViewClickListener.onItemViewClick(v, thisHolder.getAdapterPosition());
					}
				}
			};
			query.setOnClickListener(onClickListener);
			searchBar.setOnClickListener(onClickListener);
		}
	}


	/**
	 * A favourite tag row. Entries whose recommend flag is "1" are styled as recommended and can
	 * be neither dragged nor clicked, and entries with the id "-1" ignore clicks as well.
	 */
	class FavTagViewHolder extends RecyclerBaseViewHolder {
		private TextView tvName;
		private ImageView ivDelete;

		private ViewGroup parent;

		public FavTagViewHolder(ViewGroup parent, View itemView) {
			super(itemView);
			this.parent = parent;
		}

		public void initView() {
			tvName = (TextView) itemView.findViewById(R.id.tvName);
			ivDelete = (ImageView) itemView.findViewById(R.id.ivDelete);
			ivDelete.setVisibility(View.INVISIBLE);
		}

		public void onBindViewHolder() {
			// Position and listIndex are fixed at bind time. The click handler reads them again,
			// because a drag moves rows without rebinding them.
			final int position = getAdapterPosition();
			// Position 1 is the first favourite, index 0.
			final int listIndex = position - FAV_HEADER_COUNT;
			setTagEntity(mFavTags.get(listIndex));
			tvName.setText(mFavTags.get(listIndex).getName());
			// Recommended favourites get their own background and text colour.
			if ("1".equals(getTagEntity().getRecommend())) {
				tvName.setBackgroundResource(R.drawable.tag_recommend_tag_selector);
				tvName.setTextColor(mContext.getResources().getColor(R.color.txt_color9));
			} else {
				tvName.setBackgroundResource(R.drawable.tag_fav_tag_selector);
				tvName.setTextColor(mContext.getResources().getColor(R.color.txt_color3));
			}

			final FavTagViewHolder thisHolder = this;
			tvName.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int position = thisHolder.getAdapterPosition();
					int listIndex = position - FAV_HEADER_COUNT;
					TagEntity tagEntity = thisHolder.getTagEntity();
					LogUtil.d(TAG, "onclick, position:" + position + ", listIndex:" + listIndex + ", tagEntity:" + tagEntity.toString());
					// In edit mode the tag goes back to the recommended block; otherwise the click
					// goes to onTagItemClickListener with the list index.
					if (!"-1".equals(tagEntity.getId()) && !"1".equals(tagEntity.getRecommend())) {
						if (isEditMode) {
							RecyclerView parent = (RecyclerView) FavTagViewHolder.this.parent;
							// Position of the first recommended tag, worked out from the sizes
							// before the move, which is where moveFavToRecommend inserts the tag.
							// With 2 favourites and 1 own tag that is 1 + 2 + 1 + 1 + 1 = 6.
							int toViewPosition = FAV_HEADER_COUNT + mFavTags.size() + MY_HEADER_COUNT + mMyTags.size() + RECOMMEND_HEADER_COUNT;
							View toView = parent.getLayoutManager().findViewByPosition(toViewPosition);
							final View fromView = parent.getLayoutManager().findViewByPosition(position);
							// findViewByPosition gives null for a row that is not laid out, and
							// indexOfChild of that is -1. So the snapshot runs only when the
							// target row is on screen; otherwise the lists refresh at once with no
							// delay.
							if (parent.indexOfChild(toView) >= 0) {
								int toX = toView.getLeft();
								int toY = toView.getTop();
								// The target coordinates and fromView are read before the move
								// changes the lists.
								moveFavToRecommend(thisHolder, NOTIFY_DATA_SET_CHANGED_DELAYMILLS);
								startAnimation(parent, fromView, toX, toY);
							} else {
								moveFavToRecommend(thisHolder, 0L);
							}
						} else {
							if (onTagItemClickListener != null) {
								onTagItemClickListener.onTagItemClick(v, listIndex, tagEntity);
							}
						}
					}
				}
			});


			// A long press drags the row unless it is a recommended favourite; returning true
			// consumes the press.
			tvName.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					if (thisHolder.getTagEntity() != null && !"1".equals(thisHolder.getTagEntity().getRecommend())) {
						mItemTouchHelper.startDrag(thisHolder);
						return true;
					} else {
						return false;
					}
				}
			});
			// Returning false leaves the event to the click and long-click listeners as well.
			tvName.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (isEditMode) {
						switch (MotionEventCompat.getActionMasked(event)) {
							case MotionEvent.ACTION_DOWN:
								startTime = System.currentTimeMillis();
								break;
							case MotionEvent.ACTION_MOVE:
								// A drag starts on a move that comes more than SPACE_TIME after
								// ACTION_DOWN, and only for rows that are not recommended.
								if (System.currentTimeMillis() - startTime > SPACE_TIME && thisHolder.getTagEntity() != null && !"1".equals(thisHolder.getTagEntity().getRecommend())) {
									mItemTouchHelper.startDrag(thisHolder);
								}
								break;
							case MotionEvent.ACTION_UP:
							case MotionEvent.ACTION_CANCEL:
								startTime = 0L;
								break;
							default:
								break;
						}
					}
					return false;
				}
			});
		}
	}

	/**
	 * Header of the own-tags block, collapsed to zero height while there are no own tags so that
	 * it takes no space.
	 */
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
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) llyMyTagHeadView.getLayoutParams();
			if (lp == null) {
				lp = new LinearLayout.LayoutParams(0, 0);
			}
			if (mMyTags != null && mMyTags.size() >= 1) {
				lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
			} else {
				lp.height = 0;
				lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
			}
			llyMyTagHeadView.setLayoutParams(lp);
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

		public void initView() {
			tvName = (TextView) itemView.findViewById(R.id.tvName);
			ivDelete = (ImageView) itemView.findViewById(R.id.ivDelete);
			ivDelete.setVisibility(View.INVISIBLE);
		}

		public void onBindViewHolder() {
			final int position = getAdapterPosition();
			// Skips the favourite header, the favourites and the own-tag header: with 2
			// favourites, position 4 is index 0.
			final int listIndex = position - FAV_HEADER_COUNT - mFavTags.size() - MY_HEADER_COUNT;
			tvName.setText(mMyTags.get(listIndex).getName());//fillData
			tvName.setBackgroundResource(R.drawable.tag_common_tag_selector);
			tvName.setTextColor(mContext.getResources().getColor(R.color.txt_color6));
			setTagEntity(mMyTags.get(listIndex));
			final MyTagViewHolder thisHolder = this;
			tvName.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					LogUtil.d(TAG, "onclick, position:" + position + ", listIndex:" + listIndex + ", tagEntity:" + thisHolder.getTagEntity().toString());
					// canAddToAddTagList shows a toast and stops the move when the tag is null,
					// has no name, is already a favourite by name, or the limit has been reached.
					if (canAddToAddTagList(thisHolder.getTagEntity())) {
						RecyclerView parent = (RecyclerView) MyTagViewHolder.this.parent;
						int fromViewPosition = position;
						// Row of the current last favourite, since the tag is appended after it;
						// with no favourites this is the header row at 0.
						int toViewPosition = FAV_HEADER_COUNT + mFavTags.size() - 1;
						View fromView = parent.getLayoutManager().findViewByPosition(fromViewPosition);
						View toView = parent.getLayoutManager().findViewByPosition(toViewPosition);
						if (parent.indexOfChild(toView) >= 0) {
							int toX = toView.getLeft();
							int toY = toView.getTop();
							moveMyToFav(thisHolder, NOTIFY_DATA_SET_CHANGED_DELAYMILLS);
							startAnimation(parent, fromView, toX, toY);
						} else {
							moveMyToFav(thisHolder, 0L);
						}
					}
				}
			});
		}
	}


	/**
	 * Header of the recommended block; a click on the next-tags text goes to
	 * onItemViewClickListener with this header's position.
	 */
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
			final RecommendTagHeadViewHolder thisHolder = this;
			tvNextTags.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onItemViewClickListener != null) {
						onItemViewClickListener.onItemViewClick(v, thisHolder.getAdapterPosition());
					}
				}
			});
			// The empty notice shows while no recommended tags remain.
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
		private ViewGroup parent;

		public RecommendTagViewHolder(ViewGroup parent, View itemView) {
			super(itemView);
			this.parent = parent;
		}

		public void initView() {
			tvName = (TextView) itemView.findViewById(R.id.tvName);
			ivDelete = (ImageView) itemView.findViewById(R.id.ivDelete);
			ivDelete.setVisibility(View.INVISIBLE);
		}

		public void onBindViewHolder() {
			final int position = getAdapterPosition();
			// Subtracts the three header rows and both earlier blocks: with 2 favourites and 1 own
			// tag, position 6 is index 0.
			final int listIndex = position - FAV_HEADER_COUNT - mFavTags.size() - MY_HEADER_COUNT - mMyTags.size() - RECOMMEND_HEADER_COUNT;
			tvName.setText(mRecommendTags.get(listIndex).getName());//fillData
			tvName.setBackgroundResource(R.drawable.tag_common_tag_selector);
			tvName.setTextColor(mContext.getResources().getColor(R.color.txt_color6));
			setTagEntity(mRecommendTags.get(listIndex));
			final RecommendTagViewHolder thisHolder = this;
			tvName.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					LogUtil.d(TAG, "onclick, position:" + position + ", listIndex:" + listIndex + ", tagEntity:" + thisHolder.getTagEntity().toString());
					if (canAddToAddTagList(thisHolder.getTagEntity())) {
						RecyclerView parent = (RecyclerView) RecommendTagViewHolder.this.parent;
						int fromViewPosition = position;
						View fromView = parent.getLayoutManager().findViewByPosition(fromViewPosition);
						int toViewPosition = FAV_HEADER_COUNT + mFavTags.size() - 1;
						View toView = parent.getLayoutManager().findViewByPosition(toViewPosition);
						if (parent.indexOfChild(toView) >= 0) {
							int toX = toView.getLeft();
							int toY = toView.getTop();
							// Here the snapshot starts before the lists change, using the views
							// looked up above.
							startAnimation(parent, fromView, toX, toY);
							moveRecommendToFav(thisHolder, NOTIFY_DATA_SET_CHANGED_DELAYMILLS);
						} else {
							moveRecommendToFav(thisHolder, 0);
						}

					}
				}
			});
		}
	}

	/**
	 * Starts true; while it is false, favourite clicks go to onTagItemClickListener and touch
	 * events start no drag.
	 */
	private boolean isEditMode = true;

	private void startEditMode(final RecyclerView recyclerView) {
		isEditMode = true;
		int childCount = recyclerView.getChildCount();
		for (int i = 0; i < childCount; i++) {
			ImageView imgEdit = (ImageView) recyclerView.getChildAt(i).findViewById(R.id.ivDelete);
			if (imgEdit != null) {
				imgEdit.setVisibility(View.VISIBLE);
			}
		}
	}

	private void cancelEditMode(final RecyclerView recyclerView) {
		isEditMode = false;
		int childCount = recyclerView.getChildCount();
		for (int i = 0; i < childCount; i++) {
			ImageView imgEdit = (ImageView) recyclerView.getChildAt(i).findViewById(R.id.ivDelete);
			if (imgEdit != null) {
				imgEdit.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * 获取平移的动画
	 */
	private TranslateAnimation getTranslateAnimator(float x, float y) {
		// Starts at the view's own position (0 relative to itself) and ends x and y pixels away.
		TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.ABSOLUTE, x,
				Animation.RELATIVE_TO_SELF, 0, Animation.ABSOLUTE, y);

		animation.setDuration(ANIM_TIME);
		animation.setFillAfter(true);
		return animation;
	}

	public void notifyDataSetChanged(long delayMills) {
		// The lists have already changed, so the RecyclerView is told at once; the rows are
		// refreshed again after delayMills, when the snapshot animation has ended.
		notifyDataSetChanged();
		// Even with a delay of 0 the second refresh is posted to the queue, so it runs after the
		// current message has been handled.
		delayHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				notifyDataSetChanged();
			}
		}, delayMills);
		// Called once for each change, right after the immediate refresh.
		if (onDataSetChangedListener != null) {
			onDataSetChangedListener.onDataSetChanged();
		}
	}

	/**
	 * 数据更改后处理
	 */
	public void nItemChanged(int position) {
		// Each of these methods wraps one RecyclerView notify call and then tells
		// onDataSetChangedListener, so listeners hear about single-row changes too.
		notifyItemChanged(position);
		if (onDataSetChangedListener != null) {
			onDataSetChangedListener.onDataSetChanged();
		}
	}

	public void nItemInserted(int position) {
		notifyItemInserted(position);
		if (onDataSetChangedListener != null) {
			onDataSetChangedListener.onDataSetChanged();
		}
	}

	public void nItemMoved(int fromPosition, int toPosition) {
		notifyItemMoved(fromPosition, toPosition);
		if (onDataSetChangedListener != null) {
			onDataSetChangedListener.onDataSetChanged();
		}
	}

	public void nItemRemoved(int position) {
		notifyItemRemoved(position);
		if (onDataSetChangedListener != null) {
			onDataSetChangedListener.onDataSetChanged();
		}
	}

	/**
	 * 获取常用标签中的普通标签的个数（数组中有全部的tag）
	 */
	public int getFavTagReallyCount() {
		// Counts favourites with a non-empty id other than "-1"; only these count toward
		// MAX_FAV_TAG_COUNT.
		int result = 0;
		for (int i = 0; i < mFavTags.size(); i++) {
			String id = mFavTags.get(i).getId();
			if (!Utils.isEmpty(id) && !id.equals("-1")) {
				result++;
			}
		}
		return result;
	}

	/**
	 * A refused tag still triggers a refresh, so the rows rebind with current indexes; an accepted
	 * tag is appended at the end.
	 */
	private boolean addTagToFavTagsList(TagEntity tagEntity, long notifyDelayMills) {
		boolean result = true;
		if (!canAddToAddTagList(tagEntity)) {
			notifyDataSetChanged(notifyDelayMills);//更新index
			return false;
		}
		mFavTags.add(tagEntity);
		notifyDataSetChanged(notifyDelayMills);
		return result;
	}

	/**
	 * Runs the checks in order, stops at the first failure and toasts the reason; duplicates are
	 * matched by name alone. The limit uses getFavTagReallyCount, so 30 countable favourites
	 * refuse a 31st.
	 */
	private boolean canAddToAddTagList(TagEntity tagEntity) {
		boolean result = false;
		if (tagEntity == null) {
			toastMessage("tag不能为空");
		} else {
			String name = tagEntity.getName();
			if (Utils.isEmpty(name)) {
				toastMessage("标签名不能为空");
			} else if (isExists(null, name, mFavTags)) {
				toastMessage("该标签已添加");
			} else {
				int count = getFavTagReallyCount();
				if (count >= MAX_FAV_TAG_COUNT) {
					toastMessage(getStringById(R.string.favourite_limit));
				} else {
					result = true;
				}
			}
		}
		return result;
	}

	/**
	 * Returns the first entry whose name equals name or whose id equals id, with a null argument
	 * treated as no condition; the first clause is covered by the other two. A null or empty list
	 * gives null.
	 */
	private TagEntity getTagEntity(String id, String name, List<TagEntity> l) {
		if (l == null || l.size() < 1) {
			return null;
		}

		for (int i = 0; i < l.size(); i++) {
			TagEntity tagEntity = l.get(i);
			if ((id != null && name != null && id.equals(tagEntity.getId()) && name.equals(tagEntity.getName()))
					|| (name != null && name.equals(tagEntity.getName())) || (id != null && id.equals(tagEntity.getId())))
				return tagEntity;
		}
		return null;
	}

	private boolean isExists(String id, String name, List<TagEntity> l) {
		TagEntity tagEntity = getTagEntity(id, name, l);
		return tagEntity != null;
	}

	private void toastMessage(int strID) {
		toastMessage(mContext.getResources().getString(strID));
	}

	/**
	 * The toast is created on first use and then only its text and duration are updated before
	 * each show.
	 */
	private void toastMessage(String s) {
		if (mToast == null) {
			mToast = Toast.makeText(mContext, s, Toast.LENGTH_SHORT);
		}
		mToast.setText(s);
		mToast.setDuration(Toast.LENGTH_SHORT);
		mToast.show();
	}


	private String getStringById(int strID) {
		return mContext.getResources().getString(strID);
	}


}
