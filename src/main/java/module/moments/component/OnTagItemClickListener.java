/*
 * Callback receiving a clicked tag item's view, position and tag.
 */
package module.moments.component;

import android.view.View;

import module.moments.entity.TagEntity;

public interface OnTagItemClickListener {
    public void onTagItemClick(View v, int position, TagEntity thisItemTagEntity);
}
