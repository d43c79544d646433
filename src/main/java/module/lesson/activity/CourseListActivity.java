/*
 * Shows course listings by adding a CourseListFragment to the content container of its base layout
 * during onCreate.
 */
package module.lesson.activity;

import android.os.Bundle;

import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragmentActivity;

import module.lesson.fragment.CourseListFragment;

public class CourseListActivity extends HwsFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_main_ui_noticts);

        addFragment(R.id.content, new CourseListFragment());
    }
}
