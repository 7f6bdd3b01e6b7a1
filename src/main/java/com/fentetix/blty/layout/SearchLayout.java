/*
 * Shows a paged list of users found by a search, either by the static identity or by a
 * SearchCondition, and lets a logged-in user greet the users on the visible page in one batch.
 * initView wires the location bar and the list with its scroll hook, then requests page 1. Each
 * page arrives in returnSearchData, which turns every UserVo into a row map keyed by the SEARCH_
 * constants and also appends the UserVo to sendList. ScrollAddData asks for the next page on
 * scroll and records the visible rows in row and pageItemSize, which showDialog uses to pick the
 * ids to greet.
 */
package com.fentetix.blty.layout;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentetix.blty.R;
import com.fentetix.blty.activity.HomeActivity;
import com.fentetix.blty.activity.SearchSetActivity;
import com.fentetix.blty.activity.ThirdDataActivity;
import com.fentetix.blty.app.BaseApplication;
import com.fentetix.blty.data.SearchCondition;
import com.fentetix.blty.data.UserVo;
import com.fentetix.blty.dialog.LoadingDialog;
import com.fentetix.blty.image.ImageDimension;
import com.fentetix.blty.image.SimpleImageLoader;
import com.fentetix.blty.layoutframe.GreetingLayoutFrame;
import com.fentetix.blty.layoutframe.SearchLayoutFrame;
import com.fentetix.blty.manager.AppLocationListener;
import com.fentetix.blty.tools.StringTool;
import com.fentetix.blty.tools.UrlTools;
import com.fentetix.blty.view.listview.SlowListView;
import com.fentetix.blty.view.listview.SlowListView_Expand;
import com.fentetix.blty.view.more.TopView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements AppLocationListener so that BaseApplication.enableLocation(this) can report back
 * through onLocationLoaded.
 */
