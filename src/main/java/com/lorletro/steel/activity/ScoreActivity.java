/*
 * Score screen with a title bar; tapping the ranking row opens ScoreSortActivity.
 */
package com.lorletro.steel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lorletro.steel.R;

/**
 * 我的积分：标题栏和积分排行入口。
 */
public class ScoreActivity extends PlainActivity {

    @Override
    protected int titleRes() {
        return R.string.screen_title_score;
    }

    @Override
    protected int layoutRes() {
        return R.layout.activity_score;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The lookup uses the layout from layoutRes, which super.onCreate has already set.
        findViewById(R.id.rl_score_sort).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ScoreActivity.this, ScoreSortActivity.class));
            }
        });
    }
}
