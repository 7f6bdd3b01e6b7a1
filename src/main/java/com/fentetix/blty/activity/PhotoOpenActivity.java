/*
 * Shows a full-screen pager over the photo URLs passed in the Intent and keeps the "n/total" title
 * in step with the page on screen. Every action on the current photo reads photoDatas at index
 * layoutContent.getLayoutKey(); each entry is a map with "photo", "photoId" and "avatar" keys.
 * When "comeFromThird" is set, the delete and set-avatar buttons each ask for confirmation and
 * then run a task through taskPreListener. The task's post listener handles the result and, on
 * success, sets isDataModify, so leaving the screen returns RESULT_BROWSE_IMAGE.
 */
package com.fentetix.blty.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.fentetix.blty.R;
import com.fentetix.blty.activityframe.FrameActivity;
import com.fentetix.blty.app.BaseApplication;
import com.fentetix.blty.app.TaskKey;
import com.fentetix.blty.dialog.LoadingDialog;
import com.fentetix.blty.image.ImageDimension;
import com.fentetix.blty.image.ImageOnLoadListener;
import com.fentetix.blty.image.SimpleImageLoader;
import com.fentetix.blty.layout.defaultrecommend.ItemChildOnClickListener;
import com.fentetix.blty.layout.defaultrecommend.ItemLayoutChild;
import com.fentetix.blty.layout.defaultrecommend.ItemLayoutFrame;
import com.fentetix.blty.layout.defaultrecommend.ItemLayoutFrame_Expand;
import com.fentetix.blty.task.BaseTask;
import com.fentetix.blty.task.TaskPostListener;
import com.fentetix.blty.task.TaskPreListener;
import com.fentetix.blty.task.TaskResult;
import com.fentetix.blty.task.impl.PhotoAvatarEditTask;
import com.fentetix.blty.task.impl.PhotoDeleteTask;
import com.fentetix.blty.tools.StringTool;
import com.fentetix.blty.tools.ToastUtils;
import com.fentetix.blty.tools.UrlTools;
import com.fentetix.blty.tools.Util;
import com.fentetix.blty.view.more.PopupButtonWindow;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 图片浏览Activity
 */
public class PhotoOpenActivity extends FrameActivity {
    private PopupButtonWindow sharePopupWindow;
    private SimpleImageLoader simpleImageLoader;
    private View layoutTop;
    private TextView textTitle;
    private ItemLayoutFrame<Entity> layoutContent;
    /**
     * Total number of pages, used as the denominator of the title after each page change.
     */
    private int photoSize;
    /**
     * The middle of the three page views passed to viewInit; the share handler takes its bitmap as
     * the photo to send.
     */
    private ItemChild inChild;
    /**
     * Holds the latest task for each task key; taskPreListener reads it to refuse a new task while
     * one with the same key is still running.
     */
    protected HashMap<Integer, BaseTask<Void>> taskMap = new HashMap<Integer, BaseTask<Void>>();
    private ArrayList<HashMap<String, String>> photoDatas;
    /**
     * Set when a delete or an avatar change succeeds; leaving the screen then sets
     * RESULT_BROWSE_IMAGE so the caller learns the photos changed.
     */
    private boolean isDataModify = false;
    private IWXAPI api;
    /**
     * Width and height in pixels of the thumbnail attached to a shared message.
     */
    private static final int THUMB_SIZE = 150;

    /**
     * 存放图片地址的集合
     */
    public final static String KEY_PHOTOURLS = "_Key_PhotoUrls";
    /**
     * 存放以哪张图片为第一张展示的下标
     */
    public final static String KEY_SHOWINDEX = "_Key_ShowIndex";
    /**
     * 存放图片"photo,photoId,avatar"信息的HashMap集合
     */
    public final static String KEY_PHOTO_HASHMAP = "_Key_Photo_Hashmap";
    /**
     * 分享到微信
     */
    public final static int SHARE_TO_WX = 1000;
    /**
     * Request code for starting this screen; RESULT_BROWSE_IMAGE is the result code set when
     * photos were changed.
     */
    public final static int REQUEST_BROWSE_IMAGE = 110;
    public final static int RESULT_BROWSE_IMAGE = 111;


