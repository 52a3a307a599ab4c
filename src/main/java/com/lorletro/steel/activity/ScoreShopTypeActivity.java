/*
 * Shows a paged grid of points-shop goods for one distributor and goods type, with keyword search
 * and load-more on scroll. onCreate reads the intent extras, wires the search box, clear button,
 * scroll and item-click listeners, then initData fetches the first page and creates MyAdapter. The
 * fields datalist, current_page, search and integral_good_price_show are shared by the request
 * callbacks and the adapter. search() replaces the list and resets the page, scrolling appends
 * later pages, and an IntegralEve event refreshes the points balance that item clicks pass to the
 * detail screen.
 */
package com.lorletro.steel.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.utils.LogUtils;
import com.blankj.utilcode.utils.ToastUtils;
import com.google.gson.reflect.TypeToken;
import com.lorletro.steel.R;
import com.lorletro.steel.entity.integralGoodNew;
import com.lorletro.steel.model.IntegralEve;
import com.lorletro.steel.utils.GsonUtils;
import com.lorletro.steel.utils.PreferenceUtils;
import com.lorletro.steel.utils.UILUtils;
import com.zhy.autolayout.utils.AutoUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScoreShopTypeActivity extends BaseActivity {
    /**
     * Sent with every goods-list and balance request to scope results to one distributor.
     */
    private String distributor_id;
    /**
     * Backing list read by MyAdapter on each call; initData and search() replace the reference,
     * page loads append to it.
     */
    private ArrayList<integralGoodNew> datalist = new ArrayList<>();
    private GridView grid;
    private MyAdapter adapter;
    /**
     * Points balance from the launching intent, later overwritten by the IntegralEve refresh and
     * passed on as "score" when an item is opened.
     */
    private String integral;
    /**
     * Flag from the first-page and search responses; MyAdapter shows the market price only when it
     * equals 1. Page loads do not update it.
     */
    private int integral_good_price_show;
    private EditText et_search;
    private ImageView img_del;
    /**
     * Last term submitted with the IME search action, not the live text of the box; clearing the
     * box with img_del leaves it unchanged.
     */
    private String search;
    private String integral_type_id;
    /**
     * One-based page number of the last page requested. search() resets it to 1; each load-more
     * increments it first.
     */
    private int current_page = 1;
    private int total_page = 0;
    /**
     * Index of the last visible grid cell, written by onScroll and compared with the adapter count
     * when scrolling stops.
     */
    private int lastItemIndex;

    /**
     * Marks the method as needing API level 23 or higher.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_score_shop_type);
        // Registration is needed for onEventMainThread to receive IntegralEve events; onDestroy
        // undoes it.
        EventBus.getDefault().register(this);
        integral = getIntent().getStringExtra("integral");
        distributor_id = getIntent().getStringExtra("distributor_id");
        integral_type_id = getIntent().getStringExtra("integral_type_id");
        grid = (GridView) findViewById(R.id.grid);
        et_search = (EditText) findViewById(R.id.et_search);
        img_del = (ImageView) findViewById(R.id.img_del);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action triggers a query. An empty or whitespace-only
                // entry shows a toast instead of sending a request.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search = et_search.getText().toString().trim();
                    if (TextUtils.isEmpty(search)) {
                        ToastUtils.showShortToast("请输入搜索内容");
                    } else {
                        search(search);
                    }
                }

                // Returning false lets the editor's default action handling still run after the
                // search is started.
                return false;
            }
        });
        img_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only empties the text box; the grid and the search field keep their current
                // contents.
                et_search.setText("");
            }
        });
        grid.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // load the next page once scrolling stops at the last item
                if (scrollState == SCROLL_STATE_IDLE && lastItemIndex == adapter.getCount() - 1) {
                    // The page number advances before the request, so stopping at the last item
                    // again asks for the following page.
                    current_page++;
                    // With no submitted term the request omits "word", so load-more pages the
                    // unfiltered list for this type; otherwise the term is sent so later pages
                    // continue the search.
                    if (TextUtils.isEmpty(search)) {
                        OkHttpUtils.post()
                                .url("https://api.shop.example/integralGoodListNew")
                                .addParams("access_key", "YOUR_ACCESS_KEY")
                                .addParams("distributor_id", distributor_id)
                                .addParams("page", current_page + "")
                                .addParams("integral_type_id", integral_type_id)
                                .build()
                                .execute(new StringCallback() {
                                    @Override
                                    public void onBefore(Request request, int id) {
                                        super.onBefore(request, id);
                                    }

                                    @Override
                                    public void onAfter(int id) {
                                        super.onAfter(id);
                                    }

                                    @Override
                                    public void onError(Call call, Exception e, int i) {
                                        ToastUtils.showShortToast(getResources().getString(R.string.http_failed));
                                    }

                                    @Override
                                    public void onResponse(String s, int i) {
                                        // Logs the raw response body before parsing.
                                        LogUtils.e(s);
                                        try {
                                            JSONObject jsonObject = new JSONObject(s);
                                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                                            Type type = new TypeToken<ArrayList<integralGoodNew>>() {
                                            }.getType();
                                            ArrayList<integralGoodNew> list = (ArrayList<integralGoodNew>) GsonUtils.parseJSONArray(jsonArray.toString(), type);
                                            // An empty page leaves the list and scroll position
                                            // untouched, so reaching the end shows nothing new.
                                            if (list.size() > 0) {
                                                datalist.addAll(list);
                                                adapter.notifyDataSetChanged();
                                                // Resets the selection to the cell the user had
                                                // reached, so the grid does not jump after the
                                                // appended items are added.
                                                grid.setSelection(lastItemIndex);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                    } else {
                        // Same load-more request as above, plus the "word" term so the next page
                        // comes from the search results.
                        OkHttpUtils.post()
                                .url("https://api.shop.example/integralGoodListNew")
                                .addParams("access_key", "YOUR_ACCESS_KEY")
                                .addParams("distributor_id", distributor_id)
                                .addParams("page", current_page + "")
                                .addParams("word", search)
                                .addParams("integral_type_id", integral_type_id)
                                .build()
                                .execute(new StringCallback() {
                                    @Override
                                    public void onBefore(Request request, int id) {
                                        super.onBefore(request, id);
                                    }

                                    @Override
                                    public void onAfter(int id) {
                                        super.onAfter(id);
                                    }

                                    @Override
                                    public void onError(Call call, Exception e, int i) {
                                        ToastUtils.showShortToast(getResources().getString(R.string.http_failed));
                                    }

                                    @Override
                                    public void onResponse(String s, int i) {
                                        LogUtils.e(s);
                                        try {
                                            JSONObject jsonObject = new JSONObject(s);
                                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                                            Type type = new TypeToken<ArrayList<integralGoodNew>>() {
                                            }.getType();
                                            ArrayList<integralGoodNew> list = (ArrayList<integralGoodNew>) GsonUtils.parseJSONArray(jsonArray.toString(), type);
                                            if (list.size() > 0) {
                                                datalist.addAll(list);
                                                adapter.notifyDataSetChanged();
                                                grid.setSelection(lastItemIndex);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                    }
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Example: first visible cell 8 with 4 cells visible gives 11; with 12 items
                // loaded, 11 equals getCount() - 1, so the next idle state loads more.
                lastItemIndex = firstVisibleItem + visibleItemCount - 1;

            }
        });
        initData();
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ScoreShopTypeActivity.this, ShopGoodsDetailActivity.class);
                // Uses the position to index datalist directly, because MyAdapter.getItem returns
                // null.
                intent.putExtra("id", datalist.get(position).getId());
                intent.putExtra("score", integral);
                startActivity(intent);
                // Slide-in animation for the detail screen, mirrored by the exit animation in
                // closeCurrActivity.
                overridePendingTransition(R.anim.anim_activity_right_in, R.anim.anim_activity_left_out);
            }
        });
    }

    /**
     * Fetches the first page of results for the term, replaces the whole grid content and resets
     * paging so load-more continues from page 2 of this search.
     */
    private void search(String search) {
        OkHttpUtils.post()
                .url("https://api.shop.example/integralGoodListNew")
                .addParams("access_key", "YOUR_ACCESS_KEY")
                .addParams("distributor_id", distributor_id)
                .addParams("integral_type_id", integral_type_id)
                .addParams("word", search)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onBefore(Request request, int id) {
                        super.onBefore(request, id);
                    }

                    @Override
                    public void onAfter(int id) {
                        super.onAfter(id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int i) {
                        ToastUtils.showShortToast(getResources().getString(R.string.http_failed));
                    }

                    @Override
                    public void onResponse(String s, int i) {
                        LogUtils.e(s);
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            // A search response also refreshes the price-visibility flag, which
                            // affects every cell on redraw.
                            integral_good_price_show = jsonObject.getInt("integral_good_price_show");
                            datalist.clear();
                            Type type = new TypeToken<ArrayList<integralGoodNew>>() {
                            }.getType();
                            // Replaces the list reference; this works because MyAdapter reads the
                            // datalist field on each call instead of holding its own copy.
                            datalist = (ArrayList<integralGoodNew>) GsonUtils.parseJSONArray(jsonArray.toString(), type);
                            // Resets paging so the next load-more request asks for page 2 of the
                            // new search.
                            current_page = 1;
                            // The adapter may not exist yet if this response arrives before
                            // initData's, so it is created here when missing.
                            if (adapter == null) {
                                adapter = new MyAdapter();
                                grid.setAdapter(adapter);
                            }
                            adapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Subscribe
    public void onEventMainThread(IntegralEve eve) {
        OkHttpUtils.post()
                .url("https://api.shop.example/integralStore")
                .addParams("access_key", "YOUR_ACCESS_KEY")
                .addParams("access_token", PreferenceUtils.readToaken(this))
                .addParams("distributor_id", distributor_id)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {

                    }

                    @Override
                    public void onResponse(String s, int i) {
                        LogUtils.e(s);
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            int status = jsonObject.getInt("status");
                            if (status == 200) {
                                JSONObject msg = jsonObject.getJSONObject("msg");
                                // Later item clicks pass this refreshed value as the "score"
                                // extra.
                                integral = msg.getString("integral");
                            } else {
                                ToastUtils.showShortToast(jsonObject.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    public void back(View view) {
        closeCurrActivity();
    }

    @Override
    public void onBackPressed() {
        closeCurrActivity();
    }

    /**
     * Used by both the back view handler and the system back key so each exit plays the same
     * slide-out animation.
     */
    public void closeCurrActivity() {
        finish();
        overridePendingTransition(R.anim.anim_activity_left_in, R.anim.anim_activity_right_out);
    }

    /**
     * Loads page 1 for the distributor and type without a search term, sets the price flag, and
     * always installs a new adapter on success.
     */
    private void initData() {
        OkHttpUtils.post()
                .url("https://api.shop.example/integralGoodListNew")
                .addParams("access_key", "YOUR_ACCESS_KEY")
                .addParams("distributor_id", distributor_id)
                .addParams("integral_type_id", integral_type_id)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onBefore(Request request, int id) {
                        super.onBefore(request, id);
                    }

                    @Override
                    public void onAfter(int id) {
                        super.onAfter(id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int i) {
                        ToastUtils.showShortToast(getResources().getString(R.string.http_failed));
                    }

                    @Override
                    public void onResponse(String s, int i) {
                        LogUtils.e(s);
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            integral_good_price_show = jsonObject.getInt("integral_good_price_show");
                            datalist.clear();
                            Type type = new TypeToken<ArrayList<integralGoodNew>>() {
                            }.getType();
                            // The parsed list replaces the field; MyAdapter and the item-click
                            // handler both read from this reference.
                            datalist = (ArrayList<integralGoodNew>) GsonUtils.parseJSONArray(jsonArray.toString(), type);
                            // A new adapter is set even if one already exists, which redraws the
                            // grid from the new list.
                            adapter = new MyAdapter();
                            grid.setAdapter(adapter);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate so the bus no longer delivers events to a finished
        // activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Grid adapter over datalist. It reads the field on every call, so it follows reassignments
     * after setAdapter or notifyDataSetChanged. getItem returns null and getItemId returns 0 for
     * every position, so callers must index datalist directly.
     */
    class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return datalist.size();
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
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            if (view == null) {
                viewHolder = new ViewHolder();
                // Inflated without a parent, then scaled by AutoUtils before the child views are
                // looked up.
                view = getLayoutInflater().inflate(R.layout.activity_scoreshop_griditem, null);
                AutoUtils.auto(view);
                viewHolder.priceInt = (TextView) view.findViewById(R.id.priceInt);
                viewHolder.name = (TextView) view.findViewById(R.id.name);
                viewHolder.spec = (TextView) view.findViewById(R.id.spec);
                viewHolder.score = (TextView) view.findViewById(R.id.score);
                viewHolder.img = (ImageView) view.findViewById(R.id.img);
                viewHolder.viewRight = view.findViewById(R.id.view_right);
                viewHolder.viewLeft = view.findViewById(R.id.view_left);
                // The holder is stored in the tag so recycled cells skip inflation and
                // findViewById on later calls.
                view.setTag(viewHolder);
                AutoUtils.autoSize(view);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            // Even positions show viewLeft and hide viewRight, odd positions the reverse; for
            // example position 3 shows only viewRight.
            if (i % 2 == 0) {
                viewHolder.viewLeft.setVisibility(View.VISIBLE);
                viewHolder.viewRight.setVisibility(View.GONE);
            } else {
                viewHolder.viewLeft.setVisibility(View.GONE);
                viewHolder.viewRight.setVisibility(View.VISIBLE);
            }
            integralGoodNew good = datalist.get(i);
            viewHolder.name.setText(good.getName());
            viewHolder.spec.setText("规格:" + good.getFields());
            viewHolder.score.setText(good.getIntegral());
            // With flag 1 the market price line is filled from the good's amount; any other value
            // hides priceInt.
            if (integral_good_price_show == 1) {
                String price = good.getAmount();
                viewHolder.priceInt.setText("市场价￥" + price);
            } else {
                viewHolder.priceInt.setVisibility(View.GONE);
            }

            // An empty thumbnail path uses the bundled product image; otherwise the relative path
            // is appended to the image host and loaded through UILUtils.
            if (good.getThumbnail().isEmpty()) {
                viewHolder.img.setImageResource(R.mipmap.product);
            } else {
                UILUtils.displayImage("http://img.shop.example/" + good.getThumbnail(), viewHolder.img);
            }
            return view;
        }

        /**
         * Caches the cell's child views so each recycled cell is bound without searching the
         * layout again.
         */
        class ViewHolder {
            TextView name, spec, score, priceInt;
            ImageView img;
            View viewRight, viewLeft;
        }
    }

}
