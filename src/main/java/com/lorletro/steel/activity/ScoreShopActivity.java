/*
 * Shows a points shop for one dealer: the current points balance, the dealer's name, and a list of
 * categories, each with a grid of goods. onCreate reads the dealer id from the launching intent,
 * registers with EventBus and posts one request whose reply fills all of these views. An
 * IntegralEve event posts the same request again but only refreshes the balance. Taps lead to
 * ScoreShopTypeActivity (category image), ShopGoodsDetailActivity (grid cell) or
 * DealerListActivity (switch icon), each carrying the dealer id or the balance last read from the
 * server. Unregistering in onDestroy pairs with the registration in onCreate.
 */
package com.lorletro.steel.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.blankj.utilcode.utils.LogUtils;
import com.blankj.utilcode.utils.ToastUtils;
import com.google.gson.reflect.TypeToken;
import com.lorletro.steel.R;
import com.lorletro.steel.entity.IntegralShop;
import com.lorletro.steel.model.IntegralEve;
import com.lorletro.steel.utils.GsonUtils;
import com.lorletro.steel.utils.PreferenceUtils;
import com.lorletro.steel.utils.UILUtils;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScoreShopActivity extends BaseActivity {


    private ListView listview;
    /**
     * Holds the parsed categories; initData replaces the whole list on each successful reply
     * rather than adding to it.
     */
    private ArrayList<IntegralShop> dataslist = new ArrayList<>();
    private CommonAdapter<IntegralShop> shopCommonAdapter;
    private TextView score;
    private TextView tv_dealer_name;
    /**
     * Comes from the "dealer_id" intent extra; a null or empty value is replaced with "0" before
     * each request, so the server always gets a distributor id.
     */
    private String dealer_id;
    /**
     * Balance text from the latest successful reply of either request; it is shown in score and
     * sent to both child screens when they are opened.
     */
    private String integral;
    /**
     * Hidden by initData unless the server reports have_admin as "1".
     */
    private ImageView img_qiehuan;


    /**
     * The views are looked up before initData starts the request, so the reply handler always has
     * targets for its setText and setVisibility calls.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_score_shop);
        EventBus.getDefault().register(this);
        dealer_id = getIntent().getStringExtra("dealer_id");
                listview = (ListView) findViewById(R.id.listview);
        score = (TextView) findViewById(R.id.score);
        tv_dealer_name = (TextView) findViewById(R.id.tv_dealer_name);
        img_qiehuan = (ImageView) findViewById(R.id.img_qiehuan);
        img_qiehuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ScoreShopActivity.this, DealerListActivity.class);
                startActivity(intent);
                // Finishing here takes this screen off the back stack, so leaving the dealer list
                // does not return to this shop with the old dealer.
                finish();
            }
        });
        initData();
        initIntegral();

    }

    @Subscribe
    public void onEventMainThread(IntegralEve eve) {

        // Uses the same "0" default as initData, so both requests send the same distributor id.
        if (TextUtils.isEmpty(dealer_id))
            dealer_id = "0";
        OkHttpUtils
                .post()
                .url("https://shopapi.example/integralStore")
                .addParams("access_key", "YOUR_ACCESS_KEY")
                .addParams("access_token", PreferenceUtils.readToaken(this))
                .addParams("distributor_id", dealer_id)
                .build()
                .execute(new StringCallback() {
                    // Failures are dropped here without a toast, unlike initData; the balance
                    // simply keeps its old text.
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String s, int i) {
                        LogUtils.e(s);
                        try {
                            JSONObject object = new JSONObject(s);
                            // Only the balance is read from msg; the category list and the dealer
                            // name are left as they are.
                            if (object.getInt("status") == 200) {
                                JSONObject msg = object.getJSONObject("msg");
                                integral = msg.getString("integral");
                                score.setText(integral);

                            } else {
                                // On a non-200 status msg is read as a plain string, which is
                                // shown as the toast text.
                                ToastUtils.showShortToast(object.getString("msg"));

                            }
                        } catch (JSONException e) {
                            // A malformed reply, or a missing key, which getJSONObject and
                            // getString reject, ends here and leaves the views unchanged.
                            e.printStackTrace();
                        }
                    }
                });
    }


    private void initIntegral() {

    }

    /**
     * Loads the whole screen from one reply: balance, admin flag, price display setting, category
     * list and dealer name, in that order.
     */
    private void initData() {
        if (TextUtils.isEmpty(dealer_id))
            dealer_id = "0";
        OkHttpUtils
                .post()
                .url("https://shopapi.example/integralStore")
                .addParams("access_key", "YOUR_ACCESS_KEY")
                .addParams("access_token", PreferenceUtils.readToaken(this))
                .addParams("distributor_id", dealer_id)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Network or HTTP failures show a generic toast; no retry is made.
                        ToastUtils.showShortToast(getResources().getString(R.string.http_failed));
                    }

                    @Override
                    public void onResponse(String s, int i) {
                        LogUtils.e(s);
                        try {
                            JSONObject object = new JSONObject(s);
                            if (object.getInt("status") == 200) {
                                JSONObject msg = object.getJSONObject("msg");
                                // Declared final because the row adapter below is built from this
                                // reply, though it only reads the parsed list.
                                final JSONArray IntegralGood = msg.getJSONArray("IntegralGood");
                                integral = msg.getString("integral");
                                score.setText(integral);
                                JSONObject config = msg.getJSONObject("CompanyConfig");
                                String have_admin = config.getString("have_admin");
                                JSONObject integralProportion = msg.getJSONObject("IntegralProportion");
                                // Read once per reply and captured by every grid adapter: 1 shows
                                // the market price line on each good; any other value hides it.
                                final int integral_good_price_show = integralProportion.getInt("integral_good_price_show");
                                // only admins may switch to another dealer
                                if(!have_admin.equals("1")){
                                    img_qiehuan.setVisibility(View.GONE);
                                }
                                // The anonymous TypeToken subclass keeps the generic element type,
                                // so Gson builds IntegralShop objects instead of plain maps.
                                Type type = new TypeToken<ArrayList<IntegralShop>>() {
                                }.getType();
                                dataslist = (ArrayList<IntegralShop>) GsonUtils.parseJSONArray(IntegralGood.toString(), type);
                                // Every row callback creates a fresh grid adapter and listeners
                                // for that row's goods, so recycled rows never keep another
                                // category's items.
                                shopCommonAdapter = new CommonAdapter<IntegralShop>(ScoreShopActivity.this, R.layout.activity_score_shop_lv_item, dataslist) {
                                    @Override
                                    protected void convert(final ViewHolder viewHolder, final IntegralShop item, int position) {
                                        ImageView img_pic = viewHolder.getView(R.id.img_pic);
                                        GridView gridview = viewHolder.getView(R.id.gridview);
                                        final List<IntegralShop.InfoBean> infoBeanList = item.getInfo();
                                        // The image field holds a path that is appended to a fixed
                                        // host; an empty path just requests the host root.
                                        UILUtils.displayImage("http://shop.example/" + item.getImg(), img_pic);
                                        // A category with a null or empty info list gets neither a
                                        // click handler nor a grid adapter; a recycled row drops the
                                        // ones left over from an earlier category.
                                        if (infoBeanList != null && !infoBeanList.isEmpty()) {
                                            img_pic.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    Intent intent = new Intent(ScoreShopActivity.this, ScoreShopTypeActivity.class);
                                                    intent.putExtra("distributor_id", dealer_id);
                                                    // The category id is taken from the first good in
                                                    // the list.
                                                    intent.putExtra("integral_type_id", infoBeanList.get(0).getIntegral_type_id() + "");
                                                    intent.putExtra("integral", integral);
                                                    startActivity(intent);
                                                    overridePendingTransition(R.anim.anim_activity_right_in, R.anim.anim_activity_left_out);
                                                }
                                            });
                                            // The grid uses the same infoBeanList the click
                                            // handlers index into, so a cell's position is also
                                            // its index in that list.
                                            CommonAdapter<IntegralShop.InfoBean> gridviewAdapter = new CommonAdapter<IntegralShop.InfoBean>(ScoreShopActivity.this, R.layout.activity_scoreshop_griditem, infoBeanList) {
                                                @Override
                                                protected void convert(ViewHolder viewHolder, IntegralShop.InfoBean item, int position) {
                                                    TextView view = viewHolder.getView(R.id.priceInt);
                                                    String rule = "";
                                                    List<IntegralShop.InfoBean.FieldBean> field = item.getField();
                                                    // even columns show the left divider, odd columns the right one
                                                    if (position % 2 == 0) {
                                                        viewHolder.setVisible(R.id.view_left, true);
                                                        viewHolder.setVisible(R.id.view_right, false);
                                                    } else {
                                                        viewHolder.setVisible(R.id.view_left, false);
                                                        viewHolder.setVisible(R.id.view_right, true);
                                                    }
                                                    // Only the first spec entry is shown, as name
                                                    // followed by value with no separator: a name "Size"
                                                    // with value "L" gives "SizeL" and the label
                                                    // "规格：SizeL". With no entries rule stays "" and only
                                                    // the label shows.
                                                    if (field.size() > 0) {
                                                         rule = item.getField().get(0).getName() + item.getField().get(0).getValue();
                                                    }
                                                    viewHolder.setText(R.id.name, item.getName());
                                                    viewHolder.setText(R.id.spec, "规格：" + rule);
                                                    viewHolder.setText(R.id.score, item.getIntegral());
                                                    // Since the flag is the same for every cell of a
                                                    // reply, a cell is either always priced or always
                                                    // hidden for that load.
                                                    if (integral_good_price_show == 1) {
                                                        viewHolder.setText(R.id.priceInt, "市场价￥" + item.getAmount());
                                                    } else {
                                                        viewHolder.getView(R.id.priceInt).setVisibility(View.GONE);
                                                    }
                                                    UILUtils.displayImage("http://shop.example/" + item.getThumbnail(), (ImageView) viewHolder.getView(R.id.img));
                                                }
                                            };
                                            gridview.setAdapter(gridviewAdapter);
                                            gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                                @Override
                                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                    Intent intent = new Intent(ScoreShopActivity.this, ShopGoodsDetailActivity.class);
                                                    // The good id and the balance are read at tap time,
                                                    // so a balance refreshed by an IntegralEve event is
                                                    // the one passed on.
                                                    intent.putExtra("id", infoBeanList.get(position).getId());
                                                    intent.putExtra("score", integral);
                                                    startActivity(intent);
                                                    overridePendingTransition(R.anim.anim_activity_right_in, R.anim.anim_activity_left_out);
                                                }
                                            });
                                        } else {
                                            img_pic.setOnClickListener(null);
                                            gridview.setAdapter(null);
                                        }
                                    }
                                };
                                // Setting a new adapter discards the rows built from any earlier
                                // reply.
                                listview.setAdapter(shopCommonAdapter);
                                // Read after the list is shown, so a reply without this object
                                // still fills the list but leaves the dealer name blank and falls
                                // into the catch block.
                                JSONObject distributor = msg.getJSONObject("distributor");
                                String channel_name = distributor.getString("channel_name");
                                tv_dealer_name.setText(channel_name);
                            } else {
                                // A non-200 status shows the server's message and leaves every
                                // view as it was.
                                ToastUtils.showShortToast(object.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering keeps EventBus from delivering IntegralEve to a destroyed activity whose
        // views are gone.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Public with a single View parameter, as a layout's android:onClick handler requires.
     */
    public void back(View view) {
        closeCurrActivity();
    }
    @Override
    public void onBackPressed() {
        closeCurrActivity();
    }
    public void closeCurrActivity() {
        this.finish();
        // Called right after finish(), so this slide-in-left and slide-out-right pair plays as the
        // reverse of the right-in/left-out pair used when opening child screens.
        this.overridePendingTransition(R.anim.anim_activity_left_in, R.anim.anim_activity_right_out);
    }
}
