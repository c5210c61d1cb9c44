/*
 * Shows one screen by inflating the activity_god layout when it is created, and holds no state or
 * behaviour of its own.
 */
package com.syvolin.story.GodActivity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.syvolin.story.R;

public class GodActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_god);
    }
}
