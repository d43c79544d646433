/*
 * Drives a RecyclerView that shows two tag sections, favourites and recommendations, laid out by
 * position as: favourites header, favourite tags, recommendations header, recommended tags. Both
 * lists belong to the caller and are changed in place. Tapping a favourite in edit mode moves it
 * to the front of the recommended list. Tapping a recommendation moves it to the end of the
 * favourites once canAddToAddTagList allows it, and a drag reorders favourites through onItemMove.
 * When the target row is on screen, a bitmap snapshot of the tapped row slides there over the list
 * for ANIM_TIME while the data is refreshed, and every change also tells the
 * OnDataSetChangedListener.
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

/**
 * 收藏标签的适配器
 */
public class FavouriteTagAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements OnItemMoveListener {

    /**
     * View-type codes returned by getItemViewType. Together with the header and last codes below
     * they are all distinct, so onCreateViewHolder can switch on them.
     */
    public static final int TYPE_FAV_TAG = 4, TYPE_RECOMMEND_TAG = 6;

    /**
     * Rows before the first favourite: only the favourites header, so a favourite's list index is
     * its adapter position minus 1.
     */
    private static final int COUNT_PRE_FAV_HEADER = 1;
    /**
     * Rows beyond the favourites that come before the first recommendation: both headers. A
     * recommended row at position p has list index p - favourites size - 2, e.g. with 3 favourites
     * position 5 is index 0.
     */
    private static final int COUNT_PRE_RECOMMEND_HEADER = 2;

    /**
     * Checked against getFavTagReallyCount, so entries with an empty id or id "-1" do not count
     * toward this limit.
     */
    public static final int MAX_FAV_TAG_COUNT = 30;//最多能收藏的tag的数量

    private static final long ANIM_TIME = 360L;//动画显示的时间
    /**
     * Milliseconds that must pass between ACTION_DOWN and an ACTION_MOVE before the move starts a
     * drag.
     */
    private static final long SPACE_TIME = 100;//进行拖动的最小时间间隔
    /**
     * 361 ms, one past the animation length.
     */
    private static final long NOTIFY_DATA_SET_CHANGED_DELAYMILLS = ANIM_TIME + 1L;

    private final String TAG = "FavouriteTagAdapter";
    private Context mContext;
    /**
     * Built without a Looper argument, so it is bound to the thread that creates the adapter, and
     * delayed refreshes run on that thread.
     */
    private Handler delayHandler = new Handler();

    public static final int TYPE_FAV_TAG_HEADER = 3, TYPE_RECOMMEND_TAG_HEADER = 5, TYPE_LAST = 7;

    private OnTagItemClickListener onTagItemClickListener;

    /**
     * Starts true. While true, tapping a favourite moves it to the recommendations; while false,
     * the tap goes to onTagItemClickListener. Only startEditMode and cancelEditMode change it.
     */
    private boolean isEditMode = true;//是否是编辑模式

    /**
     * Used by FavTagViewHolder to begin a drag on a long press or on a slow move.
     */
    private ItemTouchHelper mItemTouchHelper;//拖拽事件的回调

    /**
     * Created lazily by toastMessage on the first message and reused afterwards.
     */
    private Toast mToast;//显示toast中的文字

    /**
     * Time of the last ACTION_DOWN on any favourite tag, shared by every favourite row; reset to 0
     * on UP or CANCEL.
     */
    private long startTime;

    /**
     * Kept as given, not copied, so every add and remove made here also shows up in the caller's
     * lists.
     */
    private List<TagEntity> mFavTags, mRecommendTags;//分别是收藏的标签，和，推荐的标签

    //数据修改后的监听事件，放在这里，保证了在很多数据修改的地方都会执行相应的listener.onDataSetChanged()方法
    private OnDataSetChangedListener onDataSetChangedListener;

    public void setOnTagItemClickListener(OnTagItemClickListener listener) {
        onTagItemClickListener = listener;
    }

    public void setOnDataSetChangedListener(OnDataSetChangedListener listener) {
        onDataSetChangedListener = listener;
    }

