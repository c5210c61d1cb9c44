/*
 * Lists saved history stories and opens MakeStoryActivity either for one of them or for a new one.
 * Views are looked up once in onCreate. Every onResume then reads all rows from
 * HistoryStoryBeanSqlUtil and hands them to a fresh MyAdapter, so the list is rebuilt each time
 * the screen comes back. Tapping a row passes that story's title as an extra, while the title
 * bar's menu button sends no extra.
 */
package com.syvolin.story.HomeActivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.syvolin.story.Bean.SQL.HistoryStoryBean;
import com.syvolin.story.Bean.SQL.HistoryStoryBeanSqlUtil;
import com.syvolin.story.R;
import com.youyi.yyviewsdklibrary.View.TitleBarView;

import java.util.List;

public class EditActivity extends AppCompatActivity {

    TitleBarView mIdTitleBar;
    ListView mIdListview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        // initView has to run first, because the listener below is set on the title bar that it
        // finds.
        initView();
        mIdTitleBar.setOnItemClickListener(new TitleBarView.onItemClickListener() {
            @Override
            public void onMenuClick(View view) {
                Intent intent = new Intent();
                intent.setClass(EditActivity.this, MakeStoryActivity.class);
                startActivity(intent);

            }

            @Override
            public void onBackClick(View view) {

            }

            @Override
            public void onTitleClick(View view) {

            }
        });


    }

    @Override
    protected void onResume() {
        super.onResume();
        // The rows are loaded here rather than in onCreate, so stories added or changed while
        // another screen was on top appear on return.
        List<HistoryStoryBean> list = HistoryStoryBeanSqlUtil.getInstance().searchAll();
        MyAdapter myAdapter = new MyAdapter(list);
        mIdListview.setAdapter(myAdapter);
    }

    private void initView() {
        mIdTitleBar = (TitleBarView) findViewById(R.id.id_title_bar);
        mIdListview = (ListView) findViewById(R.id.id_listview);
    }

    private class MyAdapter extends BaseAdapter {

        List<HistoryStoryBean> historyStoryBeanList;

        /**
         * Keeps the list it is given; getCount and getView read it directly, so it must be
         * non-null.
         */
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
        public View getView(final int i, View view, ViewGroup viewGroup) {
            // A new row is inflated on every call, and the recycled view passed in is replaced.
            view = View.inflate(EditActivity.this, R.layout.item_story, null);
            HistoryStoryBean historyStoryBean = historyStoryBeanList.get(i);
            TextView mIdTitle = (TextView) view.findViewById(R.id.id_title);
            final String Title = historyStoryBean.getTitle();

            historyStoryBean.getDetail();

            // Rows are numbered from one, so position 0 with the title "Moon" shows "1.Moon".
            mIdTitle.setText((i + 1) + "." + Title);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent=new Intent(EditActivity.this,MakeStoryActivity.class);
                    // The title is captured for each row, so each click sends its own row's title
                    // under the key "title".
                    intent.putExtra("title",Title);
                    startActivity(intent);

                }
            });
            return view;
        }
    }
}
