/*
 * Builds the settings screen: rows for update checks, cache clearing, logout, about, privacy,
 * password change and a support phone call, plus a bottom share popup. onCreate binds the views
 * and starts the async phone-number fetch in initData. It also builds the share popup once and
 * wires every row; later taps reuse the shared fields mPopMenu, contentView and lorletro_phone
 * filled there. A phone tap requests CALL_PHONE with code 105, and listener.onSucceed then opens
 * callphone. The update row runs CheckUpdate, whose parseJson result reaches hasNewApp and then
 * dialogUpData, where the buttons start the download.
 */
package com.lorletro.steel.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.blankj.utilcode.utils.LogUtils;
import com.blankj.utilcode.utils.NetworkUtils;
import com.blankj.utilcode.utils.ToastUtils;
import com.hss01248.dialog.StyledDialog;
import com.hss01248.dialog.config.ConfigBean;
import com.hss01248.dialog.interfaces.MyItemDialogListener;
import com.orhanobut.logger.Logger;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.vector.update_app.UpdateAppBean;
import com.vector.update_app.UpdateAppManager;
import com.vector.update_app.UpdateCallback;
import com.vector.update_app.service.DownloadService;
import com.vector.update_app.view.NumberProgressBar;
import com.lorletro.steel.R;
import com.lorletro.steel.model.CompanyInfoAndVersion;
import com.lorletro.steel.utils.ActivityCollector;
import com.lorletro.steel.utils.DataCleanManager;
import com.lorletro.steel.utils.DownloadUtils;
import com.lorletro.steel.utils.GsonUtils;
import com.lorletro.steel.utils.PreferenceUtils;
import com.lorletro.steel.utils.ProgressDialogUtils;
import com.lorletro.steel.utils.UpdateAppHttpUtil;
import com.lorletro.steel.utils.VersionUtils;
import com.lorletro.steel.utils.isInstallTheAppUtils;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends BaseActivity {
    private Context context;
    private TextView cachesize;
    @BindView(R.id.out)
    ImageButton out;
    @BindView(R.id.rl_about)
    RelativeLayout rlAbout;
    @BindView(R.id.rl_yinsi)
    RelativeLayout rlYinsi;
    @BindView(R.id.rl_clear)
    RelativeLayout rlClear;
    @BindView(R.id.rl_version)
    RelativeLayout rl_version;
    @BindView(R.id.versionNum)
    TextView versionNum;
    private PopupWindow mPopMenu;
    private View contentView;
    /**
     * Read by the update dialog's key listener: the value 1 selects the press-back-again-to-exit
     * branch, and any other value, including the default 0, selects the plain dismiss branch.
     */
    private static int app_status;
    @BindView(R.id.rl_title)
    RelativeLayout rlTitle;
    /**
     * Time in milliseconds of the last back event that showed the exit hint. It is static, so it
     * keeps its value across update dialogs and across instances of this activity in the same
     * process.
     */
    private static long firstTime = 0;
    /**
     * Counts qualifying back events inside the update dialog. dialogUpData resets it to 0 each
     * time it builds a dialog, so each dialog starts from zero.
     */
    private static int num = 0;
    @BindView(R.id.activity_setting)
    RelativeLayout activitySetting;
    private RelativeLayout rl_modify;
    /**
     * Share thumbnail, rebuilt from the logo resource on every share tap.
     */
    UMImage image4cardimg;
    private RelativeLayout rl_phone;
    /**
     * Support number set by initData's response only when the server reports status 200. It stays
     * null until then, and callphone reads whatever value is present at tap time.
     */
    private String lorletro_phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ButterKnife.bind must come after setContentView because it looks up the @BindView ids in
        // the inflated layout. Binding earlier would leave those fields null.
        setContentView(R.layout.activity_setting);
        ButterKnife.bind(this);
        context = this;
        // These three views have no @BindView annotation, so they are looked up by hand here.
        cachesize = (TextView) findViewById(R.id.cachesize);
        rl_modify = (RelativeLayout) findViewById(R.id.rl_modify);
        rl_phone = (RelativeLayout) findViewById(R.id.rl_phone);
        // Shows the installed version name. The update check compares the separate integer version
        // code instead.
        versionNum.setText(VersionUtils.getCurrVersion_name(context));
        initData();
        //初始化分享弹出框
        initPopShare();
        //版本更新
        rl_version.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckUpdate(SettingActivity.this);
            }
        });
        // Computing the cache size can throw. A failure is only logged and leaves the label with
        // its layout text.
        try {
            cachesize.setText(DataCleanManager.getTotalCacheSize(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
        //退出登录
        out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every activity tracked by ActivityCollector is finished first. Then the stored
                // token and dealer choice are overwritten with empty strings, and only after that
                // does the login screen start.
                ActivityCollector.getAppManager().finishAllActivity();
                PreferenceUtils.setToaken(context, "");
                PreferenceUtils.setDealerSelect(context, "");
                Intent intent = new Intent(context, LoginActivity.class);
                startActivity(intent);
            }
        });
        rlAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SettingActivity.this, AboutActivity.class));
                // overridePendingTransition applies to the transition just requested, so
                // startanime must run right after startActivity.
                startanime();
            }
        });
        rlYinsi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingActivity.this, WebViewActivity.class);
                // The page address travels to WebViewActivity under the WEBVIEW_URL extra key.
                intent.putExtra("WEBVIEW_URL", "https://api.example/information.html?id=86&access_key=YOUR_ACCESS_KEY");
                startActivity(intent);
            }
        });
        rlClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MaterialDialog.Builder(context)
                        .content("确定清除本地缓存？")
                        .contentColor(getResources().getColor(R.color.font_black))
                        .contentGravity(GravityEnum.START)
                        .positiveText("确定")
                        .negativeText("取消")
                        .onAny(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                // onAny fires for every button. Comparing the enum name with
                                // POSITIVE means only the confirm button clears anything, and
                                // cancel does nothing.
                                if (which.name().equals("POSITIVE")) {
                                    DataCleanManager.clearAllCache(context);
                                    ToastUtils.showShortToast("清除成功");
                                    // The label is set to a fixed 0KB rather than measured again
                                    // after clearing.
                                    cachesize.setText("0KB");
                                }
                            }
                        })
                        .show();
            }
        });
        rl_modify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SettingActivity.this, ModifyPswActivity.class));
                startanime();
            }
        });
        rl_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list has a single entry, so position 0 is the number row; the cancel text is
                // passed separately and is not an item.
                List<String> strings = new ArrayList<>();
                strings.add(lorletro_phone);
                ConfigBean configBean = StyledDialog.buildBottomItemDialog(strings, "取消", new MyItemDialogListener() {
                    @Override
                    public void onItemClick(CharSequence text, int position) {
                        if (position == 0) {
                            // Request code 105 must match the check in listener.onSucceed, or the
                            // call dialog never appears after the permission is granted.
                            AndPermission.with(SettingActivity.this)
                                    .requestCode(105)
                                    .permission(Manifest.permission.CALL_PHONE)
                                    .callback(listener)
                                    .send();
                        }
                    }
                });
                configBean.show();
            }
        });
    }

    /**
     * Posts without parameters and waits for the response asynchronously. An error callback, a
     * status other than 200 or malformed JSON all leave lorletro_phone unchanged. For example, a
     * body with status 200 and a msg string stores that msg text as the number.
     */
    private void initData() {
        OkHttpUtils
                .post()
                .url("https://api.example/companyPhone")
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils.e(response);
                        try {
                            JSONObject object = new JSONObject(response);
                            if (object.getInt("status") == 200) {
                                lorletro_phone = object.getString("msg");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Public with a single View parameter, the signature Android needs for an android:onClick
     * handler declared in layout XML. back has the same form.
     */
    public void share(View view) {
        //自定义分享框
        PopShareBoard();
    }

    //自身动画实现
    private void PopShareBoard() {
        mPopMenu.setAnimationStyle(R.style.popWindow_animation);
        mPopMenu.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
        // Dims the activity window to half opacity while the popup is visible. The popup's dismiss
        // listener in initPopShare restores opacity 1.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.5f;
        getWindow().setAttributes(lp);
    }

    public void back(View view) {
        closeCurrActivity();
    }


    @Override
    public void onBackPressed() {
        closeCurrActivity();
    }

    public void closeCurrActivity() {
        // overridePendingTransition must follow finish so the reverse slide animation applies to
        // this closing transition.
        finish();
        overridePendingTransition(R.anim.anim_activity_left_in, R.anim.anim_activity_right_out);
    }

    public void startanime() {
        overridePendingTransition(R.anim.anim_activity_right_in, R.anim.anim_activity_left_out);
    }

    /**
     * Builds an UpdateAppManager that sends a GET request (setPost(false)) carrying the access_key
     * parameter through UpdateAppHttpUtil. checkNewApp passes the response body to parseJson, and
     * the library calls hasNewApp only when the returned bean marks an update.
     */
    private void CheckUpdate(final Context context) {
        Map<String, String> params = new HashMap<>();
        params.put("access_key", "YOUR_ACCESS_KEY");
        new UpdateAppManager
                .Builder()
                //当前Activity
                .setActivity(this)
                //更新地址
                .setHttpManager(new UpdateAppHttpUtil())
                .setUpdateUrl("https://api.example/companyInfo")
                .setPost(false)
                .setParams(params)
                .setTopPic(R.mipmap.top_6)
                .setThemeColor(0xffa5d339)
                .build()
                .checkNewApp(new UpdateCallback() {
                    @Override
                    protected UpdateAppBean parseJson(String json) {
                        UpdateAppBean updateAppBean = new UpdateAppBean();
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            if (jsonObject.getInt("status") == 200) {
                                JSONObject msg = jsonObject.getJSONObject("msg");
                                // Compares integer version codes. For example, installed 12
                                // against server 13 builds an update bean, while 13 against 13
                                // shows the up-to-date toast instead.
                                int currVersion = VersionUtils.getCurrVersion(SettingActivity.this);
                                int app_version = msg.getInt("app_version");
                                if (currVersion < app_version) {
                                    String version_des = msg.getString("version_des");
                                    //换行显示
                                    String[] split = version_des.split(";");
                                    String update_content = "";
                                    for (int i = 0; i < split.length; i++) {
                                        update_content += split[i] + "\n";
                                    }
                                    // setUpdate("Yes") is the only step that marks the bean as an
                                    // update. On every other path the bean keeps its defaults, so
                                    // no dialog appears.
                                    updateAppBean
                                            //（必须）是否更新Yes,No
                                            .setUpdate("Yes")
                                            //（必须）新版本号，
                                            .setNewVersion("")
                                            //（必须）下载地址
                                            .setApkFileUrl(msg.getString("download_url"))
                                            //（必须）更新内容
                                            .setUpdateLog(update_content)
                                            //是否强制更新，可以不设置
                                            .setConstraint(false);
                                } else {
                                    Toast.makeText(SettingActivity.this, "当前已是最新版本", Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return updateAppBean;
                    }


                    @Override
                    protected void hasNewApp(UpdateAppBean updateApp, UpdateAppManager updateAppManager) {
                        // Passes the bean and manager to this class's own dialog; the download
                        // starts only from its buttons.
                        dialogUpData(context, updateApp, updateAppManager);
                    }

                    @Override
                    public void onBefore() {
                    }

                    @Override
                    public void onAfter() {
                    }
                });

    }

    /**
     * Shared by both share buttons. Each outcome shows a toast that includes the platform name.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat", "platform" + platform);

            Toast.makeText(SettingActivity.this, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(SettingActivity.this, platform + " 分享失败了", Toast.LENGTH_SHORT).show();
            if (t != null) {
                Log.d("throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(SettingActivity.this, platform + " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Builds a non-cancelable dialog almost as tall as the screen. When the bean is marked as a
     * forced update, the normal button row and the close icon are hidden and the single force
     * button is shown. The update bean from parseJson sets the constraint to false, so that path
     * shows the normal row.
     */
    private void dialogUpData(Context context, UpdateAppBean updateApp, final UpdateAppManager updateAppManager) {
        final Dialog dialog = new Dialog(context,  R.style.CustomDialog);
        dialog.setContentView(R.layout.dialog_updata);
        final TextView tv_version_title = (TextView) dialog.findViewById(R.id.tv_version_title);
        final TextView tv_upData_content = (TextView) dialog.findViewById(R.id.tv_upData_content);
        TextView tv_no_updata = (TextView) dialog.findViewById(R.id.tv_no_updata);
        TextView tv_updata = (TextView) dialog.findViewById(R.id.tv_updata);
        TextView tv_compel_updata = (TextView) dialog.findViewById(R.id.tv_compel_updata);
        final ImageView img_cancel = (ImageView) dialog.findViewById(R.id.img_cancel);
        final LinearLayout rl_common_updata = (LinearLayout) dialog.findViewById(R.id.rl_common_updata);
        final NumberProgressBar numberProgress = (NumberProgressBar) dialog.findViewById(R.id.numberProgress);
        // Sets the progress text and the reached part of the bar to the same opaque color.
        numberProgress.setProgressTextColor(0xffff7f9f);
        numberProgress.setReachedBarColor(0xffff7f9f);
        tv_version_title.setText(updateApp.getNewVersion());
        tv_upData_content.setText(updateApp.getUpdateLog());
        boolean compelUpdate = updateApp.isConstraint();
        if (compelUpdate) {
            rl_common_updata.setVisibility(View.GONE);
            img_cancel.setVisibility(View.GONE);
            tv_compel_updata.setVisibility(View.VISIBLE);
        }
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        int screenHeight = getScreenHeight(this);
        int statusBarHeight = getStatusBarHeight(this);
        // The dialog's height leaves room for the status bar. For example, a 1920-pixel screen
        // with a 72-pixel bar gives 1848, and a result of 0 falls back to MATCH_PARENT.
        int dialogHeight = screenHeight - statusBarHeight;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = dialogHeight == 0 ? ViewGroup.LayoutParams.MATCH_PARENT :
                dialogHeight;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
        // Non-cancelable, so back and outside taps do not close the dialog on their own; the key
        // listener below decides what back does.
        dialog.setCancelable(false);
        num = 0;
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // In this branch the first qualifying back event more than 2000 ms after firstTime
                // shows a hint, stores the time and resets num. A later event within 2000 ms of
                // that stored time raises num from 0 to 1, and the next one within that window
                // calls System.exit. For example, events at 0, 1000 and 1500 ms show the hint, set
                // num to 1, then exit.
                if (app_status == 1) {
                    // 是否是按下了“后退键”
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                        long secondTime = System.currentTimeMillis();
                        if (secondTime - firstTime > 2000) {
                            ToastUtils.showShortToast("再次点击退出");
                            firstTime = secondTime;
                            num = 0;
                        } else {
                            if(num == 0){
                                num++;
                            }else{
                                System.exit(0);
                            }
                        }
                    }
                } else {
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                        // The first qualifying back event dismisses the dialog and sets num to 1,
                        // so later events on this dialog do nothing.
                        if (num == 0) {
                            dialog.dismiss();
                            num++;
                        }
                    }
                }
                // Returning false leaves the event to default handling, which does not dismiss the
                // dialog because it is non-cancelable.
                return false;
            }
        });
        dialog.show();
        tv_compel_updata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the download through the library's DownloadService and mirrors its state
                // in the bar: shown on start, hidden on finish or error.
                updateAppManager.download(new DownloadService.DownloadCallback() {
                    @Override
                    public void onStart() {
                        numberProgress.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onProgress(float progress, long totalSize) {
                        // Scales the 0 to 1 fraction to a percentage. For example, 0.374 × 100
                        // rounds to 37 against a maximum of 100.
                        numberProgress.setProgress(Math.round(progress * 100));
                        numberProgress.setMax(100);
                    }

                    @Override
                    public void setMax(long totalSize) {

                    }

                    @Override
                    public boolean onFinish(File file) {
                        numberProgress.setVisibility(View.GONE);
                        return true;
                    }

                    @Override
                    public void onError(String msg) {
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                        numberProgress.setVisibility(View.GONE);
                    }

                    @Override
                    public boolean onInstallAppAndAppOnForeground(File file) {
                        return false;
                    }
                });
            }
        });
        tv_updata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same download callbacks as the force button, used for the normal update button.
                updateAppManager.download(new DownloadService.DownloadCallback() {
                    @Override
                    public void onStart() {
                        numberProgress.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onProgress(float progress, long totalSize) {
                        numberProgress.setProgress(Math.round(progress * 100));
                        numberProgress.setMax(100);
                    }

                    @Override
                    public void setMax(long totalSize) {

                    }

                    @Override
                    public boolean onFinish(File file) {
                        numberProgress.setVisibility(View.GONE);
                        return true;
                    }

                    @Override
                    public void onError(String msg) {
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                        numberProgress.setVisibility(View.GONE);
                    }

                    @Override
                    public boolean onInstallAppAndAppOnForeground(File file) {
                        return false;
                    }
                });
            }
        });
        tv_no_updata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the skip text and the close icon only dismiss; no download starts.
                dialog.dismiss();
            }
        });
        img_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


    }

    /**
     * 获取屏幕的高度
     *
     * @param context
     * @return
     */
    private static int getScreenHeight(Activity context) {
        // Reads the default display's metrics into a new DisplayMetrics and returns heightPixels.
        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    /**
     * 获取通知栏的高度
     *
     * @param context
     * @return
     */
    private static int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        Resources res = context.getResources();
        // Looks up the platform's status_bar_height dimension by name. A result of 0 means not
        // found, and the height then stays 0.
        int resourceId = res.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = res.getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }


    @SuppressLint("InflateParams")
    private void initPopShare() {
        // Inflated with a null parent, which is why the InflateParams lint warning is suppressed.
        // Built once and reused by every share tap.
        contentView = getLayoutInflater().inflate(R.layout.popup_share, null);
        // A full-screen, focusable popup. The focus flag lets it receive the back key.
        mPopMenu = new PopupWindow(contentView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
        // An empty BitmapDrawable gives the popup a non-null background, which older platform
        // versions need before outside touches and back will dismiss a PopupWindow.
        Drawable bg = new BitmapDrawable();
        mPopMenu.setBackgroundDrawable(bg);
        mPopMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
        /**
         * 空白处点击事件 取消popwindow
         */
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the root area not covered by the share buttons closes the popup. The
                // dismiss listener also restores opacity, so restoring it here repeats that step.
                mPopMenu.dismiss();
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
        initOnclickShare();
    }

    /**
     * Wires the two share buttons, which differ only in the SHARE_MEDIA constant. Each checks that
     * the package named in the call is installed and that the network is connected. It then shares
     * a web link with title, thumbnail and description. The popup is dismissed only after a share
     * starts; either failed check shows a toast and leaves it open.
     */
    private void initOnclickShare() {
        //发送到朋友
        contentView.findViewById(R.id.towx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isInstall = isInstallTheAppUtils.checkApkExist(SettingActivity.this, "com.tencent.mm");
                if (isInstall) {
                    boolean connected = NetworkUtils.isConnected();
                    if (connected) {
                        image4cardimg = new UMImage(SettingActivity.this, R.mipmap.logo);
                        //分享网页
                        UMWeb web = new UMWeb("http://a.app.qq.com/o/simple.jsp?pkgname=com.lorletro.steel");
                        web.setTitle("钢铁长城");//标题
                        web.setThumb(image4cardimg);  //缩略图
                        web.setDescription("钢铁长城全新上线啦，点击下载~");//描述
                        // SHARE_MEDIA.WEIXIN is the target for the first button; the second uses
                        // WEIXIN_CIRCLE.
                        new ShareAction(SettingActivity.this).setPlatform(SHARE_MEDIA.WEIXIN)
                                .withMedia(web)
                                .setCallback(umShareListener)
                                .share();
                        mPopMenu.dismiss();
                    } else {
                        Toast.makeText(SettingActivity.this, "请先链接网络", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(SettingActivity.this, "您未安装微信", Toast.LENGTH_SHORT).show();
                }
            }
        });
        //分享到朋友圈
        contentView.findViewById(R.id.towxf).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isInstall = isInstallTheAppUtils.checkApkExist(SettingActivity.this, "com.tencent.mm");
                if (isInstall) {
                    boolean connected = NetworkUtils.isConnected();
                    if (connected) {
                        image4cardimg = new UMImage(SettingActivity.this, R.mipmap.logo);
                        //分享网页
                        UMWeb web = new UMWeb("http://a.app.qq.com/o/simple.jsp?pkgname=com.lorletro.steel");
                        web.setTitle("钢铁长城");//标题
                        web.setThumb(image4cardimg);  //缩略图
                        web.setDescription("钢铁长城全新上线啦，点击下载~");//描述
                        new ShareAction(SettingActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                                .withMedia(web)
                                .setCallback(umShareListener)
                                .share();
                        mPopMenu.dismiss();
                    } else {
                        Toast.makeText(SettingActivity.this, "请先链接网络", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(SettingActivity.this, "您未安装微信", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Opens a determinate progress dialog and starts the APK download once the dialog is shown.
     * Progress values other than 100 move the bar; the value 100 sets a done label and dismisses
     * the dialog.
     */
    public void showProgressDeterminateDialog(final CompanyInfoAndVersion.MsgBean msg) {
        new MaterialDialog.Builder(this)
                .title(R.string.progress_dialog)
                .content(R.string.please_wait)
                .contentGravity(GravityEnum.CENTER)
                .canceledOnTouchOutside(false)
                .progress(false, 100, true)
                .showListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialogInterface) {
                        final MaterialDialog dialog = (MaterialDialog) dialogInterface;

                        final DownloadUtils downloadUtils = new DownloadUtils();
                        DownloadUtils.download(context, "https://files.example/uploads/gtcc.apk");
                        downloadUtils.setDownLoadListener(new DownloadUtils.DownLoad_Listener() {
                            @Override
                            public void Down_Progress(int Progress) {
                                if (Progress == 100) {
                                    dialog.setContent(getString(R.string.md_done_label));
                                    dialog.dismiss();
                                } else {
                                    dialog.setProgress(Progress);
                                }
                            }
                        });

                    }
                }).show();
    }

    /**
     * Asks for confirmation before dialing. ACTION_CALL places the call directly and needs the
     * CALL_PHONE permission requested earlier. If initData has not yet set the number, the
     * concatenation produces the text null.
     */
    private void callphone() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("您好,是否确定拨打电话？");
        alert.setMessage(lorletro_phone);
        alert.setCancelable(false);
        alert.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent phoneIntent = new Intent();
                phoneIntent.setAction(Intent.ACTION_CALL);
                phoneIntent.setData(Uri.parse("tel:" + lorletro_phone));
                startActivity(phoneIntent);
            }
        });
        alert.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alert.create();
        alert.show();

    }

    /**
     * Receives the permission results that AndPermission routes from the phone row.
     */
    private PermissionListener listener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantedPermissions) {
            // 权限申请成功回调。

            // 这里的requestCode就是申请时设置的requestCode。
            // 和onActivityResult()的requestCode一样，用来区分多个不同的请求。
            if (requestCode == 105) {
                callphone();
            }
        }

        // Only when a permission was denied with "don't ask again" does it open AndPermission's
        // default settings dialog, under request code 100. Other denials do nothing.
        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            // 权限申请失败回调。
            if (AndPermission.hasAlwaysDeniedPermission(SettingActivity.this, deniedPermissions)) {
                // 用AndPermission默认的提示语。
                AndPermission.defaultSettingDialog(SettingActivity.this, 100).show();

            }
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // 权限结果由 AndPermission 的 callback(listener) 回调。
    }

    /**
     * Generic OkHttpUtils callback. Responses with request id 1 go to Response_Check, and other
     * ids are only logged. onBefore and onAfter show and hide a progress dialog on the UI thread,
     * and errors show a toast with the exception message.
     */
    public class MyStringCallback extends StringCallback {

        @Override
        public void onError(Call call, Exception e, int id) {
            e.printStackTrace();
            ToastUtils.showShortToast("onError:" + e.getMessage());
        }

        @Override
        public void onResponse(String response, int id) {
            Logger.json(response);

            switch (id) {
                case 1:
                    Response_Check(response);
                    break;

                default:
                    break;
            }
        }

        /**
         * Serializes the object back to text and parses it with Gson into CompanyInfoAndVersion.
         * Comparing the Integer status with 200 unboxes it, so a missing status throws. It runs on
         * a background thread, so the update dialog and the up-to-date toast are posted to the UI
         * thread.
         */
        private void ParserALLJson(JSONObject json) {
            String Str = json.toString();
            final CompanyInfoAndVersion companyInfoAndVersion = GsonUtils.parseJSON(Str, CompanyInfoAndVersion.class);

            final Integer status = companyInfoAndVersion.getStatus();
            if (status == 200) {

                final CompanyInfoAndVersion.MsgBean msg = companyInfoAndVersion.getMsg();
                Integer app_version = msg.getApp_version();
                int currVersion = VersionUtils.getCurrVersion(context);
                // For example, installed code 12 against server code 13 offers the update dialog,
                // and confirming it opens the progress download.
                if (currVersion < app_version) {


                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            new MaterialDialog.Builder(SettingActivity.this)
                                    .title(R.string.check_title)
                                    .content(msg.getVersion_des())
                                    .positiveText("确定")
                                    .negativeText("取消")
                                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                            showProgressDeterminateDialog(msg);
                                        }
                                    })
                                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .show();
                        }
                    });


                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showLongToastSafe(getResources().getString(R.string.already_newest_version));
                        }
                    });
                }
            } else {
                // Uses the Safe toast variant because this path still runs on the background
                // thread.
                ToastUtils.showLongToastSafe(getResources().getString(R.string.http_500));
            }

        }

        private void Response_Check(final String response) {

            // Parses on a new thread so the JSON work and the Gson mapping stay off the UI thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Prepares a Looper for this thread so code that requires one, such as
                    // creating a Handler, can run here.
                    Looper.prepare();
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

        @Override
        public void onBefore(Request request, int id) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ProgressDialogUtils.Show(getResources().getString(R.string.http_start));
                }
            });
        }

        @Override
        public void onAfter(int id) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ProgressDialogUtils.Cancel();
                }
            });
        }

        @Override
        public void inProgress(float progress, long total, int id) {
            // Only logs upload or download progress; nothing on screen changes.
            Logger.d("inProgress:" + progress);
        }
    }
}
