/*
 * Base RecyclerView holder that carries one TagEntity and calls the subclass's initView from its
 * constructor, so child views are set up once per holder.
 */
package module.moments.component;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import module.moments.entity.TagEntity;

public abstract class RecyclerBaseViewHolder extends RecyclerView.ViewHolder {

    private TagEntity tagEntity;

    public TagEntity getTagEntity() {
        return tagEntity;
    }

    public void setTagEntity(TagEntity tagEntity) {
        this.tagEntity = tagEntity;
    }

    public RecyclerBaseViewHolder(View itemView) {
        super(itemView);
        // This runs before the subclass constructor body, so fields assigned there are still unset
        // inside initView.
        initView();
    }

    public abstract void initView();

    /**
     * Empty hook that subclasses may override.
     */
    public void onBindViewHolder() {

    }

    @Override
    public String toString() {
        return "RecyclerBaseViewHolder{" +
                "tagEntity=" + tagEntity +
                '}';
    }
}
