/*
 * Binds a list of moment entries, each pairing an author and a moment, to list rows showing name,
 * avatar, level badge, expandable text, tags, an image grid and a row of praiser avatars. Cell and
 * grid sizes are computed once from the screen width in init and reused for every row. Row clicks
 * are forwarded with the row position to an OnItemViewClickListener, so the host tells actions
 * apart by the clicked view. The "more" popup toggles the like locally, edits the moment's likes
 * list, refreshes the list and then calls the OnDataSetChangedListener.
 */
package module.moments.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belvinor.ws.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import common.cinterface.OnItemViewClickListener;
import common.utils.DisplayImageOptionsUtils;
import common.utils.DisplayUtil;
import common.utils.Utils;
import common.views.ExpandableTextView;
import common.views.NoScrollGridView;
import common.views.RoundAngleImageView;

import java.util.ArrayList;
import java.util.List;

import module.moments.component.TagContainer;
import module.moments.component.TagTextView;
import module.moments.entity.Author;
import module.moments.entity.Moment;
import module.moments.entity.MomentEntity;
import module.moments.entity.TagEntity;
import module.ws.activity.ImagePagerActivity;

/**
 * The adapter reads and mutates the caller's list in place, so like changes made here are visible
 * to the caller.
 */
public class MomentListAdapter extends BaseAdapter {

    private Context mContext;
    private List<MomentEntity> mList;
    private LayoutInflater inflater;
    /**
     * Expanded or collapsed state is keyed by list position, so it stays with the position rather
     * than with an entry if the list is reordered.
     */
    private SparseBooleanArray sparseBooleanArray;

    private LinearLayout.LayoutParams oneParams;
    private LinearLayout.LayoutParams twoParams;
    private LinearLayout.LayoutParams muParams;
    private LinearLayout.LayoutParams gvOneParams;
    private LinearLayout.LayoutParams gvTwoParams;
    private LinearLayout.LayoutParams gvMuParams;
    /**
     * Width left for content after subtracting 110dp from the screen width; all image cell sizes
     * derive from it.
     */
    private int practicalWidth;
    private OnItemViewClickListener onItemViewClickListener;
    private OnDataSetChangedListener onDataSetChangedListener;
    /**
     * Pixel width available for praiser avatars; it decides how many fit before the total count is
     * shown instead.
     */
    private int llyPraiseContainerWidth = 0;

    public void setOnItemViewClickListener(
            OnItemViewClickListener inOnItemViewClickListener) {
        this.onItemViewClickListener = inOnItemViewClickListener;
    }

    public void setOnDataSetChangedListener(
            OnDataSetChangedListener inOnDataSetChangedListener) {
        this.onDataSetChangedListener = inOnDataSetChangedListener;
    }

    /**
     * The list must be non-null here, because size() is called on it to size the state array.
     */
    public MomentListAdapter(Context inContext, List<MomentEntity> inList) {
        this.mContext = inContext;
        this.mList = inList;
        this.inflater = LayoutInflater.from(mContext);
        sparseBooleanArray = new SparseBooleanArray(mList.size()); // 动态数组，用于存放Item的状态，展开还是收缩
        init();
    }

    /**
     * Example at 1080px wide and density 3: practicalWidth = 1080 - 330 = 750 and securityWidth =
     * 720. A single image is then min(750, 480) = 480 wide and min(750, 720) / 2 = 360 high, and
     * two-column or multi-column cells are 250 square.
     */
    private void init() {
        int screenWidth = DisplayUtil.getScreenWidth(mContext);
        practicalWidth = screenWidth - DisplayUtil.dip2px(mContext, 110);
        int securityWidth = DisplayUtil.dip2px(mContext, 240);
        oneParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
        twoParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
        muParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
        gvOneParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
        gvTwoParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
        gvMuParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);

