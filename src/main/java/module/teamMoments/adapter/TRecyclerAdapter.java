/*
 * Binds team moment entries to RecyclerView rows: each row shows the author's name, avatar and
 * level image, a timestamp, expandable text, a copy count, clickable tag chips and a one-, two- or
 * three-column thumbnail grid. The constructor computes shared layout params once from the screen
 * width. onBindViewHolder sizes each row's grid with them, and the inner GridAdapter sizes each
 * cell, so both must agree on the same image-count cases. Clicks on avatar, name, copy and delete,
 * and the two actions of the per-row more popup, all go to one OnItemViewClickListener as (view,
 * position), and the receiver tells the actions apart by the view.
 */
package module.teamMoments.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import module.moments.component.TagContainer;
import module.moments.component.TagTextView;
import module.teamMoments.activity.TeamTagListActivity;
import module.teamMoments.entity.TeamAuthor;
import module.teamMoments.entity.TeamMoment;
import module.teamMoments.entity.TeamMomentEntity;
import module.teamMoments.entity.TeamTagEntity;

/**
 * 描述：团队圈适配器
 */
public class TRecyclerAdapter extends RecyclerView.Adapter<TRecyclerAdapter.ViewHolder> {

    private List<TeamMomentEntity> mList;
    private Context mContext;
    private LayoutInflater inflater;

    /**
     * One array is shared by every row and handed to the content view together with the row
     * position, so the state kept in it is keyed by position rather than by the recycled holder;
     * the initial capacity is only a hint and the array grows for later positions.
     */
    private SparseBooleanArray sparseBooleanArray;

    /**
     * The gv* params size the NoScrollGridView of a row, while one/two/mu size each image cell
     * inside it; init fills both sets and every bind reuses them instead of allocating new ones
     * per row.
     */
    private LinearLayout.LayoutParams oneParams, twoParams, muParams, gvOneParams, gvTwoParams,
            gvMuParams;
    private int practicalWidth;

    /**
     * Receives every row action; while it is null, taps on those views do nothing.
     */
    private OnItemViewClickListener onItemViewClickListener;

    //更多pop
    private PopupWindow morePopup;

    /**
     * Sent as the team_id extra when a tag chip opens the tag list screen.
     */
    private String teamId;


    public void setOnItemViewClickListener(OnItemViewClickListener onItemViewClickListener) {
        this.onItemViewClickListener = onItemViewClickListener;
    }

    public TRecyclerAdapter(Context context, List<TeamMomentEntity> list, String teamId) {
        this.mContext = context;
        this.mList = list;
        this.teamId = teamId;

        inflater = LayoutInflater.from(mContext);
        sparseBooleanArray = new SparseBooleanArray(mList.size());

        init();
    }

    /**
     * All sizes come from practicalWidth (screen width minus 110dp) and a 240dp cap. Example:
     * practicalWidth 750 and securityWidth 720 give a single image of 480x360, that is min(750,
     * 480) by min(750, 720)/2; two or four images get 250px square cells in a 500px grid; three or
     * more get 250px cells in a 750px grid.
     */
    private void init() {
        int screenWidth = DisplayUtil.getScreenWidth(mContext);
        //屏幕宽度减去110dp后剩下的显示宽度
        practicalWidth = screenWidth - DisplayUtil.dip2px(mContext, 110);

        int securityWidth = DisplayUtil.dip2px(mContext, 240);

        oneParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        twoParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        muParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);

        gvOneParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        gvTwoParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        gvMuParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);

        //只显示一张图片
        oneParams.width = Math.min(practicalWidth, securityWidth * 2 / 3);
        oneParams.height = Math.min(practicalWidth, securityWidth) / 2;
        gvOneParams.width = Math.min(practicalWidth, securityWidth * 2 / 3);
        gvOneParams.height = Math.min(practicalWidth, securityWidth) / 2;

        twoParams.width = practicalWidth / 3;
        twoParams.height = twoParams.width;
        gvTwoParams.width = twoParams.width * 2;
        // The grid height wraps its content, so the number of grid rows follows from the image
        // count.
        gvTwoParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;

        muParams.width = practicalWidth / 3;
        muParams.height = muParams.width;
        gvMuParams.width = practicalWidth;
        gvMuParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;

        // Only the grids get the 8dp gap from the content above; the cells carry no margin.
        int topMargin = DisplayUtil.dip2px(mContext, 8);
        gvOneParams.topMargin = topMargin;
        gvTwoParams.topMargin = topMargin;
        gvMuParams.topMargin = topMargin;
    }

    /**
     * Reruns init when any param set is missing, so a bind never applies a null LayoutParams;
     * normally the constructor has already filled them.
     */
    private void initParamsIfNeed() {
        if (oneParams == null || twoParams == null || muParams == null
                || gvOneParams == null || gvTwoParams == null | gvMuParams == null) {
            init();
        }
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public TRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Every row uses the same layout, and viewType is ignored.
        View v = LayoutInflater.from(mContext).inflate(R.layout.team_moments_list_item,
                viewGroup, false);
        return new TRecyclerAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final TRecyclerAdapter.ViewHolder holder, final int position) {

        initParamsIfNeed();
        // Every listener set below captures this position, so its clicks report the position as it
        // was at bind time.
        final TeamMomentEntity moment = mList.get(position);

        TeamAuthor user = moment.getUser();
        final TeamMoment info = moment.getMoment();

        //显示标题栏信息
        holder.tvName.setText(user.getNick_name());
        holder.tvDate.setText(info.getTimestr());
        ImageLoader.getInstance().displayImage(user.getAvatar(),
                holder.ivAvatar,
                DisplayImageOptionsUtils.getDisplayImageOptionsForListItemAvatar());
        ImageLoader.getInstance().displayImage(user.getLevelimg(),
                holder.ivLevel,
                DisplayImageOptionsUtils.getDisplayImageOptionsForLevelImg());
        // Passes the shared array and this position, not per-holder state, to the content view.
        holder.tvContent.setText(info.getContent(), sparseBooleanArray, position);

        //复制
        holder.tvCopyCount.setText(String.format(getStringById(R.string.copy_count), info.getCopy_num()));

        //显示用户身份
        if (Utils.isEmpty(user.getLevelimg())) {
            holder.ivLevel.setVisibility(View.INVISIBLE);
        } else {
            holder.ivLevel.setVisibility(View.VISIBLE);
        }
        holder.ivLevel.setVisibility(View.INVISIBLE);

        //删除，自己的或者是创建者才可以删除
        if ("1".equals(user.getIs_mine())
                || "1".equals(moment.getIs_creator())
                || "2".equals(moment.getIs_creator())) {
            holder.tvDelete.setVisibility(View.VISIBLE);
        } else {
            holder.tvDelete.setVisibility(View.GONE);
        }
        if ("1".equals(moment.getIs_creator())
                || "2".equals(moment.getIs_creator())) {
            holder.btnMore.setVisibility(View.VISIBLE);
        } else {
            holder.btnMore.setVisibility(View.GONE);
        }

        // The pinned marker shows only when is_top is exactly "1".
        if ("1".equals(info.getIs_top())) {
            holder.tvToFlag.setVisibility(View.VISIBLE);
        } else {
            holder.tvToFlag.setVisibility(View.GONE);
        }

        //动态生成标签
        List<TeamTagEntity> tags = moment.getMoment().getTags();
        if (tags != null && tags.size() > 0) {
            holder.tagContainer.setVisibility(View.VISIBLE);
            // Clearing first is required because a recycled holder may still hold chips from a
            // previously bound moment; without it, tags would pile up.
            holder.tagContainer.removeAllViews();
            for (int i = 0; i < tags.size(); i++) {
                final TeamTagEntity tag = tags.get(i);
                TagTextView tagTextView = new TagTextView(mContext, tag.getTag_id(), tag.getTag_name());
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                holder.tagContainer.addView(tagTextView, layoutParams);
                // Each chip opens the tag list screen with tag_name, tag_id and the adapter's
                // teamId as extras. Because tag is final per iteration, each listener keeps its
                // own tag.
                tagTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, TeamTagListActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("tag_name", tag.getTag_name());
                        bundle.putString("tag_id", tag.getTag_id());
                        bundle.putString("team_id", teamId);
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                    }
                });
            }
        } else {
            holder.tagContainer.setVisibility(View.GONE);
        }

        //添加图片
        final List<String> images = info.getImgs();
        if (images != null && images.size() >= 1) {
            holder.gvImages.setVisibility(View.VISIBLE);

            //复制一份图片列表
            final ArrayList<String> imageList = new ArrayList<>();
            for (int i = 0; i < images.size(); i++) {
                imageList.add(images.get(i));
            }

            // The column count and grid width must match the cell params chosen in
            // GridAdapter.getView. One image gives one column, 2 or 4 images give two columns (4
            // as a 2x2 block), and 3 or 5 and up give three columns.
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
            // A new GridAdapter is made on each bind because every row has its own image list.
            holder.gvImages.setAdapter(new GridAdapter(imageList));
            holder.gvImages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // This position is the tapped grid cell and shadows the row position; it
                    // indexes imageList, so the browser opens at the tapped image.
                    Utils.imageBrower(mContext, position, imageList, true);
                }
            });
        } else {
            holder.gvImages.setVisibility(View.GONE);
        }

        //设置点击事件
        setOnClickListener(holder.ivAvatar, position);
        setOnClickListener(holder.tvCopy, position);
        setOnClickListener(holder.tvDelete, position);
        setOnClickListener(holder.tvName, position);
        // The more button builds its popup on demand from this holder and position.
        holder.btnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMorePop(holder, position);
            }
        });

        holder.divider.setVisibility(View.VISIBLE);
    }

    /**
     * 设置点击事件
     *
     * @param view
     * @param position
     */
    private void setOnClickListener(final View view, final int position) {

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener field is read on each click, so a listener set after binding still
                // takes effect.
                if (onItemViewClickListener != null) {
                    onItemViewClickListener.onItemViewClick(view, position);
                }
            }
        });
    }

    /**
     * 显示弹出更多信息窗口
     *
     * @param holder
     * @param position
     */
    private void showMorePop(final ViewHolder holder, final int position) {
        // Only one popup can show at a time: a tap while it is open is ignored, otherwise a fresh
        // popup replaces the stored reference.
        if (morePopup != null && morePopup.isShowing()) {
            return;
        }

        int popWidth = DisplayUtil.dip2px(mContext, 130);

        final TeamMomentEntity moment = mList.get(position);
        View convertView = LayoutInflater.from(mContext).inflate(R.layout.team_moments_more_pop, null);
        ListView lvMore = (ListView) convertView.findViewById(R.id.lvMore);
        morePopup = new PopupWindow();
        morePopup.setOutsideTouchable(true);
        morePopup.setFocusable(true);
        morePopup.setContentView(convertView);
        morePopup.setWidth(popWidth);
        morePopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        morePopup.setBackgroundDrawable(new BitmapDrawable(null, ""));
        morePopup.setAnimationStyle(R.style.team_moment_more_pop_style);

        String[] from = {"title"};
        int[] to = {R.id.tvName};
        // The order of the entries fixes the indexes checked in the click handler below: 0 is edit
        // tag, 1 is pin or unpin.
        List<Map<String, String>> entities = new ArrayList<>();
        Map<String, String> editItem = new HashMap<>();
        editItem.put("title", getStringById(R.string.team_edit_tag));
        entities.add(editItem);

        Map<String, String> toFlagView = new HashMap<>();
        // The pin label shows only when is_top is exactly "0"; any other value, including null,
        // offers the unpin label.
        if ("0".equals(moment.getMoment().getIs_top())) {
            toFlagView.put("title", getStringById(R.string.team_to_top));
        } else {
            toFlagView.put("title", getStringById(R.string.team_unto_top));
        }
        entities.add(toFlagView);
        SimpleAdapter adapter = new SimpleAdapter(mContext, entities, R.layout.team_sort_list_item, from, to);
        lvMore.setAdapter(adapter);
        lvMore.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int p, long id) {
                morePopup.dismiss();
                // tvEditTag and tvToTop are passed only as markers that tell the callback which
                // popup action was chosen.
                if (p == 0) {
                    if (onItemViewClickListener != null) {
                        onItemViewClickListener.onItemViewClick(holder.tvEditTag, position);
                    }
                } else if (p == 1) {
                    if (onItemViewClickListener != null) {
                        onItemViewClickListener.onItemViewClick(holder.tvToTop, position);
                    }
                }
            }
        });

        // Puts the popup's right edge 5px right of the button centre. With popWidth 390 and a
        // 100px button, xoff = -(390 - 50) + 5 = -335, so the popup runs from 335px left of the
        // button's left edge to 55px right of it; yoff lifts it by 10px.
        int xoff = -(popWidth - holder.btnMore.getWidth() / 2) + 5;
        int yoff = -10;
        morePopup.showAsDropDown(holder.btnMore, xoff, yoff);
    }

    private String getStringById(int resId) {
        return mContext.getResources().getString(resId);
    }

    /**
     * Looks up each row view once, when the holder is created; this adapter uses tvEditTag and
     * tvToTop only as the views passed to the callback for the popup actions.
     */
    protected static class ViewHolder extends RecyclerView.ViewHolder {
        private View convertView;

        TextView tvName;
        RoundAngleImageView ivAvatar;
        ImageView ivLevel;
        Button btnMore;
        ExpandableTextView tvContent;
        NoScrollGridView gvImages;
        TextView tvDate;
        TextView tvCopyCount;

        TextView tvCopy;
        TextView tvDelete;
        TextView tvToFlag; //最上方置顶标志

        View llyCopy;
        TagContainer tagContainer;
        TextView tvEditTag;
        TextView tvToTop;
        View divider; //分割线


        public ViewHolder(View convertView) {
            super(convertView);
            this.convertView = convertView;

            tvName = (TextView) convertView.findViewById(R.id.tvName);
            ivAvatar = (RoundAngleImageView) convertView.findViewById(R.id.ivAvatar);
            ivLevel = (ImageView) convertView.findViewById(R.id.ivLevel);
            btnMore = (Button) convertView.findViewById(R.id.btnMore);
            tvContent = (ExpandableTextView) convertView.findViewById(R.id.tvContent);
            gvImages = (NoScrollGridView) convertView.findViewById(R.id.gvImages);
            tvDate = (TextView) convertView.findViewById(R.id.tvDate);
            tvCopyCount = (TextView) convertView.findViewById(R.id.tvCopyCount);
            tvCopy = (TextView) convertView.findViewById(R.id.tvCopy);
            tvDelete = (TextView) convertView.findViewById(R.id.tvDelete);
            tvToFlag = (TextView) convertView.findViewById(R.id.tvToFlag);
            llyCopy = convertView.findViewById(R.id.llyCopy);

            tagContainer = (TagContainer) convertView.findViewById(R.id.tagContainer);
            tvEditTag = (TextView) convertView.findViewById(R.id.tvEditTag);
            tvToTop = (TextView) convertView.findViewById(R.id.tvToTop);
            divider = convertView.findViewById(R.id.divider);
        }

    }

    /**
     * Fills one row's image grid using the outer adapter's inflater and cell params, so init must
     * have run before getView is called.
     */
    class GridAdapter extends BaseAdapter {
        private ArrayList<String> imageUrls;

        public GridAdapter(ArrayList<String> imageUrls) {
            this.imageUrls = imageUrls;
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
            ImageViewHolder holder;
            // A view without an ImageViewHolder tag is inflated fresh; otherwise its cached
            // subviews are reused.
            if (convertView == null || convertView.getTag() == null) {
                holder = new ImageViewHolder();
                convertView = inflater.inflate(R.layout.gv_item_v4, null);
                holder.llyView = (LinearLayout) convertView.findViewById(R.id.llyView);
                holder.ivImage = (ImageView) convertView.findViewById(R.id.ivImage);
                holder.leftDivider = convertView.findViewById(R.id.leftDivider);
                convertView.setTag(holder);
            } else {
                holder = (ImageViewHolder) convertView.getTag();
            }

            // Uses the same image-count cases as the grid setup in onBindViewHolder. The left
            // divider is hidden on the first column of each grid row: with 4 images at positions 0
            // and 2, with 6 images at positions 0 and 3.
            if (imageUrls.size() == 1) {
                holder.llyView.setLayoutParams(oneParams);
            } else if (imageUrls.size() == 2 || imageUrls.size() == 4) {
                holder.llyView.setLayoutParams(twoParams);
                if (position % 2 == 0) {
                    holder.leftDivider.setVisibility(View.GONE);
                } else {
                    holder.leftDivider.setVisibility(View.VISIBLE);
                }
            } else {
                holder.llyView.setLayoutParams(muParams);
                if (position % 3 == 0) {
                    holder.leftDivider.setVisibility(View.GONE);
                } else {
                    holder.leftDivider.setVisibility(View.VISIBLE);
                }
            }

            // The grid loads the URL with the moments_thumbnail_suffix string appended, while the
            // image browser receives the URLs without it.
            String url = imageUrls.get(position) + mContext.getResources().getString(R.string.moments_thumbnail_suffix);
            ImageLoader.getInstance().displayImage(url, holder.ivImage, DisplayImageOptionsUtils.getDisplayImageOptionsForGridViewImg());
            return convertView;
        }

        private class ImageViewHolder {
            LinearLayout llyView;
            ImageView ivImage;
            View leftDivider;
        }
    }
}
