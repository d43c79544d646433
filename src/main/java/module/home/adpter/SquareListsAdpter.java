/*
 * Binds DriedFoodEntity.DriedFood items through the onCreate and onBind methods overridden from
 * BaseRecyclerAdapter, which receive a real position and the item. Each holder sizes its thumbnail
 * from the width passed to the constructor. onBind fills the title, intro and the teacher's name,
 * colored from the teacher data, and loads two images; the thumbnail uses rounded placeholder
 * options built on first use. Only the teacher block ll_totecher is clickable: it carries the real
 * position as its tag, and onClick forwards the view and position to the listener set through
 * setmOnRecyclerViewItemClickListener.
 */
package module.home.adpter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvinor.ws.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import common.utils.Utils;
import common.views.CircleImageView;

import module.abase.adpter.BaseRecyclerAdapter;
import module.driedFood.entity.DriedFoodEntity;
import module.home.homeinterface.OnRecyclerViewItemClickListener;

public class SquareListsAdpter extends BaseRecyclerAdapter<DriedFoodEntity.DriedFood> implements View.OnClickListener {


    Context mContext;
    /**
     * Built lazily on the first bind, then reused for every thumbnail.
     */
    private DisplayImageOptions options;
    /**
     * Pixel width for each thumbnail. Every ViewHolder reads it at construction, so it must be set
     * before any holder is created, which the constructor does.
     */
    int imageview_width = 0;

    private OnRecyclerViewItemClickListener mOnRecyclerViewItemClickListener = null;

    /**
     * The caller gives the width in pixels; zero yields a 0x0 thumbnail.
     */
    public SquareListsAdpter(Context context, int width) {
        mContext = context;
        imageview_width = width;
    }

    public void setmOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener onRecyclerViewItemClickListener) {
        this.mOnRecyclerViewItemClickListener = onRecyclerViewItemClickListener;
    }


    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_squae, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBind(RecyclerView.ViewHolder viewHolder, int RealPosition, final DriedFoodEntity.DriedFood data) {
        // Holders of any other type that BaseRecyclerAdapter creates are left untouched.
        if (viewHolder instanceof ViewHolder) {
            if (options == null)
                options = getDisplayImageOptionsForGridViewImg();
            ((ViewHolder) viewHolder).item_title_tv.setText(data.getTitle());
            ImageLoader.getInstance().displayImage(data.getThumb(), ((ViewHolder) viewHolder).item_img_iv, options);
            ((ViewHolder) viewHolder).item_desc_tv.setText(data.getIntro());
            ((ViewHolder) viewHolder).item_teacher_nickname_tv.setText(data.getTeacher().getName());
            ImageLoader.getInstance().displayImage(data.getTeacher().getAvatar(), ((ViewHolder) viewHolder).item_teacher_avtatar);
            ((ViewHolder) viewHolder).ll_totecher.setTag(RealPosition);
            ((ViewHolder) viewHolder).ll_totecher.setOnClickListener(this);
            // Applies the teacher's name color, handing Utils.setTextColor the raw value from the
            // teacher data.
            Utils.setTextColor(((ViewHolder) viewHolder).item_teacher_nickname_tv, data.getTeacher().getName_color());
        }
    }

    /**
     * A listener must be set before any tap on a teacher block, because it is called here without
     * a check.
     */
    @Override
    public void onClick(View view) {
        mOnRecyclerViewItemClickListener.onItemClick(view, (Integer) view.getTag());

    }


    /**
     * Inner class, so it reads imageview_width from the adapter when built; changing that field
     * later does not resize existing holders.
     */
    class ViewHolder extends BaseRecyclerAdapter.Holder {

        public TextView item_title_tv;
        public ImageView item_img_iv;
        public TextView item_desc_tv;
        public CircleImageView item_teacher_avtatar;
        public TextView item_teacher_nickname_tv;
        public LinearLayout ll_totecher;

        public ViewHolder(View itemView) {
            super(itemView);
            item_title_tv = (TextView) itemView.findViewById(R.id.item_title_tv);
            item_img_iv = (ImageView) itemView.findViewById(R.id.item_img_iv);
            // 16:9 thumbnail sized to the given width
            int height = imageview_width * 9 / 16;
            // With a width of 720 the height is 405, and 1000 gives 562 because integer division
            // drops the fraction. These values replace the size from the layout XML.
            ViewGroup.LayoutParams params = item_img_iv.getLayoutParams();
            params.width = imageview_width;
            params.height = height;
            item_img_iv.setLayoutParams(params);
            item_desc_tv = (TextView) itemView.findViewById(R.id.item_desc_tv);
            item_teacher_avtatar = (CircleImageView) itemView.findViewById(R.id.item_teacher_avtatar);
            item_teacher_nickname_tv = (TextView) itemView.findViewById(R.id.item_teacher_nickname_tv);
            ll_totecher = (LinearLayout) itemView.findViewById(R.id.ll_totecher);
        }
    }


    /**
     * The logins_hint color is shown while loading, for an empty URI and on failure. Bitmaps are
     * cached in memory and on disk and decoded as RGB_565, two bytes per pixel instead of four,
     * and corners are rounded with an 8 px radius.
     */
    public DisplayImageOptions getDisplayImageOptionsForGridViewImg() {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showStubImage(R.color.logins_hint)
                .showImageForEmptyUri(R.color.logins_hint)
                .showImageOnFail(R.color.logins_hint)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(8))
                .build();
        return options;
    }
}
