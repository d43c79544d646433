/*
 * Shows one course's detail page. It reads a course id from the hosting activity's intent, posts a
 * detail request and a share-info request, and renders the reply into a header, a teacher card, a
 * description and a bottom action bar. resolveMainData sorts the viewer (the course's teacher,
 * another logged-in user, or a logged-out user) and the course state into a string code kept in
 * courseStatus, and shows at most one bottom panel through fitBottomView. onClick reads that code
 * to decide whether a button registers, pays, checks a password, opens the record screen or opens
 * the group chat. Replies return through handleNetWorkData or handleErrorResponse, keyed by the
 * request-code constants; successful writes update mDetailEntity and re-run resolveMainData, while
 * bus events and a static reload flag trigger fresh detail requests.
 */
package module.lesson.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.android.volley.Request;
import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragment;
import com.belvinor.ws.basehws.HwsHelper;
import com.belvinor.ws.hxapi.activity.ChatActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.otto.Subscribe;

import common.server.Urls;
import common.utils.DateUtils;
import common.utils.DisplayUtil;
import common.utils.HwsConstants;
import common.utils.JsonUtils;
import common.utils.LogUtil;
import common.utils.NetUtil;
import common.utils.RequestOrResultCode;
import common.utils.ScreenUtils;
import common.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import module.Share.ShareUtils;
import module.classManage.activity.ClassDetailActivity;
import module.historycourse.ac.HistoryLesstionActivity;
import module.historycourse.ac.UpLoadHistoryActivity;
import module.historycourse.event.UpHistoryEvent;
import module.home.entiy.SHARE_INFO;
import module.hwsotto.BusProvider;
import module.hwsotto.CollectionData;
import module.hwsotto.EventEditData;
import module.lesson.entity.CourseDetailEntity;
import module.lesson.entity.CourseEntity;
import module.my.fragment.PayKBeansFragment;
import module.teach.activity.CourseEditActivity;
import module.tutor.activity.TutorDetailActivity;
import module.tutor.customview.PinnedScrollView;
import module.tutor.entity.TeacherEntity;

public class CourseDetailFragment extends HwsFragment implements View.OnClickListener, PinnedScrollView.OnScrollListener {
    /**
     * Used as the log tag and also assigned to requestTag in createView, so every request this
     * fragment adds carries this tag.
     */
    private static final String TAG = "LessonDetailFragment";

    /**
     * Request codes passed to addRequest. Each reply comes back with the same number to
     * handleNetWorkData or handleErrorResponse, whose switches route on it, so the values must
     * stay distinct.
     */
    private final int REQUEST_CODE_GET_DATA = 9;
    private final int REQUEST_CODE_JOIN_CLASS = 17;
    private final int REQUEST_CODE_GET_SHARE_DATA = 19;
    private final int REQUEST_CODE_GET_TAKE_FAVOURITE = 20;
    private final int REQUEST_CODE_SEE_RECORD = 21;
    /**
     * Course id read from the intent extras in onCreate. initData closes the activity when it is
     * empty. It is sent as cid for the detail request, as id for the share request and as col_id
     * for favourites.
     */
    private String cid;

    /*****************************************
     * UI Components
     *****************************************/
    private PinnedScrollView pinnedScrollView;

    /**
     * Header image. initView hands it to PinnedScrollView, and initBgParams sizes it to a 4:3 box
     * as wide as the screen.
     */
    private ImageView ivbg;
    private TextView tvClassTitle;
    private TextView tvClassTimeAndStatus;
    private TextView tvClassmateCount;

    private TextView tvClassName;
    private View llyAllClass;

    private View llyTutorInfo;
    private ImageView ivAvatar;
    private ImageView ivLevel;
    private TextView tvName;
    private TextView tvDriedFood;
    private TextView tvClassCount;
    private TextView tvStudentCount;
    private TextView tvDesc;

    private TextView tvClassDes;


    /**
     * Overlay that holds the loading, no-data, no-network and data-error panels; the show*View
     * methods switch among them and hide the overlay once data is rendered.
     */
    private View additionalView;

    /**
     * Container for the whole action bar. It stays hidden until a detail reply has been rendered
     * successfully.
     */
    private View llyBottomView;

    /*** status:2 (未开课) not yet begin***/
    private View llySelf;
    /**
     * Panels for the course's own teacher, one per state chosen in resolveMainData. fitBottomView
     * keeps at most one of all eight self and other panels visible.
     */
    private View llySelfUnStart;
    private Button btnSelfUnStartEdit;
    private Button btnSelfUnStartGoInto;
    /*** status:1（正在直播）**/
    private View llySelfStarting;
    private Button btnSelfStartingGoInto;
    /*** status:3（直播结束),no upload record*/
    private View llySelfNoRecord;
    private Button btnSelfNoRecordUploadRecord;
    private Button btnSelfNoRecordGoInto;
    /***status:3（直播结束), has upload record**/
    private View llySelfHasRecord;
    private Button btnSelfHasRecordSeeRecord;
    private Button btnSelfHasRecordGoInTo;

    /**
     * Parent of the panels shown to anyone who is not the teacher, including logged-out users.
     */
    private View llyOther;

    /*** 进入直播间**/
    private View llyOtherGoInto;
    private Button btnOtherGoInto;
    /**[收费]报名进入直播间**/
    private View llyOtherPay;
    private Button btnOtherPay;
    /**
     * Discount badge. resolveMainData shows it only for a positive discount, and some ended-course
     * branches reuse it for a members-free note or hide it.
     */
    private TextView tvOtherDiscount;

    /*** 加密课程**/
    private View llyOtherEncrypted;
    /**
     * Password input for encrypted courses. postJoinClass and postSeeRecord send its text as
     * password whenever it is non-empty, whichever panel is on screen.
     */
    private EditText etOtherEncrypted;
    private Button btnOtherEncrypted;
    /*** status:3（直播结束）, 已报名***/
    private View llyOtherNoRecord;
    private Button btnOtherNoRecordStatus;
    private Button btnOtherNoRecordGoInto;

    /*****************************************
     * Data Definitions
     *****************************************/
    private CourseDetailEntity mDetailEntity;
    /**
     * Share payload from the share request. It is null until that reply parses, and the share
     * button stays invisible while it is null.
     */
    private SHARE_INFO mShareInfo;


    /**
     * Favourite toggle in the title bar. It is hidden until data is rendered and is made
     * unclickable while a favourite request is in flight.
     */
    private Button top_title_favorites;
    private Button top_title_btn2;

    private View systemBar;
    private View vradientView;
    private Button top_title_back;
    private TextView top_title_name;
    private RelativeLayout top_title;
    private RelativeLayout titleBar;

    /**
     * Member discount parsed from the class data and read as tenths of the price: 8 means the
     * price times 8/10. A value of 0 means no discount and hides the badge.
     */
    private float disCount = 0.0f;
    /**
     * Amount shown in the payment confirmation dialogs. resolveMainData sets it to the price,
     * reduced by the discount only for VIP group "3" classes.
     */
    private float creditAfterDisCount = 0.0f;
    /**
     * Code for the viewer and course state chosen in resolveMainData: 1–4 for the teacher's own
     * course, 5–18 for another logged-in user, 19–25 for a logged-out user. onClick and the share
     * dialog branch on these exact strings, so any new state needs matching cases there. It starts
     * as "0" and keeps its last value when no branch matches.
     */
    private String courseStatus = "0";

    /*****************************************
     * Methods for/from SuperClass/Interfaces
     *****************************************/

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Reads cid before any view exists so that initData can validate it. Without intent
        // extras, cid stays null and initData finishes the activity.
        super.onCreate(savedInstanceState);