        // A single image is capped at two thirds of 240dp, so it does not fill wide screens.
        oneParams.width = Math.min(practicalWidth, securityWidth * 2 / 3);
        oneParams.height = Math.min(practicalWidth, securityWidth) / 2;
        gvOneParams.width = Math.min(practicalWidth, securityWidth * 2 / 3);
        gvOneParams.height = Math.min(practicalWidth, securityWidth) / 2;
        twoParams.width = (practicalWidth) / 3;
        twoParams.height = twoParams.width;
        // The two-column grid is exactly two cells wide, so two or four images sit as a 2x1 or 2x2
        // block instead of stretching.
        gvTwoParams.width = (twoParams.width) * 2;
        gvTwoParams.height = LayoutParams.WRAP_CONTENT;
        muParams.width = practicalWidth / 3;
        muParams.height = muParams.width;
        // The three-column grid takes the full content width, with each cell one third of it.
        gvMuParams.width = practicalWidth;
        gvMuParams.height = LayoutParams.WRAP_CONTENT;

        int topMargin = DisplayUtil.dip2px(mContext, 8);
        gvOneParams.topMargin = topMargin;
        gvTwoParams.topMargin = topMargin;
        gvMuParams.topMargin = topMargin;

        // At 1080px and density 3 this is 1080 - 546 = 534px.
        llyPraiseContainerWidth = screenWidth - DisplayUtil.dip2px(mContext, 182);
    }

    /**
     * The constructor already calls init, so this only rebuilds if any params field has been
     * cleared; the check runs before the params are used in binding.
     */
    private void initParamsIfNeed() {
        if (oneParams == null || twoParams == null || muParams == null
                || gvOneParams == null || gvTwoParams == null || gvMuParams == null) {
            init();
        }
    }

    @Override
    public int getCount() {
        // A null list reports zero rows instead of throwing.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int inPosition) {
        return mList == null ? null : mList.get(inPosition);
    }

    @Override
    public long getItemId(int inPosition) {
        // Ids are plain positions and are not stable across list changes.
        return inPosition;
    }

    @Override
    public View getView(final int inPosition, View inConvertView, ViewGroup inParent) {

        ViewHolder holder;
        // The holder is created only on first inflation and stored as the view tag, so later binds
        // skip the findViewById lookups.
        if (inConvertView == null) {
            inConvertView = inflater.inflate(R.layout.moments_list_item, null);

            holder = new ViewHolder();
            holder.tvName = (TextView) inConvertView.findViewById(R.id.tvName);
            holder.ivAvatar = (RoundAngleImageView) inConvertView.findViewById(R.id.ivAvatar);
            holder.ivLevel = (ImageView) inConvertView.findViewById(R.id.ivLevel);
            holder.tvContent = (ExpandableTextView) inConvertView.findViewById(R.id.tvContent);
            holder.gvImages = (NoScrollGridView) inConvertView.findViewById(R.id.gvImages);
            holder.tvDate = (TextView) inConvertView.findViewById(R.id.tvDate);
            holder.tvCopyCount = (TextView) inConvertView.findViewById(R.id.tvCopyCount);
            holder.tvCopy = (TextView) inConvertView.findViewById(R.id.tvCopy);
            holder.tvDelete = (TextView) inConvertView.findViewById(R.id.tvDelete);
            holder.tvMomentListMore = (TextView) inConvertView.findViewById(R.id.tvMomentListMore);
            holder.tagContainer = (TagContainer) inConvertView.findViewById(R.id.tagContainer);
            holder.llyPraise = (LinearLayout) inConvertView.findViewById(R.id.llyPraise);
            holder.llyUserContainer = (LinearLayout) inConvertView.findViewById(R.id.llyUserContainer);
            holder.tvPraiseCount = (TextView) inConvertView.findViewById(R.id.tvPraiseCount);
            holder.ivPraise = (ImageView) inConvertView.findViewById(R.id.ivPraise);
            inConvertView.setTag(holder);
        } else {
            holder = (ViewHolder) inConvertView.getTag();
        }

        initParamsIfNeed();

        // The entry is looked up by position on each bind, and its user and moment are read
        // without null checks.
        MomentEntity entity = mList.get(inPosition);

        final Author user = entity.getUser();
        final Moment moment = entity.getMoment();
        // 用户名
        holder.tvName.setText(user.getNick_name());
        Utils.setTextColor(holder.tvName, user.getName_color(), "576B95");
        // 发布时间
        holder.tvDate.setText(moment.getTimestr());
        // 用户头像
        ImageLoader.getInstance().displayImage(user.getAvatar(), holder.ivAvatar,
                DisplayImageOptionsUtils.getDisplayImageOptionsForListItemAvatar());
        // 等级图标
        ImageLoader.getInstance().displayImage(user.getLevelimg(), holder.ivLevel,
                DisplayImageOptionsUtils.getDisplayImageOptionsForLevelImg());
        // 文章内容
        holder.tvContent.setText(moment.getContent(), sparseBooleanArray, inPosition);
        // 复制数
        holder.tvCopyCount.setText(String.format(getStringById(R.string.copy_count), (moment.getCopy_num())));
        // 是否有等级图标
        if (Utils.isEmpty(user.getLevelimg())) {
            // INVISIBLE keeps the badge's space, so the name stays in the same place whether or
            // not there is a badge.
            holder.ivLevel.setVisibility(View.INVISIBLE);
        } else {
            holder.ivLevel.setVisibility(View.VISIBLE);
        }
        // 是否有删除按钮
        if ("1".equals(user.getIs_mine())) {
            holder.tvCopy.setVisibility(View.GONE);
            holder.tvDelete.setVisibility(View.VISIBLE);
        } else {
            holder.tvCopy.setVisibility(View.VISIBLE);
            holder.tvDelete.setVisibility(View.GONE);
        }
        // 标签
        List<TagEntity> tags = entity.getMoment().getTags();
        if (tags != null && tags.size() >= 1) {
            holder.tagContainer.setVisibility(View.VISIBLE);
            // Tags from a previous bind of this recycled row must be cleared before the current
            // tags are added.
            holder.tagContainer.removeAllViews();
            for (int i = 0; i < tags.size(); i++) {
                TagEntity tag = tags.get(i);
                TagTextView tagView = new TagTextView(mContext, tag);
                LinearLayout.LayoutParams tParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
                holder.tagContainer.addView(tagView, tParams);
            }
        } else {
            holder.tagContainer.setVisibility(View.GONE);
        }
        // 图片内容
        final List<String> bodyImages = moment.getImgs();
        if (bodyImages != null && bodyImages.size() >= 1) {
            holder.gvImages.setVisibility(View.VISIBLE);
            // The URLs are copied into an ArrayList because both the grid adapter and the image
            // viewer intent take that type.
            final ArrayList<String> imageList = new ArrayList<String>();
            for (int i = 0; i < bodyImages.size(); i++) {
                imageList.add(bodyImages.get(i));
            }
            // Column count follows the image count: 1 gives one column, 2 or 4 give two columns
            // (four shows as 2x2), and 3 or 5 and more give three columns.
            if (imageList.size() == 1) {
                holder.gvImages.setNumColumns(1);
                holder.gvImages.setLayoutParams(gvOneParams);
            } else if (imageList.size() == 2 || imageList.size() == 4) {
                holder.gvImages.setNumColumns(2);
                holder.gvImages.setLayoutParams(gvTwoParams);
            } else {
                holder.gvImages.setNumColumns(3);
                holder.gvImages.setLayoutParams(gvMuParams);
            }
            holder.gvImages.setAdapter(new GridAdapter(imageList));
            holder.gvImages.setOnItemClickListener(new OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> inParent, View inView, int inPosition, long inId) {
                    // Here inPosition is the tapped cell's index in the grid, not the row
                    // position, so the viewer opens at that image.
                    imageBrower(inPosition, imageList);
                }

            });
        } else {
            holder.gvImages.setVisibility(View.GONE);
        }

        // The like area is rebuilt from the moment on every bind.
        layPraiseView(holder, moment);

        // Each view gets a fresh listener that captures this bind's position, replacing any
        // listener left from an earlier position.
        setOnClickListener(holder.ivAvatar, inPosition);
        setOnClickListener(holder.tvCopy, inPosition);
        setOnClickListener(holder.tvDelete, inPosition);
        setOnClickListener(holder.tvName, inPosition);
        setOnClickListener(holder.ivPraise, inPosition);
        setOnClickListener(holder.llyUserContainer, inPosition);
        holder.tvMomentListMore.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showMorePop(v, inPosition);
            }

        });
        holder.tvCopy.setVisibility(View.GONE);

        return inConvertView;
    }

    /**
     * The click is ignored when no listener is set; the listener receives the row's view, not the
     * view passed to onClick.
     */
    private void setOnClickListener(final View view, final int inPosition) {
        view.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (onItemViewClickListener != null) {
                    onItemViewClickListener.onItemViewClick(view, inPosition);
                }
            }

        });
    }

    /**
     * Fills the like area: the total count text, the icon, and as many praiser avatars as fit in
     * llyPraiseContainerWidth.
     */
    private void layPraiseView(ViewHolder inHolder, Moment inMoment) {
        List<Author> userList = inMoment.getLikes();
        String totalPraiseCount = inMoment.getTotal_likes();
        String isPraised = inMoment.getIs_likes();

        inHolder.tvPraiseCount.setText(totalPraiseCount);
        if ("1".equals(isPraised)) {
            inHolder.ivPraise.setBackgroundResource(R.drawable.ic_guanzhu_normal);
        } else {
            inHolder.ivPraise.setBackgroundResource(R.drawable.ic_guanzhu_normal);
        }

        // Clearing first drops avatars left from an earlier bind of this recycled row.
        inHolder.llyUserContainer.removeAllViews();

        if (userList != null && userList.size() >= 1) {
            inHolder.llyPraise.setVisibility(View.VISIBLE);

            int showPraiseCount = 0; // 显示的点赞数量
            // Each avatar is given 26dp. At density 3 that is 78px; with 534px available, 6 * 78 =
            // 468 fits and 7 * 78 = 546 does not, so at most six avatars show.
            int needWidth = DisplayUtil.dip2px(mContext, 26);
            for (int i = 0; i < userList.size(); i++) {
                // 剩余的宽度要放得下一个头像
                if (needWidth * (i + 1) <= llyPraiseContainerWidth) {
                    showPraiseCount++;
                } else {
                    break;
                }
            }
            // The total count is shown only when some praisers did not fit, for example with 8
            // praisers and 6 avatars shown.
            if (showPraiseCount >= userList.size()) {
                inHolder.tvPraiseCount.setVisibility(View.GONE);// 所有头像都能放下，不显示总赞数
            } else {
                inHolder.tvPraiseCount.setVisibility(View.VISIBLE);
            }
            for (int i = 0; i < showPraiseCount; i++) {
                View itemView = inflater.inflate(R.layout.moments_list_praise_item, null);
                RoundAngleImageView ivAvatar = (RoundAngleImageView) itemView.findViewById(R.id.ivPraiseAvatar);
                Author author = userList.get(i);
                ImageLoader.getInstance().displayImage(author.getAvatar(), ivAvatar,
                        DisplayImageOptionsUtils.getDisplayImageOptionsForListItemAvatar());
                inHolder.llyUserContainer.addView(itemView);
            }

        } else {
            inHolder.llyPraise.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the image viewer at the tapped index with the full URL list, and turns off saving
     * pictures.
     */
    protected void imageBrower(int position, ArrayList<String> urls) {
        Intent intent = new Intent(mContext, ImagePagerActivity.class);
        intent.putExtra("image_urls", urls);
        intent.putExtra("image_index", position);
        intent.putExtra("can_save_pic", false);
        mContext.startActivity(intent);
    }

    /**
     * Builds a new popup on each tap, with a like or unlike item and a copy item.
     */
    private void showMorePop(View inView, final int inPosition) {
        final int popWidth = DisplayUtil.dip2px(mContext, 150);
        final int popHeight = DisplayUtil.dip2px(mContext, 36);
        final Moment moment = mList.get(inPosition).getMoment();

        View view = LayoutInflater.from(mContext).inflate(R.layout.moments_list_pop, null);
        View llyPraise = view.findViewById(R.id.llyPraise);
        View llyCopy = view.findViewById(R.id.llyCopy);
        final ImageView ivPraise = (ImageView) view.findViewById(R.id.ivPraise);
        final TextView tvPraise = (TextView) view.findViewById(R.id.tvPraise);

        // The like item's label and icon reflect the moment's current like state when the popup
        // opens.
        if ("1".equals(moment.getIs_likes())) {
            tvPraise.setText("取消");
            ivPraise.setBackgroundResource(R.drawable.ic_fq_yz);
        } else {
            tvPraise.setText("赞");
            ivPraise.setBackgroundResource(R.drawable.ic_fq_z);
        }

        // Being focusable and outside-touchable lets a tap outside the popup close it.
        final PopupWindow popup = new PopupWindow();
        popup.setOutsideTouchable(true);
        popup.setFocusable(true);
        popup.setContentView(view);
        popup.setWidth(popWidth);
        popup.setHeight(popHeight);
        // 要为popWindow设置一个背景才有效
        popup.setBackgroundDrawable(new BitmapDrawable(null, ""));
        popup.setAnimationStyle(R.style.moment_list_pop_style);

        llyPraise.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(final View v) {
                // Closing is delayed by 500ms, so the toggled label and icon are visible before
                // the popup closes.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        popup.dismiss();
                    }

                }, 500);
                // The listener is called before the local toggle, so it still sees the like state
                // from before the tap.
                if (onItemViewClickListener != null) {
                    onItemViewClickListener.onItemViewClick(v, inPosition);
                }

                // The toggle updates the moment's flag, the popup's own views and the likes list,
                // using the local user's id and avatar.
                if ("1".equals(moment.getIs_likes())) {
                    tvPraise.setText("赞");
                    moment.setIs_likes("0");
                    ivPraise.setBackgroundResource(R.drawable.ic_fq_z);
                    removePraiser(Utils.getLocalUid(mContext), inPosition);
                } else {
                    tvPraise.setText("取消");
                    moment.setIs_likes("1");
                    ivPraise.setBackgroundResource(R.drawable.ic_fq_yz);
                    addPraiser(Utils.getLocalUid(mContext), Utils.getLocalAvatar(mContext), inPosition);
                }

            }

        });
        llyCopy.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(final View v) {
                // The copy item also closes after 500ms; the copy itself is left to the listener.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        popup.dismiss();
                    }

                }, 500);
                if (onItemViewClickListener != null) {
                    onItemViewClickListener.onItemViewClick(v, inPosition);
                }

            }

        });

        // Places the popup to the left of the anchor with an 8dp gap. The vertical offset centres
        // it on the anchor: with a 60px anchor at density 3, yoff = -(30 + 54) = -84, moving its
        // top 24px above the anchor's top.
        int xoff = -(DisplayUtil.dip2px(mContext, 8) + popWidth);
        int yoff = -(inView.getHeight() / 2 + popHeight / 2);
        popup.showAsDropDown(inView, xoff, yoff);

    }

    /**
     * Returns early, without a refresh or callback, when there are no likes or no uid.
     */
    private void removePraiser(String uid, int inPosition) {
        Moment moment = mList.get(inPosition).getMoment();
        List<Author> praiseList = moment.getLikes();
        if (praiseList == null || praiseList.size() < 1 || uid == null) {
            return;
        }
        // After each removal the scan starts again from index 0, so every entry with this uid is
        // removed, not just the first.
        for (int i = 0; i < praiseList.size(); ) {
            Author praiser = praiseList.get(i);
            if (uid.equals(praiser.getUid())) {
                praiseList.remove(praiser);
                i = 0;
                continue;
            }
            i++;
        }
        // The list is redrawn before the host is told that the data changed.
        notifyDataSetChanged();
        if (onDataSetChangedListener != null) {
            onDataSetChangedListener.onDataSetChanged(this);
        }
    }

    /**
     * Adds the local user as a praiser unless an entry with the same uid is already there.
     */
    private void addPraiser(String uid, String avatar, int inPosition) {
        Moment moment = mList.get(inPosition).getMoment();
        List<Author> praiseList = moment.getLikes();
        // A moment with no likes list gets a new one stored back on it, so later binds and
        // removals see the same list.
        if (praiseList == null) {
            praiseList = new ArrayList<>();
            moment.setLikes(praiseList);
        }
        for (int i = 0; i < praiseList.size(); i++) {
            Author author = praiseList.get(i);
            // A duplicate returns without refreshing or calling back.
            if (uid.equals(author.getUid())) { // 已存在
                return;
            }
        }
        Author praiser = new Author();
        praiser.setUid(uid);
        praiser.setAvatar(avatar);
        // Inserting at index 0 puts the new praiser first, so the avatar shows even when the row
        // is truncated.
        praiseList.add(0, praiser);
        notifyDataSetChanged();
        if (onDataSetChangedListener != null) {
            onDataSetChangedListener.onDataSetChanged(this);
        }
    }

    /**
     * Holds the row's child views, found once per inflated row.
     */
    private static class ViewHolder {
        TextView tvName;
        RoundAngleImageView ivAvatar;
        ImageView ivLevel;
        ExpandableTextView tvContent;
        NoScrollGridView gvImages;

        TextView tvDate;
        TextView tvCopyCount;
        TextView tvCopy;
        TextView tvDelete;
        TextView tvMomentListMore;
        TagContainer tagContainer;
        LinearLayout llyPraise;
        LinearLayout llyUserContainer;
        TextView tvPraiseCount; // 总赞数
        ImageView ivPraise;
    }

    /**
     * 九宫格适配器
     */
    class GridAdapter extends BaseAdapter {
        /**
         * One list per bound row; it is never changed here after construction.
         */
        private ArrayList<String> imageUrls;

        public GridAdapter(ArrayList<String> urls) {
            imageUrls = urls;
        }

        @Override
        public int getCount() {
            return imageUrls == null ? 0 : imageUrls.size();
        }

        @Override
        public Object getItem(int position) {
            return imageUrls.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new cell is inflated on every call, because convertView is not reused, so no state
            // carries over between cells.
            View view = inflater.inflate(R.layout.gv_item_v4, null);
            LinearLayout llyView = (LinearLayout) view.findViewById(R.id.llyView);
            ImageView ivImage = (ImageView) view.findViewById(R.id.ivImage);
            View leftDivider = view.findViewById(R.id.leftDivider);

            // Cell sizing follows the same count rules as the grid's column count, so the cells
            // fill the grid width.
            if (imageUrls.size() == 1) {
                llyView.setLayoutParams(oneParams);
            } else if (imageUrls.size() == 2 || imageUrls.size() == 4) {
                llyView.setLayoutParams(twoParams);
                // The divider is hidden on the first column (even index with two columns,
                // multiples of 3 with three), so only gaps between cells get one.
                if (position % 2 == 0) {
                    leftDivider.setVisibility(View.GONE);
                } else {
                    leftDivider.setVisibility(View.VISIBLE);
                }
            } else {
                llyView.setLayoutParams(muParams);
                if (position % 3 == 0) {
                    leftDivider.setVisibility(View.GONE);
                } else {
                    leftDivider.setVisibility(View.VISIBLE);
                }
            }

            // The thumbnail URL is the full image URL plus a suffix string resource; the viewer
            // gets the URLs without it.
            String thumbnail = imageUrls.get(position) + mContext.getResources().getString(R.string.moments_thumbnail_suffix);
            ImageLoader.getInstance().displayImage(thumbnail, ivImage, DisplayImageOptionsUtils.getDisplayImageOptionsForGridViewImg());
            return view;
        }
    }

    /**
     * Resolves a string resource through the adapter's context.
     */
    private String getStringById(int inId) {
        return mContext.getResources().getString(inId);
    }

    /**
     * Called after addPraiser or removePraiser changes the likes list, with this adapter as the
     * argument.
     */
    public interface OnDataSetChangedListener {
        public void onDataSetChanged(BaseAdapter inAdapter);
    }
}
