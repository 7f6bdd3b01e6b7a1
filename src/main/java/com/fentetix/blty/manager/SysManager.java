/*
 * Handles app-level system work: loading a bundled data dictionary from assets, reporting an
 * install, checking the server's published version against the installed one, and downloading an
 * upgrade package. For upgrades, isNewVersionPublished calls getVersion and compareVersion, and
 * stores the download URL in BaseApplication.versionUrl when the remote version is newer.
 * downloadApk then streams the package to external storage through saveFile. It keeps the file
 * only if hasOwnSignature finds the installed app's package name and signatures. Network calls use
 * the inherited HTTP client and context.
 */
package com.fentetix.blty.manager;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.fentetix.blty.app.BaseApplication;
import com.fentetix.blty.exception.HttpRequestException;
import com.fentetix.blty.exception.HttpResponseException;
import com.fentetix.blty.exception.IllegalUrlException;
import com.fentetix.blty.exception.NetworkNotFoundException;
import com.fentetix.blty.http.Response;
import com.fentetix.blty.task.TaskResult;
import com.fentetix.blty.task.impl.VersionUpgradeTask;
import com.fentetix.blty.tools.StreamTool;
import com.fentetix.blty.tools.StringTool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeMap;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SysManager extends BaseManager{

	private static SysManager instance = null;

	private SysManager(){ }
	public static SysManager getInstance(){
		if(instance == null){
			instance = new SysManager();
		}
		return instance;
	}

	/**
	 * Returns a map from dictionary name to its key/value entries. The result is null when the
	 * asset text is empty or reading or parsing fails. An empty parsed map is still returned as it
	 * is, because the exception thrown for it is caught here without resetting the variable.
	 */
	public HashMap<String, TreeMap<String, String>> getDataDictionary(){
		HashMap<String, TreeMap<String, String>> dataDictionary=null;
		InputStream inStream=null;
		try {
			inStream=context.getResources().getAssets().open("data_dictionary.json");
			String json=StreamTool.convertStreamToString(inStream);
			dataDictionary=parseDictionaryJsonString(json);
			if(dataDictionary==null||dataDictionary.isEmpty()){
				throw new JSONException("数据解析出错");
			}
		}catch (Exception e) {
		}finally{
			// Runs on every path, so the asset stream is closed even after a parse error.
			StreamTool.closeInputStream(inStream);
		}
		return dataDictionary;
	}

	/**
	 * Sends the device serial through commonPostRequest, which builds the returned TaskResult.
	 */
	public TaskResult<Void> insertInstallRecord(String deviceSerialNumber) {
		String url="sys/insert-install-record.do";
		ArrayList<BasicNameValuePair> parameters=new ArrayList<BasicNameValuePair>();
		parameters.add(new BasicNameValuePair("deviceSerialNumber", deviceSerialNumber));
		return commonPostRequest(url, parameters);
	}

	/**
	 * The four checked network exceptions are rethrown rather than stored, so callers must handle
	 * them. A status other than 1 still returns a result with code -1.
	 */
	public TaskResult<HashMap<String, String>> getVersion() throws HttpResponseException, IllegalUrlException, HttpRequestException, NetworkNotFoundException {
		TaskResult<HashMap<String, String>> taskResult=new TaskResult<HashMap<String,String>>();
		try {
			String uri="sys/version4blty.do";
			JSONObject jsonObject=getHttpClient().get(uri).asJSONObject();
			if(jsonObject.optInt("status")==1){
				JSONObject dataObject=jsonObject.optJSONObject("data");
				HashMap<String, String> data=new HashMap<String, String>();
				// When "data" is absent the map stays empty, which isNewVersionPublished treats as
				// no update; missing fields become empty strings.
				if(dataObject!=null){
					data.put("version", dataObject.optString("version", ""));
					data.put("url", dataObject.optString("url", ""));
				}
				taskResult.setCode(1);
				taskResult.setData(data);
				taskResult.setMsg(jsonObject.optString("msg"));
			}else{
				taskResult.setCode(-1);
				taskResult.setMsg(jsonObject.optString("msg"));
			}
		} catch (HttpResponseException e) {
			throw e;
		} catch (IllegalUrlException e) {
			throw e;
		} catch (HttpRequestException e) {
			throw e;
		} catch (NetworkNotFoundException e) {
			throw e;
		}
		return taskResult;
	}

	/**
	 * 是否有新版本发布
	 * @return
	 */
	public TaskResult<Integer> isNewVersionPublished() {
		// Starts as code 1 with data 0, so any failure, including a thrown network error, reads as
		// no new version rather than as an error.
		TaskResult<Integer> taskResult=new TaskResult<Integer>();
		taskResult.setCode(1);
		taskResult.setData(0);
		try{
			TaskResult<HashMap<String, String>> remoteVersionResult=getVersion();
			// Stops early on a missing or empty version map and keeps the default 0.
			if(remoteVersionResult.getData() == null || remoteVersionResult.getData().size() == 0) return taskResult;
			String remoteVersionName=remoteVersionResult.getData().get("version");
			String remoteUrl=remoteVersionResult.getData().get("url");
			// The installed package's versionName, compared segment by segment with the remote
			// one.
			String localVersionName=context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			int hasNewVersion=compareVersion(remoteVersionName, localVersionName);
			if(hasNewVersion>0){
				// Saves the remote URL in a static field only when compareVersion reports a newer
				// version, 1 or 2.
				BaseApplication.versionUrl = remoteUrl;
			}
			taskResult.setData(hasNewVersion);
		}catch (Exception e) {
			taskResult.setCode(1);
			taskResult.setData(0);
		}
		return taskResult;
	}

	/**
	 * 下载安装文件
	 * @param url
	 * @return
	 */
	public TaskResult<String> downloadApk(String url, VersionUpgradeTask.UpgradeProgressListener upgradeProgressListener) {
		TaskResult<String> taskResult=new TaskResult<String>();
		// An empty URL fails at once with code -1 and no request is made.
		if(StringTool.isEmpty(url)){
			taskResult.setCode(-1);
			taskResult.setMsg("安装文件URL为空");
			return taskResult;
		}
		InputStream inputStream=null;
		try {
			Response res=getHttpClient().get(url);
			if(upgradeProgressListener!=null){
				// The content length is cast to int; Apache's entity reports a negative value when
				// the length is unknown.
				upgradeProgressListener.onTotalLengthFetch((int) res.getEntity().getContentLength());
			}
			inputStream=res.asStream();
			// Always writes to the same file name at the external storage root, so each download
			// replaces the previous file.
			File file=new File(Environment.getExternalStorageDirectory(), "fentetix-install.apk");
			// The file is kept only if it was written without error and is a package with this
			// app's name and signatures. Otherwise any file left is deleted and code -1 is
			// returned.
			if(saveFile(inputStream, file,upgradeProgressListener)&&hasOwnSignature(file)){
				taskResult.setCode(1);
				taskResult.setData(file.getAbsolutePath());
				return taskResult;
			}else{
				if(file.exists()){
					file.delete();
				}
				taskResult.setCode(-1);
				taskResult.setMsg("安装文件下载失败，请稍后再试");
			}
		} catch (Exception e) {
			// Request or stream failures give code -3 with the exception.
			taskResult.setCode(-3);
			taskResult.setException(e);
		}finally{
			StreamTool.closeInputStream(inputStream);
		}
		return taskResult;
	}

	/**
	 * 将数据字典JSON字符串解析为HashMap
	 * @param json
	 * @return
	 * @throws JSONException 
	 */
	private HashMap<String, TreeMap<String, String>> parseDictionaryJsonString(String json) throws JSONException {
		HashMap<String, TreeMap<String, String>> dataDictionary;
		// An empty string yields null instead of an empty map.
		if(StringTool.isEmpty(json)){
			dataDictionary=null;
		}else{
			dataDictionary=new HashMap<String, TreeMap<String, String>>();
			JSONObject root=new JSONObject(json);
			// getJSONObject and getJSONArray throw if "data" or a value is missing or of the wrong
			// type, which stops the whole parse. Example:
			// {"data":{"a":[{"key":"2","value":"x"},{"key":"1","value":"y"}]}} gives a -> {1=y,
			// 2=x}.
			JSONObject datas=root.getJSONObject("data");
			@SuppressWarnings("unchecked")
			Iterator<String> keys=datas.keys();
			if(keys!=null){
				while (keys.hasNext()) {
					String key = keys.next();
					JSONArray jsonArray=datas.getJSONArray(key);
					TreeMap<String , String> dictionaryItem=convertJSONArrayToTreeMap(jsonArray);
					dataDictionary.put(key, dictionaryItem) ;
				}
			}
		}
		return dataDictionary;
	}

	/**
	 * 将JSONArray转为TreeMap<String,String>
	 * @param jsonArray
	 * @return
	 * @throws JSONException
	 */
	private TreeMap<String, String> convertJSONArrayToTreeMap(JSONArray jsonArray) throws JSONException {
		// TreeMap orders entries by the key string, so keys sort as text and "10" comes before
		// "2". A duplicate key keeps the last value.
		TreeMap<String, String> map=new TreeMap<String, String>();
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonObject=jsonArray.getJSONObject(i);
			map.put(jsonObject.getString("key"),jsonObject.getString("value"));
		}
		return map;
	}

	/**
	 * 比较版本
	 * @param remoteVersionName
	 * @param localVersionName
	 * @return 返回2表示remote主版本号更高，1表示remote次版本号或修订号更高，0表示没有新版本
	 */
	private int compareVersion(String remoteVersionName,String localVersionName){
		// At most the first three dot-separated segments are compared, each as an integer; fewer
		// than two segments on either side gives 0. Examples: remote 2.0 vs local 1.9 gives 2; 1.3
		// vs 1.2.9 gives 1; 1.2.5 vs 1.2.4 gives 1. 1.2 vs 1.2.4 gives 0, because the third
		// segment is compared only when both versions have one. A non-numeric segment makes
		// parseInt throw, and isNewVersionPublished treats that as no new version.
		int result=0;
		if(StringTool.isEmpty(remoteVersionName) || StringTool.isEmpty(localVersionName)){
			return 0;
		}
		String[] remote=remoteVersionName.split("\\.");
		String[] local=localVersionName.split("\\.");
		if(remote.length<2 || local.length<2){
			return 0;
		}
		// A lower remote major version skips both branches and returns 0, as does a lower minor
		// version with an equal major.
		if(Integer.parseInt(remote[0])>Integer.parseInt(local[0])){
			return 2;
		}else if(Integer.parseInt(remote[0])==Integer.parseInt(local[0])){
			if(Integer.parseInt(remote[1])>Integer.parseInt(local[1])){
				result=1;
			}else if(Integer.parseInt(remote[1])==Integer.parseInt(local[1])){
				if(remote.length<3 || local.length<3){
					return result;
				}
				if(Integer.parseInt(remote[2])>Integer.parseInt(local[2])){
					result=1;
				}
			}
		}
		return result;
	}

	/**
	 * Returns true only when the archive can be read, declares this app's package name, and has a
	 * signature array equal to the installed one, element by element in order. Any exception gives
	 * false.
	 */
	private boolean hasOwnSignature(File file) {
		try {
			PackageManager packageManager=context.getPackageManager();
			PackageInfo archiveInfo=packageManager.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			PackageInfo installedInfo=packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			if(archiveInfo==null||installedInfo==null||archiveInfo.signatures==null||installedInfo.signatures==null
					||archiveInfo.signatures.length==0){
				return false;
			}
			if(!context.getPackageName().equals(archiveInfo.packageName)){
				return false;
			}
			return Arrays.equals(archiveInfo.signatures, installedInfo.signatures);
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Deletes any existing file, then copies the stream in 1024-byte chunks and reports the
	 * running byte total after each chunk. For example, reads of 1024 and 300 bytes report 1024
	 * and then 1324. Returns true only when the copy finishes without an exception; a null input
	 * stream returns false.
	 */
	private boolean saveFile(InputStream inputStream,File file,VersionUpgradeTask.UpgradeProgressListener upgradeProgressListener) {
		boolean result=false;
		FileOutputStream fileOutputStream = null;
		int len;
		int downloadSize=0;
		try {
			if(file.exists()){
				file.delete();
			}
			fileOutputStream = new FileOutputStream(file);
			if(inputStream!=null&&fileOutputStream!=null){
				byte[] buf = new byte[ 1024 ];  
				while ((len=inputStream.read(buf))!=-1) {
					fileOutputStream.write(buf, 0, len);  
					fileOutputStream.flush();
					downloadSize=downloadSize+len;
					if(upgradeProgressListener!=null){
						upgradeProgressListener.onUpgradeChanged(downloadSize);
					}
				}
				result=true;
			}
		} catch (Exception e) {
		}finally{
			// Closes the output stream on every path, including after a failed write.
			StreamTool.closeOutputStream(fileOutputStream);
		}
		return result;
	}

}
