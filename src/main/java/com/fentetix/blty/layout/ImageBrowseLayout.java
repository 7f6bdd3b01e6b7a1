/*
 * Shows the user's photos as a three-column grid of fixed-size tiles followed by one extra "add"
 * tile, and lets the user view, upload or delete a photo, or set one as avatar. Loading goes
 * through dataLoad to the parent frame, whose callbacks (returnPhotoData, uploadPhotoResult,
 * setAvatarResult, deletePhotoResult, taskFailure) rebuild or trim the grid. The first successful
 * load inflates the layout and runs viewInit once, because datas is null only until then. Tile
 * views are pooled in childViews and reused across rebuilds. View clicks go through the inner
 * OnClick, which carries the photo index, or -1 when the row comes from a popup or is not needed.
 */
package com.fentetix.blty.layout;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fentetix.blty.R;
import com.fentetix.blty.activity.PhotoOpenActivity;
import com.fentetix.blty.data.PhotoHashMap;
import com.fentetix.blty.dialog.LoadingDialog;
import com.fentetix.blty.image.ImageDimension;
import com.fentetix.blty.image.SimpleImageLoader;
import com.fentetix.blty.layoutframe.PhotoLayoutFrame;
import com.fentetix.blty.tools.ActivityIntentTools;
import com.fentetix.blty.tools.StringTool;
import com.fentetix.blty.tools.UrlTools;
import com.fentetix.blty.view.more.PopupButtonWindow;
import com.fentetix.blty.view.more.TopView;

import java.io.File;
import java.util.ArrayList;

/**
 * 照片管理
 * 
 */
public class ImageBrowseLayout extends PhotoLayoutFrame {
	private AbsoluteLayout layoutContent; // 展示界面

	private ArrayList<PhotoHashMap> datas; // 数据集合
	/**
	 * Pool of inflated tile views, grown on demand and reused by setData and refreshData, so its
	 * size is the largest grid shown so far.
	 */
	private ArrayList<View> childViews; // view集合
	private PopupButtonWindow windowEdit; // 编辑弹窗
	private PopupButtonWindow windowAdd; // 添加弹窗
	private DisplayMetrics dm;
	/**
	 * Tile sizes start as dp values and are turned into pixels once in viewInit.
	 */
	private int childDpw = 84; // 单个条目宽度
	private int childDph = 102; // 单个条目高度
	private int childDsh = 10; // 条目之间的竖向间隔
	/**
	 * Request codes passed to the picker and camera intents and matched again in
	 * onActivityResult_2.
	 */
	private final int ImageChooseKey = 10; // 本地上传关键字
	private final int ImageCaptureKey = 20; // 拍照上传关键字
	/**
	 * Base file name the camera writes to; onActivityResult_2 reads the same name with a .png
	 * suffix from the external storage root.
	 */
	private final String TemporaryImage = "temporaryImage";
	/**
	 * Button ids for the two popups, dispatched by the same OnClick switch as view ids, so they
	 * must not clash with each other or with the view ids handled there.
	 */
	private final int ID_WINDOW_EDIT_01 = 10;
	private final int ID_WINDOW_EDIT_02 = 20;
	private final int ID_WINDOW_ADD_01 = 110;
	private final int ID_WINDOW_ADD_02 = 120;
	private static final int MENU_KEY_01 = 10;

	/**
	 * Shared listener with no row, used for the back button and the add tile.
	 */
	private OnClick onClick = new OnClick(-1);
	private SimpleImageLoader simpleImageLoader;

	public ImageBrowseLayout(Context context) {
		super(context);
		dataLoad();
		simpleImageLoader = new SimpleImageLoader((Activity) context);
	}

