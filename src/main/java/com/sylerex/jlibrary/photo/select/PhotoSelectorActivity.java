/*
 * Lists every image path from the device media store in a grid, newest first, and lets the user
 * pick according to the ImageConfig passed in the intent. In single-select mode a tap finishes at
 * once, passing first through a UCrop step when cropping is on; in multi-select mode taps toggle
 * entries in the selected list and the done button returns it. images and selected are shared by
 * the click handlers and the adapter, which draws each cell's check box from selected. The result
 * is RESULT_CANCELED until returnSelected replaces it.
 */
package com.sylerex.jlibrary.photo.select;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.belvinor.ws.R;
import com.bumptech.glide.Glide;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 从本机相册选择图片。按 ImageConfig 单选或多选 (最多 maxSize 张)，需要时用 UCrop 裁剪，
 * 结果以 ArrayList&lt;ImageItem&gt; 放在 "selected_list" 中返回，取消时返回 RESULT_CANCELED
 */
public class PhotoSelectorActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Intent key for the ImageConfig; onCreate casts it and reads it without a null check, so
     * callers must set it.
     */
    public static final String EXTRA_CONFIG = "image_config";
    public static final String EXTRA_SELECTED_LIST = "selected_list";

    private ImageConfig config;
    /**
     * Paths from the media store query in DATE_ADDED descending order; grid positions index this
     * list directly.
     */
    private final List<String> images = new ArrayList<String>();
    /**
     * Picked images in the order they were tapped; matched to grid cells by path, not by the
     * item's selected flag.
     */
    private final ArrayList<ImageItem> selected = new ArrayList<ImageItem>();
    private ImageAdapter adapter;

    /**
     * 从 fragment 打开选择界面，结果回到 fragment 的 onActivityResult，requestCode 为 config 中的值
     */
    public static void start(Fragment fragment, ImageConfig config) {
        Intent intent = new Intent(fragment.getActivity(), PhotoSelectorActivity.class);
        intent.putExtra(EXTRA_CONFIG, config);
        // Uses the config's own request code, so setRequestCode must be called before build for
        // the result to be told apart.
        fragment.startActivityForResult(intent, config.getRequestCode());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_select_activity);
        config = (ImageConfig) getIntent().getSerializableExtra(EXTRA_CONFIG);
        // Set first so leaving by the back button, or backing out after a cancelled crop, reports
        // a cancel.
        setResult(RESULT_CANCELED);

        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Column 0 is DATA, the only column in the projection, holding the file path.
                images.add(cursor.getString(0));
            }
            cursor.close();
        }

        GridView gridView = (GridView) findViewById(R.id.photo_select_grid);
        adapter = new ImageAdapter();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        View doneButton = findViewById(R.id.photo_select_done);
        doneButton.setOnClickListener(this);
        // Single-select mode finishes on the first tap, so the done button is shown only for
        // multi-select.
        doneButton.setVisibility(config.isMutiSelect() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String path = images.get(position);
        // The tapped image replaces any earlier pick and the activity finishes or moves on to
        // cropping.
        if (!config.isMutiSelect()) {
            selected.clear();
            selected.add(new ImageItem(path));
            finishSelect();
            return;
        }
        // Tapping an already picked path deselects it; this check comes before the limit check so
        // a full list can still shrink.
        for (int i = 0; i < selected.size(); i++) {
            if (selected.get(i).getPath().equals(path)) {
                selected.remove(i);
                adapter.notifyDataSetChanged();
                return;
            }
        }
        // With maxSize 9 and 9 already picked, a tenth new path only shows the limit toast.
        if (selected.size() >= config.getMaxSize()) {
            Toast.makeText(this, "最多选择" + config.getMaxSize() + "张图片", Toast.LENGTH_SHORT).show();
            return;
        }
        ImageItem item = new ImageItem(path);
        item.setSelected(true);
        selected.add(item);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.photo_select_done) {
            finishSelect();
        }
    }

    /**
     * 单选且要求裁剪时先裁剪，否则直接返回选中的图片
     */
    private void finishSelect() {
        // Cropping applies only to a single-select pick; in multi-select mode the crop setting is
        // ignored.
        if (!config.isMutiSelect() && config.isCrop() && selected.size() == 1) {
            File dir = new File(config.getOutPutPath() != null ? config.getOutPutPath() : getCacheDir().getPath());
            dir.mkdirs();
            // The millisecond timestamp gives each crop a new file name in the chosen directory.
            File out = new File(dir, "crop_" + System.currentTimeMillis() + config.getImageSuffix());
            UCrop crop = UCrop.of(Uri.fromFile(new File(selected.get(0).getPath())), Uri.fromFile(out))
                    .withAspectRatio(config.getAspectX(), config.getAspectY());
            if (config.getOutputX() > 0 && config.getOutputY() > 0) {
                crop.withMaxResultSize(config.getOutputX(), config.getOutputY());
            }
            crop.start(this);
            return;
        }
        returnSelected();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only UCrop results are handled; the picker starts no other activity for a result.
        if (requestCode == UCrop.REQUEST_CROP) {
            Uri output = resultCode == RESULT_OK && data != null ? UCrop.getOutput(data) : null;
            // A null output covers cancel, error and missing data alike; the grid stays open with
            // an empty selection.
            if (output == null) {
                // 裁剪取消或失败，回到选择界面
                selected.clear();
                return;
            }
            selected.clear();
            selected.add(new ImageItem(output.getPath()));
            returnSelected();
        }
    }

    private void returnSelected() {
        Intent data = new Intent();
        // The list goes out as a Serializable extra under selected_list.
        data.putExtra(EXTRA_SELECTED_LIST, selected);
        setResult(RESULT_OK, data);
        finish();
    }

    private class ImageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object getItem(int position) {
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FrameLayout itemView = (FrameLayout) convertView;
            if (itemView == null) {
                // Each cell is as tall as a third of the grid's width; before the grid has been
                // laid out the width is 0 and the height falls back to WRAP_CONTENT.
                int size = parent.getWidth() / 3;
                itemView = new FrameLayout(PhotoSelectorActivity.this);
                itemView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        size > 0 ? size : ViewGroup.LayoutParams.WRAP_CONTENT));
                ImageView imageView = new ImageView(PhotoSelectorActivity.this);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                itemView.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                CheckBox checkBox = new CheckBox(PhotoSelectorActivity.this);
                // Not clickable or focusable, so taps reach the grid's item click listener instead
                // of toggling the box.
                checkBox.setClickable(false);
                checkBox.setFocusable(false);
                itemView.addView(checkBox, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            String path = images.get(position);
            // Child 0 is the ImageView and child 1 the CheckBox, matching the order they were
            // added above, so recycled views are read back by index.
            Glide.with(PhotoSelectorActivity.this).load(new File(path)).into((ImageView) itemView.getChildAt(0));
            CheckBox checkBox = (CheckBox) itemView.getChildAt(1);
            checkBox.setVisibility(config.isMutiSelect() ? View.VISIBLE : View.GONE);
            boolean isSelected = false;
            // Linear scan over selected for each drawn cell.
            for (ImageItem item : selected) {
                if (item.getPath().equals(path)) {
                    isSelected = true;
                    break;
                }
            }
            checkBox.setChecked(isSelected);
            return itemView;
        }
    }
}
