/*
 * Shows bottom-anchored, full-screen share panels and sends the chosen content through ShareSDK's
 * OnekeyShare. Each show method inflates a layout, wraps it in a focusable PopupWindow, wires the
 * cancel and background taps to dismiss, and fills a grid from an adapter. In every panel the
 * grid's last position is a local action (save to album or copy link), and every other position
 * routes to share or shareQr. The QR panel shares static state with its click handler: isSaveImg,
 * qrcodepath and xcString decide whether the rendered QR card must be written to disk before it is
 * shared or copied.
 */
package module.Share;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.google.zxing.WriterException;
import com.belvinor.ws.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import common.ToastUtil;
import common.utils.LogUtil;
import common.utils.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import module.home.entiy.SHARE_INFO;
import module.hwsotto.BusProvider;
import module.my.zxing.EncodingHandler;
import module.teach.CloseActivtyEvent;

public class ShareUtils {

    private static final String TAG = "ShareUtils";
    /**
     * Static flag read by the QR grid handler. showQRShare resets it to false, and saveBitmap sets
     * it to true after a write. While it is true, a tap reuses the file already at qrcodepath
     * instead of rendering the card again.
     */
    private static boolean isSaveImg = false;
    /**
     * Fixed location the QR card image is rendered into. Both the album copy and shareQr read this
     * file, and each render deletes and overwrites it.
     */
    private static String qrcodepath = "sdcard/DCIM/Camera/temporaryImg.png";
    /**
     * Album destination for the QR image. showQRShare rebuilds it on every call, so it is empty
     * until that method has run at least once.
     */
    private static String xcString = "";

