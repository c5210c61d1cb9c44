/*
 * Lists the saved history stories and opens the story editor, MakeStoryActivity. The title bar's
 * menu button opens it with no extras, and a tapped row opens it with that story's title. The list
 * is rebuilt from the database on every onResume, so stories added or changed in the editor appear
 * when the user returns.
 */
package com.syvolin.story.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.syvolin.story.Bean.SQL.HistoryStoryBean;
import com.syvolin.story.Bean.SQL.HistoryStoryBeanSqlUtil;
import com.syvolin.story.R;
import com.youyi.yyviewsdklibrary.View.TitleBarView;

import java.util.List;

public class EditActivity extends AppCompatActivity {

    @Bind(R.id.id_title_bar)
    TitleBarView mIdTitleBar;
    @Bind(R.id.id_listview)
    ListView mIdListview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        ButterKnife.bind(this);
        // Only the menu button acts; the back and title callbacks are empty.
        mIdTitleBar.setOnItemClickListener(new TitleBarView.onItemClickListener() {
            @Override
            public void onBackClick(View v) {

            }

            @Override
            public void onMenuClick(View v) {
                // 这里去编辑
                Intent intent =new Intent();
                // No extras are set here, unlike a row tap, so the editor receives no title.
                intent.setClass(EditActivity.this, MakeStoryActivity.class);
                startActivity(intent);
            }

            @Override
            public void onTitleClick(View v) {

            }
        });
    }

    /**
     * A fresh query and a new adapter on every resume replace the previous list contents.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // 这里去更新

        List<HistoryStoryBean>modelHistoryStoryList= HistoryStoryBeanSqlUtil.getInstance().searchAll();
        MyAdapter adapter=new MyAdapter(modelHistoryStoryList);
        mIdListview.setAdapter(adapter);

    }

    /**
     * Holds the list it was given; getCount reads its size, and getView builds each row straight
     * from it by position.
     */
    private class MyAdapter extends BaseAdapter{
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
            // A new row is inflated on every call, so the convertView passed in is never reused.
            convertView=View.inflate(EditActivity.this,R.layout.item_story,null);
            final HistoryStoryBean storyBean = historyStoryBeanList.get(position);
            TextView title_text= (TextView) convertView.findViewById(R.id.id_title);
            final String Title=storyBean.getTitle();
            storyBean.getDetail();

            // position + 1 is evaluated as integer addition before the string join, so the first
            // row reads 1.Title and the fifth 5.Title.
            title_text.setText(position+1 + "." + Title);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 这里去点击，然后把数据传过去
                    Intent intent=new Intent(EditActivity.this,MakeStoryActivity.class);
                    // Only the title travels in the intent, under the key title.
                    intent.putExtra("title",Title);
                    startActivity(intent);
                }
            });
            return convertView;
        }
    }
}
