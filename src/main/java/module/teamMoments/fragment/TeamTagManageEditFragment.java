/*
 * Edits a single team tag that is passed in through the activity's extras as "tag", together with
 * an optional list of existing tags under "tags". A TextWatcher caps the input at MAX_TAG_LENGTH
 * characters and keeps a remaining-count label and a clear icon up to date. Confirming with a
 * blank or unchanged name only shows a toast. Otherwise the new name is written into the entity
 * and returned, unless the list already contains an equal entity. The delete button finishes with
 * the same result code -1 but attaches no intent.
 */
package module.teamMoments.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragment;

import common.utils.LogUtil;

import java.util.List;

import module.teamMoments.entity.TeamTagEntity;

/**
 * 编辑标签
 */
public class TeamTagManageEditFragment extends HwsFragment implements View.OnClickListener {
	private final String TAG = "TeamTagManageEditFragment";
	private final int MAX_TAG_LENGTH = 10;

	private RelativeLayout top_title;
	private Button top_title_back;
	private Button top_title_btn2;
	private TextView top_title_name;

	private EditText etTag;
	private ImageView ivClear;
	private TextView tvCount;
	private Button btnDelete;

	private TeamTagEntity tagEntity;
	private List<TeamTagEntity> mList;

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (mActivity != null && mActivity.getIntent() != null && mActivity.getIntent().getExtras() != null) {
			Bundle bundle = mActivity.getIntent().getExtras();
			tagEntity = (TeamTagEntity) bundle.getSerializable("tag");
			mList = (List<TeamTagEntity>) bundle.getSerializable("tags");
		}

		requestTag = TAG;

		return inflater.inflate(R.layout.team_tag_manage_edit_fragment, container, false);
	}

	@Override
	public void initTitleBar(View view) {
		top_title = (RelativeLayout) view.findViewById(R.id.top_title);
		top_title_back = (Button) view.findViewById(R.id.top_title_back);
		top_title_btn2 = (Button) view.findViewById(R.id.top_title_btn2);
		top_title_name = (TextView) view.findViewById(R.id.top_title_name);

		top_title_back.setOnClickListener(this);
		top_title_btn2.setOnClickListener(this);

		top_title_name.setText("编辑标签");
		top_title_btn2.setVisibility(View.VISIBLE);
		top_title_btn2.setText(getStringById(R.string.ok));
	}

	@Override
	public void initView(View view) {

		etTag = (EditText) view.findViewById(R.id.etTag);

		ivClear = (ImageView) view.findViewById(R.id.ivClear);
		tvCount = (TextView) view.findViewById(R.id.tvCount);
		btnDelete = (Button) view.findViewById(R.id.btnDelete);

		ivClear.setOnClickListener(this);
		btnDelete.setOnClickListener(this);

		TextWatcher textWatcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Whitespace-only text counts as empty here and hides the clear icon. Non-blank
				// text is counted with its spaces.
				if (s != null && s.toString().trim().length() >= 1) {
					ivClear.setVisibility(View.VISIBLE);

					String content = s.toString();
					if (content.length() > MAX_TAG_LENGTH) {
						content = content.substring(0, MAX_TAG_LENGTH);
						// setText fires afterTextChanged again. The text is then exactly
						// MAX_TAG_LENGTH long, so the nested call does not cut it again. For
						// example, 12 typed characters become 10, and the label shows 0 left.
						etTag.setText(content);
						etTag.setSelection(etTag.getText().length());

						showToast("最多输入" + MAX_TAG_LENGTH + "个字");
					}

					tvCount.setText("还能输入" + (MAX_TAG_LENGTH - content.length()) + "个字");
				} else {
					ivClear.setVisibility(View.GONE);
					tvCount.setText("还能输入" + MAX_TAG_LENGTH + "个字");
				}
			}
		};
		etTag.addTextChangedListener(textWatcher);
	}

	@Override
	public void initData() {
		if (tagEntity == null) {
			toastMessage("参数有误");
			finish(0);
		} else {

			// If the tag name is non-blank, the setText below runs the watcher, which overwrites
			// this label with the count for that name.
			tvCount.setText("还能输入" + MAX_TAG_LENGTH + "个字");
			etTag.setText(tagEntity.getTag_name());
		}
	}

	private void showConfirmDialog() {
		showAlertDialog("提示", "是否删除该标签", getStringById(R.string.ok), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The result code is the same as for a save. Only the missing intent distinguishes
				// a delete from an edit.
				finish(-1, null);
			}
		}, getStringById(R.string.cancel), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_title_back:
			mActivity.finish();
			break;

		case R.id.top_title_btn2:

			if (etTag.getText() == null || etTag.getText().toString().trim().length() < 1) {
				showToast("请输入标签名称");
			} else if (etTag.getText().toString().trim().equals(tagEntity.getTag_name())) {
				showToast("未修改");
			} else {
				String oldName = tagEntity.getTag_name();
				// The entity is renamed before the duplicate check, because contains tests the
				// list with the renamed entity through TeamTagEntity's equals. On a duplicate the
				// old name is put back, so the caller's entity is left unchanged.
				tagEntity.setTag_name(etTag.getText().toString().trim());
				if (mList == null || !mList.contains(tagEntity)) {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putSerializable("tag", tagEntity);
					intent.putExtras(bundle);
					finish(-1, intent);
				} else {
					showToast("标签" + tagEntity.getTag_name() + "已存在");
					tagEntity.setTag_name(oldName);
				}
			}
			break;

		case R.id.ivClear:
			etTag.setText("");
			break;

		case R.id.btnDelete:
			showConfirmDialog();
			break;

		default:
			break;
		}
	}

	@Override
	public void handleErrorResponse(String errorMsg, int requestCode) {
		LogUtil.e(TAG, "handleErrorResponse, errorMsg:" + errorMsg);
		dismissDialog();
		dismissProgress();
	}

	@Override
	public synchronized boolean handleNetWorkData(String jsonData, int requestCode) {
		// No request is sent from this fragment, so this only dismisses dialogs when the base
		// class consumes a reply.
		if (super.handleNetWorkData(jsonData, requestCode)) {
			dismissProgress();
			dismissDialog();
			return true;
		}

		return false;
	}

}
