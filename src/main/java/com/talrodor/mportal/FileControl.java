/*
 * Opens a file described by a JSON argument, picking a viewer by its type and location. openFile
 * resolves the path through CorMPortal, then sends web pages to a web activity and images to a
 * photo preview. Office, audio and video files outside the app's cache and files directories are
 * opened in place, or downloaded first when they are remote URLs. Assets and files inside the app
 * directories are copied into a temp directory by an AsyncTask before opening. Downloads are
 * remembered in SharedPrefsHelper, keyed by URL, so a later request can reuse the local copy.
 */
package com.talrodor.mportal;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.solsavan.PubConstant;
import com.solsavan.controller.PreviewConroller;
import com.solsavan.engine.LogicEngine;
import com.solsavan.entity.FileSubPackage;
import com.solsavan.networkutil.interfaces.SingNetFileTransferListener;
import com.solsavan.networkutil.process.NetFileTransferControl;
import com.solsavan.networkutil.process.SingDownNetWorkTask;

import cor.com.module.util.FilePathUtils;
import cor.com.module.util.LogUtil;
import cor.com.module.util.SharedPrefsHelper;
import cor.com.module.views.PromptDialog;
import cor.com.module.widget.ProgressDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class FileControl {
	private Context mContext;
	/**
	 * Resolves the "path" value from the JSON argument into the path or URL actually opened.
	 */
	private CorMPortal mCorMPortal;
	private static String LOCAL_PREFIX = "file://";

	public FileControl(Context context, CorMPortal corMPortal) {
		mContext = context;
		mCorMPortal = corMPortal;
	}

	/**
	 * Expects args[0] to be a JSON object with "path", "type" and "suffix"; the branches below are
	 * tried in order and each returns after handling, so only one viewer is started.
	 */
	public void openFile(String[] args) {
		if (TextUtils.isEmpty(args[0])) {
			showToast(mContext, mContext.getString(R.string.parameter_is_empty));
			return;
		}
		JSONObject json;
		try {
			json = new JSONObject(args[0]);
			String filePath = json.optString("path");
			// Every branch below works on this resolved value, not on the raw "path" string.
			String realPath = mCorMPortal.getFileRealPath(filePath);
			String fileType = json.optString("type");
			String suffix =  json.optString("suffix");
			if (TextUtils.isEmpty(realPath)) {
				showToast(mContext, mContext.getString(R.string.file_url_is_empty));
				return;
			}
			//打开网页
			if ("WEBSITE".equals(fileType)) {
				String url = LOCAL_PREFIX + realPath;
				openWebView(mContext, url);
				return;
			}
			//打开图片
			if ("IMAGE".equals(fileType)) {
				List<String> imageUrl = new ArrayList<>();
				imageUrl.add(realPath);
				openImage(mContext,imageUrl);
				return;
			}
			//打开文件
			if (isCanOpen(mContext, realPath)) {
				//打开 audio 视频，文档
				if ("OFFICE".equals(fileType)) {
					openOffice(mContext, realPath,suffix);
				} else if ("AUDIO".equals(fileType)) {
					openAudio(mContext, realPath,suffix);
				} else if ("VEDIO".equals(fileType)) {
					openVedio(mContext, realPath,suffix);
				}
				return;
			}
			//打开assets 文件
			if (isAssetsFile(realPath)) {
				copyAssetsFileAndOpen(mContext, realPath);
				return;
			}
			//打开缓存文件
			copyLocalFileAndOpen(mContext, realPath);

		} catch (JSONException e) {
			showToast(mContext, mContext.getString(R.string.parameter_is_empty));
		}

	}

	/**
	 * Always opens the preview at index 0 of the list; a failure to start the activity, e.g. when
	 * no activity answers the action, is only logged.
	 */
	private void openImage(Context context, List<String> imageUrl) {
		if (null == imageUrl || imageUrl.isEmpty()) {
			return;
		}
		try {

			ArrayList<String> list = new ArrayList<String>();
			list.addAll(imageUrl);
			Intent intent = new Intent(
					"com.selvono.native_camera.activity.PhotoPreviewActivity");
			intent.putExtra("PHOTO_PREVIEW_POSITION", 0);
			intent.putStringArrayListExtra("PHOTO_PREVIEW_PATH", list);
			context.startActivity(intent);

		} catch (Exception e) {
			LogUtil.e(" openImage PhotoPreviewActivity not fount");
		}

	}

	/**
	 * Copies the file to "<temp dir>/<same name>" off the main thread and opens the copy; the
	 * dialog cannot be cancelled, so it stays up until the task reports back.
	 */
	private void copyLocalFileAndOpen(final Context mContext, final String filePath) {

		if (!isInAppDir(mContext, filePath)) {
			LogUtil.e(" copyLocalFileAndOpen path outside app dirs");
			return;
		}
		File mFile = new File(filePath);
		String savePath = FilePathUtils.getSDIntance().mkdirsSubFile("/temp") + "/" + mFile.getName();
		final ProgressDialog mProgressDialog = ProgressDialog.createDialog(mContext, null, false);
		mProgressDialog.setMessage("正在加载中");
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();
		new FileCopyLocalTask(savePath, new CallBack() {
			@Override
			public void success(String filePath) {
				mProgressDialog.dismiss();
				FilePathUtils.openFile(mContext, new File(filePath));
			}

			@Override
			public void unSuccess() {
				mProgressDialog.dismiss();
			}
		}).execute(filePath);
	}

	/**
	 * The file name is the text after the last "/", e.g. "/android_asset/docs/a.pdf" is saved as
	 * "<temp dir>/a.pdf"; the full asset path is passed on for FileCopyAssetsTask to strip.
	 */
	private void copyAssetsFileAndOpen(final Context mContext, final String realPath) {

		String fileName = realPath.substring(realPath.lastIndexOf("/") + 1, realPath.length());
		String savePath = FilePathUtils.getSDIntance().mkdirsSubFile("/temp") + "/" + fileName;
		final ProgressDialog mProgressDialog = ProgressDialog.createDialog(mContext, null, false);
		mProgressDialog.setMessage("正在加载中");
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();
		new FileCopyAssetsTask(mContext, savePath, new CallBack() {
			@Override
			public void success(String filePath) {
				mProgressDialog.dismiss();
				FilePathUtils.openFile(mContext, new File(filePath));
			}

			@Override
			public void unSuccess() {
				mProgressDialog.dismiss();
			}
		}).execute(realPath);

	}

	/**
	 * Compares canonical paths, so "cache/../files/a.pdf" is judged by where it really points,
	 * here "files/a.pdf", which passes.
	 */
	private boolean isInAppDir(Context context, String path) {
		try {
			String canonical = new File(path).getCanonicalPath();
			String[] bases = {context.getCacheDir().getCanonicalPath(), context.getFilesDir().getCanonicalPath()};
			for (String base : bases) {
				// The added separator means the base directory itself, or a sibling such as
				// "cache2/x", does not match; only entries below a base pass.
				if (canonical.startsWith(base + File.separator)) {
					return true;
				}
			}
		} catch (IOException e) {
			// A path that cannot be made canonical counts as outside the app directories.
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Unlike isInAppDir this is a plain prefix test on the uncanonicalised path; returning false
	 * means the caller must copy the file instead of opening it in place.
	 */
	private boolean isCanOpen(Context mContext, String realPath) {
		String cachePath = mContext.getCacheDir().getPath();
		String filesPath = mContext.getFilesDir().getPath();

		if (realPath.startsWith(cachePath) ||
				realPath.startsWith(filesPath) ||
				isAssetsFile(realPath))
			return false;

		return true;
	}

	private void openOffice(final Context mContext, final String realPath, final String suffix) {

		//文档存在本地
		if (isLocalFile(realPath)) {
			FilePathUtils.openFile(mContext, new File(realPath));
			return;
		}
		//文档不存在本地
		String hasFilePath = SharedPrefsHelper.get(realPath, "");
		if (!TextUtils.isEmpty(hasFilePath) && new File(hasFilePath).exists()) {
			FilePathUtils.openFile(mContext, new File(hasFilePath));
			return;
		}
		//下载
		downLoadFile(mContext, realPath, suffix,new CallBack() {
			@Override
			public void success(String filePath) {
				FilePathUtils.openFile(mContext, new File(filePath));
			}

			@Override
			public void unSuccess() {
				showToast(mContext, mContext.getString(R.string.business_download_failed));
			}
		});
	}

	/**
	 * Result of a copy, download or preview: success carries the local path or preview URL to
	 * open.
	 */
	interface CallBack {
		void success(String filePath);

		void unSuccess();
	}

	private void showPreViewAlert(final Context mContext, final String realPath, final String suffix) {

		//开启预览dialog
		getAlertView(mContext, "提示", "下载或者预览源文件", "预览", "下载",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						downLoadFile(mContext, realPath,suffix, new CallBack() {
							@Override
							public void success(String filePath) {
								FilePathUtils.openFile(mContext, new File(filePath));
							}

							@Override
							public void unSuccess() {
								showToast(mContext, mContext.getString(R.string.business_download_failed));
							}
						});
					}
				}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						preViewHtml(mContext, realPath, new CallBack() {
							@Override
							public void success(String filePath) {
								openWebView(mContext, filePath);
							}

							@Override
							public void unSuccess() {
								//预览失败显示下载框
								showPreViewDownAalert(mContext, realPath, suffix);
							}
						});
					}
				}).show();
	}

	private void showPreViewDownAalert(final Context mContext,final String realPath,final String suffix) {

		// Here the positive "取消" button has an empty listener, so only "下载" does anything.
		getAlertView(mContext, "温馨提示", "预览源文件失败，是否下载源文件?", "取消", "下载",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						downLoadFile(mContext, realPath, suffix,new CallBack() {
							@Override
							public void success(String filePath) {
								FilePathUtils.openFile(mContext, new File(filePath));
							}

							@Override
							public void unSuccess() {
								showToast(mContext, mContext.getString(R.string.business_download_failed));
							}
						});
					}
				}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();

	}

	/**
	 * The ok label and okListener go to the positive button, the download label and
	 * downloadListener to the negative one; setAutoDismiss closes the dialog on either press.
	 */
	private PromptDialog getAlertView(Context context, String title, String content, String ok, String download, DialogInterface.OnClickListener downloadListener, DialogInterface.OnClickListener okListener) {
		PromptDialog.Builder builder = new PromptDialog.Builder(context);
		return builder.setCancelable(false).setTitle(title).setMessage(content).setAutoDismiss(true).setCanceledOnTouchOutside(false).setNegativeButton(download, downloadListener).setPositiveButton(ok, okListener).build();
	}

	private void downLoadFile(final Context mContext, final String netPath,final String suffix ,final CallBack callBack) {
		// Unlike the copy dialogs, this one can be cancelled by the user.
		final  ProgressDialog mProgressDialog = ProgressDialog.createDialog(mContext, null, false);
		mProgressDialog.setMessage("正在下载中");
		mProgressDialog.setCancelable(true);
		mProgressDialog.show();

		NetFileTransferControl.getFileTransferControl().onSingExecute(new SingDownNetWorkTask() {

			@Override
			public ResponseBody getNetResponseBody() {
				try {
					return LogicEngine.getInstance().getFileTransController().downloads(netPath);
				} catch (IOException e) {
					e.printStackTrace();
				}
				// On an IOException no body is returned to the transfer control.
				return null;
			}

			@Override
			public FileSubPackage setFileSubPackage() {
				FileSubPackage fsp = new FileSubPackage();
				fsp.setNetPath(netPath);
				long time = System.currentTimeMillis();
				// Builds "<downFile dir>/<millis>.<suffix>", e.g. time 12345 and suffix "pdf" give
				// ".../downFile/12345.pdf"; the timestamp keeps repeated downloads of one URL from
				// sharing a name.
				String localPath = String.format("%s%s%d%s%s", FilePathUtils.getSDIntance().mkdirsSubFile("/downFile"), "/", time, ".", suffix);
				fsp.setLocalPath(localPath);
				return fsp;
			}

			@Override
			public SingNetFileTransferListener setSingNetFileTransferListener() {
				SingNetFileTransferListener singNetFileTransferListener = new SingNetFileTransferListener() {

					@Override
					public void onFileTransferLoading(FileSubPackage fsp) {
						LogUtil.d("html 打开文件 下载》》》 " + fsp.getPos());
					}

					@Override
					public void onFileTransferSuccess(FileSubPackage fsp) {
						// Recording URL to local path before the callback lets openOffice,
						// openAudio and openVedio skip the download next time.
						SharedPrefsHelper.put(netPath, fsp.getLocalPath());
						callBack.success(fsp.getLocalPath());
						mProgressDialog.dismiss();
					}

					@Override
					public void onFileTransferFailed(FileSubPackage fsp) {
						callBack.unSuccess();
						mProgressDialog.dismiss();
					}
				};
				return singNetFileTransferListener;
			}
		});

	}

	/**
	 * Asks PreviewConroller for a preview page of the URL, sending the user's login name and
	 * token, the app key and a browser-style user agent built from the device's release and model.
	 */
	public void preViewHtml(final Context mContext, final String downLoadUrl, final CallBack callBack) {
		//获取预览URL
		final  ProgressDialog mProgressDialog = ProgressDialog.createDialog(mContext, null, false);
		mProgressDialog.setMessage("正在加载中");
		mProgressDialog.show();

		// 系统信息获取
		String systemversion = Build.VERSION.RELEASE;
		String model = Build.MODEL;
		String userAgent = "Mozilla/5.0 (Linux; U; Android " + systemversion
				+ "; zh-cn; " + model + ") AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1";
		Map<String, String> map = new HashMap<>();
		map.put("loginName", LogicEngine.getInstance().getUser().getLoginName());
		map.put("authToken", LogicEngine.getInstance().getUser().getUserToken());
		map.put("appKey", PubConstant.APP_KEY);
		map.put("userAgent", userAgent);
		map.put("downLoadUrl", downLoadUrl);
		map.put("platFormType", "xsimple");

		new PreviewConroller().getPreViewHtml(map,new PreviewConroller.IPreviewConroller() {

			@Override
			public void onSuccess(String filePath) {
				mProgressDialog.dismiss();
				// An empty result path counts as failure, so the caller only ever gets a usable
				// value in success.
				if (TextUtils.isEmpty(filePath))
				{
					callBack.unSuccess();
				}else{
					callBack.success(filePath);
				}
			}

			@Override
			public void onFail(String msg) {
				callBack.unSuccess();
				mProgressDialog.dismiss();
			}
		});
	}

	/** 打开音频
	 * @param mContext
	 * @param realPath 文件路径
	 */
	private void openAudio(final Context mContext, final String realPath, final String suffix) {
		//文件存在本地
		if (isLocalFile(realPath)) {
			FilePathUtils.openFile(mContext, new File(realPath));
			return;
		}
		//文档不存在本地
		String hasFilePath = SharedPrefsHelper.get(realPath, "");
		if (!TextUtils.isEmpty(hasFilePath) && new File(hasFilePath).exists()) {
			FilePathUtils.openFile(mContext, new File(hasFilePath));
			return;
		}
		//下载
		downLoadFile(mContext, realPath, suffix,new CallBack() {
			@Override
			public void success(String filePath) {
				FilePathUtils.openFile(mContext, new File(filePath));
			}

			@Override
			public void unSuccess() {
				showToast(mContext, mContext.getString(R.string.business_download_failed));
			}
		});

	}

	/** 打开视频
	 * @param mContext
	 * @param realPath 文件路径
	 */
	private void openVedio(final Context mContext, final String realPath, String suffix) {
		//文件存在本地
		if (isLocalFile(realPath)) {
			FilePathUtils.openFile(mContext, new File(realPath));
			return;
		}
		//文档不存在本地
		String hasFilePath = SharedPrefsHelper.get(realPath, "");
		if (!TextUtils.isEmpty(hasFilePath) && new File(hasFilePath).exists()) {
			FilePathUtils.openFile(mContext, new File(hasFilePath));
			return;
		}
		//下载
		downLoadFile(mContext, realPath, suffix,new CallBack() {
			@Override
			public void success(String filePath) {
				FilePathUtils.openFile(mContext, new File(filePath));
			}

			@Override
			public void unSuccess() {
				showToast(mContext, mContext.getString(R.string.business_download_failed));
			}
		});
	}

	private boolean isMchlFile(String realPath) {
		if (TextUtils.isEmpty(realPath)) {
			return false;
		}
		return realPath.contains(LogicEngine.getMchlUrl());
	}

	private boolean isLocalFile(String realPath) {
		// Only the scheme is checked; the file's existence is not.
		return !realPath.startsWith("http://") && !realPath.startsWith("https://");
	}

	private boolean isAssetsFile(String realPath) {
		if (realPath.startsWith("/android_asset/")) {
			return true;
		}
		return false;
	}

	/**
	 * Copies params[0] to savePath in the background and reports on the main thread; subclasses
	 * open the source and must set oldSize to its size so an identical existing copy can be
	 * detected.
	 */
	abstract class FileCopyTask extends AsyncTask<String, Void, Boolean> {
		private String savePath;
		private CallBack mCallBack;
		protected long oldSize;

		public FileCopyTask(String savePath, CallBack callBack) {
			this.savePath = savePath;
			this.mCallBack = callBack;
		}

		@Override
		protected Boolean doInBackground(String... params) {
			if (TextUtils.isEmpty(savePath)) {
				return false;
			}
			InputStream inputStream = null;
			FileOutputStream fileOutputStream = null;
			try {

				File toFile = new File(savePath);
				inputStream = getInputStream(params[0]);
				if (inputStream == null) {
					return false;
				}
				// The length test is a cheap filter; a full byte comparison runs only when the
				// sizes match.
				boolean compared = toFile.exists() && toFile.length() == oldSize;
				if (compared && sameContent(toFile, inputStream)) {
					// 目标文件已存在且内容一致，直接复用
					return true;
				}else{
					if (compared) {
						// The comparison has read the source, so it is opened again for the copy.
						inputStream.close();
						inputStream = getInputStream(params[0]);
						if (inputStream == null) return false;
					}
					// Any existing target is replaced, so a copy that differs from the source
					// never survives.
					if (toFile.exists()) toFile.delete();
					toFile.createNewFile();
					fileOutputStream = new FileOutputStream(toFile);
				}

				byte[] buffer = new byte[4096];
				int byteCount;
				while ((byteCount = inputStream.read(buffer)) != -1) {
					fileOutputStream.write(buffer, 0, byteCount);
					// Flushing after each 4096-byte chunk pushes data to the file as it is read.
					fileOutputStream.flush();
				}
				return true;
			} catch (IOException e) {
				e.printStackTrace();
			}finally {
				try {
					if (null != inputStream) inputStream.close();
					if (null != fileOutputStream) fileOutputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return false;
		}

		/**
		 * Reads the file in 4096-byte chunks and fills b with exactly as many source bytes,
		 * looping because one read may return fewer; it is false on a differing byte or when the
		 * source ends early.
		 */
		private boolean sameContent(File file, InputStream in) throws IOException {
			InputStream fileIn = new FileInputStream(file);
			try {
				byte[] a = new byte[4096];
				byte[] b = new byte[4096];
				int n;
				while ((n = fileIn.read(a)) != -1) {
					int off = 0;
					while (off < n) {
						int m = in.read(b, off, n - off);
						if (m == -1) return false;
						off += m;
					}
					for (int i = 0; i < n; i++) {
						if (a[i] != b[i]) return false;
					}
				}
				// The source must also be exhausted: a 10-byte file against a 12-byte source
				// matches every chunk but fails here.
				return in.read() == -1;
			} finally {
				fileIn.close();
			}
		}

		protected abstract InputStream getInputStream(String s) throws IOException;

		@Override
		protected void onPostExecute(Boolean aBoolean) {
			if (aBoolean) {
				mCallBack.success(savePath);
			} else {
				mCallBack.unSuccess();
			}
		}

	}

	class FileCopyLocalTask extends FileCopyTask {

		public FileCopyLocalTask(String savePath, CallBack callBack) {
			super(savePath, callBack);
		}

		@Override
		protected InputStream getInputStream(String filePath) throws FileNotFoundException {
			if (TextUtils.isEmpty(filePath)) {
				return null;
			}
			File mFile = new File(filePath);
			FileInputStream fileInputStream = null;

			if (!mFile.exists()) {
				return null;
			}else{
				oldSize = mFile.length();
				fileInputStream = new FileInputStream(mFile);
			}
			return fileInputStream;
		}
	}

	class FileCopyAssetsTask extends FileCopyTask {
		private Context mContext;

		public FileCopyAssetsTask(Context mContext, String savePath, CallBack callBack) {
			super(savePath, callBack);
			this.mContext = mContext;
		}

		@Override
		protected InputStream getInputStream(String filePath) throws IOException {
			if (TextUtils.isEmpty(filePath)) {
				return null;
			}
			// Turns "/android_asset/docs/a.pdf" into "docs/a.pdf", the name AssetManager expects.
			filePath = filePath.replace("/android_asset/", "");
			InputStream inputStream = mContext.getResources().getAssets().open(filePath);
			if (inputStream == null) {
				return null;
			}else{
				// The size used for the reuse check is the stream's available() count at opening.
				oldSize = inputStream.available();
			}
			return inputStream;
		}
	}

	/**
	 * FLAG_ACTIVITY_NEW_TASK lets the web activity start from a context that is not an Activity;
	 * the "toUrl" flag and HTML_URL are read by that activity.
	 */
	private void openWebView(Context mContext,String url) {
		Intent intent = new Intent("com.selvono.xsimple.activity.WebActivity");
		intent.putExtra("toUrl", true);
		intent.putExtra("HTML_URL", url);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}

	private void showToast(Context context,String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
