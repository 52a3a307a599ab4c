/*
 * Inflates the search layout and binds its views with ButterKnife. The title text comes from the
 * SEARCH_TITLE extra, and the back arrow closes the screen.
 */
package com.lorletro.steel.activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorletro.steel.R;

/**
 * 搜索界面：显示传入的 SEARCH_TITLE。
 */
public class HomeSearchActivity extends BaseActivity {

    /**
     * ButterKnife.bind fills each of these fields and fails if the layout lacks one of the ids or
     * holds a different view type.
     */
    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.search_icon)
    ImageView searchIcon;
    @BindView(R.id.home_search_layout)
    RelativeLayout homeSearchLayout;
    @BindView(R.id.titlelayout)
    RelativeLayout titlelayout;
    @BindView(R.id.zonghe)
    TextView zonghe;
    @BindView(R.id.xiaoliang)
    TextView xiaoliang;
    @BindView(R.id.price)
    TextView price;
    @BindView(R.id.rl_qiehuan)
    RelativeLayout rl_qiehuan;
    @BindView(R.id.img_qiehuan)
    ImageView img_qiehuan;
    @BindView(R.id.activity_home_search)
    RelativeLayout activityHomeSearch;
    @BindView(R.id.home_search_edit)
    EditText homeSearchEdit;
    @BindView(R.id.conditionlayout)
    LinearLayout conditionlayout;
    @BindView(R.id.rv)
    RecyclerView rv;
    @BindView(R.id.back_top)
    ImageView backTop;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.list_title)
    RelativeLayout listTitle;
    @BindView(R.id.big_top)
    RelativeLayout big_top;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_search);
        // bind must follow setContentView, because the views it looks up exist only once the
        // layout is inflated.
        ButterKnife.bind(this);
        String searchTitle = getIntent().getStringExtra("SEARCH_TITLE");
        // A missing or empty extra leaves whatever title text the layout defines.
        if (!TextUtils.isEmpty(searchTitle)) {
            title.setText(searchTitle);
        }
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
