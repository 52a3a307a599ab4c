/*
 * Posts the access key and token to distributorList and fills two parallel lists from the msg
 * array. It shows the channel names in the list view. A tap stores the matching id, opens
 * ScoreShopActivity with that id, and closes this screen. On a network error or a non-200 status
 * it shows a toast, and the list stays empty.
 */
package com.lorletro.steel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.blankj.utilcode.utils.ToastUtils;
import com.lorletro.steel.R;
import com.lorletro.steel.utils.PreferenceUtils;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 经销商列表（管理员切换经销商）：选中后记下经销商，并以它的 dealer_id 重新打开积分商城。
 */
public class DealerListActivity extends PlainActivity {

    /**
     * ids and names are filled at the same index for each dealer, so a list position p maps to
     * ids.get(p).
     */
    private final List<String> ids = new ArrayList<>();
    private final List<String> names = new ArrayList<>();

    @Override
    protected int titleRes() {
        return R.string.screen_title_dealer_list;
    }

    @Override
    protected int layoutRes() {
        return R.layout.activity_dealer_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ListView listview = (ListView) findViewById(R.id.listview);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The id is saved before the shop opens, so it is already stored when
                // ScoreShopActivity starts.
                PreferenceUtils.setDealerSelect(DealerListActivity.this, ids.get(position));
                Intent intent = new Intent(DealerListActivity.this, ScoreShopActivity.class);
                intent.putExtra("dealer_id", ids.get(position));
                startActivity(intent);
                // Finishing here removes the list from the back stack, so going back from the shop
                // skips it.
                finish();
            }
        });
        OkHttpUtils.post()
                .url("https://api.shop.example/distributorList")
                .addParams("access_key", "YOUR_ACCESS_KEY")
                .addParams("access_token", PreferenceUtils.readToaken(this))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showShortToast(getResources().getString(R.string.http_failed));
                    }

                    @Override
                    public void onResponse(String s, int i) {
                        try {
                            JSONObject object = new JSONObject(s);
                            // If status is anything but 200, the msg field is shown as a toast
                            // instead of parsed as an array.
                            if (object.getInt("status") == 200) {
                                JSONArray msg = object.getJSONArray("msg");
                                // getString throws if id or channel_name is missing. The loop then
                                // stops, the lists may differ in length by one, and no adapter is
                                // set.
                                for (int j = 0; j < msg.length(); j++) {
                                    ids.add(msg.getJSONObject(j).getString("id"));
                                    names.add(msg.getJSONObject(j).getString("channel_name"));
                                }
                                // The adapter is set only after all entries parse, so the list has
                                // no rows to click until then.
                                listview.setAdapter(new CommonAdapter<String>(DealerListActivity.this, R.layout.activity_score_sort_lv_item, names) {
                                    @Override
                                    protected void convert(ViewHolder viewHolder, String item, int position) {
                                        viewHolder.setText(R.id.tv_content, item);
                                    }
                                });
                            } else {
                                ToastUtils.showShortToast(object.getString("msg"));
                            }
                        } catch (JSONException e) {
                            // A JSON error is only logged; the list stays empty and the user sees
                            // no message.
                            e.printStackTrace();
                        }
                    }
                });
    }
}
