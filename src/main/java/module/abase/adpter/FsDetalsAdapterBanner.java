/*
 * Shows an array of picture URLs in an endlessly scrolling banner and opens ImagePagerActivity at
 * the tapped picture. The constructor copies the array into imageList, which is sent to the viewer
 * as the "image_urls" extra. getView wraps each position onto the array and loads that URL with
 * Universal Image Loader. It also stores the wrapped index as the ImageView's tag, so the click
 * handler can send it as "image_index".
 */
package module.abase.adpter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.belvinor.ws.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import common.utils.Utils;

import java.util.ArrayList;

import module.ws.activity.ImagePagerActivity;

/**
 * 图片轮播适配器，点击图片打开大图浏览
 */
public class FsDetalsAdapterBanner extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater; // 得到一个LayoutInfalter对象用来导入布局
    private String[] mDatalist;
    /**
     * ArrayList copy of the URL array; ArrayList is Serializable, so putExtra can carry it inside
     * the Intent.
     */
    ArrayList<String> imageList = new ArrayList<String>();

    /*
      * 构造函数
      */
    public FsDetalsAdapterBanner(Context context, String[] piclist) {
        mContext = context;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mDatalist = piclist;
        for (int i = 0; i < mDatalist.length; i++) {
            imageList.add(mDatalist[i]);
        }
    }

    @Override
    public int getCount() {
        return Integer.MAX_VALUE;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 自定义视图
        if (convertView == null) {
            convertView = mInflater.inflate(
                    R.layout.item_fr_acmain_nearby_banner, null);
        }
        // 获取viewpager显示的数据，ListView id
        try {
            // With 4 pictures, position 9 maps to 9 % 4 = 1. An empty array makes this throw
            // ArithmeticException, which the catch logs before the unbound view is returned.
            String picUrl = mDatalist[position % mDatalist.length];
            // 获取控件id
            ImageView image = (ImageView) convertView
                    .findViewById(R.id.ad_imgView);
            // The tag holds the wrapped index, not the raw position, so it is always a valid index
            // into imageList. The click handler reads it back through toString and parseInt.
            image.setTag(position % mDatalist.length);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mDatalist != null && mDatalist.length >= 1) {
                        // 打开大图浏览
                        Intent intent = new Intent(mContext,
                                ImagePagerActivity.class);
                        intent.putExtra("image_urls",
                                imageList);
                        intent.putExtra("image_index",
                                Integer.parseInt(v.getTag().toString()));
                        mContext.startActivity(intent);
                    }
                }
            });

            ImageLoader.getInstance().displayImage(picUrl, image,
                    Utils.getDisplayImageDefaultOptionsForFav());

        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }
}
