/*
 * Binds search-result pages into the shared row layout: it shows the avatar frame, loads the
 * avatar image, hides the level badge and sets the page title as the name.
 */
package module.search.adpter;

import android.content.Context;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;

import common.utils.Utils;

import java.util.List;

import module.ws.entity.WsListInfo;

/** 单项搜索 Pages 适配器
 *
 */
public class SPageAdapter extends SRowAdapter<WsListInfo> {

	public SPageAdapter(Context context, List<WsListInfo> list) {
		super(context, list);
	}

	@Override
	protected void bind(WsListInfo item, ViewHolder holder) {
		// Set on every bind, since a recycled row otherwise keeps whatever visibility it last had.
		holder.flyAvatar.setVisibility(View.VISIBLE);
		ImageLoader.getInstance().displayImage(item.getAvatar(), holder.ivAvatar, Utils.getDisplayImageOptionsForListItem());
		// Pages show no level badge.
		holder.ivLevel.setVisibility(View.GONE);
		// Goes through setTextToView from SBaseAdapter, not a plain setText.
		setTextToView(item.getPage_title(), holder.tvName);
	}
}
