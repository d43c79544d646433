/*
 * Lets the user create a new student group or edit an existing one through a name field, a grid of
 * members, a save button and a delete button. The group id and name come from intent extras; an
 * empty id means create mode, which sets the title to "新建群组" and hides the delete button, and an
 * empty name makes initData open SelectStudentActivity at once. Member lists live in the
 * GroupHelper singleton: the grid reads its selected list, results for request code 20 refresh the
 * grid, and saveGroup sends the additions and removals GroupHelper derives from the original and
 * selected lists. Save and delete replies reach handleNetWorkData by request code, and resultCode
 * 0 finishes the screen with a GroupHelper success code.
 */
package module.teach.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragment;
import com.nostra13.universalimageloader.core.ImageLoader;

import common.server.Urls;
import common.utils.DisplayUtil;
import common.utils.LogUtil;
import common.utils.Utils;
import common.views.NoScrollGridView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import module.teach.activity.SelectStudentActivity;
import module.teach.common.GroupHelper;
import module.teach.entiy.MyStudentEntity;
import module.tutor.activity.TutorDetailActivity;
import module.ws.activity.WsDetailActivity;

/**
 * @Description：创建或编辑群组
 */
public class CreateAndEditGroupFragment extends HwsFragment implements View
        .OnClickListener, AdapterView.OnItemClickListener {

    private static final String TAG = "CreateAndEditGroupFragment";
    private final int REQUEST_CODE_GET_DATA = 0x08;
    /**
     * Save and delete codes let handleNetWorkData and handleErrorResponse tell the two replies
     * apart.
     */
    private final int REQUEST_CODE_SAVE_GROUP = 0x38;
    private final int REQUEST_CODE_DELETE_GROUP = 0x39;
    private View top_title;
    private Button top_title_back;
    private Button top_title_btn2;
    private TextView top_title_name;
    /**
     * An empty string, never null, marks create mode; Utils.isEmpty checks it in the title bar,
     * initView and saveGroup.
     */
    private String groupId = "";
    /**
     * Pre-fills the name field; when empty, initData opens the student picker instead.
     */
    private String groupName = "";

    private EditText et_group_name;
    private NoScrollGridView noScrollgridview;
    /**
     * Created in initData; onNewIntent, onItemClick and onActivityResult dereference it, so they
     * rely on initData having run.
     */
    private GridAdapter adapter;
    private Button btn_delete_group;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
        if (mActivity.getIntent() != null && mActivity.getIntent().getExtras
                () != null) {
            groupId = mActivity.getIntent().getExtras().getString("groupId",
                    "");
            groupName = mActivity.getIntent().getExtras().getString("groupName",
                    "");
        }
        requestTag = TAG;
        LogUtil.d(TAG, "createView, " + "groupId:" + groupId + ", groupName:"
                + groupName);
        View view = inflater.inflate(R.layout.create_edit_group_fragment,
                null);
        return view;
    }

    /**
     * Redraws the grid from GroupHelper's current selection; adapter must already exist.
     */
    public void onNewIntent(Intent intent) {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void initTitleBar(View view) {
        top_title = view.findViewById(R.id.top_title);
        top_title_back = (Button) view.findViewById(R.id.top_title_back);
        top_title_btn2 = (Button) view.findViewById(R.id.top_title_btn2);
        top_title_name = (TextView) view.findViewById(R.id.top_title_name);
        top_title.setVisibility(View.VISIBLE);
        top_title_back.setOnClickListener(this);
        if (Utils.isEmpty(groupId)) {
            top_title_name.setText("新建群组");
        } else {
            top_title_name.setText("编辑群组");
        }
        top_title_btn2.setVisibility(View.VISIBLE);
        top_title_btn2.setText("保存");
        top_title_btn2.setBackgroundResource(R.drawable.btn_blue_selector);
        top_title_btn2.setTextColor(getColorById(R.color.white));
        top_title_btn2.setOnClickListener(this);
        // The cast requires the button's parent to be a RelativeLayout; when no params are set
        // yet, zero-size ones are created and then overwritten with 48 by 30 dp converted to
        // pixels.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)
                top_title_btn2.getLayoutParams();
        if (params == null) {
            params = new RelativeLayout.LayoutParams(0, 0);
        }
        params.width = DisplayUtil.dip2px(mActivity, 48);
        params.height = DisplayUtil.dip2px(mActivity, 30);
        top_title_btn2.setLayoutParams(params);

    }

    @Override
    public void initView(View view) {
        et_group_name = (EditText) view.findViewById(R.id.etGroupName);
        noScrollgridview = (NoScrollGridView) view.findViewById(R.id
                .noScrollgridview);
        btn_delete_group = (Button) view.findViewById(R.id.btnDeleteGroup);
        btn_delete_group.setOnClickListener(this);
        if (Utils.isEmpty(groupId)) {
            btn_delete_group.setVisibility(View.GONE);
        } else {
            btn_delete_group.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initData() {
        //设置数据
        adapter = new GridAdapter(mActivity);
        noScrollgridview.setAdapter(adapter);
        noScrollgridview.setOnItemClickListener(this);
        if (!Utils.isEmpty(groupName)) {
            et_group_name.setText(groupName);
        } else {
            //跳到选择学生页面
            Intent intent = new Intent(mActivity, SelectStudentActivity
                    .class);
            // Request code 20 is the one onActivityResult checks before refreshing the grid.
            startActivityForResult(intent, 20);
        }
    }

    /**
     * 保存群组，有组ID则编辑，没组ID则新建群组
     */
    private void saveGroup() {
        // An empty name shows a toast and returns before any progress dialog or request.
        if (et_group_name.getText() == null || et_group_name.getText().length()
                < 1) {
            showToast(getStringById(R.string.please_enter_group_name));
            return;
        }
        showProgress("提示", "正在保存...", false);
        String url = Urls.getUrl(Urls.STUDENT_LABEL_ADD_EDIT_URL);
        Map<String, String> params = new HashMap<>();

        // Create sends type "add" only; edit sends type "edit" plus the group id as "gid".
        if (Utils.isEmpty(groupId)) {
            //新建群组
            params.put("type", "add");
        } else {
            //编辑群组
            params.put("type", "edit");
            params.put("gid", groupId);
        }
        // Both member strings come from the same pair of GroupHelper lists, so the selection must
        // be final before saving.
        params.put("useraddstr", GroupHelper.getInstance().getAddStudent
                (GroupHelper.getInstance().getOriginStudents(), GroupHelper
                        .getInstance().getSelectedStudents()));
        params.put("userdelstr", GroupHelper.getInstance().getDeleteStudent
                (GroupHelper.getInstance().getOriginStudents(), GroupHelper
                        .getInstance().getSelectedStudents()));
        params.put("gname", et_group_name.getText().toString());
        addRequest(url, params, REQUEST_CODE_SAVE_GROUP);

    }

    /**
     * 根据groupId删除群组
     */
    private void deleteGroup(String groupId) {
        showProgress("提示", "正在删除...", false);
        String url = Urls.getUrl(Urls.MY_STUDENT_QUN_DEL_URL);
        Map<String, String> params = new HashMap<>();
        params.put("gid", groupId);
        addRequest(url, params, REQUEST_CODE_DELETE_GROUP);
    }

    /**
     * 显示删除群组提示框
     *
     * @param groupId
     * @param groupName
     */
    private void showDeleteGroupDialog(final String groupId, String
            groupName) {
        // The name is wrapped in curly quotes; confirm deletes the captured groupId, and cancel
        // only closes the dialog.
        showAlertDialog("删除群组", "删除群组\u201c"+ groupName + "\u201d" + "，不会删除学生本身", "确定", new
                DialogInterface
                .OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                deleteGroup(groupId);
            }
        }, "取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
    }

    /**
     * 网格条目点击事件
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i,
                            long l) {
        /**每个ITEM的点击事件*/
        List<MyStudentEntity> selectedList = GroupHelper.getInstance()
                .getSelectedStudents();
        // Grid positions 0 to n-1 are members, n is the plus cell and n+1 the minus cell; with 3
        // members, 3 opens the picker and 4 toggles delete mode.
        if (i > selectedList.size()) {
            adapter.setEditorMode(!adapter.isEditorMode());
            adapter.notifyDataSetChanged();
        } else if (i == selectedList.size()) {
            Intent intent = new Intent(mActivity, SelectStudentActivity.class);
            startActivityForResult(intent, 20);
        } else {
            // In delete mode a member tap does nothing here; removal goes through the cell's
            // delete icon.
            if (!adapter.isEditorMode()) {
                //非删除状态，跳到名师或学生详情页面
                MyStudentEntity bean = selectedList.get(i);
                // Is_teacher "1" opens the tutor detail screen, and any other value opens the
                // student detail screen, both keyed by "UID".
                if ("1".equals(bean.getIs_teacher())) {
                    String teacherId = bean.getUid();
                    //是名师
                    Intent in = new Intent(mActivity, TutorDetailActivity.class);
                    in.putExtra("UID", String.valueOf(teacherId));
                    startActivity(in);
                } else {
                    String studentId = bean.getUid();
                    Intent in = new Intent(mActivity, WsDetailActivity.class);
                    in.putExtra("UID", String.valueOf(studentId));
                    startActivity(in);
                }
            }


        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_title_back:
                mActivity.finish();
                break;
            case R.id.top_title_btn2:
                saveGroup();
                break;
            case R.id.btnDeleteGroup:
                showDeleteGroupDialog(groupId, groupName);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful return from the picker refreshes the grid; a cancelled one leaves it
        // as it was.
        if (requestCode == 20 && resultCode == Activity.RESULT_OK) {
            /**选择学生回来*/
            adapter.notifyDataSetChanged();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 网络访问失败时调用
     *
     * @see HwsFragment#handleNetWorkData(String, int)
     */
    @Override
    public void handleErrorResponse(String errorMsg, int reqCode) {
        // Both dialogs are closed first so no spinner stays up, whichever request failed.
        LogUtil.e(TAG, "handleErrorResponse, errorMsg:" + errorMsg);
        dismissDialog();
        dismissProgress();
        switch (reqCode) {
            case REQUEST_CODE_GET_DATA:
                showErrorView();
                break;
            case REQUEST_CODE_SAVE_GROUP:
                toastMessage("保存失败，请重试");
                break;
            case REQUEST_CODE_DELETE_GROUP:
                toastMessage("删除失败，请重试");
                break;
        }
    }

    /**
     * 网络访问成功时调用
     *
     * @see HwsFragment#handleNetWorkData(String, int)
     */
    @Override
    public synchronized boolean handleNetWorkData(String jsonData, int
            reqCode) {
        // When the base class claims the reply, all dialogs close and the error view replaces the
        // content.
        if (super.handleNetWorkData(jsonData, reqCode)) {
            dismissProgress();
            dismissDialog();
            showErrorView();
            return true;
        }
        switch (reqCode) {
            case REQUEST_CODE_GET_DATA:
                showNormalView();
                break;
            case REQUEST_CODE_SAVE_GROUP:
                dismissProgress();
                // The server message is shown whatever the result, but the screen finishes only on
                // resultCode 0.
                toastMessage(msg);
                if (resultCode == 0) {
                    finish(GroupHelper.RESULT_CODE_EDIT_SUCCESS);
                }
                break;
            case REQUEST_CODE_DELETE_GROUP:
                dismissProgress();
                toastMessage(msg);
                if (resultCode == 0) {
                    // The delete code differs from the save code so the caller can tell the two
                    // outcomes apart.
                    finish(GroupHelper.RESULT_CODE_DELETE_SUCCESS);
                }
                break;
        }
        return false;
    }

    /**
     * 九宫格适配器
     */
    private class GridAdapter extends BaseAdapter {
        private Context context;
        private boolean isEditorMode = false;
        /**
         * Re-read from GroupHelper on each notifyDataSetChanged; the delete icon calls remove on
         * whatever list getSelectedStudents returned.
         */
        private List<MyStudentEntity> selectedList;

        public GridAdapter(Context context) {
            this.context = context;
            selectedList = GroupHelper.getInstance().getSelectedStudents();
        }

        public boolean isEditorMode() {
            return isEditorMode;
        }

        public void setEditorMode(boolean isEditorModel) {
            this.isEditorMode = isEditorModel;
        }

        @Override
        public int getCount() {
            // Two cells follow the members: the plus cell and the minus cell.
            return selectedList.size() + 2;
        }

        @Override
        public Object getItem(int arg0) {
            // The plus and minus cells have no item, so they return null.
            if (arg0 < selectedList.size()) {
                return selectedList.get(arg0);
            }
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public void notifyDataSetChanged() {
            // Re-fetching before the base notify makes getCount and getView see the current
            // selection.
            selectedList = GroupHelper.getInstance().getSelectedStudents();
            super.notifyDataSetChanged();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup
                parent) {
            ViewHolder holder = null;
            //每次都重新创建条目视图，不复用convertView
            if (true) {
                convertView = LayoutInflater.from(context).inflate(R.layout
                        .create_edit_group_item, parent, false);

                holder = new ViewHolder();
                holder.image = (ImageView) convertView.findViewById(R.id
                        .item_grida_image);
                holder.ivDelete = (ImageView) convertView.findViewById(R.id
                        .ivDelete);
                holder.tvName = (TextView) convertView.findViewById(R.id
                        .tvName);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Plus and minus cells hide the delete icon and the name so only the image shows.
            if (position == selectedList.size()) {
                //显示+按钮
                holder.image.setImageBitmap(BitmapFactory.decodeResource
                        (mActivity.getResources(), R.drawable.ic_group_plus));
                holder.ivDelete.setVisibility(View.INVISIBLE);
                holder.tvName.setVisibility(View.INVISIBLE);
            } else if (position > selectedList.size()) {
                //显示-按钮
                holder.image.setImageBitmap(BitmapFactory.decodeResource
                        (mActivity.getResources(), R.drawable.ic_group_minus));
                holder.ivDelete.setVisibility(View.INVISIBLE);
                holder.tvName.setVisibility(View.INVISIBLE);
            } else {
                //展示学生数据
                MyStudentEntity student = selectedList.get(position);
                //设置头像
                ImageLoader.getInstance().displayImage(student.getAvatar(),
                        holder.image, Utils.getDisplayImageDefaultOptions());
                //显示删除按钮
                if (isEditorMode) {
                    holder.ivDelete.setVisibility(View.VISIBLE);
                } else {
                    holder.ivDelete.setVisibility(View.INVISIBLE);
                }
                //显示学生名称
                holder.tvName.setVisibility(View.VISIBLE);
                String name;
                // Names under 5 characters show whole; longer ones keep 3 characters plus "...",
                // so "abcdef" becomes "abc...".
                if (Utils.isEmpty(student.getName())) {
                    name = "";
                } else if (student.getName().length() < 5) {
                    //昵称长度小于5时，完全显示
                    name = student.getName();
                } else {
                    //昵称长度不小于5时，显示部分结尾为...
                    name = student.getName();
                    name = name.substring(0, 3) + "...";
                }
                holder.tvName.setText(name);
                // The name colour comes from the member's own name_color value.
                Utils.setTextColor(holder.tvName, student.getName_color());
            }

            /**删除学生**/
            holder.ivDelete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    if (position < selectedList.size()) {
                        selectedList.remove(position);
                        // Refreshing rebuilds every cell, so each new listener captures its
                        // updated position.
                        notifyDataSetChanged();
                    }
                }
            });


            return convertView;
        }

        public class ViewHolder {
            ImageView image;
            ImageView ivDelete;
            TextView tvName;
        }
    }
}
