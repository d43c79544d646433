/*
 * Creates and upgrades the app's local SQLite database, hws.db, through Android's
 * SQLiteOpenHelper. The framework calls onCreate when the file has no schema yet, and onUpgrade
 * when the stored version is lower than the one given to the constructor. Both run inside the
 * helper's transaction, so a failing statement rolls the whole step back. onCreate executes a
 * fixed sequence of CREATE statements taken from DBConstants.CreateTableSQLFactory and logs before
 * and after each one. onUpgrade drops one table and then reruns that same sequence.
 */
package com.belvinor.ws.basedb;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import common.utils.LogUtil;

public class HwsDatabaseHelper extends SQLiteOpenHelper {

    private final static String TAG = "HwsDatabaseHelper";
    private final static String DATABASE_NAME = "hws.db";
    /**
     * Schema version compared with the version stored in the database file. Raising it sends
     * existing installs through onUpgrade on the next open. Only the single-argument constructor
     * uses it.
     */
    private final static int DATABASE_VERSION = 14;

    /**
     * Stored only by the four-argument constructor; with the single-argument constructor it stays
     * null.
     */
    private Context mContext;

    /**
     * Lets callers choose the file name, cursor factory and version instead of hws.db and
     * DATABASE_VERSION.
     */
    public HwsDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
                             int version) {
        super(context, name, factory, version);
        mContext = context;
    }

    /**
     * Uses hws.db at DATABASE_VERSION with the default cursor factory. The database is not opened
     * here but on the first getReadableDatabase or getWritableDatabase call.
     */
    public HwsDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Each block below fetches one statement from the factory, logs it and executes it. An
        // exception from execSQL stops the sequence, and because the framework wraps onCreate in a
        // transaction, none of the earlier tables are kept and the version is not recorded.
        LogUtil.i(TAG, "开始创建数据库");
        /**
         * 我的关注信息表
         */
        String sqlCreateFollow = DBConstants.CreateTableSQLFactory.createFOLLOWTABLE();
        LogUtil.i(TAG, "开始创建我的关注信息表，sql=", sqlCreateFollow);
        db.execSQL(sqlCreateFollow);
        LogUtil.i(TAG, "创建我的关注信息表成功");

        /**
         * 我的微商列表
         */
        String sqlCreateWsList = DBConstants.CreateTableSQLFactory.createWSLISTTABLE();
        LogUtil.i(TAG, "开始创建微商列表，sql=", sqlCreateWsList);
        db.execSQL(sqlCreateWsList);
        LogUtil.i(TAG, "创建微商列表成功");

        /**
         * 省份信息表
         */
        String sqlCreateProvince = DBConstants.CreateTableSQLFactory.createPROVINCETABLE();
        LogUtil.i(TAG, "开始创建省份信息表，sql=", sqlCreateProvince);
        db.execSQL(sqlCreateProvince);
        LogUtil.i(TAG, "创建省份信息表成功");

        /**
         * 城市信息表
         */
        String sqlcreateCITYTABLE = DBConstants.CreateTableSQLFactory.createCITYTABLE();
        LogUtil.i(TAG, "开始创建城市信息表，sql=", sqlcreateCITYTABLE);
        db.execSQL(sqlcreateCITYTABLE);
        LogUtil.i(TAG, "创建城市信息表成功");

        /**
         * 行业分类
         */
        String sqlCreatehyflList = DBConstants.CreateTableSQLFactory.createHYFLTABLE();
        LogUtil.i(TAG, "开始创建行业分类，sql=", sqlCreatehyflList);
        db.execSQL(sqlCreatehyflList);
        LogUtil.i(TAG, "开始创建行业分类");

        /**
         * 微商 粉丝 联系人
         */
        String sqlCreatehyWsFunsContact = DBConstants.CreateTableSQLFactory.createWS_FUNS_CONTACT_TABLE();
        LogUtil.d(TAG, "start create ws_funs_contact table, sql=", sqlCreatehyWsFunsContact);
        db.execSQL(sqlCreatehyWsFunsContact);
        LogUtil.d(TAG, "end create ws_funs_contact table");

        /**
         * 防作弊
         */
        String sqlCreateAntiCheat = DBConstants.CreateTableSQLFactory.createANTI_CHEAT_TABLE();
        LogUtil.d(TAG, "start create anti_cheat table, sql=", sqlCreateAntiCheat);
        db.execSQL(sqlCreateAntiCheat);
        LogUtil.d(TAG, "end create anti_cheat table");

        /***
         * 快递单
         */
        String sqlCreateExpress = DBConstants.CreateTableSQLFactory.createEXPRESS_TABLE();
        LogUtil.d(TAG, "start create express table, sql=", sqlCreateExpress);
        db.execSQL(sqlCreateExpress);
        LogUtil.d(TAG, "end create express table");

        /**
         * 快递公司信息
         */
        String sqlCreateExpressCompantyInfo = DBConstants.CreateTableSQLFactory.createEXPRESS_COMPANY_INFO_TABLE();
        LogUtil.d(TAG, "start create express_company_info table, sql=", sqlCreateExpressCompantyInfo);
        db.execSQL(sqlCreateExpressCompantyInfo);
        LogUtil.d(TAG, "end create express_company_info table");

        /**
         * 消息通知
         */
        String sqlCreateNOTICETABLE = DBConstants.CreateTableSQLFactory.createNOTICE_TABLE();
        LogUtil.d(TAG, "start create noctice table, sql=", sqlCreateNOTICETABLE);
        db.execSQL(sqlCreateNOTICETABLE);
        LogUtil.d(TAG, "end create noctice table");

        /**
         * 购物车表
         */
        String sqlCreateSHOPPINGCART = DBConstants.CreateTableSQLFactory.CREATESHOPPING_CART_TABLE();
        LogUtil.d(TAG, "start create shopping cart table, sql=", sqlCreateSHOPPINGCART);
        db.execSQL(sqlCreateSHOPPINGCART);
        LogUtil.d(TAG, "end create shopping cart table");

        /**
         * 群组设置表
         */
        String sqlCreateGROUPSET = DBConstants.CreateTableSQLFactory.CREATEGROUP_SET_TABLE();
        LogUtil.d(TAG, "start create group set table, sql=" + sqlCreateGROUPSET);
        db.execSQL(sqlCreateGROUPSET);
        LogUtil.d(TAG, "end create group set table");

        /**
         * 教学模塊，学生表
         */
        String sqlCreateTeacherStudent = DBConstants.CreateTableSQLFactory.createTEACHER_STUDENT();
        LogUtil.d(TAG, "start create teatcher_student table, sql=" + sqlCreateTeacherStudent);
        db.execSQL(sqlCreateTeacherStudent);
        LogUtil.d(TAG, "end create teatcher_student table");

        /**
         * 教学模塊，學生參與群表
         */
        String sqlCreateStudentGroups = DBConstants.CreateTableSQLFactory.createSTUDENT_GROUPS();
        LogUtil.d(TAG, "start create student_groups table, sql=" + sqlCreateStudentGroups);
        db.execSQL(sqlCreateStudentGroups);
        LogUtil.d(TAG, "end create student_groups table");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogUtil.i(TAG, "开始进行数据库更新");
        LogUtil.i(TAG, "开始删除推送信息表");
        // Only s_myfollow is dropped, so its rows are lost on every upgrade. Every other table
        // still exists when onCreate runs next, and its factory statement is executed against it
        // again.
        db.execSQL("DROP TABLE IF EXISTS s_myfollow");
        LogUtil.i(TAG, "删除推送信息表成功");
        // Neither oldVersion nor newVersion is read, so an upgrade from 13 to 14 takes exactly the
        // same path as any other pair of versions.
        onCreate(db);
    }

}