    private TaskPreListener<Void> taskPreListener = new TaskPreListener<Void>() {

        @Override
        public boolean preExecute(BaseTask<Void> task, Integer taskKey) {

            // Returns true only when no task is stored under this key or the stored one is not
            // RUNNING; the new task then replaces the stored one and is added to the application's
            // task observer. Example: a second confirm tap while a delete is still running makes
            // this return false.
            boolean excute = false;
            BaseTask<Void> taskInMap = taskMap.get(taskKey);

            // 根据指定key查找到的任务为空或者未在运行
            if (taskInMap == null
                    || taskInMap.getStatus() != AsyncTask.Status.RUNNING) {
                excute = true;
                //加入观察者
                BaseApplication.taskObserver.addObserver(task);
                //放入任务HashMap
                taskMap.put(taskKey, task);
            }
            return excute;
        }
    };
    /**
     * 设置头像回调
     */
    private TaskPostListener<Void> setAvatarTaskPostListener = new TaskPostListener<Void>() {

        @Override
        public void onResult(TaskResult<Void> result) {
            // The loading dialog is dismissed before the switch, so it closes for every result
            // code.
            LoadingDialog.dismissLoading();

            // A code of -3 passes the exception to the application handler, -1 shows the result
            // message if there is one, and 1 means success; any other code is ignored.
            switch (result.getCode()) {
                case -3:
                    BaseApplication.handlerException(result.getException());
                    break;
                case -1:
                    if (!StringTool.isEmpty(result.getMsg())) {
                        ToastUtils.showMessage(PhotoOpenActivity.this, result.getMsg());
                    }
                    break;
                case 1:
                    //修改头像照成功
                    if (!StringTool.isEmpty(result.getMsg())) {
                        ToastUtils.showMessage(getApplicationContext(), result.getMsg());
                    } else {
                        ToastUtils.showMessage(getApplicationContext(), "形象照设置成功");
                    }
                    // Exactly one photo ends up marked as avatar: all flags are reset to "0", then
                    // the current one gets "1". With three photos and key 2, the flags become 0,
                    // 0, 1.
                    for (int i = 0; i < photoDatas.size(); i++) {
                        photoDatas.get(i).put("avatar", "0");
                    }
                    //当前选中的置为1
                    photoDatas.get(layoutContent.getLayoutKey()).put("avatar", "1");
                    isDataModify = true;
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * 删除照片回调
     */
    private TaskPostListener<Void> photoDeleteTaskListener = new TaskPostListener<Void>() {

        @Override
        public void onResult(TaskResult<Void> result) {
            LoadingDialog.dismissLoading();

            switch (result.getCode()) {
                case -3:
                    BaseApplication.handlerException(result.getException());
                    break;
                case -1:
                    if (!StringTool.isEmpty(result.getMsg())) {
                        ToastUtils.showMessage(PhotoOpenActivity.this, result.getMsg());
                    }
                    break;
                case 1:
                    //删除照片成功
                    isDataModify = true;
                    // On success the screen closes once the user acknowledges the dialog, because
                    // this viewer's page list is not rebuilt after a delete.
                    new AlertDialog.Builder(PhotoOpenActivity.this).setMessage("照片删除成功").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            setResult(RESULT_BROWSE_IMAGE);
                            finish();
                        }
                    }).show();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_open_layout);
        layoutTop = findViewById(R.id.layout_top);
        textTitle = (TextView) findViewById(R.id.top_text_title);
        findViewById(R.id.top_button_left).setOnClickListener(new OnClick());
        // The display's size in pixels is passed to viewInit as the area the pages work with.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        simpleImageLoader = new SimpleImageLoader(this);
        layoutContent = (ItemLayoutFrame<Entity>) findViewById(R.id.layout_open_content);
        inChild = new ItemChild(this);
        // Three ItemChild page views plus the Expand callback; only the middle one is kept in
        // inChild.
        layoutContent.viewInit(new ItemChild(this), inChild, new ItemChild(this), new Expand(), dm.widthPixels, dm.heightPixels);
        BottomOnClick bottomOnClick = new BottomOnClick();
        // The popup has a single button; its clicks reach BottomOnClick with the id SHARE_TO_WX,
        // so one switch on the view id handles the popup and the three bottom-bar buttons.
        sharePopupWindow = new PopupButtonWindow(this, null, null, new int[]{SHARE_TO_WX}, new String[]{"分享到微信"}, bottomOnClick, "取消");
        findViewById(R.id.delete_image_btn).setOnClickListener(bottomOnClick);
        findViewById(R.id.set_avatar_image_btn).setOnClickListener(bottomOnClick);
        findViewById(R.id.share_btn).setOnClickListener(bottomOnClick);

        // The API client is created and registered once here and reused by the share handler.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
        api.registerApp("YOUR_WX_APP_ID");


        // initData runs last because it needs the title view and the initialised layoutContent to
        // set the title and the pages.
        initData();
    }

    private void initData() {
        Intent intent = getIntent();
        // With no extra the first photo is shown; an index past the last URL is reset to 0 below.
        int showIndex = intent.getIntExtra(KEY_SHOWINDEX, 0);
        String[] urls = intent.getStringArrayExtra(KEY_PHOTOURLS);
        photoDatas = (ArrayList<HashMap<String, String>>) intent.getSerializableExtra(KEY_PHOTO_HASHMAP);
        // With "comeFromThird" set, delete and set-avatar are shown and share is hidden; without
        // it the whole bottom bar is hidden.
        boolean isShowBottomBar = intent.getBooleanExtra("comeFromThird", false);
        if (isShowBottomBar) {
            findViewById(R.id.delete_image_btn).setVisibility(View.VISIBLE);
            findViewById(R.id.set_avatar_image_btn).setVisibility(View.VISIBLE);
            findViewById(R.id.share_btn).setVisibility(View.GONE);
        } else {
            findViewById(R.id.share_bar_layout).setVisibility(View.GONE);
        }
        // With no URLs the method returns before the title and pages are set, but the bottom-bar
        // visibility above has already been applied.
        if (urls == null || urls.length == 0) {
            return;
        } else if (showIndex > urls.length - 1) {
            // Example: showIndex 5 with 3 URLs falls back to 0, so the title reads "1/3".
            showIndex = 0;
        }
        textTitle.setText((showIndex + 1) + "/" + urls.length);
        ArrayList<Entity> array = new ArrayList<Entity>();
        for (String url : urls) {
            array.add(new Entity(url));
        }
        photoSize = array.size();
        layoutContent.setIndex(showIndex);
        layoutContent.setChilds(array);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key and the top-left button follow the same exit rule: set
            // RESULT_BROWSE_IMAGE only when something changed, and otherwise leave the result
            // unset.
            if (isDataModify) {
                setResult(RESULT_BROWSE_IMAGE);
            }
            this.finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    private class OnClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.top_button_left:
                    //点了返回按钮
                    if (isDataModify) {
                        setResult(RESULT_BROWSE_IMAGE);
                    }
                    finish();
                    break;
                default:
                    break;
            }
        }
    }

    private class Expand implements ItemLayoutFrame_Expand {

        @Override
        public void getPageIndex(int index) {
            // The index is zero-based, so page 0 of 4 shows "1/4".
            textTitle.setText((index + 1) + "/" + photoSize);
        }

        @Override
        public void addPageIndex(int index) {
        }

    }

    private class ImageOnLoad implements ImageOnLoadListener {
        private View view;

        public ImageOnLoad(View view) {
            this.view = view;
        }

        @Override
        public void onLoaded() {
            // The view given here is the page's loading overlay, hidden once the image has loaded.
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Data for one page: just the URL to load. A tap toggles the top bar, and the other callbacks
     * all return false.
     */
    private class Entity implements ItemChildOnClickListener {
        private String photoUrl;

        public String getPhotoUrl() {
            return photoUrl;
        }

        public Entity(String photoUrl) {
            this.photoUrl = photoUrl;
        }

        @Override
        public boolean back() {
            return false;
        }

        @Override
        public boolean go() {
            return false;
        }

        @Override
        public void onClickListener(int x, int y) {
            // A tap anywhere on the photo flips the top bar between visible and gone.
            layoutTop.setVisibility(layoutTop.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        }

        @Override
        public boolean onClickListener() {
            return false;
        }
    }

    protected class ItemChild extends ItemLayoutChild<Entity> {
        private View loadingView;
        private ImageView view;

        public ItemChild(Context context) {
            super(context);
            ItemChild.this.context = context;
            LayoutInflater.from(context).inflate(R.layout.photo_open_item,
                    ItemChild.this);
            ItemChild.this.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
            view = (ImageView) findViewById(R.id.image_photo);
            loadingView = findViewById(R.id.layout_loading);
        }

        @Override
        public void initViewData(Entity data) {
            // Page views are reused across pages, so the old bitmap is cleared and the loading
            // view shown before the new image is requested.
            view.setImageBitmap(null);
            loadingView.setVisibility(View.VISIBLE);
            // The display URL is rewritten with the "-70" suffix, while sharing uses "-80";
            // ImageOnLoad hides loadingView when loading finishes.
            simpleImageLoader.showImage(view, UrlTools.transformUrl(data.getPhotoUrl(), "-70"), ImageDimension.FULL_SCREEN, false, new ImageOnLoad(loadingView));
        }

        //获得ImageView显示的内容
        public Bitmap getImageBitmapInView() {
            Drawable drawable = view.getDrawable();
            if (drawable != null) {
                // The cast expects a BitmapDrawable; a recycled bitmap counts as absent, so
                // callers get either a usable bitmap or null.
                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                if (bitmap != null && !bitmap.isRecycled()) {
                    return bitmap;
                }
            }
            return null;
        }
    }

    private class BottomOnClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case SHARE_TO_WX:     //分享到微信
                    // Each early exit dismisses the popup before returning, so it does not stay
                    // open behind the toast.
                    if (!api.isWXAppInstalled()) {
                        ToastUtils.showMessage(getApplicationContext(), "请先安装腾讯微信客户端");
                        sharePopupWindow.dismiss();
                        return;
                    }
                    Bitmap sendBmp = inChild.getImageBitmapInView();
                    if (sendBmp == null || sendBmp.isRecycled()) {
                        ToastUtils.showMessage(getApplicationContext(), "正在加载图片，请稍后再分享");
                        sharePopupWindow.dismiss();
                        return;
                    }

                    WXWebpageObject webpage = new WXWebpageObject();
                    // The shared link comes from the current photo's "photo" entry in photoDatas,
                    // not from the URL array, rewritten with the "-80" suffix.
                    webpage.webpageUrl = UrlTools.transformUrl(photoDatas.get(layoutContent.getLayoutKey()).get("photo"), "-80");
                    WXMediaMessage msg = new WXMediaMessage();
                    msg.mediaObject = webpage;
                    msg.title = "知音网交友平台";
                    msg.description = "“昵称沟通、实名见面”。原来您想找的TA就在这里！";
                    // The shown bitmap is scaled to 150x150 regardless of its aspect ratio, then
                    // converted to bytes for the message.
                    Bitmap thumbBmp = Bitmap.createScaledBitmap(sendBmp, THUMB_SIZE, THUMB_SIZE, true);
                    msg.thumbData = Util.bmpToByteArray(thumbBmp, false);
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    // The current time in milliseconds serves as the request's transaction string.
                    req.transaction = String.valueOf(System.currentTimeMillis());
                    req.message = msg;
                    api.sendReq(req);
                    sharePopupWindow.dismiss();
                    break;
                case R.id.delete_image_btn:
                    // A photo whose avatar flag is "1" cannot be deleted; any other value, or a
                    // missing flag, allows the delete.
                    if ("1".equals(photoDatas.get(layoutContent.getLayoutKey()).get("avatar"))) {
                        ToastUtils.showMessage(getApplicationContext(), "不能删除形象照");
                        return;
                    }
                    new AlertDialog.Builder(PhotoOpenActivity.this).setMessage("您确定要删除当前照片吗?").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The photoId is read when the user confirms, using the key current at
                            // that moment; photoDeleteTaskListener closes this loading dialog.
                            LoadingDialog.showLoading(PhotoOpenActivity.this, R.string.loading_msg_upload);

                            new PhotoDeleteTask(PhotoOpenActivity.this, taskPreListener, photoDeleteTaskListener, TaskKey.PHOTO_DELETE_TASK).commit(photoDatas.get(layoutContent.getLayoutKey()).get("photoId"));
                        }
                    }).setNegativeButton("取消", null).show();
                    break;
                case R.id.set_avatar_image_btn:
                    // The same avatar check as for delete, here stopping a photo that is already
                    // the avatar from being set again.
                    if ("1".equals(photoDatas.get(layoutContent.getLayoutKey()).get("avatar"))) {
                        ToastUtils.showMessage(getApplicationContext(), "当前照片已经是形象照了");
                        return;
                    }
                    new AlertDialog.Builder(PhotoOpenActivity.this).setMessage("您确定要将当前照片设为形象照吗?").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            LoadingDialog.showLoading(PhotoOpenActivity.this, R.string.loading_msg_upload);

                            new PhotoAvatarEditTask(PhotoOpenActivity.this, taskPreListener, setAvatarTaskPostListener, TaskKey.PHOTO_AVATAR_EDIT_TASK).commit(photoDatas.get(layoutContent.getLayoutKey()).get("photoId"));
                        }
                    }).setNegativeButton("取消", null).show();
                    break;
                case R.id.share_btn:
                    // The share button only opens the popup; the share itself runs when the
                    // popup's SHARE_TO_WX button is clicked.
                    sharePopupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                    break;
            }
        }
    }

}
