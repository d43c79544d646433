/*
 * Shows article search results in the shared row layout of SRowAdapter. The avatar frame is
 * hidden, and only the title goes into the name text.
 */
package module.search.adpter;

import android.content.Context;
import android.view.View;

import java.util.List;

import module.search.entity.ArticleEntity;

/** 单项搜索 文章适配器
 *
 */
public class SArticleAdapter extends SRowAdapter<ArticleEntity> {

	public SArticleAdapter(Context context, List<ArticleEntity> list) {
		super(context, list);
	}

	@Override
	protected void bind(ArticleEntity item, ViewHolder holder) {
		holder.flyAvatar.setVisibility(View.GONE);
		setTextToView(item.getTitle(), holder.tvName);
	}
}