public class SearchLayout extends SearchLayoutFrame implements
        AppLocationListener {

    /**
     * Row-map keys; viewInit pairs each key with the view id at the same index, so the key array
     * and the id array must keep the same order.
     */
    private final String SEARCH_AVATAR = "search_avatar";// 头像
    private final String SEARCH_DATA = "search_data";// 数据

    private final String SEARCH_ITEM_LAYOUT = "search_item_layout";// item

    private final String SEARCH_PHOTO_NUM = "search_photo_num";// 照片数量
    private final String SEARCH_NAME = "search_name";// 姓名

    private final String SEARCH_PHONE_UNVERIFY = "search_phone_unverify";// 手机认证
    private final String SEARCH_MAIL_UNVERIFY = "search_mail_unverify";// 邮箱认证
    private final String SEARCH_IDENTITYCARD_UNVERIFY = "search_identitycard_unverify";// 身份证认证

    private final String SEARCH_PHONE_VERIFY = "search_phone_verify";// 2手机认证
    private final String SEARCH_MAIL_VERIFY = "search_mail_verify";// 2邮箱认证
    private final String SEARCH_IDENTITYCARD_VERIFY = "search_identitycard_verify";// 2身份证认证

    private final String SEARCH_DISTANCE = "search_distance";// 距离
    private final String DISTANCE_IMAGE_TAG = "distance_image_tag";// 是否显示地点标签图片

    /**
     * The list reads listData directly, so each change to listData is followed by
     * notifyDataSetChanged.
     */
    private SlowListView slowListView;// 延迟列表
    private ArrayList<Map<String, Object>> listData = new ArrayList<Map<String, Object>>();

    /**
     * Filled in the same loop as listData and cleared with it, so index i in both refers to the
     * same user.
     */
    private ArrayList<UserVo> sendList = new ArrayList<UserVo>();// 可以发送打招呼对象列表

    /**
     * A new HashMap is made for every row, so rows never share one map even though this field is
     * reused.
     */
    private Map<String, Object> map = null;
    /**
     * Starts at 1 and is raised by a prefix increment in addData before each next-page request.
     */
    private int pageIndex = 1;// 获取的页
    /**
     * Refreshed by every returnSearchData call; once true, scrolling only shows a toast.
     */
    private boolean isLastPage;// 是否加载了最后一页
    private Context context;

    private SimpleImageLoader simpleImageLoader = null;// 图片异步处理

    /**
     * Static, so it is shared by all instances and kept when a new SearchLayout is built; initView
     * uses it for the first load, and fresh searches set or null it.
     */
    public static String identity = null;// 按照identity搜索

    private TextView locationTxt = null;// 显示定位信息
    private ImageButton locationBtn = null;// 定位按钮
    private View locationInfoBar = null;// 定位信息条

    /**
     * Index in sendList of the first visible row, set by getPageInformation; the batch greeting
     * starts here.
     */
    private int row;// 发送请求统计好友操作的基准线
    /**
     * Stays 5 until getPageInformation reports how many rows are visible.
     */
    private int pageItemSize = 5;// 统计好友操作一次请求的请求次数

    /**
     * Inflates the search layout into this view, makes it fill its parent, and starts the first
     * load through initView.
     */
    public SearchLayout(Context context) {
        super(context);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.search, this);
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT));
        initView();
    }

    /**
     * Same as the one-argument constructor but keeps the layout params given by the XML
     * attributes.
     */
    public SearchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.search, this);
        initView();
    }

    public void initView() {

        // location bar
        locationInfoBar = findViewById(R.id.location_info_bar);
        locationInfoBar.setVisibility(View.VISIBLE);
        locationTxt = (TextView) findViewById(R.id.location_txt);
        // A cached address is shown at once; only when none is known is a location request
        // started, whose answer arrives in onLocationLoaded.
        if (!StringTool.isEmpty(BaseApplication.locationAddress)) {
            locationTxt.setText(BaseApplication.locationAddress);
        } else {
            locationTxt.setText("正在获取定位信息...");
            BaseApplication.enableLocation(this);
        }
        locationBtn = (ImageButton) findViewById(R.id.location_btn);
        // The button always starts a new location request, even when an address is already shown.
        locationBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                locationTxt.setText("正在获取定位信息...");
                BaseApplication.enableLocation(SearchLayout.this);
            }
        });

        // The context must be a HomeActivity; any other context makes this cast throw.
        simpleImageLoader = new SimpleImageLoader((HomeActivity) context);

        slowListView = (SlowListView) findViewById(R.id.search_list);
        // Each key binds to the view id at the same position, for example SEARCH_PHOTO_NUM to
        // R.id.search_img_num.
        slowListView.viewInit(
                listData,
                R.layout.search_item,
                new String[] { SEARCH_AVATAR, SEARCH_DATA,
                        SEARCH_ITEM_LAYOUT, SEARCH_PHOTO_NUM, SEARCH_NAME,
                        SEARCH_PHONE_UNVERIFY, SEARCH_PHONE_VERIFY,
                        SEARCH_MAIL_UNVERIFY, SEARCH_MAIL_VERIFY,
                        SEARCH_IDENTITYCARD_UNVERIFY,
                        SEARCH_IDENTITYCARD_VERIFY, SEARCH_DISTANCE,
                        DISTANCE_IMAGE_TAG },
                new int[] { R.id.search_avatar, R.id.search_data,
                        R.id.search_item_layout, R.id.search_img_num,
                        R.id.search_name, R.id.phone_unverify,
                        R.id.phone_verify, R.id.mail_unverify,
                        R.id.mail_verify, R.id.identitycard_unverify,
                        R.id.identitycard_verify, R.id.search_distance,
                        R.id.search_distance_image_tag });
        // ScrollAddData both loads further pages and reports the visible rows used by the
        // greeting.
        slowListView.addScroll(new ScrollAddData());
        // Dismissed by returnSearchData or taskFailure when the request ends.
        LoadingDialog.showLoading(context,
                context.getString(R.string.loading_msg_load));
        // The first load runs by the static identity when one is set, otherwise with the saved
        // search condition, and page 1; later pages are added by ScrollAddData.
        getSearchData(identity, BaseApplication.searchCondition, pageIndex);
    }

    /**
     * An empty address is treated as a failed lookup.
     */
    @Override
    public void onLocationLoaded(Double longitude, Double latitude,
            String address) {
        if (StringTool.isEmpty(address)) {
            locationTxt.setText("获取位置失败");
        } else {
            locationTxt.setText(address);
        }
    }

    // ###################### 获取搜索数据 ####################
    public void getSearchData(SearchCondition condition) {
        LoadingDialog.showLoading(context,
                context.getString(R.string.loading_msg_load));
        pageIndex = 1;// 获取的页
        listData.clear();
        sendList.clear();
        // Tells the list its data is now empty so it does not draw rows that are gone.
        slowListView.notifyDataSetChanged();
        identity = null;// 后续分页也按条件搜索
        // Only page 1 uses this argument; ScrollAddData asks for later pages with
        // BaseApplication.searchCondition, which is the object onOptionsItemSelected passes here.
        getSearchData(null, condition, pageIndex);
    }

    /**
     * Fresh search by identity. Like the condition overload, this one also clears sendList, so
     * stale users cannot be greeted.
     */
    public void getSearchData(String identity) {
        LoadingDialog.showLoading(context,
                context.getString(R.string.loading_msg_load));
        pageIndex = 1;// 获取的页
        listData.clear();
        sendList.clear();
        slowListView.notifyDataSetChanged();
        SearchLayout.identity = identity;// 后续分页也按该identity搜索
        // The condition is null here, so identity alone drives this search.
        getSearchData(identity, null, pageIndex);
    }

    /**
     * The left button is chosen by login state at the time this runs: greeting when logged in,
     * home otherwise.
     */
    @Override
    public void initTopView(TopView topView) {
        TopOnClick topOnClick = new TopOnClick();
        if (BaseApplication.loginUser.isLogin()) {
            topView.initLeftButton("打招呼", R.drawable.all_call_type, 0, topOnClick);
        } else {
            topView.initLeftButton("首页", R.drawable.main_type, 0, topOnClick);
        }
        topView.initRightButton("设置", R.drawable.setting_type, 0, topOnClick);
        topView.initTextInView("搜索");
    }

    private class TopOnClick implements OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.top_button_left:// 打招呼
                if (BaseApplication.loginUser.isLogin()) {
                    if (sendList != null && !sendList.isEmpty()) {
                        showDialog();
                    } else {
                        showToastMsg("暂未找到打招呼的对象");
                    }
                } else {
                    ((HomeActivity) context).defaultView();
                }
                break;
            case R.id.top_button_right:// 搜索设置
                ((Activity) context).startActivityForResult(new Intent(context,
                        SearchSetActivity.class), 100);
                break;
            default:
                break;
            }
        }
    }

    /**
     * 弹出对话框
     */
    private void showDialog() {
        // hiSize is the count shown in the prompt, capped at pageItemSize: with 8 users and
        // pageItemSize 5, 8 > 4 gives 5; with 3 users it gives 3.
        int hiSize = 0;
        if (sendList != null && !sendList.isEmpty()) {
            if (sendList.size() > pageItemSize - 1) {
                hiSize = pageItemSize;
            } else {
                hiSize = sendList.size();
            }
        }
        new AlertDialog.Builder(context)
                .setTitle("提示")
                .setMessage(
                        "您确定要给当前界面的" + hiSize + "位用户打招呼吗?")
                .setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(
                                    DialogInterface dialog,
                                    int which) {
                                // 给显示的一页用户发送打招呼
                                if (sendList != null
                                        && !sendList.isEmpty()) {
                                    // greetingIndex picks a random greeting inside BaseApplication.listData.
                                    int greetingIndex = (int) (Math.random() * BaseApplication.listData.size());
                                    StringBuffer sb = new StringBuffer();
                                    // Collects up to pageItemSize ids from row onward; with row 5,
                                    // size 5 and 8 users, indices 5, 6 and 7 are taken and 8 and 9
                                    // are skipped.
                                    for (int i = 0; i < pageItemSize; i++) {
                                        if (row + i < sendList
                                                .size()) {
                                            sb.append(
                                                    sendList
                                                            .get(
                                                                    row
                                                                            + i)
                                                            .getUserId())
                                                    .append("&");
                                        }
                                    }
                                    // Drops the trailing "&" of the id list, e.g. "12&34&56&"
                                    // becomes "12&34&56". If no index row + i is inside sendList,
                                    // sb is empty and nothing is sent.
                                    if (sb.length() == 0) {
                                        return;
                                    }
                                    sb.deleteCharAt(sb
                                            .length() - 1);
                                    // Dismissed by BatchCall's greetingResult or taskFailure.
                                    LoadingDialog
                                            .showLoading(
                                                    context,
                                                    context.getString(R.string.loading_msg_upload));
                                    // A new BatchCall per confirmation sends the joined ids, the
                                    // chosen greeting text and the type "0".
                                    new BatchCall(
                                            context)
                                            .greeting(
                                                    sb
                                                            .toString(),
                                                    BaseApplication.listData
                                                            .get(greetingIndex),
                                                    "0");
                                }
                            }
                        }).setNegativeButton("取消", null).create().show();
    }

    /**
     * Called once per page result; later pages are appended after the rows already in listData.
     */
    @Override
    protected void returnSearchData(ArrayList<UserVo> list, String msg,
            boolean isLastPage) {
        LoadingDialog.dismissLoading();
        // Stored before the empty check, so an empty last page still stops further scroll loads.
        this.isLastPage = isLastPage;
        // An empty or missing page hides the whole list and shows msg, unless earlier pages are
        // already in listData.
        if (list == null || list.isEmpty()) {
            if (!listData.isEmpty()) {
                return;
            }
            slowListView.setVisibility(View.GONE);
            findViewById(R.id.layout_failure).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.failure_text)).setText(msg);
            return;
        }
        // A non-empty page hides any failure view shown by an earlier empty result.
        findViewById(R.id.layout_failure).setVisibility(View.GONE);
        slowListView.setVisibility(View.VISIBLE);
        for (int i = 0; i < list.size(); i++) {
            UserVo userVo = list.get(i);
            map = new HashMap<String, Object>();
            map.put(SEARCH_AVATAR,
                    UrlTools.transformUrl(userVo.getAvatar(), "-50"));
            map.put(SEARCH_NAME, userVo.getNickname());
            // Joins gender, age, height and work city with " | ", adding the 岁 and cm units after
            // age and height.
            map.put(SEARCH_DATA, userVo.getGender() + " | " + userVo.getAge()
                    + "岁 | " + userVo.getHeight() + "cm | "
                    + userVo.getWorkCity());
            // The row's click listener is stored as data so the list binds it to
            // R.id.search_item_layout; it keeps this user's id.
            map.put(SEARCH_ITEM_LAYOUT,
                    new OnButtonClickListener(userVo.getUserId()));
            map.put(SEARCH_PHOTO_NUM, (userVo.getPhotoCount() + "张照片"));
            // For phone and mail, 0 means unverified and any other value verified, so exactly one
            // key of each pair is true.
            if (userVo.getVerifiedMobile() == 0) {
                map.put(SEARCH_PHONE_UNVERIFY, true);
                map.put(SEARCH_PHONE_VERIFY, false);
            } else {
                map.put(SEARCH_PHONE_UNVERIFY, false);
                map.put(SEARCH_PHONE_VERIFY, true);
            }
            if (userVo.getVerifiedMail() == 0) {
                map.put(SEARCH_MAIL_UNVERIFY, true);
                map.put(SEARCH_MAIL_VERIFY, false);
            } else {
                map.put(SEARCH_MAIL_UNVERIFY, false);
                map.put(SEARCH_MAIL_VERIFY, true);
            }
            // Identity-card keys are set only when the value is 1; for other values both keys are
            // left out of the map.
            if (userVo.getVerifiedIdentityCard() == 1) {
                map.put(SEARCH_IDENTITYCARD_UNVERIFY, false);
                map.put(SEARCH_IDENTITYCARD_VERIFY, true);
            }
            map.put(SEARCH_DISTANCE, userVo.getDistance());
            // The location tag image is shown only when the user has a non-empty distance.
            map.put(DISTANCE_IMAGE_TAG, !StringTool.isEmpty(userVo.getDistance()));// 是否显示地点标识
            listData.add(map);
            // Added after the map, in the same order, so sendList stays aligned with listData.
            sendList.add(userVo);
        }
        slowListView.notifyDataSetChanged();
    }

    /**
     * Re-binds every row through notifyDataSetChanged.
     */
    @Override
    public void breakImage() {
        slowListView.notifyDataSetChanged();
    }

    /**
     * Only hides the loading dialog; listData, sendList and pageIndex stay as they are.
     */
    @Override
    protected void taskFailure() {
        LoadingDialog.dismissLoading();
    }

    /**
     * 列表点击事件
     */
    private class OnButtonClickListener implements OnClickListener {

        /**
         * Id of the user in this row, captured when the row map is built.
         */
        private String userId = "";

        public OnButtonClickListener(String userId) {
            this.userId = userId;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.search_item_layout:
                Bundle bundle = new Bundle();
                bundle.putString("userId", userId);
                Intent intent = new Intent(context, ThirdDataActivity.class);
                intent.putExtras(bundle);
                ((Activity) context).startActivityForResult(intent, 104);
                break;
            default:
                break;
            }
        }
    }

    // ###################### 下滚事件 ######################
    private class ScrollAddData implements SlowListView_Expand {

        /**
         * Always returns false, whether or not another page was requested.
         */
        @Override
        public boolean addData() {
            if (isLastPage) {
                showToastMsg("已经是最后一页");
            } else {
                LoadingDialog.showLoading(context,
                        context.getString(R.string.loading_msg_load));
                // The prefix increment moves pageIndex to the next page before the request, for
                // example from 1 to 2.
                getSearchData(identity, BaseApplication.searchCondition,
                        ++pageIndex);
            }
            return false;
        }

        @Override
        public void setNetworkImage(ImageView imageView, String url) {
            // The url is set as the view's tag before the loader's bitmap is shown, at LIST_HEAD
            // size.
            imageView.setTag(url);
            imageView.setImageBitmap(simpleImageLoader.showListImage(
                    slowListView, url, ImageDimension.LIST_HEAD, true));
        }

        /**
         * The list reports the first visible row and how many rows are shown; showDialog reads
         * both.
         */
        @Override
        public void getPageInformation(int row, int size) {
            SearchLayout.this.row = row;
            SearchLayout.this.pageItemSize = size;
        }
    }

    /**
     * 菜单
     */
    @Override
    public void onCreateOptionsMenu(Menu menu) {
        // Clearing first keeps repeated calls from adding the refresh item more than once; the
        // item has id 0.
        if (menu != null) {
            menu.clear();
            menu.add(0, 0, 0, "刷新").setIcon(R.drawable.ic_menu_refresh);
        }
    }

    @Override
    public void onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case 0:
            // Refresh reruns the search by the saved condition from page 1, which also drops any
            // identity search.
            getSearchData(BaseApplication.searchCondition);
            break;
        default:
            break;
        }
    }

    /**
     * 发送打招呼
     * 
     */
    private class BatchCall extends GreetingLayoutFrame {
        public BatchCall(Context context) {
            super(context);
        }

        @Override
        protected boolean greeting(String receiverId, String msg, String type) {
            // Forwards the call to GreetingLayoutFrame unchanged.
            return super.greeting(receiverId, msg, type);
        }

        @Override
        protected void greetingResult(String msg) {
            // An empty message shows no toast, but the loading dialog is dismissed either way.
            if (!StringTool.isEmpty(msg)) {
                showToastMsg(msg);
            }
            LoadingDialog.dismissLoading();
        }

        @Override
        protected void taskFailure() {
            LoadingDialog.dismissLoading();
        }
    }
}
