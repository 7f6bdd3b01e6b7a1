/*
 * Wraps the user, photo and enrollment endpoints of a remote JSON API behind a single lazily
 * created instance. Each public method builds form parameters, calls getHttpClient() with get,
 * post or upload, reads the integer "status" of the reply and maps it into a TaskResult code: 1
 * for success, -1 for a server refusal or a local check, -2 for an empty list, 11 for the last
 * page, and -3 when any exception is caught. The photo upload and enrollment methods first shrink
 * the image through compressImage. The photo list and upload methods share parsePhotoList, which
 * also writes the photo count into BaseApplication.loginUser. Some successes are reported to
 * MobclickAgent as analytics events.
 */
package com.fentetix.blty.manager;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.umeng.analytics.MobclickAgent;
import com.fentetix.blty.app.BaseApplication;
import com.fentetix.blty.data.MateCondition;
import com.fentetix.blty.data.PhotoHashMap;
import com.fentetix.blty.data.User;
import com.fentetix.blty.data.UserVo;
import com.fentetix.blty.task.TaskResult;
import com.fentetix.blty.tools.DeviceTool;
import com.fentetix.blty.tools.StringTool;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class UserManager extends BaseManager {
	
	/**
	 * Holds the single instance; it stays null until the first getInstance call.
	 */
	private static UserManager userManager = null;
	
	private UserManager() {
		
	}
	
	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static UserManager getInstance() {
		if (userManager == null) {
			userManager = new UserManager();
		}
		return userManager;
	}
	
	/**
	 * 获取当前登录用户资料
	 * @return
	 */
	public TaskResult<User> getCurrentUserProfile() {
		// Codes set here: 1 when the server status is 1, -1 for any other status, -3 when the
		// request or parsing throws.
		TaskResult<User> result = new TaskResult<User>();
		try {
			String url = "user/profile.do";
			
			// optInt gives 0 when "status" is absent, so a reply without a status takes the -1
			// branch.
			JSONObject data = getHttpClient().get(url).asJSONObject();
			if (data.optInt("status") == 1) {
				User user = new User(data.optJSONObject("data"));
				result.setCode(1);
				result.setData(user);
				result.setMsg(data.optString("msg"));
			} else {
				result.setCode(-1);
				result.setMsg(data.optString("msg"));
			}
		} catch (Exception e) {
			// Only the exception is stored on this path, so the message stays whatever TaskResult
			// starts with.
			result.setCode(-3);
			result.setException(e);
		}
		
		return result;
	}
	
	/**
	 * 修改当前登录用户资料
	 * @return
	 */
	public TaskResult<User> setCurrentUserProfile(User user) {
		TaskResult<User> result = new TaskResult<User>();
		try {
			String url = "user/profile-modify.do";
			// Only these eight profile fields are sent; other User fields are not part of the
			// request.
			ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("nation", user.getNation()));
			params.add(new BasicNameValuePair("occupation", user.getOccupation()));
			params.add(new BasicNameValuePair("salary", user.getSalary()));
			params.add(new BasicNameValuePair("bloodType", user.getBloodType()));
			params.add(new BasicNameValuePair("house", user.getHouse()));
			params.add(new BasicNameValuePair("car", user.getCar()));
			params.add(new BasicNameValuePair("children", user.getChildren()));
			params.add(new BasicNameValuePair("introduce", user.getIntroduce()));
			
			JSONObject data = getHttpClient().post(url, params).asJSONObject();
			// Success returns no data, and the passed-in user object is not updated from the
			// reply.
			if (data.optInt("status") == 1) {
				result.setCode(1);
				result.setMsg(data.optString("msg"));
			} else {
				result.setCode(-1);
				result.setMsg(data.optString("msg"));
			}
		} catch (Exception e) {
			result.setCode(-3);
			result.setException(e);
		}
		
		return result;
	}
	
	/**
	 * 获取其他用户资料
	 * @return
	 */
	public TaskResult<User> getOtherUserProfile(String userId) {
		TaskResult<User> result = new TaskResult<User>();
		// An empty id is rejected locally with code -1, and no request is made.
		if (StringTool.isEmpty(userId)) {
			result.setCode(-1);
			result.setMsg("用户编号不能为空");
		} else {
			try {
				// Same endpoint as getCurrentUserProfile; only the userId parameter tells the
				// server which profile to return.
				String url = "user/profile.do";
				ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
				params.add(new BasicNameValuePair("userId", userId));
				
				JSONObject data = getHttpClient().get(url, params).asJSONObject();
				if (data.optInt("status") == 1) {
					User user = new User(data.optJSONObject("data"));
					result.setCode(1);
					result.setData(user);
					result.setMsg(data.optString("msg"));
					
					// The analytics event fires only after a profile has been received and parsed.
					MobclickAgent.onEvent(context, "memberInfo");
				} else {
					result.setCode(-1);
					result.setMsg(data.optString("msg"));
				}
			} catch (Exception e) {
				result.setCode(-3);
				result.setException(e);
			}
		}
	
		return result;
	}	
	
	/**
	 * 关注用户
	 * @return
	 */
	public TaskResult<Void> addAttention(String userId) {
		String url = "user/attention-add.do";
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("userId", userId));
		// The event is recorded only when the shared post helper reports code 1.
		TaskResult<Void> result = commonPostRequest(url, params);
		if(result.getCode()==1){
			MobclickAgent.onEvent(context, "addAttention");
		}
		return result;
	}
	
	/**
	 * 取消关注
	 * @return
	 */
	public TaskResult<Void> deleteAttention(String userId) {
		String url = "user/attention-delete.do";
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("userId", userId));
		
		// No analytics event is sent here, unlike addAttention.
		return commonPostRequest(url, params);
	}
	
	/**
	 * 举报用户
	 * @return
	 */
	public TaskResult<Void> complaint(String userId, String reason, String detail, String email) {
		String url = "user/report.do";
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("userId", userId));
		params.add(new BasicNameValuePair("reason", reason));
		params.add(new BasicNameValuePair("detail", detail));
		params.add(new BasicNameValuePair("email", email));
		// All four values are sent exactly as given, with no local check for empty input.
		return commonPostRequest(url, params);

	}
	
	/**
	 * 获取关注列表
	 * @return
	 */
	public TaskResult<ArrayList<UserVo>> listAttentions(int pageIndex) {
		TaskResult<ArrayList<UserVo>> result = new TaskResult<ArrayList<UserVo>>();
		try {
			String url = "user/attention-list.do";
			ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			// The page number is sent as text, e.g. 2 becomes "2".
			params.add(new BasicNameValuePair("pageIndex", pageIndex + ""));
			
			JSONObject data = getHttpClient().get(url, params).asJSONObject();
			// Status 11 counts as a successful reply that marks the last page; status 1 is an
			// ordinary page.
			if (data.optInt("status") == 1 || data.optInt("status") == 11) {
				if (data.optInt("status") == 11) {
					result.setCode(11);
					result.setMsg("已经是最后一页了");
				}else{
					result.setCode(1);
				}
				
				JSONArray dataArray = data.optJSONArray("data");
				// Trace: status 1 with data [] first gets code 1, then is changed here to -2 "no
				// data"; status 11 with [] keeps code 11 and the last-page message.
				if (dataArray == null || dataArray.length() == 0) {
					if (data.optInt("status") == 11) {
						result.setMsg("已经是最后一页了");
					}else {
						result.setCode(-2);
						result.setMsg("没有数据");
					}
					// Returning early skips setData, so empty pages carry no list.
					return result;
				}
				
				ArrayList<UserVo> list = new ArrayList<UserVo>();
				// Elements that are not JSON objects are skipped, so the list can be shorter than
				// the array.
				for (int i = 0; i < dataArray.length(); ++i) {
					JSONObject json = dataArray.optJSONObject(i);
					if (json != null) {
						list.add(new UserVo(json));
					}
				}
				result.setData(list);
				// For status 11 with items, the server message replaces the local last-page text
				// while code 11 remains.
				result.setMsg(data.optString("msg"));
			} else {
				result.setCode(-1);
				result.setMsg(data.optString("msg"));
			}
		} catch (Exception e) {
			result.setCode(-3);
			result.setException(e);
		}
		
		return result;
	}
	
	/**
	 * 获取择友条件
	 * @return
	 */
	public TaskResult<MateCondition> getMateCondition() {
		TaskResult<MateCondition> result = new TaskResult<MateCondition>();
		try {
			String url = "user/mate.do";
			JSONObject data = getHttpClient().get(url).asJSONObject();
			// Codes follow the same 1 / -1 / -3 mapping as the profile calls.
			if (data.optInt("status") == 1) {
				MateCondition condition = new MateCondition(data.optJSONObject("data"));
				result.setCode(1);
				result.setData(condition);
				result.setMsg(data.optString("msg"));
			} else {
				result.setCode(-1);
				result.setMsg(data.optString("msg"));
			}
		} catch (Exception e) {
			result.setCode(-3);
			result.setException(e);
		}
		
		return result;
	}
	
	/**
	 * 修改择友条件
	 * @return
	 */
	public TaskResult<MateCondition> setMateCondition(MateCondition condition) {
		TaskResult<MateCondition> result = new TaskResult<MateCondition>();
		try {
			String url = "user/mate-modify.do";
			ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			// Twelve condition fields are sent, with ranges given as numbered pairs such as age1
			// and age2 and up to three work cities.
			params.add(new BasicNameValuePair("gender", condition.getGender()));
			params.add(new BasicNameValuePair("photo", condition.getPhoto()));
			params.add(new BasicNameValuePair("age1", condition.getAge1()));
			params.add(new BasicNameValuePair("age2", condition.getAge2()));
			params.add(new BasicNameValuePair("height1", condition.getHeight1()));
			params.add(new BasicNameValuePair("height2", condition.getHeight2()));
			params.add(new BasicNameValuePair("education1", condition.getEducation1()));
			params.add(new BasicNameValuePair("education2", condition.getEducation2()));
			params.add(new BasicNameValuePair("workCity1", condition.getWorkCity1()));
			params.add(new BasicNameValuePair("workCity2", condition.getWorkCity2()));
			params.add(new BasicNameValuePair("workCity3", condition.getWorkCity3()));
			params.add(new BasicNameValuePair("marriages", condition.getMarriages()));
			
			JSONObject data = getHttpClient().post(url, params).asJSONObject();
			// Success returns no data, even though the result is typed for a condition.
			if (data.optInt("status") == 1) {
				result.setCode(1);
				result.setMsg(data.optString("msg"));
			} else {
				result.setCode(-1);
				result.setMsg(data.optString("msg"));
			}
		} catch (Exception e) {
			result.setCode(-3);
			result.setException(e);
		}
		
		return result;
	}
	
	/**
	 * 获取头像
	 * @return
	 */
	public TaskResult<PhotoHashMap> getAvatar() {
		TaskResult<PhotoHashMap> result = new TaskResult<PhotoHashMap>();
		try {
			String url = "photo/get-avatar.do";
			
			JSONObject data = getHttpClient().get(url).asJSONObject();
			if (data.optInt("status") == 1) {
				JSONObject body = data.optJSONObject("data");
				// Data is set only when the body has a non-empty photoId. Otherwise the call still
				// reports code 1 but returns no photo, so callers must handle success without
				// data.
				if (body != null && !StringTool.isEmpty(body.optString("photoId", ""))) {
					result.setData(new PhotoHashMap(body));
				}
				result.setCode(1);
				result.setMsg(data.optString("msg"));
			} else {
				result.setCode(-1);
				result.setMsg(data.optString("msg"));
			}
		} catch (Exception e) {
			result.setCode(-3);
			result.setException(e);
		}
		
		return result;
	}
	
	/**
	 * 设置头像
	 * @param photoId
	 * @return
	 */
	public TaskResult<Void> setAvatar(String photoId) {
		String url = "photo/set-avatar.do";
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("photoId", photoId));
		
		return commonPostRequest(url, params);
	}
	
	/**
	 * 删除照片
	 * @param photoId
	 * @return
	 */
	public TaskResult<Void> deletePhoto(String photoId) {
		String url = "photo/delete.do";
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("photoId", photoId));
		
		return commonPostRequest(url, params);
	}
	
	/**
	 * 获取照片列表
	 * @param userId
	 * @param resolution
	 * @return
	 */
	public TaskResult<ArrayList<PhotoHashMap>> listPhotos(String userId, int resolution) {
		TaskResult<ArrayList<PhotoHashMap>> result = new TaskResult<ArrayList<PhotoHashMap>>();
		try {
			String url = "photo/list.do";
			ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("userId", userId));
			// The integer resolution is sent as text next to the user id.
			params.add(new BasicNameValuePair("resolution", resolution + ""));
			
			JSONObject json = getHttpClient().get(url, params).asJSONObject();
			// parsePhotoList sets the code and message and also updates the logged-in user's photo
			// count.
			parsePhotoList(result, json);
		} catch (Exception e) {
			result.setCode(-3);
			result.setException(e);
		}
		
		return result;
	}

	/**
	 * 上传照片
	 * @param photo
	 * @param avatar
	 * @return
	 */
	public TaskResult<ArrayList<PhotoHashMap>> uploadPhoto(File photo, int avatar) {
		TaskResult<ArrayList<PhotoHashMap>> result = new TaskResult<ArrayList<PhotoHashMap>>();
		try {
			// A null or missing file is rejected with code -1 before any image work or request.
			if (photo != null && photo.exists()) {
				// The compressed copy always uses the same cache file name, so each upload
				// overwrites the previous one.
				File compressImage = compressImage(photo, "upload_image.jpg");
				if (compressImage == null) {
					result.setCode(-1);
					result.setMsg("图片处理失败，请重试");
				} else {
					String url = "photo/upload.do";
					ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
					params.add(new BasicNameValuePair("avatar", avatar + ""));
					
					// The shrunken image goes up as a multipart upload, with the avatar flag as a
					// text field.
					JSONObject json = getHttpClient().upload(url, compressImage, params).asJSONObject();
					parsePhotoList(result, json);
					
					// The upload event is counted only when parsePhotoList reported code 1.
					if(result.getCode() == 1){
						MobclickAgent.onEvent(context, "photoUpload");
					}
				}
			} else {
				result.setCode(-1);
				result.setMsg("您要上传的图片文件不存在");
			}
		} catch (Exception e) {
			result.setCode(-3);
			result.setException(e);
		}

		return result;
	}
	
	/**
	 * 压缩图片
	 * @param photo
	 * @param saveFileName
	 * @return
	 */
	private File compressImage(File photo, String saveFileName) {
		File compressImage = null;
		// If the file cannot be decoded, de_bitmap is null and getWidth throws. That exception is
		// not caught here and reaches the caller's catch as code -3.
		Bitmap de_bitmap = BitmapFactory.decodeFile(photo.getAbsolutePath());
		Bitmap re_bitmap = null;
		BufferedOutputStream bos = null;
		try {
			// Images wider than 720 or taller than 1280 are scaled down; smaller ones keep their
			// size.
			if (de_bitmap.getWidth() > 720 || de_bitmap.getHeight() > 1280) {
				Matrix matrix = new Matrix();
				float scaleWidth = ((float) 720) / de_bitmap.getWidth();
				float scaleHeight = ((float) 1280) / de_bitmap.getHeight();

				// The smaller factor keeps the aspect ratio and fits both limits, e.g. 1440x1920
				// gives 0.5 and 0.667, and 0.5 yields 720x960.
				if (scaleWidth < scaleHeight) {
					matrix.postScale(scaleWidth, scaleWidth);
				} else {
					matrix.postScale(scaleHeight, scaleHeight);
				}
				re_bitmap = Bitmap.createBitmap(de_bitmap, 0, 0, de_bitmap.getWidth(), de_bitmap.getHeight(), matrix, true);
			} else {
				// Decoding again gives re_bitmap its own instance, so the finally block recycles
				// two separate bitmaps.
				re_bitmap = BitmapFactory.decodeFile(photo.getAbsolutePath());
			}
			
			File imageForder = DeviceTool.getImageCacheDir();
			// If no cache directory is available, the method returns null, and callers report an
			// image processing failure.
			if (imageForder != null) {
				compressImage = new File(imageForder, saveFileName);
				bos = new BufferedOutputStream(new FileOutputStream(compressImage));
				// The image is written as JPEG at quality 70. This must happen before the finally
				// block recycles re_bitmap.
				re_bitmap.compress(Bitmap.CompressFormat.JPEG, 70, bos);
			}
		} catch (FileNotFoundException e) {
			// Only a failure to open the output file is turned into null here; other exceptions
			// propagate.
			compressImage = null;
		} finally {
			if (de_bitmap != null) de_bitmap.recycle();
			if (re_bitmap != null) re_bitmap.recycle();
			if (bos != null) {
				// Closing the stream flushes the buffered JPEG bytes, so the file is complete
				// before it is returned; close errors are ignored.
				try { bos.close(); } catch (IOException e1) {}
			}
		}
		return compressImage;
	}
	
	/**
	 * 解析照片列表
	 * @param result
	 * @param data
	 */
	private void parsePhotoList(TaskResult<ArrayList<PhotoHashMap>> result, JSONObject data) {
		// Only status 1 yields photos; for any other status the code is -1 and the login user's
		// count is left alone.
		if (data.optInt("status") == 1) {
			JSONArray dataArray = data.optJSONArray("data");
			if (dataArray != null && dataArray.length() != 0) {
				ArrayList<PhotoHashMap> list = new ArrayList<PhotoHashMap>();
				for (int i = 0; i < dataArray.length(); ++i) {
					JSONObject json = dataArray.optJSONObject(i);
					if (json != null) {
						list.add(new PhotoHashMap(json));
					}
				}
				
				result.setCode(1);
				result.setData(list);
				result.setMsg(data.optString("msg"));
				
				// The count uses the raw array length, so skipped non-object elements are still
				// counted.
				BaseApplication.loginUser.setPhotoCount(dataArray.length());
			} else {
				result.setCode(-2);
				result.setMsg("没有数据");
				
				// An empty or missing array resets the stored photo count to 0 and returns code
				// -2.
				BaseApplication.loginUser.setPhotoCount(0);
			}
		} else {
			result.setCode(-1);
			result.setMsg(data.optString("msg"));
		}
	}
	
	/**
	 * 获取访客列表
	 * @param pageIndex
	 * @return
	 */
	public TaskResult<ArrayList<UserVo>> listVisitors(int pageIndex) {
		TaskResult<ArrayList<UserVo>> result = new TaskResult<ArrayList<UserVo>>();
		try {
			String url = "user/visitor-list.do";
			ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("pageIndex", pageIndex + ""));
			
			JSONObject data = getHttpClient().get(url, params).asJSONObject();
			// Same paging rules as listAttentions: status 11 marks the last page, and an empty
			// page on status 1 becomes -2.
			if (data.optInt("status") == 1 || data.optInt("status") == 11) {
				if (data.optInt("status") == 11) {
					result.setCode(11);
					result.setMsg("已经是最后一页了");
				}else{
					result.setCode(1);
				}
				
				JSONArray dataArray = data.optJSONArray("data");
				if (dataArray == null || dataArray.length() == 0) {
					if (data.optInt("status") == 11) {
						result.setMsg("已经是最后一页了");
					}else {
						result.setCode(-2);
						result.setMsg("没有数据");
					}

					return result;
				}
				
				ArrayList<UserVo> list = new ArrayList<UserVo>();
				for (int i = 0; i < dataArray.length(); ++i) {
					JSONObject json = dataArray.optJSONObject(i);
					if (json != null) {
						list.add(new UserVo(json));
					}
				}
				result.setData(list);
				result.setMsg(data.optString("msg"));
			} else {
				result.setCode(-1);
				result.setMsg(data.optString("msg"));
			}
		} catch (Exception e) {
			result.setCode(-3);
			result.setException(e);
		}
		
		return result;
	}

	/**
	 * 删除足迹
	 * @param userIds
	 * @return
	 */
	public TaskResult<Void> deleteVisitor(String userIds) {
		String url = "user/visitor-delete.do";
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		// Several ids are sent together as one string value under a single parameter.
		params.add(new BasicNameValuePair("userIds", userIds));
		
		return commonPostRequest(url, params);
	}

	/**
	 * 意见反馈
	 * @param type 反馈类型
	 * @param detail 详情
	 * @return
	 */
	public TaskResult<Void> feedback(int type, String detail) {
		String url = "user/feedback.do";
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		// The type is sent as decimal text and the detail exactly as given.
		params.add(new BasicNameValuePair("type", type + ""));
		params.add(new BasicNameValuePair("detail", detail));
		
		return commonPostRequest(url, params);
	}

	/**
	 * 征婚报名
	 * @param realname
	 * @param mobile
	 * @param email
	 * @param photo
	 * @return
	 */
	public TaskResult<Integer> bltyEnroll(String realname, String mobile, String email, File photo) {
		TaskResult<Integer> result = new TaskResult<Integer>();
		try {
			File compressImage = null;
			// The photo is optional. When it is null or missing, compressImage stays null and the
			// upload is made with a null file.
			if (photo != null && photo.exists()) {
				compressImage = compressImage(photo, "upload_image.jpg");
				if (compressImage == null) {
					result.setCode(-1);
					result.setMsg("图片处理失败，请重试");
					// A failed compression stops the enrollment before any request is sent.
					return result;
				}
			}
			
			String url = "blty/enroll.do";
			ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("realname", realname));
			params.add(new BasicNameValuePair("mobile", mobile));
			params.add(new BasicNameValuePair("email", email));
			
			JSONObject data = getHttpClient().upload(url, compressImage, params).asJSONObject();
			if (data.optInt("status") == 1) {
				int commitResult = 0;
				JSONObject body = data.optJSONObject("data");
				// commitResult stays 0 when the reply has no data object or no "commitResult" key.
				if (body != null) commitResult = body.optInt("commitResult", 0);
				
				result.setCode(1);
				result.setData(commitResult);
				result.setMsg(data.optString("msg"));
			} else {
				result.setCode(-1);
				result.setMsg(data.optString("msg"));
			}
		} catch (Exception e) {
			result.setCode(-3);
			result.setException(e);
		}
		
		return result;
	}

	/**
	 * 报名验证
	 * @param mobile
	 * @param verifyCode
	 * @return
	 */
	public TaskResult<Integer> verifyBltyEnroll(String mobile, String verifyCode) {
		TaskResult<Integer> result = new TaskResult<Integer>();
		try {
			String url = "blty/enroll-verify.do";
			ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("mobile", mobile));
			params.add(new BasicNameValuePair("verifyCode", verifyCode));
			
			JSONObject data = getHttpClient().post(url, params).asJSONObject();
			if (data.optInt("status") == 1) {
				int verifyResult = 0;
				JSONObject body = data.optJSONObject("data");
				// verifyResult defaults to 0 in the same way when the body or its key is missing.
				if (body != null) verifyResult = body.optInt("verifyResult", 0);
				
				result.setCode(1);
				result.setData(verifyResult);
				result.setMsg(data.optString("msg"));
			} else {
				result.setCode(-1);
				result.setMsg(data.optString("msg"));
			}
		} catch (Exception e) {
			result.setCode(-3);
			result.setException(e);
		}
		
		return result;
	}
}