    private OnItemViewClickListener onItemViewClickListener;

    public void setOnItemViewClickListener(OnItemViewClickListener listener) {
        onItemViewClickListener = listener;
    }

    private LayoutInflater mInflater;

    /**
     * The inflater is built once here and reused for every row in onCreateViewHolder.
     */
    public FavouriteTagAdapter(Context context, ItemTouchHelper itemTouchHelper, List<TagEntity> favTags, List<TagEntity> recommendTags) {
        mContext = context;
        mItemTouchHelper = itemTouchHelper;
        mFavTags = favTags;
        mRecommendTags = recommendTags;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getItemViewType(int position) {
        // Example with 3 favourites and 2 recommendations: 0 is the favourites header, 1–3 are
        // favourites, 4 is the recommendations header, 5–6 are recommendations. Position 5 passes
        // the last range test since 5 > 3 and 5 < 1+3+2+2-1 = 7.
        if (position == 0) {
            return TYPE_FAV_TAG_HEADER;
        } else if (position == (mFavTags.size() + 1)) {
            return TYPE_RECOMMEND_TAG_HEADER;
        } else if (position > 0 && position < (mFavTags.size() + 1)) {
            return TYPE_FAV_TAG;
        } else if (position > (mFavTags.size() + 1) - 1 &&
                position < COUNT_PRE_FAV_HEADER + mFavTags.size() + COUNT_PRE_RECOMMEND_HEADER + mRecommendTags.size() - 1) {
            return TYPE_RECOMMEND_TAG;
        } else {
            return TYPE_LAST;
        }
    }

    @Override
    public int getItemCount() {
        // Example: 3 favourites and 2 recommendations give 7 rows.
        return mFavTags.size() + mRecommendTags.size() + 2;//两个header
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View convertView = null;

        switch (viewType) {
            case TYPE_FAV_TAG_HEADER:
            case TYPE_RECOMMEND_TAG_HEADER:
                convertView = mInflater.inflate(viewType == TYPE_FAV_TAG_HEADER ? R.layout.tag_item_fav_tag_head : R.layout.tag_item_recommend_tag_head, parent, false);
                convertView.setTag("header");
                // Sets the header's width to the RecyclerView's current width so it takes a whole
                // row; this is skipped when the inflated view carries no layout params.
                ViewGroup.LayoutParams params = convertView.getLayoutParams();
                if (params != null) {
                    params.width = parent.getWidth();
                    convertView.setLayoutParams(params);
                }
                holder = (TYPE_FAV_TAG_HEADER == viewType ? new FavTagHeadViewHolder(convertView) : new RecommendTagHeadViewHolder(convertView));
                break;
            case TYPE_FAV_TAG:
                convertView = mInflater.inflate(R.layout.tag_item_common, parent, false);
                holder = new FavTagViewHolder(parent, convertView);
                break;
            case TYPE_RECOMMEND_TAG:
                convertView = mInflater.inflate(R.layout.tag_item_common, parent, false);
                holder = new RecommendTagViewHolder(parent, convertView);
                break;
            default:
                convertView = mInflater.inflate(R.layout.tag_item_last, parent, false);
                // This anonymous holder is not a RecyclerBaseViewHolder, so onBindViewHolder
                // leaves it unbound.
                holder = new RecyclerView.ViewHolder(convertView) {
                };
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Holders work out their own list index from getAdapterPosition, so the position argument
        // is not passed on.
        if (holder instanceof RecyclerBaseViewHolder) {
            ((RecyclerBaseViewHolder) holder).onBindViewHolder();
        }
    }

    /**
     * Row for one favourite tag. Tap moves it or reports it, long press or slow move drags it, and
     * entries flagged recommended "1" are styled apart and can be neither moved nor dragged.
     */
    class FavTagViewHolder extends RecyclerBaseViewHolder {

        private TextView tvName;
        private ImageView ivDelete;

        /**
         * Kept so click handling can cast it to RecyclerView and ask its layout manager for row
         * views.
         */
        private ViewGroup parent;

        public FavTagViewHolder(ViewGroup parent, View itemView) {
            super(itemView);
            this.parent = parent;
        }

        @Override
        public void initView() {
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            ivDelete = (ImageView) itemView.findViewById(R.id.ivDelete);
            // The delete icon starts hidden; only startEditMode shows it, and only on rows
            // attached at that moment.
            ivDelete.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onBindViewHolder() {
            // Example: adapter position 1 is mFavTags index 0.
            final int listIndex = getAdapterPosition() - COUNT_PRE_FAV_HEADER;//此处的position的列表的index

            setTagEntity(mFavTags.get(listIndex));
            tvName.setText(mFavTags.get(listIndex).getName());
            // Entries whose recommend flag is "1" get the recommended look; all others get the
            // favourite look.
            if ("1".equals(getTagEntity().getRecommend())) {
                tvName.setBackgroundResource(R.drawable.tag_recommend_tag_selector);
                tvName.setTextColor(mContext.getResources().getColor(R.color.txt_color9));
            } else {
                tvName.setBackgroundResource(R.drawable.tag_fav_tag_selector);
                tvName.setTextColor(mContext.getResources().getColor(R.color.txt_color3));
            }
            // Captured so the listeners read the position and entity when the event happens, since
            // the row may have moved since it was bound.
            final RecyclerBaseViewHolder holder = this;
            tvName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = holder.getAdapterPosition();
                    int index = position - COUNT_PRE_FAV_HEADER;
                    TagEntity tagEntity = holder.getTagEntity();

                    LogUtil.d(TAG, "onclick, position:" + position + ", listIndex:" + index + ", tagEntity:" + tagEntity.toString());
                    //id为"-1"的标签和推荐的标签不做处理
                    if (!"-1".equals(tagEntity.getId()) && ("1".equals(tagEntity.getRecommend())) == false) {

                        if (isEditMode) { //编辑模式下，点击表示移动
                            RecyclerView recyclerView = (RecyclerView) parent;
                            //获取目标位置的view：推荐列表中的第一个
                            View targetView = recyclerView.getLayoutManager().findViewByPosition(
                                    mFavTags.size() + COUNT_PRE_RECOMMEND_HEADER);
                            //获取现在的动画需要移动的view
                            View currentView = recyclerView.getLayoutManager().findViewByPosition(position);
                            // If that row is not laid out, findViewByPosition gives null and
                            // indexOfChild is below zero, so the tag moves with no animation and a
                            // refresh delay of 0.
                            if (recyclerView.indexOfChild(targetView) >= 0) {
                                //目标view存在，使用位移动画
                                int targetX = targetView.getLeft();
                                int targetY = targetView.getTop();
                                // A delay of ANIM_TIME + 1 puts the second refresh just after the
                                // mirror finishes.
                                moveFavToRecommend(holder, ANIM_TIME + 1);
                                startAnimation(recyclerView, currentView, targetX, targetY);
                            } else {
                                //目标view不存在，直接删除该view
                                moveFavToRecommend(holder, 0);
                            }
                        } else { //非编辑模式下，点击表示选中事件
                            if (onTagItemClickListener != null) {
                                // index is the mFavTags index, i.e. adapter position minus the
                                // header.
                                onTagItemClickListener.onTagItemClick(v, index, tagEntity);
                            }
                        }
                    }
                }
            });
            tvName.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    boolean result = false;
                    // Works whether or not edit mode is on, and returns true to consume the press
                    // only when a drag was started.
                    if (getTagEntity() != null && ("1".equals(getTagEntity().getRecommend())) == false) {
                        mItemTouchHelper.startDrag(holder);//进行拖动操作
                        result = true;
                    }
                    return result;
                }
            });
            tvName.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (isEditMode) {
                        switch (MotionEventCompat.getActionMasked(event)) {
                            case MotionEvent.ACTION_DOWN:
                                startTime = System.currentTimeMillis();
                                break;
                            case MotionEvent.ACTION_MOVE:
                                final long current = System.currentTimeMillis();
                                long dur = current - startTime;
                                // Example: DOWN at t, MOVE at t+150 ms gives 150 > 100, so a drag
                                // starts. After UP or CANCEL startTime is 0, so a move without a
                                // fresh DOWN passes at once.
                                if (dur > SPACE_TIME) {
                                    if (getTagEntity() != null && ("1".equals(getTagEntity().getRecommend())) == false) {
                                        mItemTouchHelper.startDrag(holder);//进行拖动操作
                                    }
                                }
                                break;
                            case MotionEvent.ACTION_CANCEL:
                            case MotionEvent.ACTION_UP:
                                startTime = 0;
                                break;
                        }
                    }
                    // Returning false leaves the event to the view, so click and long-click still
                    // fire.
                    return false;
                }
            });
        }
    }

    /**
     * Row for one recommended tag. A tap moves it to the end of the favourites when
     * canAddToAddTagList allows it.
     */
    class RecommendTagViewHolder extends RecyclerBaseViewHolder {

        private TextView tvName;
        private ImageView ivDelete;

        private ViewGroup parent;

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
            // Example: with 3 favourites, position 5 is mRecommendTags index 0.
            final int listIndex = getAdapterPosition() - mFavTags.size() - COUNT_PRE_RECOMMEND_HEADER;
            tvName.setText(mRecommendTags.get(listIndex).getName());
            tvName.setBackgroundResource(R.drawable.tag_common_tag_selector);
            tvName.setTextColor(mContext.getResources().getColor(R.color.txt_color6));

            setTagEntity(mRecommendTags.get(listIndex));
            final RecommendTagViewHolder holder = this;
            tvName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = holder.getAdapterPosition();
                    int listIndex = position - mFavTags.size() - 1;
                    LogUtil.d(TAG, "onclick, position:" + position + ", listIndex:" + listIndex + ", tagEntity:" + holder.getTagEntity().toString());
                    // When refused, canAddToAddTagList has already shown a toast and nothing
                    // moves.
                    if (canAddToAddTagList(holder.getTagEntity())) { //可以添加到收藏的情况下

                        //先进行位移动画，然后删除原来的位置处的view，然后再添加动画移动后的view

                        RecyclerView recyclerView = (RecyclerView) parent;
                        //获取现在的动画需要移动的view
                        final RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
                        View currentView = manager.findViewByPosition(position);
                        //获取目标位置的view
                        View targetView = manager.findViewByPosition(
                                mFavTags.size() + 1 - 1);
                        if (recyclerView.indexOfChild(targetView) >= 0) {
                            //目标view存在，使用位移动画
                            int targetX = targetView.getLeft();
                            int targetY = targetView.getTop();
                            // Here the animation starts before moveRecommendToFav changes the
                            // lists, so currentView still shows the tapped tag.
                            startAnimation(recyclerView, currentView, targetX, targetY);
                            moveRecommendToFav(holder, ANIM_TIME + 1);
                        } else {
                            //目标view不存在，直接删除该view
                            moveRecommendToFav(holder, 0);
                        }
                    }
                }
            });
        }
    }

    /**
     * 用currentView的镜像view从当前位置移动到目标位置
     *
     * @param currentView 动画显示的view
     * @param targetX     动画的目标位置x坐标
     * @param targetY     动画的目标位置y坐标
     */
    private void startAnimation(RecyclerView recyclerView, View currentView, float targetX, float targetY) {
        //位移动画
        if (recyclerView != null && currentView != null) {
            // The mirror is added to the RecyclerView's parent, not the list, so it is drawn over
            // the list and is not one of its rows.
            final ViewGroup viewGroup = (ViewGroup) recyclerView.getParent();
            if (viewGroup != null) {

                final ImageView mirrorView = addMirrorView(viewGroup, recyclerView, currentView);
                // Deltas are relative to the row's own position. Example: a row at left 200 moving
                // to left 40 gives an x delta of -160.
                Animation animation = getTranslateAnimator(
                        targetX - currentView.getLeft(),
                        targetY - currentView.getTop()
                );
                mirrorView.startAnimation(animation);
                //动画结束后移除镜像view
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Fill-after keeps the mirror at the target until it is removed here.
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
    }

    /**
     * Header above the recommendations. Its button forwards clicks with the header's adapter
     * position, and it shows a placeholder when the recommended list is null or empty.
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

            final RecyclerBaseViewHolder holder = this;
            tvNextTags.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemViewClickListener != null) {
                        onItemViewClickListener.onItemViewClick(v, holder.getAdapterPosition());
                    }
                }
            });

            //无推荐的tag
            if (mRecommendTags == null || mRecommendTags.size() < 1) {
                llyNoRecommendTag.setVisibility(View.VISIBLE);
            } else {
                llyNoRecommendTag.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Header above the favourites. The search bar and the query text share one listener that
     * reports the header's adapter position.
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
            final RecyclerBaseViewHolder holder = this;
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemViewClickListener != null) {
                        onItemViewClickListener.onItemViewClick(v, holder.getAdapterPosition());
                    }
                }
            };
            query.setOnClickListener(listener);
            searchBar.setOnClickListener(listener);
        }
    }

    /**
     * 在原先的view面前添加一个遮罩层的view，下面需要用到动画的属性
     *
     * @param parent         添加mirrorView的父布局
     * @param recyclerView   整体RecyclerView，用于计算mirrorView的位置
     * @param originalView   mirrorView所在位置的原view
     * @return mirrorView
     */
    private ImageView addMirrorView(ViewGroup parent, RecyclerView recyclerView, View originalView) {
        // Throws away any old cache so the snapshot shows the row as it looks now.
        originalView.destroyDrawingCache();
        originalView.setDrawingCacheEnabled(true);
        ImageView mirrorView = new ImageView(recyclerView.getContext());
        // The bitmap is taken while the cache is enabled; the cache is turned off right after.
        Bitmap bitmap = Bitmap.createBitmap(originalView.getDrawingCache());
        mirrorView.setImageBitmap(bitmap);
        originalView.setDrawingCacheEnabled(false);
        //将该副本放于原view的位置
        int[] locations = new int[2];
        originalView.getLocationOnScreen(locations);
        int[] parenLocations = new int[2];
        recyclerView.getLocationOnScreen(parenLocations);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(bitmap.getWidth(), bitmap.getHeight());
        // Left margin is the row's screen x. Top is the row's screen y minus the RecyclerView's
        // screen y, e.g. 500 - 300 = 200.
        params.setMargins(locations[0], locations[1] - parenLocations[1], 0, 0);
        parent.addView(mirrorView, params);
        return mirrorView;
    }

    /**
     * 从原先的recommend的位置开始，移动到收藏夹的最后面的位置
     *
     * @param recommendTagViewHolder recommend中selected的view holder
     */
    private void moveRecommendToFav(RecommendTagViewHolder recommendTagViewHolder, long notifyDelayMills) {
        // The tag leaves the recommended list before the add check. addTagToFavTagsList refreshes
        // either way, so the removal is always shown.
        if (recommendTagViewHolder.getTagEntity() != null) {

            TagEntity tagEntity = recommendTagViewHolder.getTagEntity();
            if (tagEntity != null) {
                // List.remove(Object) drops the first element that equals this entity.
                mRecommendTags.remove(tagEntity);
                addTagToFavTagsList(tagEntity, notifyDelayMills);
            }
        }
    }

    /**
     * 从原先的收藏的位置开始，移动到推荐夹的第一个面的位置
     *
     * @param favTagViewHolder 收藏中selected的view holder
     */
    private void moveFavToRecommend(RecyclerBaseViewHolder favTagViewHolder, long notifyDelayMills) {
        // Removes the tag from the favourites and puts it at index 0 of the recommendations, the
        // row just under the recommendations header.
        if (favTagViewHolder.getTagEntity() != null) {
            TagEntity tagEntity = favTagViewHolder.getTagEntity();
            mFavTags.remove(tagEntity);
            // A name-only match: if the recommendations already hold a tag with this name, the tag
            // just leaves the favourites.
            if (isExists(null, tagEntity.getName(), mRecommendTags) == false) {
                mRecommendTags.add(0, tagEntity);//添加到推荐的head位置
            }
            notifyDataSetChanged(notifyDelayMills);
        }
    }

    /**
     * 将mFavTags列表中的结点移动到目标位置
     *
     * @param fromPosition 被拖动的结点
     * @param toPosition   目标结点
     */
    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // from and to are adapter positions, and both must be favourite rows. Example with
        // [A,B,C,D], moving 2 to 4: index 1 (B) is removed giving [A,C,D], then B is inserted at 3
        // giving [A,C,D,B].
        TagEntity tagEntity = mFavTags.get(fromPosition - COUNT_PRE_FAV_HEADER);
        mFavTags.remove(fromPosition - COUNT_PRE_FAV_HEADER);
        mFavTags.add(toPosition - COUNT_PRE_FAV_HEADER, tagEntity);

        // A move notification, not a full refresh, so an ongoing drag keeps its view.
        nItemMoved(fromPosition, toPosition);
    }

    /**
     * 开启编辑模式
     *
     * @param recyclerView RecyclerView
     */
    private void startEditMode(RecyclerView recyclerView) {
        // Only children attached now are updated; rows attached later are not touched here.
        isEditMode = true;

        int childCount = recyclerView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = recyclerView.getChildAt(i);
            ImageView imgEdit = (ImageView) view.findViewById(R.id.ivDelete);
            if (imgEdit != null) {
                imgEdit.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 取消编辑模式
     *
     * @param recyclerView RecyclerView
     */
    private void cancelEditMode(RecyclerView recyclerView) {
        // Hides delete icons on attached children only.
        isEditMode = false;

        int childCount = recyclerView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = recyclerView.getChildAt(i);
            ImageView imgEdit = (ImageView) view.findViewById(R.id.ivDelete);
            if (imgEdit != null) {
                imgEdit.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * 获取位移动画
     *
     * @param xDelta x轴的位移
     * @param yDelta y轴的位移
     * @return translateAnimation
     */
    private TranslateAnimation getTranslateAnimator(float xDelta, float yDelta) {

        // Moves from the view's own spot by xDelta and yDelta pixels; fill-after holds the end
        // position once ANIM_TIME is up.
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0, Animation.ABSOLUTE, xDelta,
                Animation.RELATIVE_TO_SELF, 0, Animation.ABSOLUTE, yDelta
        );
        translateAnimation.setDuration(ANIM_TIME);
        translateAnimation.setFillAfter(true);
        return translateAnimation;
    }

    //*******************************通知dataSet changed方法**********************************************

    public void notifyDataSetChanged(long delayMills) {
        // The lists are changed before this call, so the RecyclerView is told at once, and the
        // rows are refreshed again after delayMills. With ANIM_TIME + 1 that second refresh lands
        // just after the 360 ms mirror animation ends. With 0 it runs on the next message-loop turn.
        notifyDataSetChanged();
        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        }, delayMills);
        // The listener is told once per call, at once, not after the delay.
        if (onDataSetChangedListener != null) {
            onDataSetChangedListener.onDataSetChanged();
        }
    }

    /**
     * This and the three wrappers below each send the matching RecyclerView notification, then
     * tell OnDataSetChangedListener.
     */
    public void nItemChanged(int position) {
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

    //*******************************添加取消标签部分控制代码**********************************************

    /**
     * 统计收藏列表中id不为空且不为"-1"的标签数量
     *
     * @return 有效的收藏标签数量
     */
    public int getFavTagReallyCount() {
        // Entries whose id is empty by Utils.isEmpty, or equal to "-1", are skipped. So a list of
        // 30 real tags plus one "-1" entry counts 30.
        int count = 0;
        TagEntity tagEntity;
        String id;
        for (int i = 0; i < mFavTags.size(); i++) {
            tagEntity = mFavTags.get(i);
            id = tagEntity.getId();
            if (Utils.isEmpty(id) == false && "-1".equals(id) == false) {
                count++;
            }
        }
        return count;
    }

    /**
     * 添加标签到标签列表中
     *
     * @param tagEntity 待添加的tag
     * @return true：添加成功；false：添加失败
     */
    private boolean addTagToFavTagsList(TagEntity tagEntity, long notifyDelayMills) {
        boolean result = false;

        // The list is refreshed whether or not the add succeeds.
        boolean canAdd = canAddToAddTagList(tagEntity);
        if (canAdd == false) {
            notifyDataSetChanged(notifyDelayMills);
        } else {
            // Appended, so it becomes the last favourite row.
            mFavTags.add(tagEntity);
            notifyDataSetChanged(notifyDelayMills);
            result = true;
        }
        return result;
    }

    /**
     * 判断当前tagEntity是否可以添加到话题标签收藏列表中
     *
     * @param tagEntity 待判断的tag
     * @return true：可以添加；false：不是可以添加
     */
    private boolean canAddToAddTagList(TagEntity tagEntity) {
        // Checks in order, stopping at the first failure, each with its own toast: null tag, empty
        // name, a name already in the favourites, then the count limit.
        boolean result = false;
        if (tagEntity == null) {
            toastMessage("tag不能为空");
        } else {
            String name = tagEntity.getName();
            if (Utils.isEmpty(name)) {
                toastMessage("标签名不能为空");
            } else {
                if (isExists(null, name, mFavTags)) {
                    toastMessage("该标签已添加");
                } else if (getFavTagReallyCount() >= MAX_FAV_TAG_COUNT) {
                    toastMessage(getStringById(R.string.favourite_limit));
                } else {
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * 判断当前tag是否存在列表中
     *
     * @param id   待判断的tag的id
     * @param name 待判断的tag的名字
     * @param list 被判断的tag列表
     * @return true:存在；false:不存在
     */
    private boolean isExists(String id, String name, List<TagEntity> list) {
        // Matches by whichever of id and name is non-null; here callers pass id null, so only
        // names are compared.
        TagEntity tagEntity = getTagEntity(id, name, list);
        return tagEntity != null;
    }

    /**
     * 判断当前tagEntity是否存在于列表list中
     *
     * @param id      待判断的tag的id
     * @param name    待判断的tag的名称
     * @param list    待判断的列表
     * @return TagEntity 返回相应的TagEntity信息
     */
    private TagEntity getTagEntity(String id, String name, List<TagEntity> list) {
        // Returns the first entry whose name equals name or whose id equals id. A null argument is
        // simply not compared, and a null or empty list gives null.
        if (list == null || list.size() < 1) {
            return null;
        }
        for (int i = 0; i < list.size(); i++) {
            TagEntity tagEntity = list.get(i);
            if ((id != null && name != null && id.equals(tagEntity.getId()) && name.equals(tagEntity.getName())) ||
                    (name != null && name.equals(tagEntity.getName()))||
                    (id != null && id.equals(tagEntity.getId()))) {
                return tagEntity;
            }
        }
        return null;
    }

    /**
     * Toast消息
     *
     * @param msgResId R.string.xxx value
     */
    private void toastMessage(int msgResId) {
        toastMessage(mContext.getResources().getString(msgResId));
    }

    /**
     * Toast消息
     *
     * @param msg message
     */
    private void toastMessage(String msg) {
        // One Toast is reused with its text replaced, so repeated messages update it rather than
        // making new toasts.
        if (mToast == null) {
            mToast = Toast.makeText(mContext, msg, Toast.LENGTH_SHORT);
        }
        mToast.setText(msg);
        mToast.setDuration(Toast.LENGTH_SHORT);
        mToast.show();
    }

    /**
     * 根据string resource id 获取string value
     *
     * @param id string resource id
     * @return string对应的id值
     */
    private String getStringById(int id) {
        // Looks up a string resource through the stored context.
        return mContext.getResources().getString(id);
    }


}
