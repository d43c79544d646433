/*
 * Shows one course's thumbnail, title, introduction and either its price or its password, and
 * opens an edit screen for each of those fields. onCreate reads the course from the hosting
 * activity's intent extras, initView registers the fragment on the event bus and wires each row to
 * onClick, and initData draws the course through setCourseData. Each row click starts
 * EditDataActivity with an editType number and the field's current value. When an EventEditData
 * reporting an update arrives, getData posts the course id, and handleNetWorkData replaces
 * mCourseEntity with the reply and redraws the views.
 */
package module.teach.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragment;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.otto.Subscribe;

import common.server.Urls;
import common.utils.JsonUtils;

import java.util.HashMap;
import java.util.Map;

import module.editInfo.EditDataActivity;
import module.hwsotto.BusProvider;
import module.hwsotto.EventEditData;
import module.lesson.entity.CourseDetailEntity;
import module.lesson.entity.CourseEntity;

public class CourseEditFragment extends HwsFragment implements
        View.OnClickListener {

    private final String TAG = "CourseManageFragment";
    /**
     * Passed to addRequest and matched in handleNetWorkData to recognise the course-detail reply.
     */
    private final int REQUEST_CODE_GET_DATA = 0x101;
    /**
     * Course being shown; null when the intent carried no extras, in which case setCourseData
     * draws nothing and every row click would fail on getId().
     */
    CourseEntity mCourseEntity;
    View llTypePrice;
    View llTypePassWord;
    Button top_title_back;
    TextView top_title_name;
    View llyTumb;
    View llyCourseName;
    View llyCourseDesc;
    ImageView ivCourseAvatar;
    TextView tvCourseTitle;
    TextView tvCourseDes;
    View llCoursePassword;
    TextView tvCoursePassword;
    View llyCoursePrice;
    TextView tvCoursePrice;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both checks guard against an activity started without extras; mCourseEntity then stays
        // null.
        if (mActivity.getIntent() != null && mActivity.getIntent().getExtras() != null) {
            mCourseEntity = (CourseEntity) (mActivity.getIntent().getExtras().getSerializable("courseEntity"));
        }
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
        // With a null root, the layout's root layout parameters are not resolved against the
        // container.
        return inflater.inflate(R.layout.fragment_lesson_edit, null);
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    /**
     * Otto delivers events only while the fragment is registered, from initView to onDestroy;
     * events without an update are ignored.
     */
    @Subscribe
    public void subscribeEvent(EventEditData event) {
        if (event.isHaveUpdate()) {
            getData(REQUEST_CODE_GET_DATA);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initView so the bus keeps no reference to a destroyed
        // fragment.
        BusProvider.getInstance().unregister(this);
    }

    /**
     * 获取reqCode对应的网络数据
     *
     * @param reqCode
     */
    private void getData(int reqCode) {
        // Sends the current course id as "cid"; the reply comes back into handleNetWorkData under
        // reqCode, and mCourseEntity must be non-null here.
        String url = Urls.getUrl(Urls.COURSE_DETAIL_URL);
        Map<String, String> params = new HashMap<String, String>();
        params.put("cid", mCourseEntity.getId());
        addRequest(url, params, Request.Method.POST, reqCode);
    }

    @Override
    public void initView(View view) {
        BusProvider.getInstance().register(this);
        ivCourseAvatar = (ImageView) view.findViewById(R.id.ivCourseAvatar);
        tvCourseTitle = (TextView) view.findViewById(R.id.tvCourseTitle);
        tvCourseDes = (TextView) view.findViewById(R.id.tvCourseDes);
        tvCoursePassword = (TextView) view.findViewById(R.id.tvCoursePassword);
        tvCoursePrice = (TextView) view.findViewById(R.id.tvCoursePrice);
        llyTumb = view.findViewById(R.id.llyTumb);
        llyCourseName = view.findViewById(R.id.llyCourseName);
        llyCourseDesc = view.findViewById(R.id.llyCourseDesc);
        llCoursePassword = view.findViewById(R.id.llyCoursePassWord);
        llTypePassWord = view.findViewById(R.id.llTypePassWord);
        llTypePrice = view.findViewById(R.id.llTypePrice);
        llyCoursePrice = view.findViewById(R.id.llyCoursePrice);
        llyTumb.setOnClickListener(this);
        llyCourseName.setOnClickListener(this);
        llyCourseDesc.setOnClickListener(this);
        llCoursePassword.setOnClickListener(this);
        llyCoursePrice.setOnClickListener(this);
    }

    @Override
    public void initTitleBar(View view) {
        top_title_back = (Button) view.findViewById(R.id.top_title_back);
        top_title_back.setOnClickListener(this);
        top_title_name = (TextView) view.findViewById(R.id.top_title_name);
        top_title_name.setText("编辑课程");
    }

    @Override
    public void initData() {
        setCourseData(mCourseEntity);
    }

    /**
     * The parameter shadows the field, so callers decide which entity is drawn.
     */
    private void setCourseData(CourseEntity mCourseEntity) {
        if (mCourseEntity != null) {
            ImageLoader.getInstance().displayImage(mCourseEntity.getThumb(), ivCourseAvatar);
            tvCourseTitle.setText(mCourseEntity.getTitle());
            tvCourseDes.setText(mCourseEntity.getCourse_intro());

            // Type "1" shows only the price block, "2" shows only the password block, and any
            // other value hides both; getType() must not return null.
            if (mCourseEntity.getType().equals("1")) {  //1：收费  2：密码
                llTypePrice.setVisibility(View.VISIBLE);
                llTypePassWord.setVisibility(View.GONE);
                tvCoursePrice.setText(mCourseEntity.getPrice());
            } else if (mCourseEntity.getType().equals("2")) {
                llTypePrice.setVisibility(View.GONE);
                llTypePassWord.setVisibility(View.VISIBLE);
                tvCoursePassword.setText(mCourseEntity.getPassword());

            } else {
                llTypePrice.setVisibility(View.GONE);
                llTypePassWord.setVisibility(View.GONE);
            }

        }
    }

    /**
     * 网络访问失败时调用
     *
     * @see HwsFragment#handleNetWorkData(String, int)
     */
    @Override
    public void handleErrorResponse(String errorMsg, int reqCode) {
    }

    /**
     * 网络访问成功时调用
     *
     * @see HwsFragment#handleNetWorkData(String, int)
     */
    @Override
    public synchronized boolean handleNetWorkData(String jsonData, int reqCode) {
        // When the base class returns true, this method returns true without touching the views.
        if (super.handleNetWorkData(jsonData, reqCode)) {
            return true;
        }
        switch (reqCode) {
            case REQUEST_CODE_GET_DATA:   //编辑界面获取课程详情
                // Only resultCode 0 replaces the course; any other reply leaves the current views
                // unchanged.
                if (resultCode == 0) {
                    CourseDetailEntity courseDetailEntity = JsonUtils.getObjectData(jsonData, CourseDetailEntity.class);
                    // The detail reply wraps the course, so the new mCourseEntity comes from
                    // getCourse() and is used by later row clicks too.
                    mCourseEntity = courseDetailEntity.getCourse();
                    setCourseData(mCourseEntity);
                }
                break;
            default:
                break;
        }
        // False is returned for every reply the base class did not claim, including failed ones.
        return false;
    }

    @Override
    public void onClick(View v) {
        // A fresh Bundle per click keeps extras from one case out of another.
        Bundle mbundle = new Bundle();
        Intent in;
        switch (v.getId()) {
            case R.id.top_title_back:
                mActivity.finish();
                break;
            // editType tells EditDataActivity which field to edit: 3 thumbnail, 4 title, 5 intro,
            // 6 password, 7 price; nothing is read back here, and the views reload only when
            // subscribeEvent receives an update.
            case R.id.llyTumb:
                in = new Intent(mActivity, EditDataActivity.class);
                mbundle.putInt("editType", 3);
                mbundle.putString("courseId", mCourseEntity.getId());
                mbundle.putString("tumbPath", mCourseEntity.getThumb());
                in.putExtras(mbundle);
                startActivity(in);
                break;
            case R.id.llyCourseName:
                in = new Intent(mActivity, EditDataActivity.class);
                mbundle.putInt("editType", 4);
                mbundle.putString("courseId", mCourseEntity.getId());
                mbundle.putString("editText", mCourseEntity.getTitle());
                in.putExtras(mbundle);
                startActivity(in);
                break;
            case R.id.llyCourseDesc:
                in = new Intent(mActivity, EditDataActivity.class);
                mbundle.putInt("editType", 5);
                mbundle.putString("courseId", mCourseEntity.getId());
                mbundle.putString("editText", mCourseEntity.getCourse_intro());
                in.putExtras(mbundle);
                startActivity(in);
                break;
            // This id belongs to the view held in llCoursePassword; the current password goes
            // under "editText" like the title and intro.
            case R.id.llyCoursePassWord:
                in = new Intent(mActivity, EditDataActivity.class);
                mbundle.putInt("editType", 6);
                mbundle.putString("courseId", mCourseEntity.getId());
                mbundle.putString("editText", mCourseEntity.getPassword());
                in.putExtras(mbundle);
                startActivity(in);
                break;
            case R.id.llyCoursePrice:
                in = new Intent(mActivity, EditDataActivity.class);
                // Price travels under "price" rather than "editText".
                mbundle.putInt("editType", 7);
                mbundle.putString("courseId", mCourseEntity.getId());
                mbundle.putString("price", mCourseEntity.getPrice());
                in.putExtras(mbundle);
                startActivity(in);
                break;
            default:
                break;
        }
    }


}
