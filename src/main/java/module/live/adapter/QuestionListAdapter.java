/*
 * Binds question items to RecyclerView rows, filling in avatar, nickname with its color, time and
 * text, and forwards delete, put-on-wall and avatar taps to the QuestioOnclick passed in. Which of
 * the two row buttons appear, and whether the answer button accepts taps, depends on the isTeacher
 * and isEnd flags together with each item's is_up and is_mine strings. The constructor stores the
 * list reference as given, so later changes to that list show only after the caller notifies the
 * adapter.
 */
package module.live.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvinor.ws.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import common.utils.Utils;

import java.util.List;

import module.live.entity.QuestionBean;
import module.live.inter.QuestioOnclick;

public class QuestionListAdapter extends RecyclerView.Adapter<QuestionListAdapter.ViewHolder> {
    /**
     * May be null, in which case getItemCount reports zero rows.
     */
    public List<QuestionBean.ListsBean> datas = null;
    Context context;
    QuestioOnclick questioOnclick;
    boolean isTeacher = false;
    boolean isEnd = false;

    public QuestionListAdapter(Context mcontext, List<QuestionBean.ListsBean> datas,QuestioOnclick mQuestioOnclick) {
        this.context = mcontext;
        this.datas = datas;
        this.questioOnclick=mQuestioOnclick;
    }

    /**
     * Neither setter notifies the adapter, so rows already bound keep their old buttons until they
     * are rebound.
     */
    public void setIsTeacher(boolean isTeacher) {
        this.isTeacher = isTeacher;
    }
    public void setIsEnd(boolean isEnd){
        this.isEnd=isEnd;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.question_list_item, viewGroup, false);
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        // Final so that the click listeners below capture this position's item. Its is_up must be
        // non-null, since every path below calls equals on it.
        final QuestionBean.ListsBean listsBean = datas.get(position);
        ImageLoader.getInstance().displayImage(listsBean.getAvatar(), viewHolder.ivAvatar);
        viewHolder.tvName.setText(listsBean.getNickname());
        Utils.setTextColor(viewHolder.tvName, listsBean.getName_color());
        viewHolder.tvTime.setText(listsBean.getCreatetime());
        viewHolder.tvQuestion.setText(listsBean.getContent());
        // Listeners are set on every bind because rows are recycled, and each new listener
        // replaces the one left from the item the row showed before.
        viewHolder.btnDetel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                questioOnclick.detelQuestion(listsBean.getId());
            }
        });
        viewHolder.btnAnswer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                questioOnclick.upwallQuestion(listsBean.getNickname(),listsBean.getContent(),listsBean.getId());
            }
        });
        viewHolder.ivAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                questioOnclick.toUserCenter(listsBean.getUid(),listsBean.getIs_teacher());
            }
        });

        //老师端：已上墙的问题显示为已上墙且不可点击
        if (isTeacher && listsBean.getIs_up().equals("1")) {
            viewHolder.btnDetel.setVisibility(View.VISIBLE);
            viewHolder.btnAnswer.setVisibility(View.VISIBLE);
            viewHolder.btnAnswer.setText("已上墙");
            viewHolder.btnAnswer.setTextColor(context.getResources().getColor(R.color.color9));
            viewHolder.btnAnswer.setClickable(false);
            viewHolder.btnAnswer.setFocusable(false);
            viewHolder.btnAnswer.setEnabled(false);
        } else if (isTeacher && listsBean.getIs_up().equals("0")) {
            if(!isEnd){//没结束的可以上墙
                viewHolder.btnAnswer.setVisibility(View.VISIBLE);
                viewHolder.btnAnswer.setText("上墙");
                // Clickable, focusable and enabled are set back to true because a recycled row may
                // have been disabled by an on-wall item. The color state list lets the text color
                // follow the button's state.
                viewHolder.btnAnswer.setTextColor(context.getResources().getColorStateList(R.drawable.tv_question));
                viewHolder.btnAnswer.setClickable(true);
                viewHolder.btnAnswer.setFocusable(true);
                viewHolder.btnAnswer.setEnabled(true);
            }else{
                // With isEnd set, the teacher gets no put-on-wall button for questions not yet on
                // the wall.
                viewHolder.btnAnswer.setVisibility(View.GONE);
            }
        } else {
            // Also reached by a teacher when is_up is neither "1" nor "0". For example, isTeacher
            // true with is_up "2" hides the answer button and leaves the delete button as the
            // recycled row had it, since both is_mine checks require a non-teacher.
            if (listsBean.getIs_up().equals("1")) {
                viewHolder.btnAnswer.setVisibility(View.VISIBLE);
                viewHolder.btnAnswer.setText("已上墙");
                viewHolder.btnAnswer.setTextColor(context.getResources().getColor(R.color.color9));
                viewHolder.btnAnswer.setClickable(false);
                viewHolder.btnAnswer.setFocusable(false);
                viewHolder.btnAnswer.setEnabled(false);
            } else {
                viewHolder.btnAnswer.setVisibility(View.GONE);
            }
            // Non-teachers may delete only their own questions. An is_mine value other than "1" or
            // "0" leaves the delete button's visibility unchanged.
            if (!isTeacher && listsBean.getIs_mine().equals("1")) {
                viewHolder.btnDetel.setVisibility(View.VISIBLE);
            }else if(!isTeacher && listsBean.getIs_mine().equals("0")){
                viewHolder.btnDetel.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivAvatar;
        TextView tvName;
        TextView tvTime;
        TextView tvQuestion;
        Button btnDetel;
        Button btnAnswer;

        /**
         * Looks up each child view once per inflated row, so binding does not search the layout
         * again.
         */
        public ViewHolder(View view) {
            super(view);
            ivAvatar = (ImageView) view.findViewById(R.id.ivAvatar);
            tvName = (TextView) view.findViewById(R.id.tvName);
            tvTime = (TextView) view.findViewById(R.id.tvTime);
            tvQuestion = (TextView) view.findViewById(R.id.tvQuestion);
            btnDetel = (Button) view.findViewById(R.id.btnDetel);
            btnAnswer = (Button) view.findViewById(R.id.btnAnswer);
        }
    }
}
