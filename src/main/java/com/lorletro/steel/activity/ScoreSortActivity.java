/*
 * Lists four fixed ranking periods; tapping one opens WebViewActivity on a ranking page whose path
 * depends on the tapped position. The URL joins the host, a path chosen from the position, the
 * access key and the stored token. The entry order in initUI must stay in step with the position
 * checks in the click handler.
 */
package com.lorletro.steel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.lorletro.steel.R;
import com.lorletro.steel.utils.PreferenceUtils;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ScoreSortActivity extends BaseActivity {

    ListView listView;
    ImageView back;

    /**
     * Set to this activity in onCreate before initUI builds the adapter with it.
     */
    private Context context; // 上下文环境
    private CommonAdapter<String> commonAdapter;
    private List<String> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_score_sort);
        listView = (ListView) findViewById(R.id.listView);
        back = (ImageView) findViewById(R.id.back);
        context = this;
        initUI();
    }

    private void initUI() {
        // Entry order matters: the click handler maps positions 0 to 3 to ranking paths in this
        // same order.
        list.add("周排行");
        list.add("月排行");
        list.add("月排行（以两个月为一次）");
        list.add("年度排行");

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScoreSortActivity.this.finish();
            }
        });

        // Skips creating the adapter when the activity is already finishing or destroyed.
        if (isDestroyed() || isFinishing()) {
            return;
        }
        commonAdapter = new CommonAdapter<String>(context, R.layout.activity_score_sort_lv_item, list) {
            @Override
            protected void convert(ViewHolder viewHolder, String item, int position) {
                viewHolder.setText(R.id.tv_content, item);
                viewHolder.getView(R.id.tv_content).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Example: position 1 gives "/newapi/monthRank/"; any position above 3
                        // keeps the bare "/newapi" prefix.
                        String url = "/newapi";
                        if (position == 0) {
                            url = url + "/weekRank/";
                        } else if (position == 1) {
                            url = url + "/monthRank/";
                        } else if (position == 2) {
                            url = url + "/monthMonthRank/";
                        } else if (position == 3) {
                            url = url + "/ranking/";
                        }
                        Intent intent = new Intent(ScoreSortActivity.this, WebViewActivity.class);
                        // Final form is host, path, access key, "/" and the stored token, e.g.
                        // host + "/newapi/weekRank/" + key + "/" + token.
                        intent.putExtra("WEBVIEW_URL", "https://api.shop.example" + url + "YOUR_ACCESS_KEY/" + PreferenceUtils.readToaken(ScoreSortActivity.this));
                        startActivity(intent);
                    }
                });

            }
        };
        listView.setAdapter(commonAdapter);
    }
}
