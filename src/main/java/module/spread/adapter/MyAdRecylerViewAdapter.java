/*
 * Feeds a RecyclerView with advertisement rows, choosing one of three row layouts for each item
 * from its ad_type string: image only, image with description, or QR code with description.
 * getItemViewType maps each item to a type constant. onCreateViewHolder inflates the matching
 * layout and holder, and onBindViewHolder fills the images through the shared ImageLoader and the
 * text from the item. The canEdit flag, fixed at construction, decides in every holder constructor
 * whether an edit/detail bar with two click targets is shown or the whole row becomes one click
 * target. Each click is forwarded with its row position to the listener registered through
 * setSpreadRecyclerViewClickLister.
 */
package module.spread.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvinor.ws.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import common.utils.DisplayUtil;

import java.util.List;

import module.spread.bean.MyAdBean;
import module.spread.spreadInterface.SpreadRecyclerViewClickLister;

public class MyAdRecylerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The three type constants equal the ad_type codes they come from ("0", "1", "3"), so a view
     * type reads the same as the bean's code.
     */
    public final static int TYPE_AD_PIC = 0;
    public final static int TYPE_AD_PICADDTXT = 1;
    public final static int TYPE_AD_QRCODE = 3;
    /**
     * Set only in the constructor, so every holder is built in the same mode and onBindViewHolder
     * sees the same value.
     */
    private Boolean canEdit = false;
    private LayoutInflater mLayoutInflater;
    // 0 图片  1 图文  3 二维码
    private List<MyAdBean> dataList;
    /**
     * Stays null until setSpreadRecyclerViewClickLister is called. Every click handler checks it
     * for null, so clicks before then are ignored, and a listener set later still reaches holders
     * already created.
     */
    private SpreadRecyclerViewClickLister mSpreadRecyclerViewClickLister = null;

    /**
     * Used by the image-only holder to size its picture from the screen width.
     */
    private Context mContext;

    /**
     * The list is kept by reference, so getDataList and removeAllDataList work on the caller's own
     * list.
     */
    public MyAdRecylerViewAdapter(Context context, List<MyAdBean> dataList, boolean canEdit) {
        this.mLayoutInflater = LayoutInflater.from(context);
        this.dataList = dataList;
        this.mContext = context;
        this.canEdit = canEdit;

    }

    public void setSpreadRecyclerViewClickLister(SpreadRecyclerViewClickLister SpreadRecyclerViewClickLister) {
        this.mSpreadRecyclerViewClickLister = SpreadRecyclerViewClickLister;
    }

    public List<MyAdBean> getDataList() {
        return dataList;
    }

    /**
     * Empties the shared list in place. No change notification is sent from here, so the caller
     * must notify the adapter before the RecyclerView shows the empty state.
     */
    public void removeAllDataList() {
        dataList.removeAll(dataList);
    }

    @Override
    public int getItemViewType(int position) {
        // Any ad_type other than "0", "1" or "3" falls back to the image-only row. For example,
        // "2" yields TYPE_AD_PIC (0), while "3" yields TYPE_AD_QRCODE (3).
        return (dataList.get(position).getAd_type().equals("0"))
                ? TYPE_AD_PIC
                : (dataList.get(position).getAd_type().equals("1"))
                ? TYPE_AD_PICADDTXT
                : (dataList.get(position).getAd_type().equals("3"))
                ? TYPE_AD_QRCODE : TYPE_AD_PIC;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each type gets its own layout and holder class, which onBindViewHolder later tells apart
        // with instanceof. The last branch reuses the image-only layout for any other value.
        return (viewType == TYPE_AD_PIC)
                ? new ImageViewHolder(mLayoutInflater.inflate(R.layout.adtype_onlyimage, parent, false))
                : (viewType == TYPE_AD_PICADDTXT)
                ? new ImageViewAddTxtHolder(mLayoutInflater.inflate(R.layout.adtype_imageaddtxt, parent, false))
                : (viewType == TYPE_AD_QRCODE)
                ? new QRCodeHolder(mLayoutInflater.inflate(R.layout.adtype_qrcode, parent, false))
                : new ImageViewHolder(mLayoutInflater.inflate(R.layout.adtype_onlyimage, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Holders are recycled, so the notice visibility is set in both branches; otherwise a
        // holder that once showed row 0 would keep its notice on another row. The notice appears
        // only in edit mode and only on the first row.
        if (holder instanceof ImageViewHolder) {
            ImageLoader.getInstance().displayImage(dataList.get(position).getImg_url(), ((ImageViewHolder) holder).mImage);
            if (canEdit && position == 0) {
                ((ImageViewHolder) holder).top_notice_tv.setVisibility(View.VISIBLE);
            } else {
                ((ImageViewHolder) holder).top_notice_tv.setVisibility(View.GONE);
            }
        } else if (holder instanceof ImageViewAddTxtHolder) {
            // Same pattern as the image-only row, plus the description text taken from the bean.
            ImageLoader.getInstance().displayImage(dataList.get(position).getImg_url(), ((ImageViewAddTxtHolder) holder).adtype_imageview);
            ((ImageViewAddTxtHolder) holder).adtype_textview_desc.setText(dataList.get(position).getAd_des());
            if (canEdit && position == 0) {
                ((ImageViewAddTxtHolder) holder).top_notice_tv.setVisibility(View.VISIBLE);
            } else {
                ((ImageViewAddTxtHolder) holder).top_notice_tv.setVisibility(View.GONE);
            }
        } else if (holder instanceof QRCodeHolder) {
            ImageLoader.getInstance().displayImage(dataList.get(position).getImg_url(), ((QRCodeHolder) holder).adtype_imageview_qr);
            ((QRCodeHolder) holder).adtype_textview_qr_desc.setText(dataList.get(position).getAd_des());
            if (canEdit && position == 0) {
                ((QRCodeHolder) holder).top_notice_tv.setVisibility(View.VISIBLE);
            } else {
                ((QRCodeHolder) holder).top_notice_tv.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public int getItemCount() {
        // The list is not null-guarded, so the one given to the constructor must not be null.
        return dataList.size();
    }

    /**
     * Row for plain image ads. Besides wiring clicks like the other holders, it fixes the picture
     * height to a quarter of the screen width less 32dp.
     */
    class ImageViewHolder extends RecyclerView.ViewHolder {
        protected final static String TAG = "ImageViewHolder";

        /**
         * 图片
         */
        ImageView mImage;
        /**
         * 编辑/详情操作栏
         */
        View spead_ad_editor_or_detail_ll;

        View spread_edit_ll;

        View spread_detail_ll;
        /**
         * 排在第一条的提示
         */
        TextView top_notice_tv;

        public ImageViewHolder(View itemView) {
            super(itemView);
            spead_ad_editor_or_detail_ll = itemView.findViewById(R.id.spead_ad_editor_or_detail_ll);
            spread_edit_ll = itemView.findViewById(R.id.spread_edit_ll);
            spread_detail_ll = itemView.findViewById(R.id.spread_detail_ll);
            // In edit mode the bar is shown and its two parts report edit and detail clicks
            // separately. Outside edit mode the bar is hidden and a tap anywhere on the row
            // reports onEditClick.
            if (canEdit) {
                spead_ad_editor_or_detail_ll.setVisibility(View.VISIBLE);
                spread_edit_ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mSpreadRecyclerViewClickLister != null) {
                            // The position is read when the click happens, not when the listener
                            // is attached, so a recycled holder reports the row it currently
                            // shows.
                            mSpreadRecyclerViewClickLister.onEditClick(v, getPosition());
                        }
                    }
                });
                spread_detail_ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mSpreadRecyclerViewClickLister != null) {
                            mSpreadRecyclerViewClickLister.onDetailClick(v, getPosition());
                        }
                    }
                });

            } else {
                spead_ad_editor_or_detail_ll.setVisibility(View.GONE);
                // The whole row becomes the click target and reuses onEditClick, so outside edit
                // mode there is no separate detail callback.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mSpreadRecyclerViewClickLister != null) {
                            mSpreadRecyclerViewClickLister.onEditClick(v, getPosition());
                        }
                    }
                });
            }


            mImage = (ImageView) itemView.findViewById(R.id.adtype_item_image);
            top_notice_tv = (TextView) itemView.findViewById(R.id.top_notice_tv);
            // The cast requires the image's parent in adtype_onlyimage to be a RelativeLayout.
            // Height is (screen width minus 32dp in pixels) / 4; for example, if getScreenWidth
            // gives 1080 and dip2px gives 96, the image is (1080 - 96) / 4 = 246 pixels tall, with
            // any remainder dropped by integer division.
            RelativeLayout.LayoutParams relativeLayout = (RelativeLayout.LayoutParams) mImage.getLayoutParams();
            relativeLayout.height = (DisplayUtil.getScreenWidth(mContext) - DisplayUtil.dip2px(mContext, 32)) / 4;
            mImage.setLayoutParams(relativeLayout);
        }
    }

    /**
     * Row for image-with-text ads. Click wiring matches ImageViewHolder, but the image keeps the
     * height set in its layout.
     */
    class ImageViewAddTxtHolder extends RecyclerView.ViewHolder {
        protected final static String TAG = "ImageViewAddTxtHolder";

        /**
         * 编辑/详情操作栏
         */
        View spead_ad_editor_or_detail_ll;

        View spread_edit_ll;

        View spread_detail_ll;
        /**
         * 小标题 图片
         */
        ImageView adtype_imageview;
        /**
         * 小标题 文字描述
         */
        TextView adtype_textview_desc;
        /**
         * 排在第一条的提示
         */
        TextView top_notice_tv;

        public ImageViewAddTxtHolder(View itemView) {
            super(itemView);
            spead_ad_editor_or_detail_ll = itemView.findViewById(R.id.spead_ad_editor_or_detail_ll);
            spread_edit_ll = itemView.findViewById(R.id.spread_edit_ll);
            spread_detail_ll = itemView.findViewById(R.id.spread_detail_ll);
            // Same edit-mode choice as ImageViewHolder. The bar ids must exist in
            // adtype_imageaddtxt, since the views found here are used without a null check.
            if (canEdit) {
                spead_ad_editor_or_detail_ll.setVisibility(View.VISIBLE);
                spread_edit_ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mSpreadRecyclerViewClickLister != null) {
                            mSpreadRecyclerViewClickLister.onEditClick(v, getPosition());
                        }
                    }
                });
                spread_detail_ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mSpreadRecyclerViewClickLister != null) {
                            mSpreadRecyclerViewClickLister.onDetailClick(v, getPosition());
                        }
                    }
                });

            } else {
                spead_ad_editor_or_detail_ll.setVisibility(View.GONE);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mSpreadRecyclerViewClickLister != null) {
                            mSpreadRecyclerViewClickLister.onEditClick(v, getPosition());
                        }
                    }
                });
            }
            adtype_imageview = (ImageView) itemView.findViewById(R.id.adtype_imageview);
            adtype_textview_desc = (TextView) itemView.findViewById(R.id.adtype_textview_desc);
            top_notice_tv = (TextView) itemView.findViewById(R.id.top_notice_tv);
        }
    }

    /**
     * Row for QR-code ads. Wiring matches the other holders, and the QR image and its description
     * are filled in onBindViewHolder.
     */
    class QRCodeHolder extends RecyclerView.ViewHolder {
        protected final static String TAG = "QRCodeHolder";

        /**
         * 编辑/详情操作栏
         */
        View spead_ad_editor_or_detail_ll;

        View spread_edit_ll;

        View spread_detail_ll;


        /**
         * 二维码
         */
        ImageView adtype_imageview_qr;
        /**
         * 二维码 描述
         */
        TextView adtype_textview_qr_desc;
        /**
         * 排在第一条的提示
         */
        TextView top_notice_tv;

        public QRCodeHolder(View itemView) {
            super(itemView);
            spead_ad_editor_or_detail_ll = itemView.findViewById(R.id.spead_ad_editor_or_detail_ll);
            spread_edit_ll = itemView.findViewById(R.id.spread_edit_ll);
            spread_detail_ll = itemView.findViewById(R.id.spread_detail_ll);
            // The adtype_qrcode layout needs the same three bar ids as the other row layouts for
            // this branch to work.
            if (canEdit) {
                spead_ad_editor_or_detail_ll.setVisibility(View.VISIBLE);
                spread_edit_ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mSpreadRecyclerViewClickLister != null) {
                            mSpreadRecyclerViewClickLister.onEditClick(v, getPosition());
                        }
                    }
                });
                spread_detail_ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mSpreadRecyclerViewClickLister != null) {
                            mSpreadRecyclerViewClickLister.onDetailClick(v, getPosition());
                        }
                    }
                });

            } else {
                spead_ad_editor_or_detail_ll.setVisibility(View.GONE);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mSpreadRecyclerViewClickLister != null) {
                            mSpreadRecyclerViewClickLister.onEditClick(v, getPosition());
                        }
                    }
                });
            }
            top_notice_tv = (TextView) itemView.findViewById(R.id.top_notice_tv);
            adtype_imageview_qr = (ImageView) itemView.findViewById(R.id.adtype_imageview_qr);
            adtype_textview_qr_desc = (TextView) itemView.findViewById(R.id.adtype_textview_qr_desc);
        }
    }
}
