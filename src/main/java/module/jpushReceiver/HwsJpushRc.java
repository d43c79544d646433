/*
 * Records each JPush message in the local notice_list table. When the user opens the notification,
 * it routes to a detail screen and marks the notice read. onReceive first calls addNoticeToDB,
 * which parses the extras JSON into the instance fields type, id, time, order_id,
 * suppliers_order_id and tab. The open-handling branch then reads those fields, so that call order
 * is required. A new insert and a mark-as-read both broadcast ACTION_STRING, the same action as
 * MyReceiver.JPUSHACTION, so a MyReceiver registered for it can refresh the message count.
 */
package module.jpushReceiver;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.belvinor.ws.basedb.DBUtil;

import common.utils.LogUtil;

import module.advertisement.AdActivity;
import module.driedFood.activity.DriedFoodDetailActivity;
import module.lesson.activity.CourseDetailActivity;
import module.my.activity.KBeansActivity;
import module.tutor.activity.TutorDetailActivity;
import module.ws.activity.WsDetailActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class HwsJpushRc extends BroadcastReceiver {
    private String TAG = "HwsJpushRc";

    /**
     * Equal to MyReceiver.JPUSHACTION; it is sent after each new insert and after each
     * mark-as-read.
     */
    private static String ACTION_STRING =  "com.belvinor.update.my.message";

    /**
     * These fields are filled by addNoticeToDB and read by onReceive. They start empty, and when a
     * parse step returns early they keep whatever they held before.
     */
    private String type = "";
    private String id = "";
    private String time = "";
    private String order_id ="";
    private String suppliers_order_id="";
    private String tab="";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // EXTRA_EXTRA is the custom JSON payload; without it nothing is stored and no screen is
        // opened.
        String extara = bundle.getString(JPushInterface.EXTRA_EXTRA);
        String msgid =  bundle.getString(JPushInterface.EXTRA_MSG_ID);
        LogUtil.d(TAG, bundle.getString(JPushInterface.EXTRA_TITLE) + extara);
        if (extara == null) {
            LogUtil.e(TAG, "length, extara=null");
        } else {
            // This runs for every broadcast that carries a payload, not only for openings, so a
            // received notice is stored unread before any open marks it read.
            addNoticeToDB(context, bundle);

            // Only the notification-opened action navigates; every other action just stores the
            // notice.
            if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            LogUtil.d(TAG, "[MyReceiver] 用户点击打开了通知");

                // type and id come from the addNoticeToDB call just above; for "page", the generic
                // JSON branch supplied id from the "id" key.
                if(type.equals("page")){
                    Intent i = new Intent(context, WsDetailActivity.class);
                    i.putExtra("UID", id);
                    i.putExtra("push","ispush");
                    // NEW_TASK is required because a receiver's Context is not an Activity.
                    // CLEAR_TOP closes activities above an existing instance of the target in its
                    // task.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(i);
                }else if(type.equals("teacher_page")){
                    String uid = "";
                    try {
                        // For teacher_page, id was stored as id + "-" + tab, for example "12-2".
                        // Splitting on "-" yields "12" as the UID, and tab is passed on its own.
                        // An id that itself contains "-" keeps only its first piece.
                        uid = id.split("\\-")[0];
                    } catch (Exception e) {
                    }
                    Intent i = new Intent(context, TutorDetailActivity.class);
                    i.putExtra("UID", uid);
                    i.putExtra("tab", tab);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(i);
                }else if(type.equals("msg_url")){//前往html
                    Intent msendIntent = new Intent(context, AdActivity.class);
                    msendIntent.putExtra("url",id);
                    msendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(msendIntent);
                }else if(type.equals("start_course")){//前往课程详情
                    Intent courseintent = new Intent(context, CourseDetailActivity.class);
                    courseintent.putExtra("cid", id);
                    courseintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(courseintent);
                }else if(type.equals("article")){//前往文章详情
                    Intent articleintent = new Intent(context, DriedFoodDetailActivity.class);
                    articleintent.putExtra("id", id);
                    articleintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(articleintent);
                }else if(type.equals("moment_copy")){//前往K豆页面
                    // This type opens the screen without any extras.
                    Intent pageIntent = new Intent(context, KBeansActivity.class);
                    pageIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(pageIntent);
                }
                // This is reached for every opened notification, even for types with no branch
                // above such as send_goods or msg_goods. The row with this msgid is marked read
                // and the count broadcast is sent.
                updataNoticeDB(context,msgid);
            }
       }
    }
    /**
     * 将消息写入数据库
     * @param mContext
     * @param mBundle
     */
    private void addNoticeToDB(Context mContext, Bundle mBundle) {
        SQLiteDatabase db = DBUtil.getWritableDB(mContext);
        String extara = mBundle.getString(JPushInterface.EXTRA_EXTRA);
        // The alert text, not EXTRA_TITLE, is what gets saved as notice_title.
        String title = mBundle.getString(JPushInterface.EXTRA_ALERT);
        String msgid =  mBundle.getString(JPushInterface.EXTRA_MSG_ID);
        LogUtil.d(TAG, "title=" + title + ", msgid=" + msgid);
        JSONObject mJsonObject;
        LogUtil.d(TAG, extara);
        try {
            // A parse error or a missing "type" key aborts without storing, and type keeps its
            // previous value.
            mJsonObject = new JSONObject(extara);
            type = mJsonObject.getString("type");
        } catch (JSONException e) {
            LogUtil.e(TAG, "addNoticeToDB, JSONException e: " + e.getMessage());
            e.printStackTrace();
            return;
        }

        // Each type reads its own keys with getString, which throws on a missing key, so an
        // incomplete payload is not stored. For example, order_id "A" and suppliers_order_id "B"
        // give id "A-B".
        if(type.equals("send_goods") || type.equals("return_money")){
            try {
                mJsonObject = new JSONObject(extara);
                order_id = mJsonObject.getString("order_id");
                suppliers_order_id = mJsonObject.getString("suppliers_order_id");
                time = mJsonObject.getString("time");
                id= order_id + "-" + suppliers_order_id;
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }
        }else if(type.equals("msg_goods")) {
            try {
                mJsonObject = new JSONObject(extara);
                String goods_id = mJsonObject.getString("goods_id");
                time = mJsonObject.getString("time");
                id = goods_id;
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }
        }else if(type.equals("msg_url")){
            try {
                mJsonObject = new JSONObject(extara);
                String url = mJsonObject.getString("url");
                time = mJsonObject.getString("time");
                id = url;
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }
        }else if(type.equals("teacher_page")){
            try {
                mJsonObject = new JSONObject(extara);
                tab = mJsonObject.getString("tab");
                id = mJsonObject.getString("id");
                time = mJsonObject.getString("time");
                // The pair is stored as "id-tab"; for example, id "12" and tab "2" give "12-2",
                // which onReceive splits back to "12".
                id = id + "-" + tab;
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }
        }
        else {
            try {
                mJsonObject = new JSONObject(extara);
                type = mJsonObject.getString("type");
                id = mJsonObject.getString("id");
                time = mJsonObject.getString("time");
            } catch (JSONException e) {
                LogUtil.e(TAG, "addNoticeToDB, JSONException e: " + e.getMessage());
                e.printStackTrace();
                return;
            }
        }
        // Duplicates are detected by message id. A repeated delivery, or the call made again when
        // the user opens an already stored notice, finds the row, inserts nothing and sends no
        // extra count broadcast.
        Cursor cursor = db.rawQuery("select * from notice_list where notice_msg_id =?", new String[]{String.valueOf(msgid)});
        cursor.moveToFirst();
        if(cursor.moveToFirst()){
            cursor.close();
            db.close();
        }else{
            cursor.close();
            ContentValues values;
            try {
                values = new ContentValues();
                values.put("notice_msg_id",msgid);
                values.put("notice_type",type);
                values.put("notice_time",time);
                values.put("notice_content_id",id);
                // New notices start unread as the string "0"; updataNoticeDB later writes "1".
                values.put("notice_isread","0");
                values.put("notice_title",title);
                db.insert("notice_list", null, values);
                Intent noticeIntent = new Intent();
                noticeIntent.setAction(ACTION_STRING);
                // setPackage limits delivery of the refresh broadcast to receivers in that one app
                // package.
                noticeIntent.setPackage("com.belvinor.ws");
                LogUtil.d(TAG, "sendBroadcast, intent: " + noticeIntent.toString());
                mContext.sendBroadcast(noticeIntent);
            } catch (Exception e) {
                LogUtil.e(TAG, "addNoticeToDB, Exception e: " + e.getMessage());
            }finally {
                db.close();
            }
        }
    }

    /**
     * 将消息标记为已读
     * @param mContext
     * @param msgid
     */
    private void updataNoticeDB(Context mContext,String msgid) {
        // This marks every row with this msgid as read. If no row matches, nothing changes, but
        // the broadcast still goes out so that listeners recount.
        SQLiteDatabase db = DBUtil.getWritableDB(mContext);
        ContentValues cv = new ContentValues();
        cv.put("notice_isread", "1");
        String[] args = {msgid};
        db.update("notice_list", cv, "notice_msg_id=?", args);
        db.close();
        Intent noticeIntent = new Intent();
        noticeIntent.setAction(ACTION_STRING);
        noticeIntent.setPackage("com.belvinor.ws");
        LogUtil.d(TAG, "sendBroadcast, intent: " + noticeIntent.toString());
        mContext.sendBroadcast(noticeIntent);
    }
}