        if (mActivity.getIntent() != null && mActivity.getIntent().getExtras() != null) {
            cid = mActivity.getIntent().getExtras().getString("cid");
        }
        LogUtil.d(TAG, "onCreate, cid:" + cid);
    }

    /**
     * Sets the request tag and registers on the bus before inflating. The matching unregister is
     * in onDestroy, so EventEditData or UpHistoryEvent posts can arrive at any point in between.
     */
    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        requestTag = TAG;
        BusProvider.getInstance().register(this);
        return inflater.inflate(R.layout.course_detail_fragment, container, false);
    }

    /**
     * Builds a transparent title bar over the header image. The status-bar spacer and the gradient
     * strip start at alpha 0, and changeTitleBar fades them in as the page scrolls. The share and
     * favourite buttons start invisible until their data arrives.
     */
    @Override
    public void initTitleBar(View view) {
        top_title = (RelativeLayout) view.findViewById(R.id.top_title);
        titleBar = (RelativeLayout) view.findViewById(R.id.titleBar);

        top_title_back = (Button) view.findViewById(R.id.top_title_back);
        top_title_btn2 = (Button) view.findViewById(R.id.top_title_btn2);
        top_title_name = (TextView) view.findViewById(R.id.top_title_name);
        systemBar = view.findViewById(R.id.systemBar);
        vradientView = view.findViewById(R.id.vradientView);
        top_title_favorites = (Button) view.findViewById(R.id.top_title_favorites);
        top_title_favorites.setOnClickListener(this);
        top_title_favorites.setVisibility(View.INVISIBLE);

        top_title.setBackgroundResource(R.drawable.actionbar_black_background);
        // The spacer gets the status bar's height so the title sits below it; a new params object
        // is created when the view has none.
        RelativeLayout.LayoutParams systemBarParams = (RelativeLayout.LayoutParams) systemBar.getLayoutParams();
        if (null == systemBarParams) {
            systemBarParams = new RelativeLayout.LayoutParams(0, 0);
        }
        systemBarParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        systemBarParams.height = ScreenUtils.getStatusBarHeight(mActivity);
        systemBar.setLayoutParams(systemBarParams);

        top_title_back.setOnClickListener(this);
        top_title_btn2.setOnClickListener(this);
        top_title_btn2.setVisibility(View.INVISIBLE);

        top_title_back.setBackgroundResource(R.drawable.ic_actionbar_whitereturn);
        top_title_btn2.setBackgroundResource(R.drawable.ic_share_w);
        top_title_name.setText("课程详情");
        top_title_name.setTextColor(getColorById(R.color.white));

        systemBar.setBackgroundColor(getColorById(R.color.txt_color_main));
        vradientView.setBackgroundColor(getColorById(R.color.txt_color_main));
        systemBar.setAlpha(0f);
        vradientView.setAlpha(0f);
        // The spacer is shown only on KitKat and later. On older versions it is GONE and takes no
        // space.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            systemBar.setVisibility(View.VISIBLE);
        } else {
            systemBar.setVisibility(View.GONE);
        }

    }

    /**
     * Looks up every view, hides the bottom bar and all panels until data is rendered, and routes
     * every button click to this fragment's onClick.
     */
    @Override
    public void initView(View view) {
        ivbg = (ImageView) view.findViewById(R.id.ivbg);
        tvClassTitle = (TextView) view.findViewById(R.id.tvClassTitle);
        tvClassTimeAndStatus = (TextView) view.findViewById(R.id.tvClassTimeAndStatus);
        tvClassmateCount = (TextView) view.findViewById(R.id.tvClassmateCount);

        tvClassName = (TextView) view.findViewById(R.id.tvClassName);
        llyAllClass = view.findViewById(R.id.llyAllClass);

        llyTutorInfo = view.findViewById(R.id.llyTutorInfo);
        ivAvatar = (ImageView) view.findViewById(R.id.ivAvatar);
        ivLevel = (ImageView) view.findViewById(R.id.ivLevel);
        tvName = (TextView) view.findViewById(R.id.tvName);
        tvDriedFood = (TextView) view.findViewById(R.id.tvDriedFood);
        tvClassCount = (TextView) view.findViewById(R.id.tvClassCount);
        tvStudentCount = (TextView) view.findViewById(R.id.tvStudentCount);
        tvDesc = (TextView) view.findViewById(R.id.tvDesc);

        tvClassDes = (TextView) view.findViewById(R.id.tvClassDes);

        pinnedScrollView = (PinnedScrollView) view.findViewById(R.id.pinnedScrollView);
        additionalView = view.findViewById(R.id.additionalView);

        llyBottomView = view.findViewById(R.id.llyBottomView);


        llySelf = view.findViewById(R.id.llySelf);
        llySelfUnStart = view.findViewById(R.id.llySelfUnStart);
        btnSelfUnStartEdit = (Button) view.findViewById(R.id.btnSelfUnStartEdit);
        btnSelfUnStartGoInto = (Button) view.findViewById(R.id.btnSelfUnStartGoInto);

        llySelfStarting = view.findViewById(R.id.llySelfStarting);
        btnSelfStartingGoInto = (Button) view.findViewById(R.id.btnSelfStartingGoInto);

        llySelfNoRecord = view.findViewById(R.id.llySelfNoRecord);
        btnSelfNoRecordUploadRecord = (Button) view.findViewById(R.id.btnSelfNoRecordUploadRecord);
        btnSelfNoRecordGoInto = (Button) view.findViewById(R.id.btnSelfNoRecordGoInto);

        llySelfHasRecord = view.findViewById(R.id.llySelfHasRecord);
        btnSelfHasRecordSeeRecord = (Button) view.findViewById(R.id.btnSelfHasRecordSeeRecord);
        btnSelfHasRecordGoInTo = (Button) view.findViewById(R.id.btnSelfHasRecordGoInTo);


        llyOther = view.findViewById(R.id.llyOther);

        llyOtherGoInto = view.findViewById(R.id.llyOtherGoInto);
        btnOtherGoInto = (Button) view.findViewById(R.id.btnOtherGoInto);

        llyOtherPay = view.findViewById(R.id.llyOtherPay);
        btnOtherPay = (Button) view.findViewById(R.id.btnOtherPay);
        tvOtherDiscount = (TextView) view.findViewById(R.id.tvOtherDiscount);

        llyOtherEncrypted = view.findViewById(R.id.llyOtherEncrypted);
        etOtherEncrypted = (EditText) view.findViewById(R.id.etOtherEncrypted);
        btnOtherEncrypted = (Button) view.findViewById(R.id.btnOtherEncrypted);

        llyOtherNoRecord = view.findViewById(R.id.llyOtherNoRecord);
        btnOtherNoRecordStatus = (Button) view.findViewById(R.id.btnOtherNoRecordStatus);
        btnOtherNoRecordGoInto = (Button) view.findViewById(R.id.btnOtherNoRecordGoInto);

        llyBottomView.setVisibility(View.GONE);
        llySelf.setVisibility(View.GONE);
        llyOther.setVisibility(View.GONE);
        fitBottomView(-1);

        btnSelfUnStartEdit.setOnClickListener(this);
        btnSelfUnStartGoInto.setOnClickListener(this);
        btnSelfStartingGoInto.setOnClickListener(this);
        btnSelfNoRecordUploadRecord.setOnClickListener(this);
        btnSelfNoRecordGoInto.setOnClickListener(this);
        btnSelfHasRecordSeeRecord.setOnClickListener(this);
        btnSelfHasRecordGoInTo.setOnClickListener(this);

        btnOtherGoInto.setOnClickListener(this);
        btnOtherPay.setOnClickListener(this);
        btnOtherEncrypted.setOnClickListener(this);
        btnOtherNoRecordStatus.setOnClickListener(this);
        btnOtherNoRecordGoInto.setOnClickListener(this);

        // PinnedScrollView receives the header image and reports scrolls to onScroll, which drives
        // the title fade.
        pinnedScrollView.setImageView(ivbg);
        pinnedScrollView.setOnScrollListener(this);
        llyAllClass.setOnClickListener(this);
        llyTutorInfo.setOnClickListener(this);
        tvOtherDiscount.setOnClickListener(this);

        initBgParams();
    }


    /**
     * Sizes the header image to the full screen width at a 4:3 ratio; a 1080 px wide screen gives
     * 1080 × 810. It also refreshes the screen size stored in HwsConstants. It is called from
     * initView and again from onViewStateRestored.
     */
    private void initBgParams() {
        if (null != ivbg) {
            RelativeLayout.LayoutParams ivBgParams = (RelativeLayout.LayoutParams) ivbg.getLayoutParams();
            if (null == ivBgParams) {
                ivBgParams = new RelativeLayout.LayoutParams(0, 0);
            }

            HwsConstants.SCREEN_WIDTH = DisplayUtil.getScreenWidth(mActivity);
            HwsConstants.SCREEN_HEIGHT = DisplayUtil.getScreenHeight(mActivity);
            ivBgParams.width = (DisplayUtil.getScreenWidth(mActivity));
            ivBgParams.height = ivBgParams.width * 3 / 4;
            ivbg.setLayoutParams(ivBgParams);
        }
    }


    /**
     * Hides all eight bottom panels, then shows the one whose id is passed. An id that is not
     * listed, such as -1, leaves them all hidden. Callers pass a panel's getId(), which equals its
     * layout id.
     */
    private void fitBottomView(int viewId) {
        llySelfUnStart.setVisibility(View.GONE);
        llySelfStarting.setVisibility(View.GONE);
        llySelfNoRecord.setVisibility(View.GONE);
        llySelfHasRecord.setVisibility(View.GONE);
        llyOtherGoInto.setVisibility(View.GONE);
        llyOtherPay.setVisibility(View.GONE);
        llyOtherEncrypted.setVisibility(View.GONE);
        llyOtherNoRecord.setVisibility(View.GONE);
        // The cases compare against the layout ids, so a panel that is added must be hidden above
        // and given a case here.
        switch (viewId) {
            case R.id.llySelfUnStart:
                llySelfUnStart.setVisibility(View.VISIBLE);
                break;
            case R.id.llySelfStarting:
                llySelfStarting.setVisibility(View.VISIBLE);
                break;
            case R.id.llySelfNoRecord:
                llySelfNoRecord.setVisibility(View.VISIBLE);
                break;
            case R.id.llySelfHasRecord:
                llySelfHasRecord.setVisibility(View.VISIBLE);
                break;
            case R.id.llyOtherGoInto:
                llyOtherGoInto.setVisibility(View.VISIBLE);
                break;
            case R.id.llyOtherPay:
                llyOtherPay.setVisibility(View.VISIBLE);
                break;
            case R.id.llyOtherEncrypted:
                llyOtherEncrypted.setVisibility(View.VISIBLE);
                break;
            case R.id.llyOtherNoRecord:
                llyOtherNoRecord.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Shows a toast and closes the activity when no course id arrived. Otherwise it shows the
     * loading overlay and starts the detail and share requests, which reply independently and in
     * either order.
     */
    @Override
    public void initData() {
        if (Utils.isEmpty(cid)) {
            toastMessage("课程id有误");
            mActivity.finish();
            return;
        }

        showLoadingView();
        getData(REQUEST_CODE_GET_DATA);
        getShareData();
    }

    /**
     * Posts the detail request for cid. For a logged-in user the local uid is added, so the reply
     * can carry per-user fields such as register, favorite and is_pay. Every refresh path (retry,
     * bus events, onResume, a failed join) ends here with REQUEST_CODE_GET_DATA.
     */
    private void getData(int requestCode) {
        LogUtil.d(TAG, "getData, requestCode=" + requestCode);
        String url = Urls.getUrl(Urls.COURSE_DETAIL_URL);

        Map<String, String> params = new HashMap<String, String>();
        params.put("cid", cid);

        if (Utils.isLogined(mActivity)) {
            params.put("id", Utils.getLocalUid(mActivity));
        }
        addRequest(url, params, Request.Method.POST, requestCode);
    }

    /**
     * Requests share info for this course. Its reply only fills mShareInfo and shows the share
     * button, and its failure only hides that button.
     */
    private void getShareData() {
        String url = Urls.getUrl(Urls.Share_URL);

        Map<String, String> params = new HashMap<String, String>();
        params.put("type", "course");
        params.put("id", cid);

        addRequest(url, params, Request.Method.POST, false, REQUEST_CODE_GET_SHARE_DATA);
    }

    /**
     * Used by the retry buttons on the error panels. Unlike the silent refreshes, it shows the
     * loading overlay first.
     */
    private void reloadData() {
        showLoadingView();
        getData(REQUEST_CODE_GET_DATA);
    }

    /**
     * Parses the reply and stores it in mDetailEntity, which the click handlers later read.
     * resolveMainData shows the error view when the result, or its teacher, class or course, is
     * null.
     */
    private CourseDetailEntity getDetailEntity(String jsonData) {
        mDetailEntity = JsonUtils.getObjectData(jsonData, CourseDetailEntity.class);
        return mDetailEntity;
    }

    /**
     * Forwards scroll events to the title fade; the scroll arguments are passed along but not used
     * there.
     */
    @Override
    public void onScroll(View view, int l, int t, int oldl, int oldt) {
        changeTitleBar(l, t, oldl, oldt);
    }

    /**
     * Maps scroll position to title-bar opacity: 0 at the top, rising linearly to 1 at 500 px, and
     * fully opaque beyond that. For example, scrollY 250 gives alpha 0.5. The view's current
     * getScrollY is read instead of the arguments.
     */
    private void changeTitleBar(int l, int t, int oldl, int oldt) {
        float alpha;
        int scrollY = pinnedScrollView.getScrollY();
        if (scrollY > 500) {
            alpha = 1.0f;
        } else if (scrollY < 0) {
            alpha = 0f;
        } else {
            alpha = ((float) scrollY) / 500;
        }
        vradientView.setAlpha(alpha);
        systemBar.setAlpha(alpha);

        LogUtil.d(TAG, "changeTitleBar, scrollY:" + pinnedScrollView.getScrollY() + ", alpha:" + alpha);
    }

    /**
     * Renders a parsed detail and chooses the bottom panel and courseStatus. It needs teacher,
     * class and course all non-null; otherwise it shows the error view. It runs on every detail
     * reply, and again with the locally updated entity after a successful join or record payment.
     */
    private void resolveMainData(CourseDetailEntity detailEntity) {
        if (null != detailEntity && null != detailEntity.getTeacher() && null != detailEntity.getClasses() && null != detailEntity.getCourse()) {
            // Clears every panel first, so a re-render never leaves the previous state's panel
            // visible next to the new one.
            fitBottomView(-1);
            TeacherEntity teacherEntity = detailEntity.getTeacher();
            CourseDetailEntity.Classes classes = detailEntity.getClasses();
            CourseEntity courseEntity = detailEntity.getCourse();

            // An unparsable discount, including null or a decimal such as "8.5", falls back to 0,
            // which hides the badge. A parsed 8 is stored as a float, so the badge text shows 8.0.
            String disCountStr = classes.getDiscount();
            try {
                disCount = Integer.parseInt(disCountStr);
            } catch (Exception e) {
                disCount = 0;
            }
            tvOtherDiscount.setText("会员" + disCount + "折");
            if (disCount <= 0) {
                tvOtherDiscount.setVisibility(View.GONE);
            } else {
                tvOtherDiscount.setVisibility(View.VISIBLE);
            }

            // For price "100" with discount 8 in a class whose vip_group is "3", the amount
            // becomes 100 × 8 / 10 = 80.0. In any other class the full price is kept. A
            // non-integer price gives 0, which the confirmation dialogs then display.
            String creditAfterDisCountStr = courseEntity.getPrice();
            try {
                creditAfterDisCount = Integer.parseInt(creditAfterDisCountStr);
                // VIP 折后价格
                if (disCount > 0 && "3".equals(classes.getVip_group())) {
                    creditAfterDisCount = creditAfterDisCount * disCount / 10;
                }
            } catch (Exception e) {
                creditAfterDisCount = 0;
            }


            ImageLoader.getInstance().displayImage(courseEntity.getThumb(), ivbg, Utils.getDisplayImageOptionsForListItem());
            tvClassTitle.setText(courseEntity.getTitle());

            // The favourite icon follows the course's favorite flag; only "1" shows the filled
            // icon.
            top_title_favorites.setVisibility(View.VISIBLE);
            if ("1".equals(courseEntity.getFavorite())) {
                top_title_favorites.setBackgroundResource(R.drawable.ic_collection_w);
            } else {
                top_title_favorites.setBackgroundResource(R.drawable.ic_nocollection_w);
            }
            String dateAndStatus = "";
            try {
                // Start and end times arrive as Unix seconds and are multiplied by 1000 to get
                // milliseconds. The result is the start in yyyy/MM/dd HH:mm and the end in HH:mm,
                // followed by the status text. If either time fails to parse, the date part is
                // dropped and the status text is still appended.
                long start = Long.parseLong(courseEntity.getStarttime()) * 1000l;
                dateAndStatus += DateUtils.getDateToString1(start, "yyyy/MM/dd HH:mm");
                long end = Long.parseLong(courseEntity.getEndtime()) * 1000l;
                dateAndStatus += "-" + DateUtils.getDateToString1(end, "HH:mm");
            } catch (Exception e) {
                dateAndStatus = "";
            }
            dateAndStatus += " " + courseEntity.getTxt();
            tvClassTimeAndStatus.setText(dateAndStatus);
            // Status "1" is live, "2" is not yet started and "3" is ended. Other values get a
            // neutral colour; they match no teacher panel, while other viewers treat them as not
            // ended.
            String status = courseEntity.getStatus();
            if ("1".equals(status)) {
                tvClassTimeAndStatus.setTextColor(getColorById(R.color.taking_course));
            } else if ("2".equals(status)) {
                tvClassTimeAndStatus.setTextColor(getColorById(R.color.white));
                tvClassmateCount.setTextColor(getColorById(R.color.white));
            } else if ("3".equals(status)) {
                tvClassTimeAndStatus.setTextColor(getColorById(R.color.end_course));
                tvClassmateCount.setTextColor(getColorById(R.color.end_course));
            } else {
                tvClassTimeAndStatus.setTextColor(getColorById(R.color.txt_color6));
            }
            // An empty enrolment count is shown as 0.
            String student = courseEntity.getStudent();
            if (Utils.isEmpty(student)) student = "0";
            tvClassmateCount.setText("报名人数 " + student);

            tvClassName.setText("所属班级：" + detailEntity.getClasses().getName());

            ImageLoader.getInstance().displayImage(teacherEntity.getAvatar(), ivAvatar, Utils.getDisplayImageOptionsForListItem());
            ImageLoader.getInstance().displayImage(teacherEntity.getLevelimg(), ivLevel, Utils.getDisplayOptionsForLevelImage());
            tvName.setText(teacherEntity.getName());
            Utils.setTextColor(tvName, teacherEntity.getName_color());

            tvDriedFood.setText(String.format(getStringById(R.string.dried_food_count), teacherEntity.getArticle()));
            tvClassCount.setText(String.format(getStringById(R.string.course_count), teacherEntity.getCourse()));
            tvStudentCount.setText(String.format(getStringById(R.string.student_cout2), teacherEntity.getStudents()));
            tvDesc.setText(teacherEntity.getIntro());

            tvClassDes.setText(courseEntity.getCourse_intro());


            boolean isCourseEnd;
            // Teacher view. The panel depends only on status and, once the course has ended, on
            // whether a record was uploaded (is_getrecord "1"). Codes 1–4 all fall through to the
            // generic branch in onClick, which opens the chat for the teacher.
            if (Utils.isSelf(mActivity, teacherEntity.getUid())) {
                //======================当前用户自己课程======================
                llySelf.setVisibility(View.VISIBLE);
                llyOther.setVisibility(View.GONE);
                if ("2".equals(status)) {//self(未开课): 编辑，进入直播间
                    fitBottomView(llySelfUnStart.getId());
                    courseStatus = "1";
                } else if ("1".equals(status)) {//self(直播中): 进入直播间
                    fitBottomView(llySelfStarting.getId());
                    courseStatus = "2";
                } else if ("3".equals(status)) {
                    if ("1".equals(courseEntity.getIs_getrecord())) {//self(已上传录播): 查看录播，进入直播间
                        fitBottomView(llySelfHasRecord.getId());
                        courseStatus = "4";
                    } else {//self(未上传录播): 上传录播，进入直播间
                        fitBottomView(llySelfNoRecord.getId());
                        courseStatus = "3";
                    }
                }
            } else {
                //======================当前用户为他人课程======================
                llySelf.setVisibility(View.GONE);
                llyOther.setVisibility(View.VISIBLE);
                // Other-user view. Branches are tested in order and the first match wins, so their
                // order sets priority. In the checks, register "0"/"1" means not
                // enrolled/enrolled, and type "0", "1" and "2" mean free, paid and
                // password-protected. Courses not yet ended are handled first (codes 5–8), then
                // ended courses by record availability and enrolment (9–18).
                isCourseEnd = "3".equals(status);
                //===================== [未开始/进行中],[免费][未报名]======================
                if (!isCourseEnd && "0".equals(courseEntity.getRegister()) && "0".equals(courseEntity.getType())) {
                    //Other(免费课程): 未报名，进行中，进入直播间
                    fitBottomView(llyOtherGoInto.getId());
                    // Code 5: free and not enrolled. The enter button registers through joinClass
                    // with an empty share platform.
                    btnOtherGoInto.setText("报名进入直播间");
                    courseStatus = "5";
                }
                //===================== [未开始/进行中],[收费][未报名]======================
                else if (!isCourseEnd && "0".equals(courseEntity.getRegister()) && "1".equals(courseEntity.getType())) {
                    //Other(收费课程): 未报名，进行中，进入直播间
                    fitBottomView(llyOtherPay.getId());
                    // Code 6: paid and not enrolled. The label shows the list price, and
                    // getSpanString draws the bracketed bean amount smaller. The confirmation
                    // dialog shows creditAfterDisCount instead of this price.
                    String txt = "报名进入直播间（" + courseEntity.getPrice() + "知识豆）";
                    btnOtherPay.setText(getSpanString(txt));
                    btnOtherPay.setBackgroundResource(R.drawable.btn_yellow_selector);
                    courseStatus = "6";
                }
                //===================== [未开始/进行中],[加密][未报名]======================
                else if (!isCourseEnd && "0".equals(courseEntity.getRegister()) && "2".equals(courseEntity.getType())) {
                    //Other(加密课程): 未报名，进行中，进入直播间
                    fitBottomView(llyOtherEncrypted.getId());
                    // Code 7: password-protected and not enrolled. The button sends the typed
                    // password through postJoinClass.
                    btnOtherEncrypted.setText("进入直播间");
                    courseStatus = "7";
                }
                //===================== [进行中], [我已报名]======================
                else if (!isCourseEnd && "1".equals(courseEntity.getRegister())) {
                    //Other: 已报名，进行中，进入直播间
                    fitBottomView(llyOtherGoInto.getId());
                    // Code 8: enrolled and not ended. The label reflects how enrolment was gained,
                    // and the generic onClick branch opens the chat because register is "1".
                    btnOtherGoInto.setText("进入直播间");
                    if ("1".equals(courseEntity.getType())) {
                        btnOtherGoInto.setText("已付费成功，进入直播间");
                    } else if ("2".equals(courseEntity.getType())) {
                        btnOtherGoInto.setText("已验证成功，进入直播间");
                    }
                    courseStatus = "8";
                }
                //===================== [已结束],[免费],[有录播]======================
                else if ("3".equals(status) && "1".equals(courseEntity.getIs_getrecord()) && "0".equals(courseEntity.getRegister()) && "0".equals(courseEntity.getType())) {
                    // Code 9: ended free course with a record. onClick requests record access
                    // once, while downloaded is "0", and afterwards opens the record screen
                    // directly.
                    fitBottomView(llyOtherGoInto.getId());
                    btnOtherGoInto.setText("查看录播");
                    courseStatus = "9";
                }
                //===================== [已结束],[收费],[有录播], [购买/未验证]======================
                else if ("3".equals(status) && "1".equals(courseEntity.getIs_getrecord()) && "0".equals(courseEntity.getRegister()) && "1".equals(courseEntity.getType())) {
                    // Code 10: ended paid course with a record. This branch is tested before code
                    // 12, so a viewer who has already paid also lands here, and the is_pay check
                    // below swaps the priced yellow label for a plain blue one. VIP group "3"
                    // users, read from local user data, also get the plain label, and seeRecord
                    // lets both open the record without paying.
                    fitBottomView(llyOtherPay.getId());
                    String txt = "查看录播（" + courseEntity.getPrice() + "知识豆）";
                    if ("3".equals(Utils.getVip_group(mActivity))) {
                        txt = "查看录播";
                        tvOtherDiscount.setVisibility(View.GONE);
                        btnOtherPay.setBackgroundResource(R.drawable.btn_blue_selector);
                        btnOtherPay.setText(getSpanString(txt));
                    } else {
                        if ("1".equals(mDetailEntity.getCourse().getIs_pay())) {
                            txt = "查看录播";
                            tvOtherDiscount.setVisibility(View.GONE);
                            btnOtherPay.setBackgroundResource(R.drawable.btn_blue_selector);
                        } else {
                            tvOtherDiscount.setVisibility(View.VISIBLE);
                            tvOtherDiscount.setText("会员免费");
                            btnOtherPay.setBackgroundResource(R.drawable.btn_yellow_selector);
                        }
                        btnOtherPay.setText(getSpanString(txt));
                    }
                    courseStatus = "10";
                }
                //===================== [已结束],[加密],[有录播], [提交密码/未验证]======================
                else if ("3".equals(status) && "1".equals(courseEntity.getIs_getrecord()) && "0".equals(courseEntity.getRegister()) && "2".equals(courseEntity.getType()) && !"1".equals(courseEntity.getIs_verify())) {
                    // Code 11: ended password-protected course with a record that is not yet
                    // verified. The button posts the typed password through postSeeRecord.
                    fitBottomView(llyOtherEncrypted.getId());
                    btnOtherEncrypted.setText("查看录播");
                    courseStatus = "11";
                }
                //===================== [已结束],[收费],[有录播], [购买/已验证]======================
                else if ("3".equals(status) && "1".equals(courseEntity.getIs_getrecord()) && "0".equals(courseEntity.getRegister()) && "1".equals(courseEntity.getIs_pay())) {
                    // Codes 12 and 13 catch what the earlier ended-with-record branches leave,
                    // such as a verified password course (code 12 when is_pay is also "1").
                    // onClick opens the record directly for both.
                    fitBottomView(llyOtherGoInto.getId());
                    btnOtherGoInto.setText("已付费成功，点击查看录播");
                    courseStatus = "12";
                }
                //===================== [已结束],[加密],[有录播], [提交密码/已验证]======================
                else if ("3".equals(status) && "1".equals(courseEntity.getIs_getrecord()) && "0".equals(courseEntity.getRegister()) && "1".equals(courseEntity.getIs_verify())) {
                    fitBottomView(llyOtherGoInto.getId());
                    btnOtherGoInto.setText("已验证成功，点击查看录播");
                    courseStatus = "13";
                }
                //===================== [已结束],[有录播], [我已报名]======================
                else if ("3".equals(status) && "1".equals(courseEntity.getIs_getrecord()) && "1".equals(courseEntity.getRegister())) {
                    // Code 14: enrolled and ended with a record. The status button opens the
                    // record, and the second button opens the chat.
                    fitBottomView(llyOtherNoRecord.getId());
                    btnOtherNoRecordStatus.setText("查看录播");
                    btnOtherNoRecordGoInto.setText("进入直播间");
                    courseStatus = "14";
                }
                //===================== [已结束], [无录播], [未报名], [免费]======================
                else if ("3".equals(status) && "0".equals(courseEntity.getIs_getrecord()) && "0".equals(courseEntity.getRegister()) && "0".equals(courseEntity.getType())) {
                    // Codes 15–17: ended without a record and not enrolled, one per type. The
                    // enter button is disabled, so taps never reach onClick.
                    fitBottomView(llyOtherGoInto.getId());
                    btnOtherGoInto.setText("课程已结束，暂无录播");
                    btnOtherGoInto.setEnabled(false);
                    courseStatus = "15";
                }
                //===================== [已结束], [无录播], [未报名], [收费]======================
                else if ("3".equals(status) && "0".equals(courseEntity.getIs_getrecord()) && "0".equals(courseEntity.getRegister()) && "1".equals(courseEntity.getType())) {
                    fitBottomView(llyOtherGoInto.getId());
                    btnOtherGoInto.setText("课程已结束，暂无录播");
                    btnOtherGoInto.setEnabled(false);
                    courseStatus = "16";
                }
                //===================== [已结束], [无录播], [未报名], [加密]======================
                else if ("3".equals(status) && "0".equals(courseEntity.getIs_getrecord()) && "0".equals(courseEntity.getRegister()) && "2".equals(courseEntity.getType())) {
                    fitBottomView(llyOtherGoInto.getId());
                    btnOtherGoInto.setText("课程已结束，暂无录播");
                    btnOtherGoInto.setEnabled(false);
                    courseStatus = "17";
                }
                //===================== [已结束], [无录播], [我已报名] ======================
                else if ("3".equals(status) && "0".equals(courseEntity.getIs_getrecord()) && "1".equals(courseEntity.getRegister())) {
                    // Code 18: enrolled and ended without a record. The status button is disabled,
                    // and the chat button keeps its layout label; it falls to the generic onClick
                    // branch, which opens the chat because register is "1".
                    fitBottomView(llyOtherNoRecord.getId());
                    btnOtherNoRecordStatus.setEnabled(false);
                    courseStatus = "18";
                }
            }

            // The logged-out view is applied after the branches above and overrides their panel
            // and code, ignoring enrolment. Every button in these panels sends the user to login
            // first in onClick, so codes 19–25 only decide labels.
            if (!Utils.isLogined(mActivity)) {
                llySelf.setVisibility(View.GONE);
                llyOther.setVisibility(View.VISIBLE);
                isCourseEnd = "3".equals(status);
                //===================== [未开始/进行中],[免费]======================
                if (!isCourseEnd && "0".equals(courseEntity.getType())) {
                    //Other(免费课程): 未登录，进行中，进入直播间
                    fitBottomView(llyOtherGoInto.getId());
                    // Code 19: free course not yet ended. Codes 21 and 24 below likewise only
                    // label the password panel.
                    btnOtherGoInto.setText("报名进入直播间");
                    courseStatus = "19";
                }
                //===================== [未开始/进行中],[收费]======================
                else if (!isCourseEnd && "1".equals(courseEntity.getType())) {
                    //Other(收费课程): 未登录，进行中，进入直播间
                    fitBottomView(llyOtherPay.getId());
                    // Code 20: paid course not yet ended. The label shows the list price with the
                    // bracketed amount shrunk.
                    String txt = "进入直播间（" + courseEntity.getPrice() + "知识豆）";
                    btnOtherPay.setText(getSpanString(txt));
                    btnOtherPay.setBackgroundResource(R.drawable.btn_yellow_selector);
                    courseStatus = "20";
                }
                //===================== [未开始/进行中],[加密]======================
                else if (!isCourseEnd && "2".equals(courseEntity.getType())) {
                    //Other(加密课程): 未登录，进行中，进入直播间
                    fitBottomView(llyOtherEncrypted.getId());
                    btnOtherEncrypted.setText("进入直播间");
                    courseStatus = "21";
                }
                //===================== [已结束],[免费],[有录播]======================
                else if (isCourseEnd && "1".equals(courseEntity.getIs_getrecord()) && "0".equals(courseEntity.getType())) {
                    fitBottomView(llyOtherGoInto.getId());
                    btnOtherGoInto.setText("查看录播");
                    courseStatus = "22";
                }
                //===================== [已结束],[收费],[有录播]======================
                else if (isCourseEnd && "1".equals(courseEntity.getIs_getrecord()) && "1".equals(courseEntity.getType())) {
                    // Code 23: the discount badge is forced visible here and keeps whatever text
                    // the discount step set earlier.
                    fitBottomView(llyOtherPay.getId());
                    String txt = "查看录播（" + courseEntity.getPrice() + "知识豆）";
                    tvOtherDiscount.setVisibility(View.VISIBLE);
                    btnOtherPay.setBackgroundResource(R.drawable.btn_yellow_selector);
                    btnOtherPay.setText(getSpanString(txt));

                    courseStatus = "23";
                }
                //===================== [已结束],[加密],[有录播]======================
                else if (isCourseEnd && "1".equals(courseEntity.getIs_getrecord()) && "2".equals(courseEntity.getType())) {
                    fitBottomView(llyOtherEncrypted.getId());
                    btnOtherEncrypted.setText("查看录播");
                    courseStatus = "24";
                }
                //===================== [已结束],[无录播]  ======================
                else if (isCourseEnd && "0".equals(courseEntity.getIs_getrecord())) {
                    // Code 25 covers every ended course without a record, whatever its type.
                    fitBottomView(llyOtherGoInto.getId());
                    btnOtherGoInto.setText("课程已结束，暂无录播");
                    btnOtherGoInto.setEnabled(false);
                    courseStatus = "25";
                }
            }

            // The bar is revealed and the overlay hidden only at the end of a successful render.
            LogUtil.d(TAG, "courseStatus:" + courseStatus);
            llyBottomView.setVisibility(View.VISIBLE);
            showNormalView();
        } else {
            showErrorView();
        }
    }

    /**
     * Registers for the course. Free courses (type "0") are posted at once; any other type first
     * asks for confirmation showing creditAfterDisCount, for example "80.0" for price 100 with
     * discount 8. Cancel does nothing. The platform name is passed on to the join request as
     * share.
     */
    private void joinClass(final String sharePlatform) {
        if ("0".equals(mDetailEntity.getCourse().getType())) {
            postJoinClass(sharePlatform);
        } else {
            String msg = "需要消耗" + String.valueOf(creditAfterDisCount) + "知识豆";
            showAlertDialog("确定报名进入直播间？", msg,
                    getStringById(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            postJoinClass(sharePlatform);
                        }
                    },
                    getStringById(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
        }
    }

    /**
     * Posts the join request, which is answered in handleNetWorkData under
     * REQUEST_CODE_JOIN_CLASS. The password field's text is sent whenever it is non-empty, even
     * for courses that are not encrypted. The progress shown here is dismissed by that reply or by
     * handleErrorResponse.
     */
    private void postJoinClass(String sharePlatform) {
        String psd = "";
        if (null != etOtherEncrypted && null != etOtherEncrypted.getText()) {
            psd = String.valueOf(etOtherEncrypted.getText());
        }

        showProgress(null, "正在报名...", false);
        String url = Urls.getUrl(Urls.COURSE_ENTER);
        Map<String, String> params = new HashMap<String, String>();
        params.put("cid", mDetailEntity.getCourse().getId());
        if (!Utils.isEmpty(psd)) params.put("password", psd);
        // The share key is always sent; it is the empty string for ordinary registration and
        // "WechatMoments" after a share from the dialog.
        params.put("share", sharePlatform);
        addRequest(url, params, Request.Method.POST, false, REQUEST_CODE_JOIN_CLASS);
    }


    /**
     * Opens the record screen with the course id, title, class id and course_url as zipDownUrl. It
     * reads mDetailEntity, so it must run only after a detail has been rendered.
     */
    private void gotoRecord() {
        //===================== (查看录播)======================
        Bundle bundle = new Bundle();
        Intent intent = new Intent(mActivity, HistoryLesstionActivity.class);
        bundle.putString("cid", cid);
        bundle.putString("cTitle", mDetailEntity.getCourse().getTitle());
        bundle.putString("classId", mDetailEntity.getClasses().getClassid());
        bundle.putString("zipDownUrl", mDetailEntity.getCourse().getCourse_url());
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Gate for paid records. Users who have paid (is_pay "1") or are in VIP group "3" open the
     * record directly. A price of "0" posts the access request without asking, and any other price
     * asks first with the discounted amount.
     */
    private void seeRecord() {
        if ("1".equals(mDetailEntity.getCourse().getIs_pay()) || "3".equals(Utils.getVip_group(mActivity))) {
            //==已付费或vip用户==
            gotoRecord();
        } else {
            //==需要付费==
            if ("0".equals(mDetailEntity.getCourse().getPrice())) {
                postSeeRecord();
            } else {
                String msg = "需要消耗" + String.valueOf(creditAfterDisCount) + "知识豆";
                showAlertDialog("确定查看录播？", msg,
                        getStringById(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                postSeeRecord();
                            }
                        },
                        getStringById(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
            }
        }
    }

    /**
     * Posts the record access or payment request and, like postJoinClass, attaches a non-empty
     * password. On success handleNetWorkData sets is_pay to "1", re-renders and opens the record.
     */
    private void postSeeRecord() {
        String psd = "";
        if (null != etOtherEncrypted && null != etOtherEncrypted.getText()) {
            psd = String.valueOf(etOtherEncrypted.getText());
        }

        showProgress(null, "正在请求...", false);

        String url = Urls.getUrl(Urls.COURSE_HISTORY_PAY_URL);
        Map<String, String> params = new HashMap<String, String>();
        params.put("cid", mDetailEntity.getCourse().getId());
        if (!Utils.isEmpty(psd)) params.put("password", psd);
        addRequest(url, params, Request.Method.POST, false, REQUEST_CODE_SEE_RECORD);
    }


    /**
     * Full-screen dialog that offers a share to WeChat Moments for codes 5 and 9. After a
     * completed share, code 5 registers with the platform name sent as share, and code 9 follows
     * the same once-only record request as the enter button. For any other code the message and
     * button texts stay empty.
     */
    private void showShareCourseDialog() {
        if (null == mShareInfo) {
            toastMessage("分享信息为空");
        } else {
            String message1 = null;
            String message2 = null;
            String btnTxt = null;
            if (courseStatus.equals("5")) {
                message1 = "将该课程分享到朋友圈，即可成功报名进入直播间~";
                btnTxt = "立即分享到朋友圈";
            } else if (courseStatus.equals("9")) {
                message1 = "将该课程分享到朋友圈，即可免费查看录播";
                message2 = "（仅需分享1次，即可永久免费查看）";
                btnTxt = "立即分享到朋友圈";
            }

            View contentView = LayoutInflater.from(mActivity).inflate(R.layout.course_detail_fragment_dialog_view, null);
            ImageView ivClose = (ImageView) contentView.findViewById(R.id.ivClose);
            TextView tvMessage1 = (TextView) contentView.findViewById(R.id.tvMessage1);
            TextView tvMessage2 = (TextView) contentView.findViewById(R.id.tvMessage2);
            Button positiveButton = (Button) contentView.findViewById(R.id.positiveButton);

            if (!Utils.isEmpty(message1)) {
                tvMessage1.setText(message1);
            } else {
                tvMessage1.setText("");
            }
            if (!Utils.isEmpty(message2)) {
                tvMessage2.setText(message2);
                tvMessage2.setVisibility(View.VISIBLE);
            } else {
                tvMessage2.setText("");
                tvMessage2.setVisibility(View.GONE);
            }

            positiveButton.setText(btnTxt);
            final Dialog dialog = new Dialog(mActivity, R.style.DialogThemeFullScreen);
            // Back cancels the dialog, but touches outside it do not.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(true);
            dialog.setContentView(contentView);

            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // The dialog closes before the share starts, and courseStatus is read only
                    // when the share callback fires, so a re-render in between changes which
                    // action runs.
                    ShareUtils.share(mActivity, "WechatMoments", mShareInfo, new PlatformActionListener() {
                        @Override
                        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                            if (courseStatus.equals("5")) {
                                joinClass("WechatMoments");
                            } else if (courseStatus.equals("9")) {
                                if ("0".equals(mDetailEntity.getCourse().getDownloaded())) {
                                    mDetailEntity.getCourse().setDownloaded("1");
                                    postSeeRecord();
                                } else {
                                    gotoRecord();
                                }
                            }
                        }

                        @Override
                        public void onError(Platform platform, int i, Throwable throwable) {
                            toastMessage("分享失败，请重试");
                        }

                        @Override
                        public void onCancel(Platform platform, int i) {
                            toastMessage("取消了分享");
                        }
                    });
                }
            });

            ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }


    /**
     * Shows the overlay with only its loading panel; the other three are hidden so that states
     * never stack.
     */
    @Override
    public void showLoadingView() {
        additionalView.setVisibility(View.VISIBLE);

        View loadingView = additionalView.findViewById(R.id.loadingView);
        View llyNoDataView = additionalView.findViewById(R.id.llyNoDataView);
        View llyNoNetwork = additionalView.findViewById(R.id.llyNoNetwork);
        View llyDataError = additionalView.findViewById(R.id.llyDataError);

        loadingView.setVisibility(View.VISIBLE);
        llyNoDataView.setVisibility(View.GONE);
        llyNoNetwork.setVisibility(View.GONE);
        llyDataError.setVisibility(View.GONE);

        loadingView.setOnClickListener(this);
    }

    @Override
    public void showNormalView() {
        additionalView.setVisibility(View.GONE);
    }

    /**
     * Shows the no-data panel. Both the panel and its retry button get this fragment as listener,
     * but onClick has a case only for the retry button's id.
     */
    @Override
    public void showNoDataView() {
        additionalView.setVisibility(View.VISIBLE);

        View loadingView = additionalView.findViewById(R.id.loadingView);
        View llyNoDataView = additionalView.findViewById(R.id.llyNoDataView);
        View llyNoNetwork = additionalView.findViewById(R.id.llyNoNetwork);
        View llyDataError = additionalView.findViewById(R.id.llyDataError);

        loadingView.setVisibility(View.GONE);
        llyNoDataView.setVisibility(View.VISIBLE);
        llyNoNetwork.setVisibility(View.GONE);
        llyDataError.setVisibility(View.GONE);


        llyNoDataView.setOnClickListener(this);
        llyNoDataView.findViewById(R.id.ibtNoData).setOnClickListener(this);
    }

    /**
     * Chooses between the no-network and data-error panels by checking connectivity at the moment
     * the error view is shown. The chosen panel's retry button reloads through onClick.
     */
    @Override
    public void showErrorView() {
        additionalView.setVisibility(View.VISIBLE);

        View loadingView = additionalView.findViewById(R.id.loadingView);
        View llyNoDataView = additionalView.findViewById(R.id.llyNoDataView);
        View llyNoNetwork = additionalView.findViewById(R.id.llyNoNetwork);
        View llyDataError = additionalView.findViewById(R.id.llyDataError);

        loadingView.setVisibility(View.GONE);
        llyNoDataView.setVisibility(View.GONE);

        if (!NetUtil.isNetworkConnected(mActivity)) {
            llyNoNetwork.setVisibility(View.VISIBLE);

            llyNoNetwork.setOnClickListener(this);
            llyNoNetwork.findViewById(R.id.ibtNoNetwork).setOnClickListener(this);
        } else {
            llyDataError.setVisibility(View.VISIBLE);

            llyDataError.setOnClickListener(this);
            llyDataError.findViewById(R.id.ibtDataError).setOnClickListener(this);
        }
    }

    /**
     * Re-applies the header size after state restore, so the 4:3 header matches the current screen
     * width.
     */
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        initBgParams();
    }

    /**
     * Central click handler. Actions that depend on the course state read courseStatus and
     * mDetailEntity from the last resolveMainData, and most course actions send a logged-out user
     * to login and return.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_title_back:
                finish(0);
                break;

            case R.id.top_title_btn2:
                if (null == mShareInfo) {
                    toastMessage("分享信息为空");
                } else {
                    ShareUtils.showCustomShare(mActivity, top_title_btn2, mShareInfo);
                }
                break;

            case R.id.ibtNoData:
            case R.id.ibtDataError:
                reloadData();
                break;

            case R.id.ibtNoNetwork:
                // Reloads only once a connection is present; otherwise it asks the user to connect
                // and keeps the panel.
                if (NetUtil.isNetworkConnected(mActivity)) {
                    reloadData();
                } else {
                    toastMessage("请先链接网络");
                }
                break;

            // Hands the course entity to the edit screen; an EventEditData post reporting an
            // update makes subscribeEvent refetch the page.
            case R.id.btnSelfUnStartEdit: {
                Intent intent = new Intent(mActivity, CourseEditActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("courseEntity", mDetailEntity.getCourse());
                intent.putExtras(bundle);
                startActivity(intent);
            }
            break;


            case R.id.btnSelfUnStartGoInto:
            case R.id.btnSelfStartingGoInto:
            case R.id.btnSelfNoRecordGoInto:
            case R.id.btnSelfHasRecordGoInTo:
            case R.id.btnOtherGoInto:
            case R.id.btnOtherNoRecordGoInto:
                // All enter-type buttons share one path, and the code decides the action: 5
                // registers, 9 requests record access once and then opens it, 12 and 13 open the
                // record, and 14 opens the chat. Anything else opens the chat for the teacher or
                // an enrolled user and registers otherwise, which is how codes 1–4, 8 and 18 reach
                // the chat.
                if (!Utils.isLogined(mActivity)) {
                    HwsHelper.getInstance(mActivity).StartLoginIntent();
                    return;
                }
                if (courseStatus.equals("5")) {
                    //===================== 免费进入直播间(报名) ======================
                    joinClass("");
                } else if (courseStatus.equals("9")) {
                    //===================== (查看录播)======================
                    if ("0".equals(mDetailEntity.getCourse().getDownloaded())) {
                        // downloaded is set to "1" locally before the request, so a second tap
                        // goes straight to gotoRecord even if the request has not yet answered.
                        mDetailEntity.getCourse().setDownloaded("1");
                        postSeeRecord();
                    } else {
                        gotoRecord();
                    }
                } else if (courseStatus.equals("12") || courseStatus.equals("13")) {
                    //===================== (查看录播)======================
                    gotoRecord();
                } else if (courseStatus.equals("14")) {
                    //===================== (进入直播间)======================
                    goToChat();
                } else {
                    if (Utils.isSelf(mActivity, mDetailEntity.getTeacher().getUid()) || "1".equals(mDetailEntity.getCourse().getRegister())) {
                        //===================== (进入直播间)======================
                        goToChat();
                    } else {
                        //===================== 进入直播间报名 ======================
                        joinClass("");
                    }
                }
                break;

            //(老师)未上传录播
            case R.id.btnSelfNoRecordUploadRecord:
                // Passes the course's group id, class and course ids, title, local uid and the raw
                // start and end seconds to the upload screen. subscribeEvent(UpHistoryEvent)
                // refreshes this page when a successful upload is posted.
                Bundle bundle = new Bundle();
                Intent intent = new Intent(mActivity, UpLoadHistoryActivity.class);
                bundle.putString("groupId", mDetailEntity.getCourse().getHxgroupid());
                bundle.putString("classID", mDetailEntity.getClasses().getClassid());
                bundle.putString("courseID", mDetailEntity.getCourse().getId());
                bundle.putString("courseTitle", mDetailEntity.getCourse().getTitle());
                bundle.putString("thisUid", Utils.getLocalUid(mActivity));
                bundle.putString("startTimes", mDetailEntity.getCourse().getStarttime());
                bundle.putString("endTimes", mDetailEntity.getCourse().getEndtime());
                intent.putExtras(bundle);
                startActivity(intent);
                break;

            //（老师）已上传录播--查看录播
            case R.id.btnSelfHasRecordSeeRecord:
                if (!Utils.isLogined(mActivity)) {
                    HwsHelper.getInstance(mActivity).StartLoginIntent();
                    return;
                }
                gotoRecord();
                break;

            case R.id.btnOtherPay:
                if (!Utils.isLogined(mActivity)) {
                    HwsHelper.getInstance(mActivity).StartLoginIntent();
                    return;
                }
                // Only codes 6 and 10 act here. The pay panel is also shown for codes 20 and 23,
                // but those are logged-out states that were already sent to login above.
                if (courseStatus.equals("6")) {
                    //===================== 收费进入直播间(报名) ======================
                    joinClass("");
                } else if (courseStatus.equals("10")) {
                    //===================== (查看录播)======================
                    seeRecord();
                }
                break;

            case R.id.btnOtherEncrypted:
                if (!Utils.isLogined(mActivity)) {
                    HwsHelper.getInstance(mActivity).StartLoginIntent();
                    return;
                }
                if (courseStatus.equals("7")) {
                    if (null != etOtherEncrypted) {
                        // A blank or whitespace-only password is rejected with a toast. Otherwise
                        // the keyboard is hidden and a join request (code 7) or a record request
                        // (code 11) is posted.
                        if (null != etOtherEncrypted.getText() && etOtherEncrypted.getText().toString().trim().length() >= 1) {
                            Utils.hideInput(mActivity, btnOtherEncrypted);
                            postJoinClass("");
                        } else {
                            showToast("请输入密码");
                        }
                    }
                } else if (courseStatus.equals("11")) {
                    if (null != etOtherEncrypted) {
                        if (null != etOtherEncrypted.getText() && etOtherEncrypted.getText().toString().trim().length() >= 1) {
                            Utils.hideInput(mActivity, btnOtherEncrypted);
                            postSeeRecord();
                        } else {
                            showToast("请输入密码");
                        }
                    }
                }
                break;

            case R.id.btnOtherNoRecordStatus:
                if (!Utils.isLogined(mActivity)) {
                    HwsHelper.getInstance(mActivity).StartLoginIntent();
                    return;
                }

                // Only code 14 shows this status button in an enabled state; for code 18 it is
                // disabled.
                if (courseStatus.equals("14")) {
                    gotoRecord();
                }
                break;

            case R.id.top_title_favorites:
                if (!Utils.isLogined(mActivity)) {
                    HwsHelper.getInstance(mActivity).StartLoginIntent();
                    return;
                }
                // The button stays disabled until the favourite reply or error re-enables it, so
                // taps cannot send overlapping add and del requests. The op comes from the current
                // favorite flag, which flips only when the server accepts.
                top_title_favorites.setClickable(false);
                if (mDetailEntity.getCourse().getFavorite().equals("0")) {
                    addFavourite(cid, "add", REQUEST_CODE_GET_TAKE_FAVOURITE);
                } else if (mDetailEntity.getCourse().getFavorite().equals("1")) {
                    addFavourite(cid, "del", REQUEST_CODE_GET_TAKE_FAVOURITE);
                }
                break;

            // Opens the teacher's profile by uid.
            case R.id.llyTutorInfo:
                Bundle bundle2 = new Bundle();
                bundle2.putString("UID", mDetailEntity.getTeacher().getUid());
                Intent intent2 = new Intent(mActivity, TutorDetailActivity.class);
                intent2.putExtras(bundle2);
                startActivity(intent2);
                break;

            // Opens the class this course belongs to.
            case R.id.llyAllClass: {
                Intent intent1 = new Intent(mActivity, ClassDetailActivity.class);
                Bundle bundle1 = new Bundle();
                bundle1.putString("classId", mDetailEntity.getClasses().getClassid());
                intent1.putExtras(bundle1);
                mActivity.startActivity(intent1);
            }
            break;
        }
    }

    /**
     * Opens the course's group chat with chatType 2, the course's hxgroupid and the course id.
     */
    private void goToChat() {
        Intent intent = new Intent(getActivity(), ChatActivity.class);
        intent.putExtra("chatType", 2);
        intent.putExtra("groupId", mDetailEntity.getCourse().getHxgroupid());
        intent.putExtra("courseid", mDetailEntity.getCourse().getId());
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The static flag is cleared before use so the refresh runs once. The course is fetched
        // again so the page reflects the server state.
        if (RequestOrResultCode.NEED_RELOAD_DATA_FROM_QUIT_CLASS) {
            RequestOrResultCode.NEED_RELOAD_DATA_FROM_QUIT_CLASS = false;
            // The refresh is skipped when no detail has loaded yet, since the request from
            // initData already covers that case.
            if (mDetailEntity != null && mDetailEntity.getClasses() != null) {
                /*** 更新 课程详情邦定的数据的头部信息*/
                getData(REQUEST_CODE_GET_DATA);
            }
        }

    }

    /**
     * 添加/取消收藏课程, op=add | del
     */
    private void addFavourite(String col_id, String op, int requestCode) {
        // Posts add or del for a course favourite. The reply is handled under the code passed in,
        // which is REQUEST_CODE_GET_TAKE_FAVOURITE at both call sites in this class.
        String url = Urls.getUrl(Urls.FAVORITES_ADD_DEL_URL);

        Map<String, String> params = new HashMap<String, String>();
        params.put("type", "course");
        params.put("op", op);
        params.put("col_id", col_id);

        addRequest(url, params, Request.Method.POST, false, requestCode);
    }

    /**
     * Refetches the detail when an EventEditData post reports an update.
     */
    @Subscribe
    public void subscribeEvent(EventEditData data) {
        if (data.isHaveUpdate()) {
            getData(REQUEST_CODE_GET_DATA);
        }
    }

    /**
     * Refetches after an UpHistoryEvent reports a successful upload, so the teacher's panel can
     * move from code 3 to code 4.
     */
    @Subscribe
    public void subscribeEvent(UpHistoryEvent data) {
        if (data.isUpSunccess()) {
            getData(REQUEST_CODE_GET_DATA);
        }
    }

    /**
     * Unregisters from the bus registered in createView.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        BusProvider.getInstance().unregister(this);
    }

    /*****************************************
     * Network Method For GetData
     *****************************************/

    /**
     * failure process request data
     */
    @Override
    public void handleErrorResponse(String errorMsg, int requestCode) {
        // Any failure dismisses both the dialog and the progress. Then each request reacts on its
        // own: detail shows the error overlay, join and record show a retry toast, share hides the
        // share button, and favourite re-enables its button.
        LogUtil.e(TAG, " " + errorMsg);
        dismissDialog();
        dismissProgress();
        switch (requestCode) {
            case REQUEST_CODE_GET_DATA:
                showErrorView();
                break;
            case REQUEST_CODE_JOIN_CLASS:
                toastMessage("报名失败，请重试");
                break;
            case REQUEST_CODE_GET_SHARE_DATA:
                top_title_btn2.setVisibility(View.INVISIBLE);
                break;
            case REQUEST_CODE_GET_TAKE_FAVOURITE:
                top_title_favorites.setClickable(true);
                showToast("操作失败，请重试");
                break;
            case REQUEST_CODE_SEE_RECORD:
                showToast("付费失败，请重试");
                break;
        }
    }


    /**
     * success process request data
     *
     **/
    @Override
    public synchronized boolean handleNetWorkData(String jsonData, int requestCode) {
        // When the base class returns true it has handled the reply itself, and only the dialogs
        // are closed here. resultCode and msg, read below, are inherited fields that this class
        // does not declare.
        if (super.handleNetWorkData(jsonData, requestCode)) {
            dismissProgress();
            dismissDialog();
            return true;
        }

        switch (requestCode) {
            case REQUEST_CODE_GET_DATA:
                dismissProgress();
                dismissDialog();
                // A detail reply replaces mDetailEntity and re-renders the whole page.
                resolveMainData(getDetailEntity(jsonData));
                break;

            case REQUEST_CODE_JOIN_CLASS:
                // resultCode 0 means success. The course is marked enrolled locally and
                // re-rendered, which gives code 8 for a course not yet ended, and then the chat
                // opens.
                if (resultCode == 0) {
                    /** 报名成功后，更新内容==================*/
                    if (null != mDetailEntity && null != mDetailEntity.getCourse()) {
                        mDetailEntity.getCourse().setRegister("1");
                        resolveMainData(mDetailEntity);
                        dismissProgress();
                        toastMessage(msg);
                        goToChat();
                    }
                } else {
                    dismissProgress();
                    dismissDialog();
                    // resultCode 3 shows the not-enough-beans dialog. Any other failure shows the
                    // server message, then shows a dialog and refetches the detail so the panel
                    // matches the server.
                    if (resultCode == 3) {
                        PayKBeansFragment.showKBeansNotEnoughDialog(mActivity);
                    } else {
                        toastMessage(msg);
                        showDialog(null, false);
                        getData(REQUEST_CODE_GET_DATA);
                    }
                }
                break;

            case REQUEST_CODE_GET_SHARE_DATA:
                // The share data may still be null after parsing, in which case the button stays
                // hidden.
                mShareInfo = JsonUtils.getObjectData(jsonData, SHARE_INFO.class);
                if (null != mShareInfo) {
                    top_title_btn2.setVisibility(View.VISIBLE);
                }
                break;

            case REQUEST_CODE_GET_TAKE_FAVOURITE:
                // The favourite button is re-enabled whether or not the server accepted the
                // change.
                top_title_favorites.setClickable(true);
                if (resultCode == 0) {
                    // On success the icon and the local flag flip together, and a CollectionData
                    // event is posted so that other subscribers can refresh favourite lists.
                    if (mDetailEntity.getCourse().getFavorite().equals("0")) {
                        top_title_favorites.setBackgroundResource(R.drawable.ic_collection_w);
                        mDetailEntity.getCourse().setFavorite("1");
                    } else if (mDetailEntity.getCourse().getFavorite().equals("1")) {
                        top_title_favorites.setBackgroundResource(R.drawable.ic_nocollection_w);
                        mDetailEntity.getCourse().setFavorite("0");
                    }
                    //===================== 通知收藏列表更新数据 ======================
                    CollectionData mCollectionData = new CollectionData();
                    mCollectionData.setHaveUpdate(true);
                    BusProvider.getInstance().post(mCollectionData);
                }
                showToast(msg);
                break;

            // resultCode 0 marks is_pay "1" and re-renders, which switches a code-10 panel to its
            // plain label, then opens the record. resultCode 3 shows the not-enough-beans dialog,
            // and any other code shows the server message.
            case REQUEST_CODE_SEE_RECORD:
                dismissProgress();
                if (resultCode == 0) {
                    if (null != mDetailEntity && null != mDetailEntity.getClasses()) {
                        mDetailEntity.getCourse().setIs_pay("1");
                        resolveMainData(mDetailEntity);
                        toastMessage(msg);
                        gotoRecord();
                    }
                } else {
                    if (resultCode == 3) {
                        PayKBeansFragment.showKBeansNotEnoughDialog(mActivity);
                    } else {
                        toastMessage(msg);
                    }
                }
                break;
        }
        // Returns false for every request handled in this switch; only the base-class path returns
        // true.
        return false;
    }

    /**
     * Draws the last full-width bracketed part of a label at 12sp, brackets included. In a label
     * ending with （100知识豆）, only that suffix is smaller. A label without both full-width brackets
     * is returned unstyled.
     */
    private SpannableString getSpanString(String text) {
        SpannableString str = new SpannableString(text);
        int start = text.lastIndexOf("（");
        int end = text.lastIndexOf("）");
        if (start != -1 && end != -1) {
            str.setSpan(new AbsoluteSizeSpan(DisplayUtil.sp2px(mActivity, 12)), start, end + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return str;
    }
}
