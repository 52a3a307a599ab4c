/*
 * Shows a home page: a cached index reply is drawn first, then a fresh one replaces it. The reply
 * fills a banner carousel, a headline strip, a shortcut grid, product modules in three layouts, an
 * optional video and a paged two-column product grid. All requests share MyStringCallback and are
 * told apart by id: 1 first load, 2 pull-to-refresh, 3 next page, 4 video. Replies are parsed on
 * worker threads, and lists and views change on the UI thread. Title-bar controls open search,
 * messages and a permission-gated scanner, and a region picker reads a bundled JSON asset.
 */
package com.lorletro.steel.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.blankj.utilcode.utils.NetworkUtils;
import com.blankj.utilcode.utils.ToastUtils;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.lorletro.steel.R;
import com.lorletro.steel.activity.DetailActivity;
import com.lorletro.steel.activity.HomeSearchActivity;
import com.lorletro.steel.activity.MessageActivity;
import com.lorletro.steel.activity.OrdersActivity;
import com.lorletro.steel.activity.PointexchangdeActivity;
import com.lorletro.steel.activity.RecommendGiftActivity;
import com.lorletro.steel.activity.ScoreActivity;
import com.lorletro.steel.activity.ScoreShopActivity;
import com.lorletro.steel.activity.WebViewActivity;
import com.lorletro.steel.model.JsonBean;
import com.lorletro.steel.model.homefragmentmodel.Apimodular;
import com.lorletro.steel.model.homefragmentmodel.Article;
import com.lorletro.steel.model.homefragmentmodel.Datum;
import com.lorletro.steel.model.homefragmentmodel.HomeModel;
import com.lorletro.steel.model.homefragmentmodel.Intro;
import com.lorletro.steel.model.homefragmentmodel.Modular;
import com.lorletro.steel.model.homefragmentmodel.TopBanner;
import com.lorletro.steel.utils.ACache;
import com.lorletro.steel.utils.GetJsonDataUtil;
import com.lorletro.steel.utils.GsonUtils;
import com.lorletro.steel.utils.PreferenceUtils;
import com.lorletro.steel.utils.ProgressDialogUtils;
import com.lorletro.steel.utils.UILUtils;
import com.lorletro.steel.widget.GridView4ScrollView;
import com.lorletro.steel.widget.HeadLineView;
import com.lorletro.steel.widget.ListView4ScrollView;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerClickListener;
import com.youth.banner.loader.ImageLoader;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;
import com.zhy.autolayout.utils.AutoUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zxing.activity.MipcaActivityCapture;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import recyclerview.EndlessRecyclerOnScrollListener;
import recyclerview.HeaderAndFooterRecyclerViewAdapter;
import recyclerview.HeaderSpanSizeLookup;
import recyclerview.RecyclerViewStateUtils;
import recyclerview.RecyclerViewUtils;
import recyclerview.weight.LoadingFooter;

/**
 * The fragment is itself the click listener for the three title-bar controls wired in
 * initTitlebar, and it dispatches on view id in onClick.
 */
public class Homefragment extends Fragment implements View.OnClickListener {

    private static final String TAG = "Homefragment";
    /**
     * Player inside the header. It stays null until the header is built in initAdapter, and
     * setUserVisibleHint uses that as its readiness check.
     */
    JCVideoPlayerStandard videoPlayer;

    private View home_search_layout;
    private View titlelayout;
    private LayoutInflater inflater;
    private View view;
    private RecyclerView rv_home;
    private GridView4ScrollView rv_api;
    /**
     * Header data lists. ParserALLJson assigns new list objects to these fields instead of filling
     * them, so an adapter built on an older list keeps showing old data until UIThreadUpdateUI
     * rebuilds it.
     */
    private List<TopBanner> list_topbanner = new ArrayList<>();
    private List<Apimodular> list_apimodular = new ArrayList<>();
    private List<Article> list_headline = new ArrayList<>();
    private List<Modular> list_chanpin = new ArrayList<>();
    private com.zhy.adapter.recyclerview.CommonAdapter<Datum> mAdapter;
    private HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter;
    /**
     * One inflated row per headline article. setView rebuilds these rows and initHeadline hands
     * them to the headline view.
     */
    private List<View> list_headline_views = new ArrayList<>();
    /**
     * Backing list of the product grid. Unlike the header lists it is only cleared and refilled in
     * place, so mAdapter always holds this same object and a notify is enough to show new items.
     */
    private List<Datum> list_recom_products = new ArrayList<>();
    private Banner banner;
    private HeadLineView headline;
    private MutilChanPinAdapter mutilChanPinAdapter;
    private CommonAdapter<Apimodular> ApimodularAdapter;
    private Context context;
    private CommonAdapter<Modular> chanpinCommonAdapter;
    private HeaderAndFooterWrapper mHeaderAndFooterWrapper;
    private View header;
    private PtrClassicFrameLayout ptr_layout;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private int Scroll_Y;
    /**
     * Paging state of the latest index reply: current page, last page, per-page size and that
     * page's products. It stays null until the first parse, and while null the load-more listener
     * and LoadMoreData send nothing.
     */
    private Intro intro;
    /**
     * Region picker data built by initJsonData. The first list holds one entry per province, the
     * second holds that province's city names, and the third holds, per province and city, the
     * area names, so the same indexes line up across all three.
     */
    private ArrayList<JsonBean> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();
    /**
     * Last region chosen in areaSelect, which overwrites all three fields together on each
     * confirmation.
     */
    private String province = "福建省";
    private String city = "厦门市";
    private String region = "湖里区";


