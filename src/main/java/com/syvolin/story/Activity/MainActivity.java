/*
 * Hosts the app's tabbed home screen, where a bottom navigation bar swaps fragments into one frame
 * layout. setMenu builds the fragments once and registers the selection listener. It then selects
 * the home item, which runs the listener and shows the classical fragment first.
 */
package com.syvolin.story.Activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.FrameLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.syvolin.story.Fragment.ClassicalFragment;
import com.syvolin.story.Fragment.DrawFragment;
import com.syvolin.story.Fragment.EditFragment;
import com.syvolin.story.Fragment.MyFragment;
import com.syvolin.story.Fragment.PoetryFragment;
import com.syvolin.story.Fragment.WarFragment;
import com.syvolin.story.R;
import com.syvolin.story.StatusBar;

public class MainActivity extends AppCompatActivity {

    @Bind(R.id.id_main_framelayout)
    FrameLayout mIdMainFramelayout;
    @Bind(R.id.navigation)
    BottomNavigationView mNavigation;
    /**
     * One instance per tab, created in setMenu and reused on every later selection, so a tab
     * always returns to the same fragment object.
     */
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
        ButterKnife.bind(this);

        //设置状态栏文字颜色
        new StatusBar(this).setTextColor(true);
        // setMenu runs after bind because it uses mNavigation.
        setMenu();
    }

    private void setMenu() {
        // Each fragment receives the activity through its constructor.
        editFragment = new EditFragment(this);
        drawFragment = new DrawFragment(this);
        warFragment = new WarFragment(this);
        poetryFragment = new PoetryFragment(this);
        classicalFragment = new ClassicalFragment(this);
        myFragment = new MyFragment(this);


        // The listener must be registered before setSelectedItemId below, or the first selection
        // would load no fragment.
        mNavigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.id_menu_home:
                        // replace removes whatever fragment is in the frame and adds the chosen
                        // one; commitAllowingStateLoss lets the commit proceed after the
                        // activity's state is saved, where commit would throw.
                        getSupportFragmentManager().beginTransaction().replace(R.id.id_main_framelayout, classicalFragment).commitAllowingStateLoss();
                        break;
                    case R.id.id_menu_setting:
                        getSupportFragmentManager().beginTransaction().replace(R.id.id_main_framelayout, myFragment).commitAllowingStateLoss();
                        break;
                    case R.id.id_menu_draw:
                        getSupportFragmentManager().beginTransaction().replace(R.id.id_main_framelayout, drawFragment).commitAllowingStateLoss();
                        break;
                    case R.id.id_menu_war:
                        getSupportFragmentManager().beginTransaction().replace(R.id.id_main_framelayout, warFragment).commitAllowingStateLoss();
                        break;
                    case R.id.id_menu_poetry:
                        getSupportFragmentManager().beginTransaction().replace(R.id.id_main_framelayout, poetryFragment).commitAllowingStateLoss();
                        break;
                }

                // Returning true for every id makes the tapped item show as selected.
                return true;
            }
        });
        // Selecting home here fires the listener above, which fills the still empty frame.
        mNavigation.setSelectedItemId(R.id.id_menu_home);
    }

}