    /***************************************************************************************************************
     *                                               二维码分享方法
     */
    public static void showQRShare(final Context context, final View parentView, SHARE_INFO share_info) {
        // The flag and path are reset before the null check. A call with null share_info still
        // clears the saved-image flag and recomputes xcString.
        isSaveImg = false;
        // Example: a local uid of "42" gives "sdcard/DCIM/Camera/0a42.png", so each user's saved
        // copy has its own file name.
        xcString = "sdcard/DCIM/Camera/0a" + Utils.getLocalUid(context) + ".png";
        if (share_info == null) {
            return;
        }

        // The soft keyboard is hidden first so it does not sit over the bottom-anchored panel.
        Utils.hideInput(context, parentView);

        final View view = LayoutInflater.from(context).inflate(R.layout.qr_share_ui, null);

        LinearLayout llyParent = (LinearLayout) view.findViewById(R.id.llyParent);
        GridView gvShare = (GridView) view.findViewById(R.id.gvShare);
        Button btnCancel = (Button) view.findViewById(R.id.btnCancel);
        TextView qr_share_tv = (TextView) view.findViewById(R.id.qr_share_tv);
        qr_share_tv.setText(share_info.getTitle());

        ImageView qrcode_avater_img = (ImageView) view.findViewById(R.id.qrcode_avater_img);
        ImageView qcode_img = (ImageView) view.findViewById(R.id.qcode_img);

        // The subtree rendered into the shared image by convertViewToBitmap when a grid item is
        // tapped.
        final View qcode_ll = view.findViewById(R.id.qcode_ll);

        ImageLoader.getInstance().displayImage(Utils.getLocalAvatar(context), qrcode_avater_img);
        // The QR code encodes the share URL. An empty URL leaves qcode_img unset and shows a toast
        // instead.
        encodeQRcode(context, share_info.getUrl(), qcode_img);

        final PopupWindow pop = new PopupWindow(context);
        pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        pop.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // A background drawable is set so the PopupWindow can react to outside touches and the
        // back key. Together with focusable and outsideTouchable, this lets the system dismiss the
        // panel as well.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setContentView(view);

        //点击外部关闭弹窗
        llyParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                pop.dismiss();
                // clearAnimation stops the slide-in animation if the panel is closed while it is
                // still running.
                view.clearAnimation();
            }
        });

        //点击按钮关闭弹窗
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pop.dismiss();
                view.clearAnimation();
            }
        });

        //socialShareUI列表事件监听器
        final QRShareAdapter adapter = new QRShareAdapter(context);
        gvShare.setAdapter(adapter);
        gvShare.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // isSaveImg is false on the first tap after the panel opens, so the card is
                // rendered and written before either branch reads qrcodepath. saveBitmap catches
                // most I/O errors itself, and this catch only satisfies its throws clause.
                if (!isSaveImg) {
                    try {
                        saveBitmap(convertViewToBitmap(context, qcode_ll), qrcodepath);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                String platform = adapter.getPlatforms(position);
                LogUtil.d(TAG, "onItemClick, position:" + position + ", share to:" + adapter.getItem(position)
                        + ", platform:" + platform);

                // The last grid position is the save-to-album item and all earlier positions are
                // platforms. Example: with 5 items, position 4 saves and positions 0 to 3 share.
                if (position == adapter.getCount() - 1) {
                    /**保存到相册操作*/
                    if (Utils.copyFile(qrcodepath, xcString) == 1) {
                        ToastUtil.showShortToast(context, "保存到相册中");
                        Intent intentBc = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        Uri uri = Uri.fromFile(new File(xcString));
                        intentBc.setData(uri);
                        context.sendBroadcast(intentBc);
                    } else {
                        ToastUtil.showShortToast(context, "保存失败，请尝试分享出去再保存");
                    }
                } else {
                    /**分享操作*/
                    shareQr(context, platform, qrcodepath);
                }
                // The panel closes after any item tap, whether the save or share succeeded or not.
                pop.dismiss();
            }
        });

        // The slide-in animation starts on the content view just before the window is shown, so it
        // plays as the panel appears.
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.activity_translate_in);
        view.startAnimation(animation);

        // parentView only supplies the window token. Because the popup is MATCH_PARENT in both
        // directions, Gravity.BOTTOM with zero offsets covers the screen.
        pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * contentString must be non-null because equals is called on it directly. An empty string
     * shows a toast and leaves the image view unchanged.
     */
    public static void encodeQRcode(Context mContext, String contentString, ImageView qcode_img) {
        mContext.getResources();
        try {
            //判断内容是否为空
            if (!contentString.equals("")) {
                Bitmap bitmap = EncodingHandler.createNoPaddingQRCode(contentString, 600);
                qcode_img.setImageBitmap(bitmap);
            } else {
                Toast.makeText(mContext, "Text can not be empty", Toast.LENGTH_SHORT).show();
            }
        } catch (WriterException e) {
            // An encoding failure is only logged, and the ImageView keeps whatever it showed
            // before.
            e.printStackTrace();
        }
    }


    /***************************************************************************************************************
     *                                               分享方法
     */


    public static void showTaskShare(final Context context, final View parentView,
                                     final SHARE_INFO share_info) {
        // Same panel pattern as showCustomShare but with the task layout and adapter. Platform
        // items call share without a listener.
        Utils.hideInput(context, parentView);

        final View view = LayoutInflater.from(context).inflate(R.layout.share_task_ui, null);

        LinearLayout llyParent = (LinearLayout) view.findViewById(R.id.llyParent);
        GridView gvShare = (GridView) view.findViewById(R.id.gvShare);
        Button btnCancel = (Button) view.findViewById(R.id.btnCancel);

        final PopupWindow pop = new PopupWindow(context);
        pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        pop.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setContentView(view);

        //点击外部关闭弹窗
        llyParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                pop.dismiss();
                view.clearAnimation();
            }
        });

        //点击按钮关闭弹窗
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pop.dismiss();
                view.clearAnimation();
            }
        });

        //socialShareUI列表事件监听器
        final ShareTaskAdapter adapter = new ShareTaskAdapter(context);
        // The column count is fixed here in code for the task panel.
        gvShare.setNumColumns(4);
        gvShare.setAdapter(adapter);
        gvShare.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                String platform = adapter.getPlatforms(position);
                LogUtil.d(TAG, "onItemClick, position:" + position + ", share to:" + adapter.getItem(position)
                        + ", platform:" + platform);

                // The last position copies the link, and the rest share the page through share.
                if (position == adapter.getCount() - 1) {
                    copyUrl(context, share_info);
                } else {
                    share(context, platform, share_info);
                }
                pop.dismiss();
            }
        });

        Animation animation = AnimationUtils.loadAnimation(context, R.anim.activity_translate_in);
        view.startAnimation(animation);

        pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Behaves like showCustomShare, with one addition: every dismissal posts CloseActivtyEvent on
     * the bus.
     */
    public static void showCustomShareCloseActivity(final Context context, final View parentView, final SHARE_INFO share_info,
                                                    final boolean shouldShowCopyLinkItem, final PlatformActionListener listener, boolean missFinish) {
        Utils.hideInput(context, parentView);

        final View view = LayoutInflater.from(context).inflate(R.layout.share_ui, null);

        LinearLayout llyParent = (LinearLayout) view.findViewById(R.id.llyParent);
        GridView gvShare = (GridView) view.findViewById(R.id.gvShare);
        Button btnCancel = (Button) view.findViewById(R.id.btnCancel);

        final PopupWindow pop = new PopupWindow(context);
        pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        pop.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setContentView(view);

        // onDismiss runs for every close path, including cancel, background tap, back key and the
        // dismiss after an item tap. So the close event follows each share or copy as well.
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                BusProvider.getInstance().post(new CloseActivtyEvent());
            }
        });
        //点击外部关闭弹窗
        llyParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                pop.dismiss();
                view.clearAnimation();
            }
        });


        //点击按钮关闭弹窗
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pop.dismiss();
                view.clearAnimation();
            }
        });

        //socialShareUI列表事件监听器
        final ShareAdapter adapter = new ShareAdapter(context);
        // The flag is given to the adapter before setAdapter, so the grid's first layout already
        // uses it.
        adapter.setShouldShowCopyLinkItem(shouldShowCopyLinkItem);
        gvShare.setAdapter(adapter);
        gvShare.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                String platform = adapter.getPlatforms(position);
                LogUtil.d(TAG, "onItemClick, position:" + position + ", share to:" + adapter.getItem(position)
                        + ", platform:" + platform);

                // The last position always takes the copy-link branch, whatever the adapter put
                // there.
                if (position == adapter.getCount() - 1) {
                    copyUrl(context, share_info);
                } else {
                    share(context, platform, share_info, listener);
                }
                pop.dismiss();
            }
        });

        Animation animation = AnimationUtils.loadAnimation(context, R.anim.activity_translate_in);
        view.startAnimation(animation);

        pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Main generic share panel. The optional listener is passed through to share, and is attached
     * to the platform the user picks.
     */
    public static void showCustomShare(final Context context, final View parentView, final SHARE_INFO share_info,
                                       final boolean shouldShowCopyLinkItem, final PlatformActionListener listener) {
        Utils.hideInput(context, parentView);

        final View view = LayoutInflater.from(context).inflate(R.layout.share_ui, null);

        LinearLayout llyParent = (LinearLayout) view.findViewById(R.id.llyParent);
        GridView gvShare = (GridView) view.findViewById(R.id.gvShare);
        Button btnCancel = (Button) view.findViewById(R.id.btnCancel);

        final PopupWindow pop = new PopupWindow(context);
        pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        pop.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setContentView(view);

        //点击外部关闭弹窗
        llyParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                pop.dismiss();
                view.clearAnimation();
            }
        });


        //点击按钮关闭弹窗
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pop.dismiss();
                view.clearAnimation();
            }
        });

        //socialShareUI列表事件监听器
        final ShareAdapter adapter = new ShareAdapter(context);
        adapter.setShouldShowCopyLinkItem(shouldShowCopyLinkItem);
        gvShare.setAdapter(adapter);
        gvShare.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                String platform = adapter.getPlatforms(position);
                LogUtil.d(TAG, "onItemClick, position:" + position + ", share to:" + adapter.getItem(position)
                        + ", platform:" + platform);

                if (position == adapter.getCount() - 1) {
                    copyUrl(context, share_info);
                } else {
                    share(context, platform, share_info, listener);
                }
                pop.dismiss();
            }
        });

        Animation animation = AnimationUtils.loadAnimation(context, R.anim.activity_translate_in);
        view.startAnimation(animation);

        pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Convenience overload that shows the copy-link item and uses no result listener.
     */
    public static void showCustomShare(Context context, View parentView, SHARE_INFO share_info) {
        showCustomShare(context, parentView, share_info, true, null);
    }

    /**
     * Delegates with the copy-link item shown and no listener, so the close event still fires on
     * dismiss.
     */
    public static void showCustomShareMissContext(Context context, View parentView, SHARE_INFO share_info, boolean missFinish) {
        showCustomShareCloseActivity(context, parentView, share_info, true, null, missFinish);
    }

    public static void share(Context context, String platformToShare, SHARE_INFO share_info) {
        share(context, platformToShare, share_info, null);
    }

    /**
     * ShareSDK is initialised on every call before OnekeyShare is built. With setSilent(true) the
     * content is sent without an edit screen, and all share content is filled in by the callback.
     */
    public static void share(Context context, String platformToShare,
                             final SHARE_INFO share_info, final PlatformActionListener l) {

        ShareSDK.initSDK(context);
        printPlatforms();
        OnekeyShare oks = new OnekeyShare();
        // 直接分享，不显示编辑界面
        // 关闭SSO授权
        oks.setSilent(true);
        oks.disableSSOWhenAuthorize();
        // 设置共享的平台
        if (platformToShare != null) {
            oks.setPlatform(platformToShare);
        }

        // The callback runs for the platform actually chosen. It fills its ShareParams from
        // share_info at that moment, not when the panel was opened.
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                // 设置共享的文本标题等
                if (SinaWeibo.NAME.equals(platform.getName())) {
                    paramsToShare.setShareType(1);
                    // For Weibo the URL is added to the text. Example: desc "Hello" and url "u"
                    // give the text "Hello u".
                    paramsToShare.setText(share_info.getDesc() + " " + share_info.getUrl());
                } else {
                    paramsToShare.setTitle(share_info.getTitle());
                    paramsToShare.setTitleUrl(share_info.getUrl());
                    paramsToShare.setUrl(share_info.getUrl());

                    // All other platforms get a webpage share, with the title and the target both
                    // set to the same URL.
                    paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                    paramsToShare.setImageUrl(share_info.getImg());
                    paramsToShare.setText(share_info.getDesc());
                }

                // The listener is attached inside the callback so it lands on the platform
                // instance that performs this share.
                if (l != null) {
                    platform.setPlatformActionListener(l);
                }
            }
        });
        oks.show(context);
    }

    /**
     * qrcpdeString must point to an image file that already exists. showQRShare writes it with
     * saveBitmap before calling here.
     */
    public static void shareQr(Context context, String platformToShare, final String qrcpdeString) {
        new Handler().post(new Runnable() {
            @Override
            public void run() {

            }
        });

        ShareSDK.initSDK(context);
        printPlatforms();
        OnekeyShare oks = new OnekeyShare();
        // 直接分享，不显示编辑界面
        // 关闭SSO授权
        oks.setSilent(true);
        oks.disableSSOWhenAuthorize();
        // 设置共享的平台
        if (platformToShare != null) {
            oks.setPlatform(platformToShare);
        }

        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                // An image share with a local file path, so no title, text or URL is sent with the
                // QR image.
                paramsToShare.setShareType(Platform.SHARE_IMAGE);
                paramsToShare.setImagePath(qrcpdeString);
            }
        });
        oks.show(context);
    }

    /**
     * Copies only the URL. A null share_info returns early with no toast and no clipboard change.
     */
    private static void copyUrl(Context context, SHARE_INFO share_info) {
        if (share_info == null) {
            return;
        }

        String url = share_info.getUrl();
        LogUtil.d(TAG, "copyDataToClipboard, data:" + url);

        Utils.copyDataToClipboard(context, url);
        Toast.makeText(context, "链接已经复制到剪辑版", Toast.LENGTH_LONG).show();
    }

    /**
     * 保存bitmap
     *
     * @param bitmap   bitmap源
     * @param filePath 要保存的路径名
     */

    public static boolean saveBitmap(Bitmap bitmap, String filePath) throws IOException {
        // An existing file is deleted first so the new PNG fully replaces the previous card.
        File file = new File(filePath);
        if (file.exists()) {
            file.delete();
        }

        try {
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so Android ignores the quality value of 80. Whether flush and close
            // run depends on the compress result.
            if (bitmap.compress(Bitmap.CompressFormat.PNG, 80, out)) {
                out.flush();
                out.close();
            }
            // isSaveImg is set and true is returned once the stream has opened, whatever compress
            // returned.
            isSaveImg = true;
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // false means the file could not be opened or an I/O error was logged. isSaveImg then
        // stays unchanged.
        return false;
    }

    /**
     * 将View布局转换成bitmap
     */
    public static Bitmap convertViewToBitmap(Context mContext, View view) {
        // UNSPECIFIED specs let the view report its natural size. The drawing cache is then built
        // from the view's current layout and may be null when the view has no size.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.buildDrawingCache();
        return view.getDrawingCache();
    }

    /**
     * Debug helper that lists the platforms ShareSDK has registered. share and shareQr call it on
     * every share.
     */
    private static void printPlatforms() {
        Platform[] platforms = ShareSDK.getPlatformList();
        if (platforms == null) {
            LogUtil.d(TAG, "printPlatforms, platforms is null");
        } else {
            String platform = "";
            for (int i = 0; i < platforms.length; i++) {
                // Each name is prefixed with a separator. Example: platforms A and B give ", A,
                // B", leading comma included.
                platform += ", " + platforms[i].getName();
            }
            LogUtil.d(TAG, "printPlatforms, platforms:"+platform);
        }
    }
}