    /**
     * Answers the camera permission request sent from onClick with request code 100.
     */
    private PermissionListener listener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions) {

            // Only request 100 is acted on, so the scanner opens only after the camera permission
            // is granted.
            if (requestCode == 100) {
                openZing();

            }
        }

        // Starts the scanner for a result under code 32, which onActivityResult routes to
        // scanResult.
        private void openZing() {
            Intent intent = new Intent();
            intent.setClass(getContext(), MipcaActivityCapture.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(intent, 32);
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {

            // When the user has denied with "don't ask again", only the system settings can
            // restore the permission, so the settings dialog is shown. An ordinary denial does
            // nothing, and the user can tap scan again.
            if (AndPermission.hasAlwaysDeniedPermission(getActivity(), deniedPermissions)) {

                AndPermission.defaultSettingDialog(getActivity(), 100)
                        .show();
            }
        }
    };

    /**
     * Loads the next page when the product grid reaches its end. The footer state doubles as a
     * lock, so while a page is loading further scroll events return early instead of sending a
     * second request.
     */
    private EndlessRecyclerOnScrollListener mOnScrollListener = new EndlessRecyclerOnScrollListener() {

        @Override
        public void onLoadNextPage(View view) {
            super.onLoadNextPage(view);

            LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(rv_home);
            if (state == LoadingFooter.State.Loading) {
                Log.d("@Cundong", "the state is Loading, just wait..");
                return;
            }
            // Offline, the footer shows a network error and becomes a retry button wired to
            // mFooterClick.
            if (!NetworkUtils.isConnected()) {
                RecyclerViewStateUtils.setFooterViewState(getActivity(), rv_home, REQUEST_COUNT, LoadingFooter.State.NetWorkError, mFooterClick);
                // loading more
            } else {

                // With no parsed intro nothing happens. Pages remain while currentPage is below
                // lastPage: current 2 and last 5 request page 3, while current 5 and last 5 show
                // the end footer.
                if (intro != null) {
                    if (intro.getCurrentPage() < intro.getLastPage()) {
                        RecyclerViewStateUtils.setFooterViewState(getActivity(), rv_home, REQUEST_COUNT, LoadingFooter.State.Loading, null);
                        LoadMoreData();
                    } else {
                        RecyclerViewStateUtils.setFooterViewState(getActivity(), rv_home, REQUEST_COUNT, LoadingFooter.State.TheEnd, null);

                    }
                }

            }

        }
    };
    /**
     * Page size handed to the footer helper. It starts at 4 and ParserALLJson replaces it with the
     * server's per-page value whenever that value is non-zero.
     */
    public int REQUEST_COUNT = 4;
    /**
     * Retry action for the network-error footer. It puts the footer back into loading and asks for
     * the next page, without the connectivity check the scroll listener makes.
     */
    private View.OnClickListener mFooterClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            RecyclerViewStateUtils.setFooterViewState(getActivity(), rv_home, REQUEST_COUNT, LoadingFooter.State.Loading, null);
            LoadMoreData();
        }
    };

    /**
     * The root is inflated and initialised only on the first call. Later calls return the cached
     * tree and skip all setup, refreshing only the stored inflater that initHeaderAndFooter uses.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_homefragment, container, false);
            context = getContext();
            initUI();
            initData();
        }
        return view;
    }

    private void initUI() {

        // The region asset is read and parsed on a worker thread, so view creation does not wait
        // for it; areaSelect reads the lists this fills.
        new Thread(new Runnable() {
            @Override
            public void run() {
                initJsonData();
            }
        }).start();
        // The grid gets only a layout manager here. Its adapter, header and load-more listener are
        // attached after the first parsed reply, in initAdapter.
        initRecycleView();
        initPtrLayout();
        initTitlebar();


    }

    private void initPtrLayout() {

        ptr_layout = (PtrClassicFrameLayout) view.findViewById(R.id.ptr_layout);

        ptr_layout.setLastUpdateTimeRelateObject(getActivity());
        ptr_layout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Offline, the pull header closes at once and a toast explains why. Online,
                // request id 2 is sent, and either Http_Refresh or onError closes the header.
                if (!NetworkUtils.isConnected()) {
                    ptr_layout.refreshComplete();
                    ToastUtils.showLongToastSafe(getResources().getString(R.string.http_failed));
                } else {
                    RefreshData();
                }


            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {

                // A pull only starts when rv_home cannot scroll further up, so a downward drag
                // inside the grid scrolls the grid instead.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, rv_home, header);
            }
        });
        // Pull resistance is 1.7 and refresh triggers past 1.2 times the header height. With
        // pull-to-refresh off it fires on release rather than mid-pull, and the header stays
        // visible while refreshing, then closes over the given durations in milliseconds.
        ptr_layout.setResistance(1.7f);
        ptr_layout.setRatioOfHeaderHeightToRefresh(1.2f);
        ptr_layout.setDurationToClose(200);
        ptr_layout.setDurationToCloseHeader(1000);
        ptr_layout.setPullToRefresh(false);
        ptr_layout.setKeepHeaderWhenRefresh(true);
    }

    private void initTitlebar() {
        titlelayout = view.findViewById(R.id.titlelayout);
        home_search_layout = view.findViewById(R.id.home_search_layout);
        // Search box background starts at alpha 100 of 255, so it is translucent.
        home_search_layout.getBackground().setAlpha(100);


        ImageView mhome_message = (ImageView) view.findViewById(R.id.home_message);
        ImageView mhome_saoyisao = (ImageView) view.findViewById(R.id.home_saoyisao);
        View mhome_search_layout = view.findViewById(R.id.home_search_layout);
        mhome_message.setOnClickListener(this);
        mhome_saoyisao.setOnClickListener(this);
        mhome_search_layout.setOnClickListener(this);
    }

    private void initRecycleView() {

        rv_home = (RecyclerView) view.findViewById(R.id.rv_home);
        // Two columns for now. initAdapter later replaces this manager with one whose span lookup
        // lets the header take the full width.
        GridLayoutManager manager = new GridLayoutManager(getContext(), 2);
        rv_home.setLayoutManager(manager);
        rv_home.setHasFixedSize(true);

    }

    /*
   根据滑动的距离修改标题栏透明度
    */
    private void ChangeTitleBarAlpha(int dy) {
        // The colour is set opaque first, then its alpha follows the scroll. Below zero it is 0,
        // from zero up to the bar height it is dy/height*200 with a floor of 20, and past the
        // height it is 200. E.g. height 100: dy 50 gives 100, and dy 5 gives 10, raised to 20.
        titlelayout.setBackgroundColor(getResources().getColor(R.color.homepage_tabbar_checked));

        // Height is read at call time. Before layout it is 0, so any non-negative dy falls to the
        // final branch, and the division is never reached with a zero height.
        int height = titlelayout.getHeight();

        if (dy < 0) {
            titlelayout.getBackground().setAlpha(0);
            home_search_layout.getBackground().setAlpha(0);
        } else if (dy < height) {

            int progress = (int) ((float) dy / height * 200);
            if (progress < 20) {
                titlelayout.getBackground().setAlpha(20);
                home_search_layout.getBackground().setAlpha(20);
            } else {
                titlelayout.getBackground().setAlpha(progress);
                home_search_layout.getBackground().setAlpha(progress);
            }

        } else {
            titlelayout.getBackground().setAlpha(200);
            home_search_layout.getBackground().setAlpha(200);
        }
    }

    /**
     * Called once, from UIThreadUpdateUI after the first parsed reply. It builds the header
     * sections and the product adapter, wraps them so the header sits ahead of the products, and
     * attaches the load-more listener.
     */
    private void initAdapter() {
        initHeaderAndFooter();
        initRecomAdapter();
        mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(mAdapter);
        rv_home.setAdapter(mHeaderAndFooterRecyclerViewAdapter);

        GridLayoutManager manager = new GridLayoutManager(getContext(), 2);
        // HeaderSpanSizeLookup gives the header both columns and each product one. It reads the
        // wrapper back from rv_home, so setAdapter has to run before this line.
        manager.setSpanSizeLookup(new HeaderSpanSizeLookup((HeaderAndFooterRecyclerViewAdapter) rv_home.getAdapter(), manager.getSpanCount()));
        rv_home.setLayoutManager(manager);
        // The header occupies the first adapter position, which is why product click positions are
        // shifted by one below.
        RecyclerViewUtils.setHeaderView(rv_home, header);
        rv_home.addOnScrollListener(mOnScrollListener);
    }


    private void initRecomAdapter() {
        mAdapter = new com.zhy.adapter.recyclerview.CommonAdapter<Datum>(getContext(),
                R.layout.item_home_recom_product, list_recom_products) {
            @Override
            protected void convert(ViewHolder holder, final Datum datum, int position) {

                // Rescales the item's dimensions with the auto-layout library before binding.
                AutoUtils.autoSize(holder.getConvertView());

                holder.setText(R.id.price, (datum.getAmount()));
                holder.setText(R.id.title, "" + datum.getName());
                if (!datum.getBannerPic().isEmpty()) {
                    String banner_pic = datum.getBannerPic();
                    String[] split = banner_pic.split(";");
                    List<String> strings = Arrays.asList(split);
                    UILUtils.displayImage("http://img.shop.example/" + strings.get(0), (ImageView) holder.getView(R.id.pic));
                } else
                    holder.setImageResource(R.id.pic, R.mipmap.home_product);

            }
        };
        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {

                if (NetworkUtils.isConnected()) {
                    // Subtracting one skips the header row, turning the adapter position into an
                    // index of list_recom_products. The first product, at position 1, maps to
                    // index 0.
                    jump2DetailActivity(position - 1);
                } else {
                    Toast.makeText(getContext(), getResources().getString(R.string.http_failed), Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;

            }
        });

    }

    /**
     * Both detail launchers pass the product id under good_id. This one takes an index into the
     * product list; jump2DetailActivity4Chanpin takes a raw id from a module entry.
     */
    private void jump2DetailActivity(int position) {

        Intent intent = new Intent(getContext(), DetailActivity.class);
        intent.putExtra("good_id", list_recom_products.get(position).getId());
        startActivity(intent);
    }

    private void jump2DetailActivity4Chanpin(int id) {

        Intent intent = new Intent(getContext(), DetailActivity.class);
        intent.putExtra("good_id", id);
        startActivity(intent);
    }


    private void initHeaderAndFooter() {
        // The header is inflated once, without a parent, and kept in the header field. Every later
        // UIThreadUpdateUI rebinds this same view rather than inflating a new one.
        header = inflater.inflate(R.layout.home_header, null);

        if (header != null) {
            initBanner(header);
            initHeadline(header);
            initApiModule(header);
            initChanpin(header);
            // initVideo runs only from here, so the video endpoint is queried once per fragment
            // view and never on refresh.
            initVideo(header);
        }
    }

    private void initVideo(View header) {

        videoPlayer = (JCVideoPlayerStandard) header.findViewById(R.id.videoplayer);
        // Hidden until Http_Video receives a non-empty URL; an error or an empty reply keeps it
        // hidden.
        videoPlayer.setVisibility(View.GONE);
        checkVideo();
    }


    private void initBanner(View header) {
        // The banner view is looked up only when a header is given. Later calls reuse the stored
        // banner and rebind it to the current list_topbanner, then restart it.
        if (list_topbanner != null && header != null) {
            banner = (Banner) header.findViewById(R.id.banner);
        }
        if (banner != null) {
            //设置图片加载器，图片加载器在下面
            banner.setImageLoader(new MyImageLoader());
            //设置图片集合
            banner.setImages(list_topbanner);
            //设置自动轮播，默认为true
            banner.isAutoPlay(true);
            //设置轮播时间
            banner.setDelayTime(4000);
            //设置指示器位置（当banner模式中有指示器时）
            banner.setIndicatorGravity(6);
            //banner设置方法全部调用完毕时最后调用
            banner.start();
            // The code treats the click position as one-based, so the first slide maps to index 0
            // of list_topbanner. That entry's link opens in the web view, or a toast shows when
            // offline.
            banner.setOnBannerClickListener(new OnBannerClickListener() {
                @Override
                public void OnBannerClick(int position) {
                    if (NetworkUtils.isConnected()) {
                        String link = list_topbanner.get(position - 1).getLink();
                        Intent intent = new Intent(getContext(), WebViewActivity.class);
                        intent.putExtra("WEBVIEW_URL", link);
                        startActivity(intent);
                    } else
                        ToastUtils.showLongToastSafe(getResources().getString(R.string.http_failed));
                }
            });
        }
    }

    // 轮播图
    public class MyImageLoader extends ImageLoader {
        /**
         * The banner passes back each element of the list given to setImages, which initBanner
         * sets to TopBanner objects, so the cast holds. Their image path is relative and gets the
         * image host prepended.
         */
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            TopBanner bannerdata = (TopBanner) path;
            UILUtils.displayImage("http://img.shop.example/" + bannerdata.getImgUrl(), imageView);

        }
    }

    private void initChanpin(View header) {

        // The module list sits inside the header and is made non-focusable, so it does not take
        // focus away from the outer grid.
        ListView4ScrollView rv_product = (ListView4ScrollView) header.findViewById(R.id.rv_product);
        rv_product.setFocusable(false);
        // A new adapter is built on every call, so it binds to whatever list_chanpin currently
        // refers to.
        mutilChanPinAdapter = new MutilChanPinAdapter(getContext(), list_chanpin);
        rv_product.setAdapter(mutilChanPinAdapter);
    }

    /**
     * Opens search in list mode for one goods type, passing its title and type id as extras.
     */
    private void Jump2HomeSearchActivity(String title, Integer attr_id) {

        Intent intent = new Intent(getContext(), HomeSearchActivity.class);
        intent.putExtra("SEARCH_TYPE", "SEARCHLIST");
        intent.putExtra("SEARCH_TITLE", title);
        intent.putExtra("TYPE_ID", attr_id);
        startActivity(intent);


    }

    /**
     * Wires slots L1 to L5 of a five-picture module to a goods-type search, slot n using entry
     * n-1. A slot does nothing when the module has fewer entries. The list is fetched by position
     * at click time, so it reflects the data then current.
     */
    private void initOnClick(final MutilChanPinAdapter.ViewHolderType_5 holder, final int position) {
        holder.setOnClickListener(R.id.L1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<com.lorletro.steel.model.homefragmentmodel.List> list = list_chanpin.get(position).getList();
                if (list.size() > 0) {
                    String title = list.get(0).getTitle();
                    Integer attr_id = list.get(0).getGoodsTypeId();
                    Jump2HomeSearchActivity(title, attr_id);
                }

            }
        });
        holder.setOnClickListener(R.id.L2, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<com.lorletro.steel.model.homefragmentmodel.List> list = list_chanpin.get(position).getList();
                if (list.size() > 1) {
                    String title = list.get(1).getTitle();
                    Integer attr_id = list.get(1).getGoodsTypeId();
                    Jump2HomeSearchActivity(title, attr_id);
                }

            }
        });
        holder.setOnClickListener(R.id.L3, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<com.lorletro.steel.model.homefragmentmodel.List> list = list_chanpin.get(position).getList();
                if (list.size() > 2) {
                    String title = list.get(2).getTitle();
                    Integer attr_id = list.get(2).getGoodsTypeId();
                    Jump2HomeSearchActivity(title, attr_id);
                }

            }
        });
        holder.setOnClickListener(R.id.L4, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<com.lorletro.steel.model.homefragmentmodel.List> list = list_chanpin.get(position).getList();
                if (list.size() > 3) {
                    String title = list.get(3).getTitle();
                    Integer attr_id = list.get(3).getGoodsTypeId();
                    Jump2HomeSearchActivity(title, attr_id);
                }

            }
        });
        holder.setOnClickListener(R.id.L5, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<com.lorletro.steel.model.homefragmentmodel.List> list = list_chanpin.get(position).getList();
                if (list.size() > 4) {
                    String title = list.get(4).getTitle();
                    Integer attr_id = list.get(4).getGoodsTypeId();
                    Jump2HomeSearchActivity(title, attr_id);
                }

            }
        });
    }

    /**
     * Each picture opens the product detail when its show type is 1 or its URL is empty or the
     * text "null". Otherwise it opens the URL in the web view only for show type 2. Slot 1 reads
     * the _1 fields of entry 0, and slot 2 the _2 fields of entry 1.
     */
    private void initOnClick4type2(final MutilChanPinAdapter.ViewHolderType_2 holder, final int position) {
        holder.setOnClickListener(R.id.pic_pro1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<com.lorletro.steel.model.homefragmentmodel.List> list = list_chanpin.get(position).getList();
                if (list.size() > 0) {

                    if (list.get(0).getShow_type_1() == 1 || "null".equals(list.get(0).getShow_type_url_1()) || TextUtils.isEmpty(list.get(0).getShow_type_url_1())) {
                        Integer goods_id = list.get(0).getGoods_id();
                        jump2DetailActivity4Chanpin(goods_id);
                    } else if (list.get(0).getShow_type_1() == 2) {
                        Intent intent = new Intent(getContext(), WebViewActivity.class);
                        intent.putExtra("WEBVIEW_URL", list.get(0).getShow_type_url_1());
                        startActivity(intent);
                    }


                }

            }
        });
        holder.setOnClickListener(R.id.pic_pro2, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<com.lorletro.steel.model.homefragmentmodel.List> list = list_chanpin.get(position).getList();
                if (list.size() > 1) {

                    if (list.get(1).getShow_type_2() == 1 || "null".equals(list.get(1).getShow_type_url_2()) || TextUtils.isEmpty(list.get(1).getShow_type_url_2())) {
                        Integer goods_id = list.get(1).getGoods_id();
                        jump2DetailActivity4Chanpin(goods_id);
                    } else if (list.get(1).getShow_type_2() == 2) {
                        Intent intent = new Intent(getContext(), WebViewActivity.class);
                        intent.putExtra("WEBVIEW_URL", list.get(1).getShow_type_url_2());
                        startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * Four slots open the detail of entries 0 to 3 by goods id. A slot is skipped when the module
     * has fewer entries.
     */
    private void initOnClick4type4(final MutilChanPinAdapter.ViewHolderType_4 holder, final int position) {
        holder.setOnClickListener(R.id.L1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<com.lorletro.steel.model.homefragmentmodel.List> list = list_chanpin.get(position).getList();
                if (list.size() > 0) {
                    Integer goods_id = list.get(0).getGoods_id();
                    jump2DetailActivity4Chanpin(goods_id);
                }

            }
        });
        holder.setOnClickListener(R.id.L2, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<com.lorletro.steel.model.homefragmentmodel.List> list = list_chanpin.get(position).getList();
                if (list.size() > 1) {
                    Integer goods_id = list.get(1).getGoods_id();
                    jump2DetailActivity4Chanpin(goods_id);
                }
            }
        });
        holder.setOnClickListener(R.id.L3, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<com.lorletro.steel.model.homefragmentmodel.List> list = list_chanpin.get(position).getList();
                if (list.size() > 2) {
                    Integer goods_id = list.get(2).getGoods_id();
                    jump2DetailActivity4Chanpin(goods_id);
                }
            }
        });
        holder.setOnClickListener(R.id.L4, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<com.lorletro.steel.model.homefragmentmodel.List> list = list_chanpin.get(position).getList();
                if (list.size() > 3) {
                    Integer goods_id = list.get(3).getGoods_id();
                    jump2DetailActivity4Chanpin(goods_id);
                }
            }
        });
    }

    /**
     * Sets the description of up to five entries. Slots with no matching entry keep whatever text
     * the layout gives them.
     */
    private void initProDescribe(MutilChanPinAdapter.ViewHolderType_5 holder, List<com.lorletro.steel.model.homefragmentmodel.List> good) {
        if (good.size() > 0)
            holder.setText(R.id.pro_describe_1, good.get(0).getDesc());
        if (good.size() > 1)
            holder.setText(R.id.pro_describe_2, good.get(1).getDesc());
        if (good.size() > 2)
            holder.setText(R.id.pro_describe_3, good.get(2).getDesc());
        if (good.size() > 3)
            holder.setText(R.id.pro_describe_4, good.get(3).getDesc());
        if (good.size() > 4)
            holder.setText(R.id.pro_describe_5, good.get(4).getDesc());
    }

    /**
     * Like the other filler helpers, slot n is filled from entry n-1 only when it exists. Short
     * lists leave trailing slots untouched, and entries past the slot count are ignored: five
     * here, two and four below.
     */
    private void initProPic(MutilChanPinAdapter.ViewHolderType_5 holder, List<com.lorletro.steel.model.homefragmentmodel.List> good) {
        if (good.size() > 0)
            UILUtils.displayImage("http://img.shop.example/" + good.get(0).getImg(), (ImageView) holder.getView(R.id.pic_pro1));
        if (good.size() > 1)
            UILUtils.displayImage("http://img.shop.example/" + good.get(1).getImg(), (ImageView) holder.getView(R.id.pic_pro2));
        if (good.size() > 2)
            UILUtils.displayImage("http://img.shop.example/" + good.get(2).getImg(), (ImageView) holder.getView(R.id.pic_pro3));
        if (good.size() > 3)
            UILUtils.displayImage("http://img.shop.example/" + good.get(3).getImg(), (ImageView) holder.getView(R.id.pic_pro4));
        if (good.size() > 4)
            UILUtils.displayImage("http://img.shop.example/" + good.get(4).getImg(), (ImageView) holder.getView(R.id.pic_pro5));
    }

    private void initProPic4type2(MutilChanPinAdapter.ViewHolderType_2 holder, List<com.lorletro.steel.model.homefragmentmodel.List> good) {

        if (good.size() > 0)
            UILUtils.displayImage("http://img.shop.example/" + good.get(0).getImg(), (ImageView) holder.getView(R.id.pic_pro1));
        if (good.size() > 1)
            UILUtils.displayImage("http://img.shop.example/" + good.get(1).getImg(), (ImageView) holder.getView(R.id.pic_pro2));
    }

    private void initProPic4type4(MutilChanPinAdapter.ViewHolderType_4 holder, List<com.lorletro.steel.model.homefragmentmodel.List> good) {

        if (good.size() > 0)
            UILUtils.displayImage("http://img.shop.example/" + good.get(0).getImg(), (ImageView) holder.getView(R.id.pic_pro1));
        if (good.size() > 1)
            UILUtils.displayImage("http://img.shop.example/" + good.get(1).getImg(), (ImageView) holder.getView(R.id.pic_pro2));
        if (good.size() > 2)
            UILUtils.displayImage("http://img.shop.example/" + good.get(2).getImg(), (ImageView) holder.getView(R.id.pic_pro3));
        if (good.size() > 3)
            UILUtils.displayImage("http://img.shop.example/" + good.get(3).getImg(), (ImageView) holder.getView(R.id.pic_pro4));
    }

    /**
     * Titles follow the same slot rule as the pictures and descriptions, for up to five entries.
     */
    private void initProTitle(MutilChanPinAdapter.ViewHolderType_5 holder, List<com.lorletro.steel.model.homefragmentmodel.List> good) {
        if (good.size() > 0)
            holder.setText(R.id.pro_title_1, good.get(0).getTitle());

        if (good.size() > 1)
            holder.setText(R.id.pro_title_2, good.get(1).getTitle());

        if (good.size() > 2)
            holder.setText(R.id.pro_title_3, good.get(2).getTitle());

        if (good.size() > 3)
            holder.setText(R.id.pro_title_4, good.get(3).getTitle());

        if (good.size() > 4)
            holder.setText(R.id.pro_title_5, good.get(4).getTitle());
    }

    /**
     * List adapter for the product modules. Each module's type picks one of three layouts and
     * matching holder classes, and all clicks are bound through the fragment's initOnClick
     * helpers.
     */
    public class MutilChanPinAdapter extends BaseAdapter {
        private LayoutInflater layoutInflater;
        private List<Modular> list_chanpin;
        private ViewHolderType_5 mViewHolderType_5;
        private ViewHolderType_4 mViewHolderType_4;
        private ViewHolderType_2 mViewHolderType_2;
        private Context context;

        public MutilChanPinAdapter(Context context) {
            super();
        }

        public MutilChanPinAdapter(Context context, List<Modular> list_chanpin) {
            this.context = context;
            layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.list_chanpin = list_chanpin;
        }


        /**
         * The view type is the server's module type as is. Only 5, 2 and 4 have a layout in
         * getView.
         */
        @Override
        public int getItemViewType(int position) {

            return list_chanpin.get(position).getModular_type();
        }

        @Override
        public int getCount() {
            return list_chanpin.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        private final int TYPE_5 = 5;// 5 图片
        private final int TYPE_2 = 2;// 2 图片 可跳转
        private final int TYPE_4 = 4;// 4 图片

        /**
         * A fresh row is inflated on every call rather than reusing convertView, so each row gets
         * new holders and listeners bound to its own position. The three holder fields are cleared
         * first and serve only as scratch for this call.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            mViewHolderType_5 = null;
            mViewHolderType_4 = null;
            mViewHolderType_2 = null;
            int type = getItemViewType(position);

            final Modular chanpin = list_chanpin.get(position);
            List<com.lorletro.steel.model.homefragmentmodel.List> list = chanpin.getList();
            switch (type) {
                case TYPE_5:
                    // 5 图片
                    convertView = layoutInflater.inflate(R.layout.home_header_new_products, null);
                    mViewHolderType_5 = new ViewHolderType_5(context, convertView);
                    mViewHolderType_5.setText(R.id.title, chanpin.getModularName());
                    initOnClick(mViewHolderType_5, position);
                    initProTitle(mViewHolderType_5, list);
                    initProDescribe(mViewHolderType_5, list);
                    initProPic(mViewHolderType_5, list);

                    // The module banner image is shown only when modularImg is non-empty, and set
                    // GONE otherwise so it takes no space.
                    ImageView bannerPic = (ImageView) mViewHolderType_5.getView(R.id.banner);

                    String modularImg = chanpin.getModularImg();
                    if (!TextUtils.isEmpty(modularImg)) {
                        bannerPic.setVisibility(View.VISIBLE);
                        UILUtils.displayImage("http://img.shop.example/" + modularImg, bannerPic);
                    } else
                        bannerPic.setVisibility(View.GONE);


                    convertView.setTag(mViewHolderType_5);
                    break;

                case TYPE_2:
                    // 2 图片 可跳转
                    convertView = layoutInflater.inflate(R.layout.home_header_new_products2, null);
                    mViewHolderType_2 = new ViewHolderType_2(context, convertView);
                    mViewHolderType_2.setText(R.id.title, chanpin.getModularName());
                    initOnClick4type2(mViewHolderType_2, position);

                    initProPic4type2(mViewHolderType_2, list);
                    convertView.setTag(mViewHolderType_2);
                    ImageView bannerPic1 = (ImageView) mViewHolderType_2.getView(R.id.banner);

                    String modularImg1 = chanpin.getModularImg();
                    if (!TextUtils.isEmpty(modularImg1)) {
                        bannerPic1.setVisibility(View.VISIBLE);
                        UILUtils.displayImage("http://img.shop.example/" + modularImg1, bannerPic1);
                    } else
                        bannerPic1.setVisibility(View.GONE);

                    // The banner of a two-picture module becomes a link only for show type 2 with
                    // a URL that is neither empty nor the text "null".
                    if (chanpin.getModular_show_type() == 2 && !"null".equals(chanpin.getModular_show_url()) && !TextUtils.isEmpty(chanpin.getModular_show_url())) {
                        bannerPic1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(getContext(), WebViewActivity.class);
                                intent.putExtra("WEBVIEW_URL", chanpin.getModular_show_url());
                                startActivity(intent);
                            }
                        });
                    }
                    break;
                case TYPE_4:
                    // 4 图片
                    convertView = layoutInflater.inflate(R.layout.home_header_new_products4, null);
                    mViewHolderType_4 = new ViewHolderType_4(context, convertView);
                    mViewHolderType_4.setText(R.id.title, chanpin.getModularName());
                    initOnClick4type4(mViewHolderType_4, position);

                    initProPic4type4(mViewHolderType_4, list);
                    convertView.setTag(mViewHolderType_4);
                    ImageView bannerPic2 = (ImageView) mViewHolderType_4.getView(R.id.banner);

                    String modularImg2 = chanpin.getModularImg();
                    if (!TextUtils.isEmpty(modularImg2)) {
                        bannerPic2.setVisibility(View.VISIBLE);
                        UILUtils.displayImage("http://img.shop.example/" + modularImg2, bannerPic2);
                    } else
                        bannerPic2.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
            return convertView;
        }


        /**
         * Row holder that finds child views lazily and caches them by id in a SparseArray, so
         * repeated lookups skip findViewById. Each setter returns the holder so calls can be
         * chained.
         */
        class ViewHolderType_5 {
            private View mConvertView;
            private SparseArray<View> mViews;

            public ViewHolderType_5(Context context, View itemView) {
                mConvertView = itemView;
                mViews = new SparseArray<View>();
            }

            /**
             * The unchecked cast trusts the caller: asking for the wrong view class fails with
             * ClassCastException at the caller's assignment. An id not found caches null, so the
             * next call searches again.
             */
            public <T extends View> T getView(int viewId) {
                View view = mViews.get(viewId);
                if (view == null) {
                    view = mConvertView.findViewById(viewId);
                    mViews.put(viewId, view);
                }
                return (T) view;
            }

            public ViewHolderType_5 setText(int viewId, String text) {
                TextView tv = getView(viewId);
                tv.setText(text);
                return this;
            }

            public ViewHolderType_5 setImageResource(int viewId, int resId) {
                ImageView view = getView(viewId);
                view.setImageResource(resId);
                return this;
            }

            public ViewHolderType_5 setOnClickListener(int viewId, View.OnClickListener listener) {
                View view = getView(viewId);
                view.setOnClickListener(listener);
                return this;
            }

            public ViewHolderType_5 setOnLongClickListener(int viewId, View.OnLongClickListener listener) {
                View view = getView(viewId);
                view.setOnLongClickListener(listener);
                return this;
            }
        }

        /**
         * Same lazy caching holder, used for four-picture rows.
         */
        class ViewHolderType_4 {
            private View mConvertView;
            private SparseArray<View> mViews;

            public ViewHolderType_4(Context context, View itemView) {
                mConvertView = itemView;
                mViews = new SparseArray<View>();
            }

            public <T extends View> T getView(int viewId) {
                View view = mViews.get(viewId);
                if (view == null) {
                    view = mConvertView.findViewById(viewId);
                    mViews.put(viewId, view);
                }
                return (T) view;
            }

            public ViewHolderType_4 setText(int viewId, String text) {
                TextView tv = getView(viewId);
                tv.setText(text);
                return this;
            }

            public ViewHolderType_4 setImageResource(int viewId, int resId) {
                ImageView view = getView(viewId);
                view.setImageResource(resId);
                return this;
            }

            public ViewHolderType_4 setOnClickListener(int viewId, View.OnClickListener listener) {
                View view = getView(viewId);
                view.setOnClickListener(listener);
                return this;
            }

            public ViewHolderType_4 setOnLongClickListener(int viewId, View.OnLongClickListener listener) {
                View view = getView(viewId);
                view.setOnLongClickListener(listener);
                return this;
            }
        }

        /**
         * Same lazy caching holder, used for two-picture rows, whose pictures and banner can be
         * links.
         */
        class ViewHolderType_2 {
            private View mConvertView;
            private SparseArray<View> mViews;

            public ViewHolderType_2(Context context, View itemView) {
                mConvertView = itemView;
                mViews = new SparseArray<View>();
            }

            public <T extends View> T getView(int viewId) {
                View view = mViews.get(viewId);
                if (view == null) {
                    view = mConvertView.findViewById(viewId);
                    mViews.put(viewId, view);
                }
                return (T) view;
            }

            public ViewHolderType_2 setText(int viewId, String text) {
                TextView tv = getView(viewId);
                tv.setText(text);
                return this;
            }

            public ViewHolderType_2 setImageResource(int viewId, int resId) {
                ImageView view = getView(viewId);
                view.setImageResource(resId);
                return this;
            }

            public ViewHolderType_2 setOnClickListener(int viewId, View.OnClickListener listener) {
                View view = getView(viewId);
                view.setOnClickListener(listener);
                return this;
            }

            public ViewHolderType_2 setOnLongClickListener(int viewId, View.OnLongClickListener listener) {
                View view = getView(viewId);
                view.setOnLongClickListener(listener);
                return this;
            }
        }
    }

    /**
     * Builds the shortcut grid. A new adapter is made on each call, so it binds to the current
     * list_apimodular reference.
     */
    private void initApiModule(View header) {
        rv_api = (GridView4ScrollView) header.findViewById(R.id.rv_api);
        rv_api.setFocusable(false);
        ApimodularAdapter = new CommonAdapter<Apimodular>(getContext(), R.layout.item_home_apimodule, list_apimodular) {
            @Override
            protected void convert(com.zhy.adapter.abslistview.ViewHolder holder, Apimodular api, int position) {
                holder.setText(R.id.title, api.getName());
                String url = api.getThumb();
                // A server thumbnail is used when given. Otherwise a lone entry gets
                // home_icon_tuijian, grid positions 0 to 4 get five fixed icons, and later
                // positions get home_product.
                if (!TextUtils.isEmpty(url)) {

                    UILUtils.displayImage("http://img.shop.example/" + api.getThumb(), (ImageView) holder.getView(R.id.pic));
                } else {
                    int pic = 0;
                    if (list_apimodular.size() == 1) {
                        pic = R.mipmap.home_icon_tuijian;
                    } else {
                        switch (position) {
                            case 0:
                                pic = R.mipmap.home_icon_new_product;
                                break;
                            case 1:
                                pic = R.mipmap.home_icon_order_form;
                                break;
                            case 2:
                                pic = R.mipmap.home_icon_jifen;
                                break;
                            case 3:
                                pic = R.mipmap.home_icon_mall;
                                break;
                            case 4:
                                pic = R.mipmap.home_icon_tuijian;
                                break;
                            default:
                                pic = R.mipmap.home_product;
                                break;
                        }
                    }
                    holder.setImageResource(R.id.pic, pic);
                }
            }
        };
        rv_api.setAdapter(ApimodularAdapter);
        rv_api.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (NetworkUtils.isConnected()) {

                    // The target comes from the entry's name, not its grid slot: each of the five
                    // known names maps to 0 to 4. An unknown name keeps its grid position, so an
                    // unknown entry in slot 2 still opens the score screen and one in slot 6 does
                    // nothing.
                    String itemName = list_apimodular.get(position).getName();
                    if (itemName.equals("新品上市")) {
                        position = 0;
                    } else if (itemName.equals("订单查询")) {
                        position = 1;
                    } else if (itemName.equals("我的积分")) {
                        position = 2;
                    } else if (itemName.equals("积分商城")) {
                        position = 3;
                    } else if (itemName.equals("推荐有礼")) {
                        position = 4;
                    }

                    switch (position) {
                        case 0:
                            // The first target opens search in SEARCHAPI mode, titled with the
                            // entry's name; the others open fixed screens with no extras.
                            Intent intent = new Intent(context, HomeSearchActivity.class);
                            intent.putExtra("SEARCH_TITLE", itemName);
                            intent.putExtra("SEARCH_TYPE", "SEARCHAPI");
                            startActivity(intent);
                            break;
                        case 1:
                            startActivity(new Intent(context, OrdersActivity.class));
                            break;
                        case 2:
                            startActivity(new Intent(context, ScoreActivity.class));
                            break;
                        case 3:
                            Intent shopIntent = new Intent(context, ScoreShopActivity.class);
                            // The saved dealer selection is passed as dealer_id only when
                            // non-empty; otherwise the shop screen opens without it.
                            String dealerSelect = PreferenceUtils.readDealerSelect(getContext());
                            if (!TextUtils.isEmpty(dealerSelect)) {
                                shopIntent.putExtra("dealer_id", dealerSelect);
                            }
                            startActivity(shopIntent);
                            break;
                        case 4:
                            startActivity(new Intent(context, RecommendGiftActivity.class));
                            break;
                        default:
                            break;
                    }
                } else {
                    Toast.makeText(context, getResources().getString(R.string.http_failed), Toast.LENGTH_LONG).show();

                }

            }
        });
        // Column count equals the entry count, so all shortcuts share one row. With no entries the
        // grid keeps its layout default.
        if (list_apimodular.size() > 0 && rv_api != null) {
            rv_api.setNumColumns(list_apimodular.size());
        }
    }

    /**
     * Rebuilds the headline rows from list_headline and gives them to the headline view. A null
     * header leaves headline as set by an earlier call.
     */
    private void initHeadline(View header) {
        if (header != null) {
            headline = (HeadLineView) header.findViewById(R.id.headline);
        }
        if (list_headline_views != null) {
            setView();
            if (headline != null)
                headline.setViews(list_headline_views);
        }

    }

    /**
     * Clears and rebuilds one row per article, so repeated calls never add duplicates. finalI
     * keeps the loop index for the click closure, which fetches the article by index at click time
     * to build its information page request.
     */
    private void setView() {
        list_headline_views.clear();
        for (int i = 0; i < list_headline.size(); i++) {
            LinearLayout moreView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.home_head_line_item, null);
            TextView tv1 = (TextView) moreView.findViewById(R.id.tv1);
            final int finalI = i;
            moreView.findViewById(R.id.rl).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (NetworkUtils.isConnected()) {
                        Integer id = list_headline.get(finalI).getId();
                        Intent intent = new Intent(getContext(), WebViewActivity.class);
                        intent.putExtra("WEBVIEW_URL", "https://api.shop.example/information.html?access_key=access_key&id=" + id);
                        startActivity(intent);
                    } else {
                        ToastUtils.showLongToastSafe(getResources().getString(R.string.http_failed));
                    }

                }
            });

            moreView.findViewById(R.id.rl2).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
            tv1.setText(list_headline.get(i).getTitle().toString());
            // Only the first slot of each row is used; the second slot is hidden and its listener
            // does nothing.
            moreView.findViewById(R.id.rl2).setVisibility(View.GONE);
            list_headline_views.add(moreView);

        }
    }


    /**
     * On a worker thread, first shows the cached reply if there is one, through the same
     * ParserALLJson that writes that cache key. Then it fetches fresh data when online, or posts
     * an offline toast to the UI thread.
     */
    private void initData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();

                JSONObject as = ACache.get(getContext()).getAsJSONObject("HOMEFRAGMENT_JSONOBJECT");
                if (as != null) {
                    try {
                        ParserALLJson(as);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                if (NetworkUtils.isConnected()) {

                    getAllData();
                } else {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showLongToast(getResources().getString(R.string.http_failed));
                        }
                    });
                }
            }
        }).start();


    }


    /**
     * The first call builds the adapter, header and listeners. Later calls rebind the header
     * sections to the newly assigned lists and notify the wrapper. initVideo is not repeated, so
     * the video stays as first loaded.
     */
    private void UIThreadUpdateUI() {
        if (mHeaderAndFooterRecyclerViewAdapter == null) {

            initAdapter();

        } else {
            // The later path posts to the UI thread itself. The first path relies on ParserALLJson
            // already calling this from a UI-thread runnable.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    initHeadline(header);
                    initBanner(header);
                    initApiModule(header);
                    initChanpin(header);


                    mHeaderAndFooterRecyclerViewAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    // //////////////////////////////// Network
    private void checkVideo() {

        // GET with id 4. MyStringCallback routes the reply to Http_Video, and an error hides the
        // player.
        OkHttpUtils.get()
                .url("https://api.shop.example/videoDetails")
                .addParams("access_key", "YOUR_ACCESS_KEY")
                .id(4)
                .build()
                .execute(new MyStringCallback());


    }

    /**
     * Initial load, id 1. The callback shows the progress dialog for the duration of the call, and
     * the reply goes to Http_First. The stored access token is sent along.
     */
    private void getAllData() {
        OkHttpUtils.post()
                .url("https://api.shop.example/index")
                .addParams("access_key", "YOUR_ACCESS_KEY")

                .addParams("access_token", PreferenceUtils.readToaken(getContext()))
                .id(1)
                .build()
                .execute(new MyStringCallback());
    }

    /**
     * Same request as getAllData but with id 2. The callback hides the title bar for the duration,
     * closes the pull header and parses through Http_Refresh.
     */
    private void RefreshData() {
        OkHttpUtils.post()
                .url("https://api.shop.example/index")
                .addParams("access_key", "YOUR_ACCESS_KEY")
                .addParams("access_token", PreferenceUtils.readToaken(getContext()))
                .id(2)
                .build()
                .execute(new MyStringCallback());
    }

    /**
     * Requests the page after intro's current one, e.g. page 4 when currentPage is 3. With no
     * intro yet nothing is sent.
     */
    private void LoadMoreData() {

        if (intro != null) {
            Integer page = intro.getCurrentPage() + 1;
            // The page number is sent as a decimal string to the same index endpoint used for the
            // first page.
            OkHttpUtils.post()
                    .url("https://api.shop.example/index")
                    .addParams("page", page + "")
                    .addParams("access_key", "YOUR_ACCESS_KEY")
                    .addParams("access_token", PreferenceUtils.readToaken(getContext()))
                    .id(3)
                    .build()
                    .execute(new MyStringCallback());
        }
    }

    /**
     * One callback type serves all four requests. The id picks the before and after UI work, the
     * error recovery and the reply parser.
     */
    public class MyStringCallback extends StringCallback {
        @Override
        public void onBefore(Request request, final int id) {
            // Refresh hides the title bar until onAfter. The first load wraps the call in the
            // progress dialog. Both UI changes are posted to the UI thread.
            if (id == 2) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        titlelayout.setVisibility(View.INVISIBLE);
                    }
                });

            }
            if (id == 1)
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ProgressDialogUtils.Show();
                    }
                });
        }

        @Override
        public void onAfter(final int id) {
            // Reverses onBefore for the same ids: the title bar becomes visible again and the
            // dialog is cancelled.
            if (id == 2) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        titlelayout.setVisibility(View.VISIBLE);
                    }
                });

            }
            if (id == 1)
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ProgressDialogUtils.Cancel();
                    }
                });
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            e.printStackTrace();
            ToastUtils.showShortToast("onError:" + e.getMessage());

            // Each request recovers in its own way. A page load turns the footer into a retry
            // button, a refresh closes the pull header, and the video request hides the player. A
            // first-load error shows only the toast.
            if (id == 3){
                RecyclerViewStateUtils.setFooterViewState(getActivity(), rv_home, REQUEST_COUNT, LoadingFooter.State.NetWorkError, mFooterClick);
            }

            if (id == 2) {
                ptr_layout.refreshComplete();
            }
            if (id == 4) {
                videoPlayer.setVisibility(View.GONE);

            }

        }

        @Override
        public void onResponse(String response, int id) {
            Logger.json(response);
            switch (id) {
                case 1:
                    Http_First(response);
                    break;
                case 2:
                    Http_Refresh(response);
                    break;
                case 3:
                    Http_Loadmore(response);
                    break;
                case 4:
                    Http_Video(response);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void inProgress(float progress, long total, int id) {
            Logger.d("inProgress:" + progress);
        }

        /**
         * Parsed on a worker thread. The new intro replaces the old one, so currentPage advances
         * for the next LoadMoreData. The page's products are appended on the UI thread, and then
         * the footer returns to Normal. A non-200 status or a parse error is only reported.
         */
        private void Http_Loadmore(final String response) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject json = new JSONObject(response);
                        Integer status = json.getInt("status");
                        if (status == 200) {
                            JSONObject introjson = json.getJSONObject("intro");
                            String introStr = introjson.toString();
                            intro = GsonUtils.parseJSON(introStr, Intro.class);


                            final List<Datum> data = intro.getData();

                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    list_recom_products.addAll(data); // 列表数据只在主线程改动
                                    rv_home.requestFocus();
                                    mAdapter.notifyDataSetChanged();
                                    RecyclerViewStateUtils.setFooterViewState(rv_home, LoadingFooter.State.Normal);
                                }
                            });


                        } else {
                            ToastUtils.showLongToastSafe(getResources().getString(R.string.http_500));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Logger.e(e, "JSONException");
                    }

                }
            }).start();

        }

        /**
         * Shows the player only for status 200 with a non-empty video_url, set up in list layout
         * with an empty title; any other reply hides it. A missing field throws JSONException,
         * which is logged and leaves the player as initVideo left it.
         */
        private void Http_Video(String response) {
            try {
                JSONObject json = new JSONObject(response);
                Integer status = json.getInt("status");
                if (status == 200) {

                    String video_url = json.getString("video_url");
                    if (video_url != null && !video_url.equals("")) {
                        videoPlayer.setVisibility(View.VISIBLE);
                        videoPlayer.setUp(video_url, JCVideoPlayer.SCREEN_LAYOUT_LIST
                                , "");


                    } else {
                        videoPlayer.setVisibility(View.GONE);
                    }
                } else {
                    videoPlayer.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Logger.e(e, "JSONException");
            }
        }

        /**
         * Closes the pull header as soon as the reply arrives, then parses on a worker thread the
         * same way as the first load.
         */
        private void Http_Refresh(final String response) {
            ptr_layout.refreshComplete();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject json = new JSONObject(response);
                        ParserALLJson(json);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Logger.e(e, "JSONException");
                    }

                }
            }).start();

        }

        /**
         * Parses the first-load reply off the UI thread; ParserALLJson posts the list and view
         * changes back itself.
         */
        private void Http_First(final String response) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject json = new JSONObject(response);
                        ParserALLJson(json);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Logger.e(e, "JSONException");
                    }

                }
            }).start();

        }
    }

    /**
     * Turns a status-200 reply into a HomeModel and updates intro and the page size. On the UI
     * thread it then swaps in the header lists, refills the product list and refreshes the views.
     * The raw JSON is cached for the next launch. It runs on worker threads, which is why every
     * list and view change goes through runOnUiThread.
     */
    private void ParserALLJson(JSONObject json) throws JSONException {
        Integer status = json.getInt("status");
        if (status == 200) {
            String HomeModelStr = json.toString();

            final HomeModel homeModel = GsonUtils.parseJSON(HomeModelStr, HomeModel.class);

            intro = homeModel.getIntro();
            // A perPage of 0 keeps the previous REQUEST_COUNT, such as the initial 4; a value of
            // 10 would replace it.
            int page = intro.getPerPage();
            if (page != 0) {
                REQUEST_COUNT = page;
            }
            final List<Datum> data = intro.getData();


            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The fields are assigned before UIThreadUpdateUI runs, so the header helpers
                    // it calls read the new lists.
                    list_topbanner = homeModel.getTopBanner();
                    list_apimodular = homeModel.getApimodular();
                    list_headline = homeModel.getArticle();
                    list_chanpin = homeModel.getModular();
                    list_recom_products.clear(); // 列表数据只在主线程改动
                    list_recom_products.addAll(data);
                    UIThreadUpdateUI();
                }
            });
            // Written under the key initData reads, even when the data being parsed came from that
            // cache.
            ACache.get(getContext()).put("HOMEFRAGMENT_JSONOBJECT", json);
        } else {
            String msg = json.getString("msg");
            // The server's msg is appended to the generic error text. A missing msg throws
            // JSONException out to the caller, which logs it.
            ToastUtils.showLongToastSafe(getResources().getString(R.string.http_500) + msg);
        }


    }

    /**
     * Code 32 is the scanner started by the permission callback. Code 37 is the exchange screen
     * started by scanResult, and a notice is shown when it returns is_packet equal to "true".
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 32:
                scanResult(resultCode, data);

                break;
            case 37:

                if (data != null) {
                    String is_packet = data.getStringExtra("is_packet");
                    if (is_packet.equals("true")) {
                        ToastUtils.showLongToast("此二维码有红包，请用微信扫一扫");
                    }
                }

                break;
            default:
                break;
        }
    }

    /**
     * On success, a result of red_packet only shows a notice. Any other text is split on "/" and
     * its last piece goes to the exchange screen as QRCODE: "x/y/ABC123" sends "ABC123", and text
     * without "/" is sent whole. Missing extras throw and are caught and printed.
     */
    private void scanResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (data != null)
                try {
                    String result = data.getExtras().getString("result");
                    if (result.equals("red_packet")) {
                        ToastUtils.showShortToast("此二维码有红包，请用微信扫一扫");
                    } else {

                        String[] split = result.split("/");
                        Intent intent = new Intent(getContext(), PointexchangdeActivity.class);
                        intent.putExtra("QRCODE", split[split.length -1]);
                        startActivityForResult(intent, 37);
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
        }
    }

    /**
     * Title-bar actions: plain search in SEARCH mode, a camera scan that starts only after the
     * permission request with code 100 is answered through listener, and the message screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_search_layout:

                Intent intent = new Intent(getContext(), HomeSearchActivity.class);
                intent.putExtra("SEARCH_TYPE", "SEARCH");
                startActivity(intent);
                break;

            case R.id.home_saoyisao:
                AndPermission.with(this)
                        .requestCode(100)
                        .permission(Manifest.permission.CAMERA)
                        .callback(listener)
                        .send();

                break;

            case R.id.home_message:
                startActivity(new Intent(getContext(), MessageActivity.class));
                break;
            default:
                break;
        }


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    /**
     * Acts only once videoPlayer exists, that is after the header is built. Becoming visible
     * restarts the banner; becoming hidden stops it and releases every video player, so nothing
     * plays while the fragment is not shown.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (videoPlayer != null)
            if (isVisibleToUser) {
                if (banner != null)
                    banner.startAutoPlay();
            } else {
                JCVideoPlayer.releaseAllVideos();
                if (banner != null)
                    banner.stopAutoPlay();
            }

    }

    /**
     * Banner autoplay follows onStart and onStop. Both are null-guarded because the banner exists
     * only after the first reply builds the header.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (banner != null)
            banner.startAutoPlay();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (banner != null)
            banner.stopAutoPlay();
    }

    /**
     * Shows a full-width, centred dialog that back and outside taps cannot dismiss. Its address
     * row opens the region picker, which writes into tv_address, and tv_complete closes the
     * dialog.
     */
    private void completeInformation() {
        final Dialog dialog = new Dialog(getContext(), R.style.CustomDialog);
        dialog.setContentView(R.layout.dialog_complete_information);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
        dialog.setCancelable(false);
        dialog.show();
        dialog.findViewById(R.id.rl_address).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                areaSelect((TextView) dialog.findViewById(R.id.tv_address));
            }
        });
        dialog.findViewById(R.id.tv_complete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Runs on the worker thread started in initUI. It walks each province's cities, collecting
     * city names into options2Items and each city's areas into options3Items, so
     * options3Items[p][c] lists the areas of city c in province p.
     */
    private void initJsonData() {//解析数据

        String JsonData = new GetJsonDataUtil().getJson(getContext(), "province.json");//获取assets目录下的json文件数据

        ArrayList<JsonBean> jsonBean = parseData(JsonData);//用Gson 转成实体

        /**
         * 添加省份数据
         *
         * 注意：如果是添加的JavaBean实体，则实体类需要实现 IPickerViewData 接口，
         * PickerView会通过getPickerViewText方法获取字符串显示出来。
         */
        options1Items = jsonBean;

        for (int i = 0; i < jsonBean.size(); i++) {//遍历省份
            ArrayList<String> CityList = new ArrayList<>();//该省的城市列表（第二级）
            ArrayList<ArrayList<String>> Province_AreaList = new ArrayList<>();//该省的所有地区列表（第三极）
            ArrayList<String> City_AreaList;
            for (int c = 0; c < jsonBean.get(i).getCityList().size(); c++) {//遍历该省份的所有城市
                String CityName = jsonBean.get(i).getCityList().get(c).getName();
                CityList.add(CityName);//添加城市
                City_AreaList = new ArrayList<>();//该城市的所有地区列表

                //如果无地区数据，建议添加空字符串，防止数据为null 导致三个选项长度不匹配造成崩溃
                if (jsonBean.get(i).getCityList().get(c).getArea() == null
                        || jsonBean.get(i).getCityList().get(c).getArea().size() == 0) {
                    City_AreaList.add("");
                } else {

                    for (int d = 0; d < jsonBean.get(i).getCityList().get(c).getArea().size(); d++) {//该城市对应地区所有数据
                        String AreaName = jsonBean.get(i).getCityList().get(c).getArea().get(d);

                        City_AreaList.add(AreaName);//添加该城市所有地区数据
                    }
                }
                Province_AreaList.add(City_AreaList);//添加该省所有地区数据
            }

            /**
             * 添加城市数据
             */
            options2Items.add(CityList);

            /**
             * 添加地区数据
             */
            options3Items.add(Province_AreaList);
        }

    }

    /**
     * Parses the text as a JSON array and maps each element to a JsonBean with Gson. Any failure
     * is printed and the entries parsed so far are returned, so a missing or malformed file gives
     * an empty or partial list and a picker to match.
     */
    public ArrayList<JsonBean> parseData(String result) {//Gson 解析
        ArrayList<JsonBean> detail = new ArrayList<>();
        try {
            JSONArray data = new JSONArray(result);
            Gson gson = new Gson();
            for (int i = 0; i < data.length(); i++) {
                JsonBean entity = gson.fromJson(data.optJSONObject(i).toString(), JsonBean.class);
                detail.add(entity);
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        return detail;
    }

    /**
     * Builds a three-level picker over the lists from initJsonData. Confirming stores the three
     * names in province, city and region, then writes them into the given text view joined with no
     * separator.
     */
    private void areaSelect(final TextView viewById) {


        OptionsPickerView pvOptions = new OptionsPickerBuilder(getContext(), new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                province = options1Items.get(options1).getPickerViewText();
                // The same options1 and option2 indexes are used across the nested lists, which
                // line up because initJsonData built all three in one pass in the same order.
                city = options2Items.get(options1).get(option2);
                region = options3Items.get(options1).get(option2).get(options3);
                String address = province + city + region;

                viewById.setText(address);
            }
        })

                .setTitleText("省市区选择")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK) //设置选中项文字颜色
                .setContentTextSize(20)
                .setSubmitText("确定")//确定按钮文字
                .setCancelText("取消")//取消按钮文字
                .setSubCalSize(17)//确定和取消文字大小
                .setTitleSize(17)//标题文字大小
                .setTitleColor(0xFF333333)//标题文字颜色
                .setSubmitColor(0xFF3D8D87)//确定按钮文字颜色
                .setCancelColor(0xFF3D8D87)//取消按钮文字颜色
                .setTitleBgColor(0xFFFFFFFF)//标题背景颜色
                .setBgColor(0xFFFFFFFF)//滚轮背景颜色
                .setContentTextSize(16)//内容文字大小
                .setTextColorCenter(0xFF3D8D87)//文字颜色
                .setDividerColor(0xFF333333)//分隔线颜色
                .setLineSpacingMultiplier(2)//行间高
                .setCyclic(false, false, false)//循环与否
                .setSelectOptions(12, 1, 2)  //设置默认选中项
                .isDialog(true)

                .build();

        // The picker's dialog window is adjusted after build and before show, so it opens full
        // width and anchored at the bottom of the screen.
        pvOptions.setPicker(options1Items, options2Items, options3Items);//三级选择器
        Dialog pvDialog = pvOptions.getDialog();
        Window window = pvDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);

        pvDialog.show();


    }


}
