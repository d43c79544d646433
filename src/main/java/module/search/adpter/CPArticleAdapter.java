/*
 * Draws article rows for one section of the grouped search results. SearchResultBaseAdapter draws
 * the section header and the "more" row, and calls getItemView only for the item positions. Each
 * article row reuses the shared result layout, hides the avatar frame and shows the title with the
 * search keyword highlighted through setTextToView.
 */
package module.search.adpter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvinor.ws.R;

import common.views.RoundAngleImageView;

import java.util.List;

import module.search.entity.ArticleEntity;

/**
 * 综合搜索 news 适配器
 *
 */
public class CPArticleAdapter extends SearchResultBaseAdapter<ArticleEntity> {
    public CPArticleAdapter(Context context, List<ArticleEntity> items, String title) {
        super(context, items, title);
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        // Positions 1..DISPLAY_MAX_SIZE are item rows and map to items.get(position - 1), so
        // position 3 shows the third article. Any other position gets an empty TextView.
        if (position >= 1 && position <= DISPLAY_MAX_SIZE) {
            ViewHolder holder;
            // A recycled view with no tag is a header or "more" row, whose tag the base adapter
            // clears, so a fresh row is inflated instead of reusing it.
            if (convertView == null || convertView.getTag() == null) {
                convertView = mInflater.inflate(R.layout.search_result_item_com, null);

                holder = new ViewHolder();
                holder.flyAvatar = (FrameLayout) convertView.findViewById(R.id.flyAvatar);
                holder.ivAvatar = (RoundAngleImageView) convertView.findViewById(R.id.ivAvatar);
                holder.ivLevel = (ImageView) convertView.findViewById(R.id.ivLevel);
                holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
                holder.divider = convertView.findViewById(R.id.divider);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            ArticleEntity item = items.get(position - 1);

            // Articles show no picture, so the avatar frame is hidden and the title fills the row.
            holder.flyAvatar.setVisibility(View.GONE);
            holder.divider.setVisibility(View.VISIBLE);

            setTextToView(item.getTitle(), holder.tvName);
            return convertView;
        } else {
            return new TextView(mContext);
        }

    }

    private static class ViewHolder {


        FrameLayout flyAvatar;
        RoundAngleImageView ivAvatar;

        ImageView ivLevel;
        TextView tvName;

        View divider;

    }
}
