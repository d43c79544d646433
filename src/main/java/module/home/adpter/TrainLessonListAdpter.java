/*
 * Shows one list row per course category: the category name, a grid of its courses, a "more" link
 * and, when the category has ads, an auto-scrolling banner. onCreate inflates the row, and a
 * ViewHolder caches its child views; onBind fills them from a CourseListBean. Course taps start
 * CourseDetailActivity directly with the course id. "More" taps go, with the row's position, to
 * the TrainItemClickListener set through onSetTrainItemClickLister. The Context given to the
 * constructor must be an Activity, because onBind casts it to one when a row has ads.
 */
package module.home.adpter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvinor.ws.R;

import common.utils.DisplayUtil;
import common.views.HomeGridView;
import common.views.viewflow.CircleFlowIndicator;
import common.views.viewflow.ViewFlow;

import java.util.List;

import module.abase.adpter.AdapterBanner;
import module.abase.adpter.BaseRecyclerAdapter;
import module.home.bean.TrainBean;
import module.home.homeinterface.TrainItemClickListener;
import module.lesson.activity.CourseDetailActivity;
import module.ws.entity.WsAdInfo;

public class TrainLessonListAdpter extends BaseRecyclerAdapter<TrainBean.CourseListBean> {
    Context mContext;

    /**
     * Receives "more" taps; it must be set before the user taps "more", since the click handler
     * calls it without a check.
     */
    TrainItemClickListener trainItemClickListener;
    TrainLessonGridViewAdapter trainLessonGridViewAdapter;
    AdapterBanner adapterBanner;

    public TrainLessonListAdpter(Context context) {
        this.mContext = context;
    }

    public void onSetTrainItemClickLister(TrainItemClickListener trainItemClickListener) {
        this.trainItemClickListener = trainItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreate(final ViewGroup parent, final int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.train_lesson_item, parent, false);
        return new TrainLessonListAdpter.ViewHolder(v);
    }

    @Override
    public void onBind(final RecyclerView.ViewHolder viewHolder, final int realPosition, final TrainBean.CourseListBean data) {
        if (viewHolder instanceof TrainLessonListAdpter.ViewHolder) {
            ((TrainLessonListAdpter.ViewHolder) viewHolder).train_lesson_category_name_tv.setText(data.getCategory().getCategory());

            // A new grid adapter is built on each bind, because a recycled holder may last have
            // shown another category's courses.
            trainLessonGridViewAdapter = new TrainLessonGridViewAdapter(mContext, data.getCourses());
            ((TrainLessonListAdpter.ViewHolder) viewHolder).train_lesson_gv.setAdapter(trainLessonGridViewAdapter);
            ((TrainLessonListAdpter.ViewHolder) viewHolder).train_lesson_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(mContext, CourseDetailActivity.class);
                    Bundle bundle = new Bundle();
                    // The tapped grid position indexes the same course list that was given to the
                    // grid adapter, so the id matches the cell shown.
                    bundle.putString("cid", data.getCourses().get(position).getCourse_id());
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }
            });

            ((TrainLessonListAdpter.ViewHolder) viewHolder).train_lesson_category_more_tv.setTag(realPosition);
            ((TrainLessonListAdpter.ViewHolder) viewHolder).train_lesson_category_more_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    trainItemClickListener.MoreItemClick(v, (int) v.getTag());
                }
            });

            // A null or empty ad list hides the banner area. The else branch resets visibility, so
            // a recycled row that once showed ads does not keep showing them.
            if (data.getAdv()!=null&&data.getAdv().size()>0){
                ((TrainLessonListAdpter.ViewHolder) viewHolder).rlAdv.setVisibility(View.VISIBLE);

                DisplayMetrics metric = new DisplayMetrics();
                ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(metric);
                int screenWidth = metric.widthPixels; // 屏幕宽度（像素）

                // The banner height is one fifth of the screen width plus 12 dp. On a 1080 px wide
                // screen that is 216 px plus 12 dp converted to pixels.
                int height = screenWidth / 5 + DisplayUtil.dip2px(mContext, 12);
                ViewGroup.LayoutParams params = ((TrainLessonListAdpter.ViewHolder) viewHolder).rlAdv.getLayoutParams();

                params.width = screenWidth;
                params.height = height;
                ((TrainLessonListAdpter.ViewHolder) viewHolder).rlAdv.setLayoutParams(params);

                adapterBanner = new AdapterBanner(mContext, data.getAdv());
                int count = data.getAdv().size();
                // With a single ad, the dot indicator is hidden and never attached. With two or
                // more ads, it is attached to the flow and shown.
                if(count==1){
                    ((ViewHolder)viewHolder).item_viewflowindic.setVisibility(View.GONE);
                }else{
                    ((ViewHolder)viewHolder).item_viewflow.setFlowIndicator(((ViewHolder)viewHolder).item_viewflowindic);
                    ((ViewHolder)viewHolder).item_viewflowindic.setVisibility(View.VISIBLE);
                }
                ((ViewHolder)viewHolder).item_viewflow.setSideBuffer(count);
                ((ViewHolder)viewHolder).item_viewflow.setViewGroup(((ViewHolder)viewHolder).rlAdv);
                ((ViewHolder)viewHolder).item_viewflow.setAdapter(adapterBanner, count * 1000);
                ((ViewHolder)viewHolder).item_viewflow.setTimeSpan(7000);
                ((ViewHolder)viewHolder).item_viewflow.startAutoFlowTimer();
            }else{
                ((TrainLessonListAdpter.ViewHolder) viewHolder).rlAdv.setVisibility(View.GONE);
            }

        }
    }

    private void initBannerView(List<WsAdInfo> ads) {
    }

    /**
     * Looks up each child view once, when the row is created, so onBind only assigns data.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout train_item_ll;
        public TextView train_lesson_category_name_tv;
        public HomeGridView train_lesson_gv;
        public TextView train_lesson_category_more_tv;
        public RelativeLayout rlAdv;
        public ViewFlow item_viewflow;
        public CircleFlowIndicator item_viewflowindic;

        public ViewHolder(View itemView) {
            super(itemView);
            train_item_ll = (LinearLayout) itemView.findViewById(R.id.train_item_ll);
            train_lesson_category_name_tv = (TextView) itemView.findViewById(R.id.train_lesson_category_name_tv);
            train_lesson_gv = (HomeGridView) itemView.findViewById(R.id.train_lesson_gv);
            train_lesson_category_more_tv = (TextView) itemView.findViewById(R.id.train_lesson_category_more_tv);
            rlAdv= (RelativeLayout) itemView.findViewById(R.id.rlAdv);
            item_viewflow= (ViewFlow) itemView.findViewById(R.id.item_viewflow);
            item_viewflowindic= (CircleFlowIndicator) itemView.findViewById(R.id.item_viewflowindic);
        }
    }

}
