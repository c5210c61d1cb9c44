/*
 * Lists stored history stories as numbered rows and opens MakeStoryActivity either without extras,
 * from the title bar menu, or with a row's title. onStart queries every HistoryStoryBean row and
 * binds a new MyAdapter each time, so stories saved in MakeStoryActivity show on return. The title
 * bar's back and title clicks do nothing.
 */
package com.syvolin.story.StoryFragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.syvolin.story.Bean.SQL.HistoryStoryBean;
import com.syvolin.story.Bean.SQL.HistoryStoryBeanSqlUtil;
import com.syvolin.story.HomeActivity.MakeStoryActivity;
import com.syvolin.story.R;
import com.youyi.yyviewsdklibrary.View.TitleBarView;

import java.util.List;

@SuppressLint("ValidFragment")
public class EditFragment extends Fragment {

    private Context mContext;
    private Activity mActivity;

    public EditFragment() {

    }

    public EditFragment(Context context) {

        this.mContext = context;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,

                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_edit, null);

        mIdTitleBar = (TitleBarView) view.findViewById(R.id.id_title_bar);
        mIdListview = (ListView) view.findViewById(R.id.id_listview);

        // The menu button starts MakeStoryActivity with no title extra, unlike a row click, which
        // passes one.
        mIdTitleBar.setOnItemClickListener(new TitleBarView.onItemClickListener() {
            @Override
            public void onBackClick(View v) {

            }

            @Override
            public void onMenuClick(View v) {

                Intent intent = new Intent();

                intent.setClass(mContext, MakeStoryActivity.class);

                startActivity(intent);


            }

            @Override
            public void onTitleClick(View v) {

            }
        });

        return view;

    }

    TitleBarView mIdTitleBar;
    ListView mIdListview;

    @Override
    public void onStart() {
        super.onStart();

        // Requeried on every start; rows keep the order searchAll returns.
        List<HistoryStoryBean> historyStoryBeanList = HistoryStoryBeanSqlUtil.getInstance().searchAll();

        MyAdapter myAdapter = new MyAdapter(historyStoryBeanList);

        mIdListview.setAdapter(myAdapter);
    }

    /**
     * Holds the queried list by reference; getItem and getItemId return constants, so rows are
     * told apart only by position.
     */
    private class MyAdapter extends BaseAdapter {

        List<HistoryStoryBean> historyStoryBeanList;

        public MyAdapter(List<HistoryStoryBean> historyStoryBeanList) {
            this.historyStoryBeanList = historyStoryBeanList;
        }

        @Override
        public int getCount() {

            return historyStoryBeanList.size();

        }

        @Override
        public Object getItem(int position) {

            return null;

        }

        @Override
        public long getItemId(int position) {

            return 0;

        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // convertView is ignored, so each call inflates a new row.
            View view = View.inflate(mContext, R.layout.item_story, null);

            final HistoryStoryBean storyBean = historyStoryBeanList.get(position);

            TextView mIdTitle = (TextView) view.findViewById(R.id.id_title);

            final String title = storyBean.getTitle();
            storyBean.getDetail();

            // position is zero-based, so the first row reads "1." followed by its title.
            mIdTitle.setText((position + 1) + "." + title);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(mContext, MakeStoryActivity.class);

                    // MakeStoryActivity is told which story to open by title alone, so two stories
                    // with the same title send the same extra.
                    intent.putExtra("title", title);

                    startActivity(intent);

                }
            });

            return view;
        }

    }


    /**
     * Keeps the attaching Activity for getMyActivity, and as mContext, through which rows are
     * inflated and activities started.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = activity;
        this.mContext = activity;
    }

    /**
     * Returns null until onAttach has run.
     */
    public Activity getMyActivity() {
        return mActivity;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }
}
