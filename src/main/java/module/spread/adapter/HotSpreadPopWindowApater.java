/*
 * Backs a RecyclerView of category titles in which one row is highlighted as selected. Each bound
 * row's text view carries its position as a tag, and a tap forwards that position to the listener
 * given through setIOnItemSelectListener. A tap does not move the highlight; the caller must call
 * setSelectionPositon, which rebinds every row.
 */
package module.spread.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvinor.ws.R;

import java.util.List;

import module.spread.bean.HotClassificationBean;
import module.spread.fragment.LabelPopWindow;

public class HotSpreadPopWindowApater extends RecyclerView.Adapter<HotSpreadPopWindowApater.ViewHolder>
        implements View.OnClickListener{

    private List<HotClassificationBean.CategoryEntity> items;
    private int itemLayout;
    LabelPopWindow.IOnItemSelectListener iOnItemSelectListener;
    /**
     * Starts at 0, so the first row is highlighted before any selection is set; a value outside
     * the list highlights no row.
     */
    private int selectionPostion=0;


    public HotSpreadPopWindowApater(List<HotClassificationBean.CategoryEntity> items, int itemLayout) {
        this.items = items;
        this.itemLayout = itemLayout;
    }

    public void setIOnItemSelectListener(LabelPopWindow.IOnItemSelectListener itemClickListener){
        this.iOnItemSelectListener = itemClickListener;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(itemLayout, parent, false);
        final ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final HotClassificationBean.CategoryEntity item = items.get(position);
        holder.text.setText(item.getTitle());
        if(position==selectionPostion){
            holder.text.setTextColor(0xff45c4d4);
        }else{
            holder.text.setTextColor(0xff666666);
        }
        holder.itemView.setTag(item);
        holder.text.setTag(position);
        // The listener must be set through setIOnItemSelectListener before any row can be tapped,
        // because onClick calls it directly.
        holder.text.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return items==null?0:items.size();
    }

    public void setSelectionPositon(int selctionPostion){
        this.selectionPostion=selctionPostion;
        notifyDataSetChanged();
    }
    public static class ViewHolder extends RecyclerView.ViewHolder{

        public TextView text;
        public ViewHolder(View itemView) {
            super(itemView);
            text = (TextView)itemView.findViewById(R.id.spreadpop_item_tv);
        }
    }

    @Override
    public void onClick(View v) {
            iOnItemSelectListener.onRcyItemClick((int)v.getTag());
    }
}
