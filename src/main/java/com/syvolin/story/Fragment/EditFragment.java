/*
 * Lists saved story histories from the database as numbered rows. It opens MakeStoryActivity
 * without a title from the title bar's menu button, or with a row's title when that row is tapped.
 * onCreateView binds the views and wires the title bar. onStart reloads all histories and sets a
 * new adapter each time, so the list is refreshed whenever the fragment starts again.
 */
package com.syvolin.story.Fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.syvolin.story.Activity.MakeStoryActivity;
import com.syvolin.story.Bean.SQL.HistoryStoryBean;
import com.syvolin.story.Bean.SQL.HistoryStoryBeanSqlUtil;
import com.syvolin.story.R;
import com.youyi.yyviewsdklibrary.View.TitleBarView;

import java.util.List;

public class EditFragment extends Fragment {

    private Context mContext;
    private Activity mActivity;
    @Bind(R.id.id_title_bar)
    TitleBarView mIdTitleBar;
    @Bind(R.id.id_listview)
    ListView mIdListview;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The title bar listener has to be set after this bind; before it, mIdTitleBar is null.
        View view = inflater.inflate(R.layout.fragment_edit, null);
        ButterKnife.bind(this, view);
        mIdTitleBar.setOnItemClickListener(new TitleBarView.onItemClickListener() {
            // The back and title handlers are empty, so only the menu button reacts.
            @Override
            public void onBackClick(View view) {

            }

            @Override
            public void onMenuClick(View view) {
                // Unlike a row tap, no "title" extra is sent here.
                Intent intent = new Intent();
                intent.setClass(mContext, MakeStoryActivity.class);
                startActivity(intent);
            }

            @Override
            public void onTitleClick(View view) {

            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The list is shown in the order searchAll returns it.
        List<HistoryStoryBean> list = HistoryStoryBeanSqlUtil.getInstance().searchAll();
        MyAdapter adapter = new MyAdapter(list);
        mIdListview.setAdapter(adapter);
    }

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
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each row is inflated again and convertView is not reused.
            View v = View.inflate(mContext, R.layout.item_story, null);

            HistoryStoryBean bean = historyStoryBeanList.get(position);

            TextView id_title = (TextView) v.findViewById(R.id.id_title);

            final String title = bean.getTitle();
            bean.getDetail();

            // Rows are numbered from 1. For example, position 0 with title "A" shows "1.A".
            id_title.setText((position + 1) +  "." + title);

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The title is the only extra, so two histories with the same title send
                    // identical intents.
                    Intent intent = new Intent(mContext, MakeStoryActivity.class);
                    intent.putExtra("title", title);
                    startActivity(intent);
                }
            });
            return v;
        }
    }

    @SuppressLint("ValidFragment")
    public EditFragment() {
    }

    /**
     * mContext is set here and again to the host activity in onAttach, and is used by every
     * inflate and intent in this class.
     */
    @SuppressLint("ValidFragment")
    public EditFragment(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = activity;
        this.mContext = activity;
    }

    /**
     * This returns null until onAttach has run.
     */
    public Activity getMyActivity() {
        return mActivity;
    }

    /**
     * Unbinding nulls both bound views. onStart uses the list only after a new onCreateView has
     * bound it again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }
}
