/*
 * Backs a ListView of team moments, where each row shows the author, text, date, copy count, tags
 * and an image grid, and a single placeholder row appears when the list is empty. getView fills a
 * recycled row through a ViewHolder. It sizes the nested NoScrollGridView and its GridAdapter
 * cells from layout parameters that init computes once from the screen width. Taps on the avatar,
 * name, copy, delete, the placeholder and the two popup menu items go to one
 * OnItemViewClickListener with the row position, while tag taps open TeamTagListActivity and image
 * taps open the photo browser directly. The list passed in is held, not copied, so callers change
 * it and then notify the adapter.
 */
package module.teamMoments.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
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
import com.sylerex.jlibrary.common.JImageLoader;
import com.sylerex.jlibrary.photo.select.ImageItem;

import common.cinterface.OnItemViewClickListener;
import common.utils.DisplayImageOptionsUtils;
import common.utils.DisplayUtil;
import common.utils.PhotoUtil;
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

public class TeamMomentListAdapter extends BaseAdapter {
    private Context mContext;
    private List<TeamMomentEntity> mList;

    private LayoutInflater inflater;
    private OnItemViewClickListener onItemViewClickListener;
    /**
     * One array for the whole list, handed with each row position to ExpandableTextView.setText;
     * its initial capacity is the list size at construction.
     */
    private SparseBooleanArray sparseBooleanArray;
    /**
     * Put into every tag-click Intent under the key team_id.
     */
    private String teamId;

    public void setOnItemViewClickListener(OnItemViewClickListener l) {
        onItemViewClickListener = l;
    }

    public TeamMomentListAdapter(Context context, List<TeamMomentEntity> list, String teamId) {
        mContext = context;
        mList = list;
        this.teamId = teamId;
        inflater = LayoutInflater.from(mContext);
        sparseBooleanArray = new SparseBooleanArray(mList.size());

        // The layout parameters depend only on the context's screen width, so they are built once
        // here and shared by every row.
        init();
    }

    //GridView 宽度
    private int practicalWidth;
    /**
     * Cell parameters that GridAdapter uses for one image, for two or four images, and for any
     * other count; the gv* fields below size the grid view itself for the same three cases.
     */
    private LinearLayout.LayoutParams oneParams;
    private LinearLayout.LayoutParams twoParams;
    private LinearLayout.LayoutParams muParams;

    private LinearLayout.LayoutParams gvOneParams;
    private LinearLayout.LayoutParams gvTwoParams;
    private LinearLayout.LayoutParams gvMuParams;

    private void init() {
        int screenWidth = DisplayUtil.getScreenWidth(mContext);
        // Width left for the image grid after reserving 110dp; every size below derives from it
        // and from the 240dp cap.
        practicalWidth = screenWidth - DisplayUtil.dip2px(mContext, 110);
        //限制单个图片显示大小
        int securityWidth = DisplayUtil.dip2px(mContext, 240);


        oneParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        twoParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        muParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);

        gvOneParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        gvTwoParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        gvMuParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);

        // A single image is capped both by the space and by 240dp: if dip2px gives 750px of
        // practical width and 720px for 240dp, the width is min(750, 480) = 480 and the height is
        // min(750, 720) / 2 = 360.
        oneParams.width = Math.min(practicalWidth, securityWidth * 2 / 3);
        oneParams.height = Math.min(practicalWidth, securityWidth) / 2;

        gvOneParams.width = Math.min(practicalWidth, securityWidth * 2 / 3);
        gvOneParams.height = Math.min(practicalWidth, securityWidth) / 2;


        // Two-column cells are squares a third of the width wide, so the two-column grid is only
        // two cells wide rather than filling the row.
        twoParams.width = practicalWidth / 3;
        twoParams.height = twoParams.width;

        gvTwoParams.width = twoParams.width * 2;
        gvTwoParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        muParams.width = practicalWidth / 3;
        muParams.height = muParams.width;

        // Three columns span the full practical width, each cell a third of it.
        gvMuParams.width = practicalWidth;
        gvMuParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        // Only the grid views get the 8dp gap above them; the cell parameters carry no margin.
        int topMargin = DisplayUtil.dip2px(mContext, 8);
        gvOneParams.topMargin = topMargin;
        gvTwoParams.topMargin = topMargin;
        gvMuParams.topMargin = topMargin;
    }

    /**
     * Rebuilds the parameters when they are missing; getView calls it before any grid is sized.
     */
    private void initParamsIfNeed() {
        if (oneParams == null || twoParams == null || muParams == null || gvOneParams == null || gvTwoParams == null |
                gvMuParams == null) {
            init();
        }
    }


    @Override
    public int getCount() {
        // An empty list still reports one item so that getView can show the no-data placeholder
        // row.
        if (mList != null && mList.size() != 0) {
            return mList.size();
        } else {
            return 1;
        }
    }

    @Override
    public Object getItem(int position) {
        // Returns null for the placeholder position of an empty list.
        if (position < mList.size() && mList != null && mList.size() != 0) {
            return mList.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Placeholder path: only the no-data panel is shown, and a tap on it goes to the listener
        // with position 0. The inflated view gets no tag, so once data arrives a recycled
        // placeholder fails the tag check below and a fresh item layout is inflated instead of
        // being cast to ViewHolder.
        if (mList.size() == 0) {
            convertView = inflater.inflate(R.layout.team_moments_list_no_data, null);
            View lly_no_data = convertView.findViewById(R.id.lly_no_data);
            View lly_no_network = convertView.findViewById(R.id.lly_no_network);
            View lly_data_anomalies = convertView.findViewById(R.id.lly_data_anomalies);
            lly_no_data.setVisibility(View.VISIBLE);
            lly_no_network.setVisibility(View.GONE);
            lly_data_anomalies.setVisibility(View.GONE);
            setOnClickListener(lly_no_data, position);
        } else {
            ViewHolder holder;
            if (convertView == null || convertView.getTag() == null) {
                // 加载布局
                convertView = inflater.inflate(R.layout.team_moments_list_item, null);
                holder = new ViewHolder();
                holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
                holder.ivAvatar = (RoundAngleImageView) convertView.findViewById(R.id.ivAvatar);
                holder.ivLevel = (ImageView) convertView.findViewById(R.id.ivLevel);
                holder.btnMore = (Button) convertView.findViewById(R.id.btnMore);

                holder.tvContent = (ExpandableTextView) convertView.findViewById(R.id.tvContent);
                holder.gvImages = (NoScrollGridView) convertView.findViewById(R.id.gvImages);
                holder.tvDate = (TextView) convertView.findViewById(R.id.tvDate);
                holder.tvCopyCount = (TextView) convertView.findViewById(R.id.tvCopyCount);
                holder.tvCopy = (TextView) convertView.findViewById(R.id.tvCopy);
                holder.tvDelete = (TextView) convertView.findViewById(R.id.tvDelete);
                holder.tvToFlag = (TextView) convertView.findViewById(R.id.tvToFlag);

                holder.llyCopy = convertView.findViewById(R.id.llyCopy);
                holder.tagContainer = (TagContainer) convertView.findViewById(R.id.tagContainer);
                convertView.setTag(holder);
            } else {
                // 把Convertview中的Tag取出来（目的是加快加载速度，省的又去从布局中查找）
                holder = (ViewHolder) convertView.getTag();
            }
            initParamsIfNeed();

            TeamMomentEntity entity = mList.get(position);
            final TeamAuthor user = entity.getUser();
            final TeamMoment moment = entity.getMoment();

            holder.tvName.setText(user.getNick_name());
            holder.tvDate.setText(moment.getTimestr());

            ImageLoader.getInstance().displayImage(user.getAvatar(), holder.ivAvatar,
                    DisplayImageOptionsUtils.getDisplayImageOptionsForListItemAvatar());

            ImageLoader.getInstance().displayImage(user.getLevelimg(), holder.ivLevel, DisplayImageOptionsUtils
                    .getDisplayImageOptionsForLevelImg());

            holder.tvContent.setText(moment.getContent(), sparseBooleanArray, position);

            // copy_count is a format string that is filled with the moment's copy number.
            holder.tvCopyCount.setText(String.format(getStringById(R.string.copy_count), moment.getCopy_num()));

            if (Utils.isEmpty(user.getLevelimg())) {
                holder.ivLevel.setVisibility(View.INVISIBLE);
            } else {
                holder.ivLevel.setVisibility(View.VISIBLE);
            }

            holder.ivLevel.setVisibility(View.INVISIBLE);

            // Delete shows for the viewer's own moment (is_mine "1") or when the entity's
            // is_creator is "1" or "2"; the more button below depends on the is_creator values
            // alone.
            if ("1".equals(user.getIs_mine()) || "1".equals(entity.getIs_creator()) || "2".equals(entity
                    .getIs_creator())) {
                holder.tvDelete.setVisibility(View.VISIBLE);
            } else {
                holder.tvDelete.setVisibility(View.GONE);
            }

            if ("1".equals(entity.getIs_creator()) || "2".equals(entity.getIs_creator())) {
                holder.btnMore.setVisibility(View.VISIBLE);
            } else {
                holder.btnMore.setVisibility(View.GONE);
            }

            // tvToFlag marks moments whose is_top is "1".
            if ("1".equals(moment.getIs_top())) {
                holder.tvToFlag.setVisibility(View.VISIBLE);
            } else {
                holder.tvToFlag.setVisibility(View.GONE);
            }


            //布局标签，先移除所有的View再重新添加标签
            List<TeamTagEntity> tags = entity.getMoment().getTags();
            // Recycled rows still hold the previous row's tags, so the container is cleared before
            // the current tags are added; with no tags it is hidden instead.
            if (tags != null && tags.size() > 0) {
                holder.tagContainer.setVisibility(View.VISIBLE);
                holder.tagContainer.removeAllViews();
                for (int i = 0; i < tags.size(); i++) {
                    final TeamTagEntity tag = tags.get(i);
                    TagTextView tagView = new TagTextView(mContext, tag.getTag_id(), tag.getTag_name());
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    holder.tagContainer.addView(tagView, params);
                    // Each tag opens TeamTagListActivity with its name, its id and this adapter's
                    // team id, under the keys tag_name, tag_id and team_id.
                    tagView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mContext, TeamTagListActivity.class);

                            Bundle bundle = new Bundle();
                            bundle.putString("tag_name", tag.getTag_name());
                            bundle.putString("tag_id", tag.getTag_id());
                            bundle.putString("team_id", teamId);
                            //把bundle设置到intent
                            intent.putExtras(bundle);
                            mContext.startActivity(intent);
                        }
                    });
                }
            } else {
                holder.tagContainer.setVisibility(View.GONE);
            }

            //布局图片
            final List<String> bodyImages = moment.getImgs();
            // A null or empty image list hides the grid.
            if (bodyImages == null || bodyImages.size() < 1) {
                holder.gvImages.setVisibility(View.GONE);
            } else {
                holder.gvImages.setVisibility(View.VISIBLE);

                ArrayList<String> imageList = new ArrayList<String>();
                for (int i = 0; i < bodyImages.size(); i++) {
                    imageList.add(bodyImages.get(i));
                }

                // The column count and grid width follow the image count. One image gives one
                // column, two or four give two columns two cells wide, and any other count (3, 5,
                // 6, ...) gives three columns across the full width. GridAdapter applies the
                // matching cell size for the same counts.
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

                // A new GridAdapter is set on every bind, because each row has its own URL list.
                holder.gvImages.setAdapter(new GridAdapter(imageList));

                // The position here is the tapped image and shadows the row position; the browser
                // opens on the full list of image URLs, starting at that image.
                holder.gvImages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        List<ImageItem> imageItems = new ArrayList<ImageItem>();
                        for (int i = 0; i < imageList.size(); i++) {
                            ImageItem item = new ImageItem(imageList.get(i));
                            imageItems.add(item);
                        }

                        PhotoUtil.imageBrowse(mContext, imageItems, position, true, false);
                    }
                });
            }

            // These four views report taps with the row position, and the listener tells them
            // apart by the view it receives.
            setOnClickListener(holder.ivAvatar, position);
            setOnClickListener(holder.tvCopy, position);
            setOnClickListener(holder.tvDelete, position);
            setOnClickListener(holder.tvName, position);
            // The row view is captured so that the popup can find this row's btnMore, tvEditTag
            // and tvToTop.
            final View temp = convertView;
            holder.btnMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showMorePop(temp, position);
                }
            });
        }
        return convertView;
    }

    /**
     * 设置监听器
     *
     * @param view
     * @param position
     */
    private void setOnClickListener(View view, final int position) {
        // The listener is read at tap time, so a listener set after binding still gets clicks;
        // when there is no listener, taps are ignored.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemViewClickListener != null) {
                    onItemViewClickListener.onItemViewClick(view, position);
                }
            }
        });
    }

    private PopupWindow morePopup;

    /**
     * Builds and shows a new popup each time unless one is already showing, in which case the tap
     * does nothing. tvEditTag and tvToTop are looked up in the row only so they can be passed to
     * the listener as markers of which menu action was chosen.
     */
    private void showMorePop(View childrenView, final int position) {
        if (morePopup == null || !morePopup.isShowing()) {
            final Button btnMore = (Button) childrenView.findViewById(R.id.btnMore);
            final TextView tvEditTag = (TextView) childrenView.findViewById(R.id.tvEditTag);
            final TextView tvToTop = (TextView) childrenView.findViewById(R.id.tvToTop);

            int popWidth = DisplayUtil.dip2px(mContext, 120);

            final TeamMomentEntity moment = mList.get(position);
            View view = LayoutInflater.from(mContext).inflate(R.layout.team_moments_more_pop, null);

            ListView lvMore = (ListView) view.findViewById(R.id.lvMore);
            morePopup = new PopupWindow();
            morePopup.setOutsideTouchable(true);
            morePopup.setFocusable(true);
            morePopup.setContentView(view);
            morePopup.setWidth(popWidth);
            morePopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            morePopup.setBackgroundDrawable(new BitmapDrawable(null, ""));
            morePopup.setAnimationStyle(R.style.team_moment_more_pop_style);

            // SimpleAdapter copies each map's title value into tvName of the item layout.
            String[] from = {"title"};
            int[] to = {R.id.tvName};

            List<Map<String, String>> list = new ArrayList<Map<String, String>>();
            Map<String, String> map = new HashMap<>();
            map.put("title", getStringById(R.string.team_edit_tag));
            list.add(map);

            map = new HashMap<>();
            // The second entry shows the team_to_top text when is_top is "0", and team_unto_top
            // otherwise.
            if ("0".equals(moment.getMoment().getIs_top())) {
                map.put("title", getStringById(R.string.team_to_top));
            } else {
                map.put("title", getStringById(R.string.team_unto_top));
            }
            list.add(map);

            SimpleAdapter adp = new SimpleAdapter(mContext, list, R.layout.team_moment_list_more_item, from, to);

            lvMore.setAdapter(adp);

            lvMore.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int which, long id) {
                    // The popup is dismissed first; item 0 reports tvEditTag and item 1 reports
                    // tvToTop, both with the row position.
                    morePopup.dismiss();
                    if (which == 0) {
                        if (onItemViewClickListener != null) {
                            onItemViewClickListener.onItemViewClick(tvEditTag, position);
                        }
                    } else if (which == 1) {
                        if (onItemViewClickListener != null) {
                            onItemViewClickListener.onItemViewClick(tvToTop, position);
                        }
                    }
                }
            });

            // Shifts the popup left so that it ends just past the button's centre. With popWidth
            // 360px and a 100px button, xoff = -(360 - 50) + 5 = -305, and yoff raises it 10px.
            int xoff = -(popWidth - btnMore.getWidth() / 2) + 5;
            int yoff = -10;
            morePopup.showAsDropDown(btnMore, xoff, yoff);

        }
    }

    /**
     * Cell adapter for one moment's image grid; it uses the outer adapter's inflater, context and
     * cell parameters.
     */
    class GridAdapter extends BaseAdapter {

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
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = inflater.inflate(R.layout.gv_item_v4, null);
            LinearLayout llyView = (LinearLayout) view.findViewById(R.id.llyView);
            ImageView ivImage = (ImageView) view.findViewById(R.id.ivImage);
            View leftDivider = view.findViewById(R.id.leftDivider);
            // The cell size matches the column choice made in getView, and leftDivider is hidden
            // on the first cell of each grid row; with three columns that is positions 0, 3 and 6.
            if (imageUrls.size() == 1) {
                llyView.setLayoutParams(oneParams);
            } else if (imageUrls.size() == 2 || imageUrls.size() == 4) {
                llyView.setLayoutParams(twoParams);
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


            // The thumbnail address is the image URL with the moments_thumbnail_suffix string
            // resource appended.
            String thumbnail = imageUrls.get(position) + mContext.getResources().getString(R.string
                    .moments_thumbnail_suffix);

            JImageLoader.getInstance().displayImage(mContext, thumbnail, ivImage);

            return view;
        }
    }


    /**
     * Caches a row's child views in the row's tag so that recycled rows skip findViewById.
     */
    private static class ViewHolder {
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
        TextView tvToFlag;

        View llyCopy;
        TagContainer tagContainer;
    }

    /**
     * 获取资源
     *
     * @param resId
     * @return
     */
    private String getStringById(int resId) {
        return mContext.getResources().getString(resId);
    }
}
