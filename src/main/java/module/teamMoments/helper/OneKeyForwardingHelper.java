/*
 * Shares one or more local images to the timeline screen of an installed messaging app, which is
 * chosen by package name. The public method first collects the installed packages whose names
 * contain any of the given match strings. With none it shows a toast, with one it shares straight
 * away, and with several it shows a pick-list dialog whose row click runs the same share for the
 * chosen package. The private overload builds and starts the share intent.
 */
package module.teamMoments.helper;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.belvinor.ws.R;

import common.utils.ApkUtils;
import common.utils.JToast;
import common.utils.LogUtil;
import common.views.HwsCustomDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import module.teamMoments.adapter.MutilWechatAdapter;

public class OneKeyForwardingHelper {
    private static final String TAG = "OneKeyForwardingHelper";

    public static void shareMultiplePictureToTimeLine(final Activity activity,final List<String> imagePaths, final String description, final List<String> matchNames) {
        final List<PackageInfo> packageInfos = getAllWeChatInfo(activity, matchNames);
        // getAllWeChatInfo returns an empty list rather than null when nothing matches, so the
        // empty check is the case that actually stops here.
        if (packageInfos == null || packageInfos.size() == 0) {
            JToast.makeTextCenter(activity, "你还未安装微信");
            return;
        }

        if (packageInfos.size() == 1) {
            String packageName = packageInfos.get(0).packageName;
            shareMultiplePictureToTimeLine(activity, packageName, imagePaths, description);
        } else {
            //弹出多个微信，供用户选择
            View view = LayoutInflater.from(activity).inflate(R.layout.mutil_wechat_dialog,
                    null);
            ListView lvWechats = (ListView) view.findViewById(R.id.lvWechats);

            HwsCustomDialog.Builder builder = new HwsCustomDialog.Builder(activity);
            builder.setTitle("请选择你要转发到的微信");
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.setCancelable(false);
            builder.setCanBack(true);

            builder.setContentView(view);
            final HwsCustomDialog dialog = builder.create();
            // The dialog is shown only while the activity is not finishing, since showing a window
            // for an activity that is going away can fail on Android.
            if (activity != null && !activity.isFinishing()) {
                dialog.show();
            }

            MutilWechatAdapter adapter = new MutilWechatAdapter(activity, packageInfos);
            lvWechats.setAdapter(adapter);

            lvWechats.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    dialog.dismiss();
                    // The row position indexes packageInfos directly, which lines up because the
                    // adapter was built from this same list; the dialog is dismissed before the
                    // share starts.
                    PackageInfo info = packageInfos.get(position);
                    OneKeyForwardingHelper.shareMultiplePictureToTimeLine(activity, info.packageName, imagePaths, description);
                }
            });

            // With more than five entries the list is capped at five and a half rows, so the half
            // row hints that it scrolls: a first row measuring 100 px gives a height of 550 px. If
            // that row already carries layout params, those params are applied instead of the
            // computed height.
            if (adapter.getCount() > 5) {
                View countView = adapter.getView(0, null, lvWechats);
                // Measure specs of 0 mean unspecified, so the row reports its natural height.
                countView.measure(0, 0);
                ViewGroup.LayoutParams params = countView.getLayoutParams();
                if (params == null) {
                    params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)(countView.getMeasuredHeight()*5.5));
                }

                lvWechats.setLayoutParams(params);
            }
        }

    }

    /**
     * 查询手机内安装的应用中包名匹配的微信
     */
    private static List<PackageInfo> getAllWeChatInfo(Context context,List<String> matchNames) {
        // The result is never null; it is empty when the installed list or matchNames is null.
        List<PackageInfo> infos=new ArrayList<>();
        boolean isMatched;
        PackageManager pm = context.getPackageManager();
        // 获取到所有已安装的应用程序的信息
        List<PackageInfo> packageInfos = pm.getInstalledPackages(0);
        if(null==packageInfos||null==matchNames)
        {
            return infos;//判空处理
        }
        LogUtil.d(TAG,"package size:"+packageInfos.size());

        // Matching is a plain substring test against every match string, so a package containing
        // two of them is added twice and appears twice in the dialog.
        for (PackageInfo info : packageInfos) {
            isMatched=false;//每个包先置标记为不匹配
            if(null!=info&&null!=info.packageName) {

                for(String matchName:matchNames)
                {
                    if (info.packageName.contains(matchName))//若当前包名包含指定的标志识别符
                    {
                        //保存当前的包信息
                        infos.add(info);
                        isMatched=true;
                    }
                }
                if(isMatched) {
                    LogUtil.d(TAG, info.packageName + ", ---------------------matched:" + isMatched);
                }else
                {
                    LogUtil.d(TAG, info.packageName);
                }
            }
        }
        return infos;
    }

    /**
     * 通过Intent将多张图片分享到微信朋友圈
     *
     * @param activity 上下文Activity
     * @param wxPackageName 要分享的微信的包名
     * @param imagePaths 图片的路径
     * @param description 分享时默认的描述
     */
    private static void shareMultiplePictureToTimeLine(Activity activity,String wxPackageName, List<String> imagePaths ,String description) {
        try {
            // A null or empty path list skips sharing and only launches the chosen package.
            if (imagePaths != null && imagePaths.size() >= 1) {
                Intent intent = new Intent();
                ComponentName comp = new ComponentName(wxPackageName, "com.tencent.mm.ui.tools.ShareToTimeLineUI");
                intent.setComponent(comp);
                intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                intent.setType("image/*");
                ArrayList<Uri> imageUris = new ArrayList<Uri>();
                Uri uri;
                for(String path: imagePaths){
                    // Paths are turned into file Uris without checking that the files exist.
                    uri = Uri.fromFile(new File(path));
                    imageUris.add(uri);
                }
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
                intent.putExtra("Kdescription", description);
                activity.startActivity(intent);
            } else {
                ApkUtils.launch(activity, wxPackageName);//if imagePath is empty,start the wechat.
            }

        } catch (Exception e) {
            // Any exception while building or starting the intent, for example when the target
            // activity is missing from the package, is logged and shown as a failure toast instead
            // of propagating.
            LogUtil.e(TAG, "Exception e:" + e.toString());
            JToast.makeTextCenter(activity, "分享失败");
        }
    }
}