	public ImageBrowseLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		dataLoad();
		simpleImageLoader = new SimpleImageLoader((Activity) context);
	}

	@Override
	public void dataLoad() {
		// The loading dialog is shown only when getPhotoData reports that a request was started;
		// the result callbacks dismiss it.
		if (getPhotoData()) {
			LoadingDialog.showLoading(context,
					context.getString(R.string.loading_msg_load));
		}
		super.dataLoad();
	}

	@Override
	public void initTopView(TopView topView) {
		topView.initBackButton(onClick);
		topView.unVisibleRightButton();
		topView.initTextInView("照片预览");

	}

	/**
	 * view界面初始化
	 */
	private void viewInit() {
		// Popup buttons carry no row here; the edit handlers read it back with
		// windowEdit.getRow().
		OnClick onClick = new OnClick(-1);
		windowEdit = new PopupButtonWindow(context, null, null,
				new int[] { ID_WINDOW_EDIT_01, ID_WINDOW_EDIT_02 },
				new String[] { "设为形象照", "删除" }, onClick, "取消");
		windowAdd = new PopupButtonWindow(context, null, null,
				new int[] { ID_WINDOW_ADD_01, ID_WINDOW_ADD_02 },
				new String[] { "本地上传", "拍照" }, onClick, "取消");
		datas = new ArrayList<PhotoHashMap>();
		dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		// Converts dp to pixels with 160 dpi as baseline; at 240 dpi a tile becomes 126 by 153 px
		// with a 15 px vertical gap. viewInit runs only once, so the sizes are never scaled twice.
		childDpw = (int) (childDpw * (dm.densityDpi / 160.0));
		childDph = (int) (childDph * (dm.densityDpi / 160.0));
		childDsh = (int) (childDsh * (dm.densityDpi / 160.0));
		childViews = new ArrayList<View>();
		layoutContent = (AbsoluteLayout) findViewById(R.id.layout_content);
	}

	/**
	 * 填充数据
	 */
	private void setData(ArrayList<PhotoHashMap> data) {
		// Null is treated as an empty list, which still yields the single add tile.
		if (data == null) {
			data = new ArrayList<PhotoHashMap>();
		}
		layoutContent.removeAllViews();
		int columnGap = 0;
		// One pass beyond the data creates the add tile at index data.size().
		for (int i = 0; i < data.size() + 1; i++) {
			View view;
			if (i < childViews.size()) {
				view = childViews.get(i);
				// A reused view may have been the add tile last time, so its add-tile state is
				// cleared first.
				reductionView(view);
			} else {
				view = LayoutInflater.from(context).inflate(
						R.layout.imagebrowse_child, null);
				childViews.add(view);
			}
			layoutContent.addView(view, i);
			if (columnGap == 0) {
				// Splits the width left after three tiles into four equal gaps, for both edges and
				// between columns; at 480 px wide with 126 px tiles the gap is (480 - 378) / 4 =
				// 25.
				columnGap = (dm.widthPixels - childDpw * 3) / 4;
			}
			int cx = i % 3;
			int cy = i / 3;
			// Tile i sits in column i % 3 and row i / 3; for i = 4 with the numbers above, x = 126
			// + 2*25 = 176 and y = 153 + 2*15 = 183.
			int x = cx * childDpw + (cx + 1) * columnGap;
			int y = cy * childDph + (cy + 1) * childDsh;
			AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(
					childDpw, childDph, x, y);
			view.setLayoutParams(layoutParams);
		}
		// 填充数据
		for (int i = 0; i < data.size(); i++) {
			// Children were added at their indexes, so child i is the tile for photo i.
			View view = layoutContent.getChildAt(i);
			// Each tile gets its own listener holding its index, shared by its photo and edit
			// buttons.
			OnClick onClick = new OnClick(i);
			ImageView image_photo = (ImageView) view
					.findViewById(R.id.image_photo);
			image_photo.setOnClickListener(onClick);
			simpleImageLoader.showImage(image_photo, UrlTools.transformUrl(
					data.get(i).get("photo"), "-30"), ImageDimension.USER_PHOTO_LIST);

			view.findViewById(R.id.image_edit).setOnClickListener(onClick);
		}
		// Turns the last tile into the add tile by giving it the add background, hiding its
		// layout_frame and using the shared row-less listener.
		View view = layoutContent.getChildAt(data.size());
		view.setBackgroundResource(R.drawable.photo_add_type);
		view.findViewById(R.id.layout_frame).setVisibility(View.GONE);
		view.setOnClickListener(this.onClick);
		// Stored only after the grid is built; OnClick reads photos and avatar flags from this
		// list by row.
		datas = data;
	}

	/**
	 * 刷新数据
	 */
	private void refreshData() {
		// Rebuilds the grid from the current datas with the same layout and add-tile steps as
		// setData, used after a local removal so no reload is needed.
		layoutContent.removeAllViews();
		int columnGap = 0;
		for (int i = 0; i < datas.size() + 1; i++) {
			View view;
			if (i < childViews.size()) {
				view = childViews.get(i);
				reductionView(view);
			} else {
				view = LayoutInflater.from(context).inflate(
						R.layout.imagebrowse_child, null);
				childViews.add(view);
			}
			layoutContent.addView(view, i);
			if (columnGap == 0) {
				columnGap = (dm.widthPixels - childDpw * 3) / 4;
			}
			int cx = i % 3;
			int cy = i / 3;
			int x = cx * childDpw + (cx + 1) * columnGap;
			int y = cy * childDph + (cy + 1) * childDsh;
			AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(
					childDpw, childDph, x, y);
			view.setLayoutParams(layoutParams);
		}
		// 填充数据
		for (int i = 0; i < datas.size(); i++) {
			View view = layoutContent.getChildAt(i);
			OnClick onClick = new OnClick(i);
			ImageView image_photo = (ImageView) view
					.findViewById(R.id.image_photo);
			image_photo.setOnClickListener(onClick);
			simpleImageLoader.showImage(image_photo, UrlTools.transformUrl(datas.get(i).get("photo"), "-30"), ImageDimension.USER_PHOTO_LIST, false,
					null);
			view.findViewById(R.id.image_edit).setOnClickListener(onClick);
		}
		View view = layoutContent.getChildAt(datas.size());
		view.setBackgroundResource(R.drawable.photo_add_type);
		view.findViewById(R.id.layout_frame).setVisibility(View.GONE);
		view.setOnClickListener(this.onClick);
	}

	/**
	 * view复原
	 */
	private void reductionView(View v) {
		// Undoes the add-tile changes so the view can show a photo again.
		v.setBackgroundResource(0);
		v.findViewById(R.id.layout_frame).setVisibility(View.VISIBLE);
		v.setOnClickListener(null);
	}

	/**
	 * Returns true for the picker and camera request codes even when they were cancelled, and for
	 * the viewer only with its reload result.
	 */
	@Override
	public boolean onActivityResult_2(int requestCode, int resultCode,
			Intent data) {
		boolean handled = false;
		// The request code matches the startActivityForResult call for PhotoOpenActivity below.
		// RESULT_BROWSE_IMAGE from there triggers a reload.
		if (requestCode == PhotoOpenActivity.REQUEST_BROWSE_IMAGE && resultCode == PhotoOpenActivity.RESULT_BROWSE_IMAGE) {
			dataLoad();
			handled = true;
		} else if (ImageChooseKey == requestCode
				|| ImageCaptureKey == requestCode) {
			if (resultCode == Activity.RESULT_OK) {
				Uri uri = null;
				if (ImageChooseKey == requestCode) {
					uri = data.getData();
				} else if (ImageCaptureKey == requestCode) {
					// Camera output is not in the result intent; it is read from the file named
					// when the capture was started.
					uri = Uri.fromFile(new File(Environment
							.getExternalStorageDirectory(), TemporaryImage
							+ ".png"));
				}
				String result = ActivityIntentTools.getIntentDataFilePath(
						(Activity) context, uri);
				if (result != null) {
					// The photo becomes the avatar only when there are no photos yet.
					if (uploadPhoto(new File(result), datas.size() > 0 ? KEY_ISPHOTO : KEY_ISAVATAR)) {
						LoadingDialog.showLoading(context,
								R.string.loading_msg_upload);
					}
				}
			}
			handled = true;
		}
		return handled;
	}

	/**
	 * On the first result datas is still null, so the layout is inflated and viewInit runs before
	 * the grid is filled.
	 */
	@Override
	protected void returnPhotoData(ArrayList<PhotoHashMap> data, String msg) {
		LoadingDialog.dismissLoading();
		if (datas == null) {
			LayoutInflater.from(context).inflate(R.layout.imagebrowse_layout,
					this);
			this.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
			viewInit();
		}
		if (!TextUtils.isEmpty(msg)) {
			showToastMsg(msg);
		}
		setData(data);
	}

	/**
	 * A null or empty result leaves the current grid as it is.
	 */
	@Override
	protected void uploadPhotoResult(ArrayList<PhotoHashMap> data, String msg) {
		LoadingDialog.dismissLoading();
		if (data == null || data.size() == 0)
			return;
		if (!StringTool.isEmpty(msg)) {
			showToastMsg(msg);
		}
		setData(data);
	}

	/**
	 * The avatar flag moves between photos, so the whole list is reloaded rather than patched.
	 */
	@Override
	protected void setAvatarResult(String msg) {
		if (!TextUtils.isEmpty(msg)) {
			showToastMsg(msg);
		}
		dataLoad();
		super.setAvatarResult(msg);
	}

	/**
	 * Removes the row locally and rebuilds the grid, which shifts every later photo down by one
	 * index.
	 */
	@Override
	protected void deletePhotoResult(int row, String msg) {
		LoadingDialog.dismissLoading();
		if (!TextUtils.isEmpty(msg)) {
			showToastMsg(msg);
		}
		datas.remove(row);
		refreshData();
		super.deletePhotoResult(row, msg);
	}

	/**
	 * The retry dialog appears only when no load has succeeded yet, since datas is still null
	 * then.
	 */
	@Override
	protected void taskFailure() {
		LoadingDialog.dismissLoading();
		if (datas == null) {
			new AlertDialog.Builder(context)
					.setTitle(R.string.dialog_msg_title_taskerror)
					.setPositiveButton("重试",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dataLoad();
								}
							}).setNegativeButton("取消", null).create().show();
		}
		super.taskFailure();
	}


	/** MENU Function **/
	@Override
	public void onCreateOptionsMenu(Menu menu) {
		// Clears the menu first so repeated calls do not add duplicate refresh items.
		menu.clear();
		menu.add(0, MENU_KEY_01, 0, "刷新");
	}

	@Override
	public void onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case MENU_KEY_01:
			dataLoad();
			break;
		default:
			break;
		}
	}

	/**
	 * 监听事件
	 * 
	 */
	private class OnClick implements android.view.View.OnClickListener {
		/**
		 * Index of the photo tile in datas, or -1 for listeners not bound to a tile.
		 */
		private int row;

		public OnClick(int row) {
			this.row = row;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.layout_content:
				windowAdd.setRow(row);
				windowAdd.showAtLocation(v, Gravity.BOTTOM, 0, 0);
				break;
			// The "set as avatar" button is hidden when the photo already has avatar flag "1".
			case R.id.image_edit:
				windowEdit.setRow(row);
				if (datas.get(row).get("avatar")
						.equalsIgnoreCase("1")) {
					windowEdit.setVisibility(ID_WINDOW_EDIT_01, View.GONE);
				} else {
					windowEdit.setVisibility(ID_WINDOW_EDIT_01, View.VISIBLE);
				}
				windowEdit.showAtLocation(v, Gravity.BOTTOM, 0, 0);
				break;
			case R.id.image_photo:
				// Passes all photo URLs, the tapped index and the full list to the viewer.
				String[] urls = new String[datas.size()];
				for (int i = 0; i < urls.length; i++) {
					urls[i] = datas.get(i).get("photo");
				}
				Intent intent = new Intent();
				intent.putExtra("_Key_ShowIndex", row);
				intent.putExtra("_Key_PhotoUrls", urls);
				intent.putExtra("_Key_Photo_Hashmap", datas);
				intent.putExtra("comeFromThird", true);
				intent.setClass(context, PhotoOpenActivity.class);
				((Activity) context).startActivityForResult(intent, PhotoOpenActivity.REQUEST_BROWSE_IMAGE);
				break;
			case ID_WINDOW_ADD_01:
				ActivityIntentTools.imageChoose((Activity) context, "请选择照片进行上传",
						ImageChooseKey, 0);
				windowAdd.dismiss();
				break;
			case ID_WINDOW_ADD_02:
				ActivityIntentTools.imageCapture((Activity) context,
						ImageCaptureKey, TemporaryImage, 0);
				windowAdd.dismiss();
				break;
			case ID_WINDOW_EDIT_01:
				// The row comes from the edit popup, set when a tile's edit button was clicked.
				if (setAvatar(datas.get(windowEdit.getRow()).get(
						"photoId"))) {
					LoadingDialog.showLoading(context,
							R.string.loading_msg_upload);
				}
				windowEdit.dismiss();
				break;
			case ID_WINDOW_EDIT_02:
				if (deletePhoto(
						datas.get(windowEdit.getRow()).get(
								"photoId"), windowEdit.getRow())) {
					LoadingDialog.showLoading(context,
							R.string.loading_msg_upload);
				}
				windowEdit.dismiss();
				break;
			case R.id.top_button_left:
				((Activity) context).finish();
				break;
			default:
				break;
			}
		}
	}
}
