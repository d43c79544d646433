/*
 * Shows one class's picture, name, intro and student count, and opens screens to edit them.
 * onCreate reads the ClassBean from the activity's "classBean" extra, and initData paints it
 * through setClassData. Tapping a row starts EditDataActivity with editType 0, 1 or 2, or starts
 * ClassMembersActivity. When an EventEditData arriving on the bus reports an update, getData asks
 * for the class detail again, and handleNetWorkData replaces classBean and repaints the views.
 * initView registers with the bus and onDestroy unregisters.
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
import module.teach.activity.ClassMembersActivity;
import module.teach.bean.ClassBean;

public class ClassManageFragment extends HwsFragment implements View.OnClickListener {

    private final String TAG = "ClassManageFragment";

    Button top_title_back;
    TextView top_title_name;

    /**
     * The same code is passed to addRequest and matched in handleNetWorkData, which links the
     * reply to its request.
     */
    private final int REQUEST_CODE_GET_DATA = 0x101;
    ImageView ivClassAvatar;
    TextView tvClassTitle;
    TextView tvClassDes;
    TextView tvClassMember;

    View llyTumb;
    View llyClassName;
    View llyClassDesc;
    View llyClassMember;


    /**
     * This stays null if the intent has no extras, and getData and the row clicks call getClassid
     * on it, so they need it set.
     */
    ClassBean classBean;


    public ClassManageFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mActivity.getIntent() != null && mActivity.getIntent().getExtras() != null) {
            // The cast throws ClassCastException if the extra holds a Serializable of another
            // type.
            classBean = (ClassBean) mActivity.getIntent().getExtras().getSerializable("classBean");
        }
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_class_manage, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Subscribe
    public void subscribeEvent(EventEditData eventEditData) {
        // Events whose isHaveUpdate is false are ignored, so only reported changes cost a network
        // round trip.
        if (eventEditData.isHaveUpdate()) {
            getData(REQUEST_CODE_GET_DATA);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration in initView, so the bus no longer delivers events to a destroyed
        // fragment.
        BusProvider.getInstance().unregister(this);
    }

    private void getData(final int requestCode) {
        final String url = Urls.getUrl(Urls.CLASS_DETAIL);
        Map<String, String> params = new HashMap<String, String>();
        params.put("classid", classBean.getClassid());
        // The reply comes back asynchronously through handleNetWorkData, not as a return value.
        params.put("gettype", "simple");
        addRequest(url, params, requestCode);
    }


    @Override
    public void handleErrorResponse(String volleyError, int requestCode) {

    }

    @Override
    public synchronized boolean handleNetWorkData(String json, int requestCode) {
        // If the base class has already consumed the reply, it returns true and this fragment
        // skips its own handling.
        if (super.handleNetWorkData(json, requestCode)) {
            return true;
        }
        switch (requestCode) {
            case REQUEST_CODE_GET_DATA:
                // resultCode is inherited and is read after super has processed the reply; only 0
                // replaces the bean, so a failed reply leaves the old data on screen.
                if (resultCode == 0) {
                    classBean = JsonUtils.getObjectData(json, ClassBean.class);
                    setClassData(classBean);
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        // One Bundle serves every branch, and each branch adds only its own keys before attaching
        // it.
        Bundle data = new Bundle();
        switch (view.getId()) {

            case R.id.top_title_back:
                mActivity.finish();
                break;

            case R.id.llyTumb:
                Intent mIntent1 = new Intent(mActivity, EditDataActivity.class);
                // Editing the picture sends the image under tumbPath, while the name (editType 1)
                // and intro (editType 2) send their current text under editText.
                data.putInt("editType", 0);
                data.putString("classId", classBean.getClassid());
                data.putString("tumbPath", classBean.getImg());
                mIntent1.putExtras(data);
                startActivity(mIntent1);
                break;

            case R.id.llyClassName:
                Intent mIntent2 = new Intent(mActivity, EditDataActivity.class);
                data.putInt("editType", 1);
                data.putString("classId", classBean.getClassid());
                data.putString("editText", classBean.getName());
                mIntent2.putExtras(data);
                startActivity(mIntent2);
                break;

            case R.id.llyClassDesc:
                Intent mIntent3 = new Intent(mActivity, EditDataActivity.class);
                data.putInt("editType", 2);
                data.putString("classId", classBean.getClassid());
                data.putString("editText", classBean.getClassintro());
                mIntent3.putExtras(data);
                startActivity(mIntent3);
                break;

            case R.id.llyClassMember:
                Intent mIntent4 = new Intent(mActivity, ClassMembersActivity.class);
                data.putString("classId", classBean.getClassid());
                mIntent4.putExtras(data);
                startActivity(mIntent4);
                break;

            default:
                break;
        }
    }

    @Override
    public void initView(View view) {
        // Registering here rather than in onCreate means events are received only once the views
        // exist.
        BusProvider.getInstance().register(this);
        ivClassAvatar = (ImageView) view.findViewById(R.id.ivClassAvatar);
        tvClassTitle = (TextView) view.findViewById(R.id.tvClassTitle);
        tvClassDes = (TextView) view.findViewById(R.id.tvClassDes);
        tvClassMember = (TextView) view.findViewById(R.id.tvClassMember);

        llyTumb = view.findViewById(R.id.llyTumb);
        llyClassName = view.findViewById(R.id.llyClassName);
        llyClassDesc = view.findViewById(R.id.llyClassDesc);
        llyClassMember = view.findViewById(R.id.llyClassMember);

        llyTumb.setOnClickListener(this);
        llyClassName.setOnClickListener(this);
        llyClassDesc.setOnClickListener(this);
        llyClassMember.setOnClickListener(this);

        // A view set to GONE takes up no space and cannot be tapped, so the members branch in
        // onClick is not reached from this row.
        llyClassMember.setVisibility(View.GONE);
    }


    @Override
    public void initTitleBar(View view) {
        top_title_back = (Button) view.findViewById(R.id.top_title_back);
        top_title_back.setOnClickListener(this);
        top_title_name = (TextView) view.findViewById(R.id.top_title_name);
        top_title_name.setText("班级管理");

    }

    @Override
    public void initData() {
        setClassData(classBean);
    }

    private void setClassData(ClassBean classBean) {
        // The parameter shadows the field; with null, the views keep whatever they already show.
        if (classBean != null) {
            ImageLoader.getInstance().displayImage(classBean.getImg(), ivClassAvatar);
            tvClassTitle.setText(classBean.getName());
            tvClassDes.setText(classBean.getClassintro());
            // The count gets the suffix 人, so a student value of 30 displays as 30人.
            tvClassMember.setText(classBean.getstudent() + "人");
        }
    }
}
