/*
 * Hosts a bottom navigation bar that swaps fragments into one frame. onCreate sets the layout and
 * the status bar text colour and finds the views. setMenu then builds each fragment once and wires
 * the bar so that each menu id replaces the frame's content with its matching fragment. Selecting
 * the home item at the end of setMenu fires that listener, so the classical fragment is what
 * appears first.
 */
package com.syvolin.story.HomeActivity;

import android.os.Bundle;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.FrameLayout;

import com.syvolin.story.R;
import com.syvolin.story.StatusBar;
import com.syvolin.story.StoryFragment.ClassicalFragment;
import com.syvolin.story.StoryFragment.DrawFragment;
import com.syvolin.story.StoryFragment.EditFragment;
import com.syvolin.story.StoryFragment.MyFragment;
import com.syvolin.story.StoryFragment.PoetryFragment;
import com.syvolin.story.StoryFragment.WarFragment;

public class MainActivity extends AppCompatActivity {

    FrameLayout mIdMainFramelayout;
    BottomNavigationView mNavigation;

    private EditFragment editFragment;
    private DrawFragment drawFragment;
    private WarFragment warFragment;
    private PoetryFragment poetryFragment;
    private ClassicalFragment classicalFragment;
    private MyFragment myFragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        StatusBar statusBar = new StatusBar(this);
        statusBar.setTextColor(true);
        initView();
        setMenu();
    }

    private void setMenu() {
        // Each fragment is created once here and reused on every switch, so a tap puts the same
        // instance back into the frame rather than a new one.
        editFragment = new EditFragment(this);
        drawFragment = new DrawFragment(this);
        warFragment = new WarFragment(this);
        poetryFragment = new PoetryFragment(this);
        classicalFragment = new ClassicalFragment(this);
        myFragment = new MyFragment(this);


        mNavigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {

                switch (item.getItemId()) {
                    case R.id.id_menu_home:
                        // replace removes whatever fragment is in the frame before adding this
                        // one. commitAllowingStateLoss avoids an exception if the activity's state
                        // has already been saved, at the cost that the change may be lost when the
                        // activity is restored.
                        getSupportFragmentManager().beginTransaction().replace(R.id.id_main_framelayout, classicalFragment).commitAllowingStateLoss();
                        break;
                    case R.id.id_menu_poetry:
                        getSupportFragmentManager().beginTransaction().replace(R.id.id_main_framelayout, poetryFragment).commitAllowingStateLoss();
                        break;
                    case R.id.id_menu_war:
                        getSupportFragmentManager().beginTransaction().replace(R.id.id_main_framelayout, warFragment).commitAllowingStateLoss();
                        break;
                    case R.id.id_menu_draw:
                        getSupportFragmentManager().beginTransaction().replace(R.id.id_main_framelayout, drawFragment).commitAllowingStateLoss();
                        break;
                    case R.id.id_menu_setting:
                        getSupportFragmentManager().beginTransaction().replace(R.id.id_main_framelayout, myFragment).commitAllowingStateLoss();
                        break;

                }
                // Returning true lets the bar mark the tapped item as selected, even for an id
                // that matches no case.
                return true;
            }
        });
        // This has to come after the listener is set, otherwise no fragment would be placed in the
        // frame at start-up.
        mNavigation.setSelectedItemId(R.id.id_menu_home);
    }

    private void initView() {
        mIdMainFramelayout = (FrameLayout) findViewById(R.id.id_main_framelayout);
        mNavigation = (BottomNavigationView) findViewById(R.id.navigation);
    }
}
