/*
 * Uploads local files to an Aliyun OSS bucket through one shared OSSClient, whose requests are
 * signed by asking the app server to sign each string-to-sign. uploadAvatar and uploadImages name
 * each object by an MD5 of a user key salted with the current time, plus the source file's
 * extension. Each shows a MaterialDialog progress bar and hands the work to uploadFile, which
 * starts an asynchronous put and reports back through ProgressCallback and UploadCallback. After
 * an avatar upload, the current user is fetched and resubmitted with the new URL before the
 * RefreshCallback fires. uploadImages keeps its batch counters, sizes and URL lists in instance
 * fields that each call resets, and updates them under the OSSUtils monitor.
 */
package com.brilaria.zxy.utils;

import android.content.Context;
import android.util.Log;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCustomSignerCredentialProvider;
import com.alibaba.sdk.android.oss.common.utils.BinaryUtil;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.brilaria.zxy.app.AppApplication;
import com.brilaria.zxy.data.entity.BaseEntity;
import com.brilaria.zxy.data.entity.UserEntity;
import com.brilaria.zxy.data.request.ApiConfig;
import com.brilaria.zxy.data.request.service.UserService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import unnamed.ApiClient;
import unnamed.LogUtil;

public class OSSUtils {

    /**
     * Created lazily in getInstance: the field is checked once without a lock, then checked again
     * while holding the class lock.
     */
    private static OSSUtils instance = null;

    public interface UploadFileCallback {
        void onSuccess(String path, long size);

        void onFailure(String error);
    }

    /**
     * onSuccess receives the URLs that uploaded, in input order, and the sum of those files' sizes
     * in bytes.
     */
    public interface UploadFilesCallback {
        void onSuccess(ArrayList<String> path, long size);

        void onFailure(String error);
    }

    /**
     * Receives the public URL of the new avatar, only after the server has accepted the profile
     * update.
     */
    public interface RefreshCallback {
        void shouldRefresh(String path);
    }

    private OSSUtils() {

        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时15秒
        conf.setSocketTimeout(15 * 1000); // socket超时15秒
        conf.setMaxConcurrentRequest(5); // 最大并发请求数5个
        conf.setMaxErrorRetry(3); // 失败后最大重试次数3次

        // The SDK calls signContent for each request, and fetchOssSign blocks the signing thread
        // until the server returns the signature.
        OSSCustomSignerCredentialProvider credentialProvider = new OSSCustomSignerCredentialProvider() {
            @Override
            public String signContent(String content) {
                return fetchOssSign(content);
            }
        };

        // Built with the application context, so the client outlives any Activity that starts an
        // upload.
        ossClient = new OSSClient(AppApplication.getInstance(), ApiConfig.OSS_ENDPOINT, credentialProvider, conf);

    }

    public static OSSUtils getInstance() {

        if (instance == null) {
            synchronized (OSSUtils.class) {
                if (instance == null) {
                    instance = new OSSUtils();
                }
            }
        }

        return instance;
    }

    /**
     * Uploads the image into avatar/, then writes the resulting URL onto the user profile. The
     * dialog cannot be cancelled by the user. It is dismissed when either step fails or after the
     * profile update succeeds. callback may be null, and it is told the URL only when both steps
     * succeed.
     */
    public void uploadAvatar(String ukey, final String path, final Context context, final RefreshCallback callback) {
        String type = "." + FileUtils.getFileExtension(path);

        // Object name is the MD5 hex of ukey salted with the current millisecond time, so repeated
        // uploads by the same user get distinct names.
        final String name = EncryptUtils.encryptMD5ToString(ukey, "" + System.currentTimeMillis()) + type;

        final MaterialDialog avatarDialog = new MaterialDialog.Builder(context).title("上传头像").content("上传中...").progress(false, 100).canceledOnTouchOutside(false).cancelable(false).build();

        avatarDialog.show();

        uploadFile(name, path, "avatar/", new ProgressCallback() {
            @Override
            public void onProgressUpdate(long progress, long total) {

                // Converts bytes to the dialog's 0..100 scale, e.g. 512 of 2048 bytes gives 25.
                int pro = (int) (progress * 100 / total);

                avatarDialog.setProgress(pro);
            }
        }, new UploadCallback() {
            @Override
            public void onSuccess() {


                LogUtil.debug("上传头像成功");

                // getUser blocks the thread running this callback until the profile request
                // returns its first item.
                final UserEntity entity = getUser();
                // Built from the same avatar/ folder and object name that were passed to
                // uploadFile, so the two must change together.
                final String path = "https://static.example/avatar/" + name;

                entity.setAvatar(path);

                // updateUserAvatar delivers its result on the main thread, so the dialog is
                // dismissed there.
                updateUserAvatar(entity, new UpdateCallback() {
                    @Override
                    public void onSuccess() {
                        avatarDialog.dismiss();

                        if (callback != null) {
                            callback.shouldRefresh(path);
                        }
                    }

                    @Override
                    public void onFailure() {
                        LogUtil.debug("上传头像失败");

                        avatarDialog.dismiss();
                    }
                });


            }

            @Override
            public void onFailure() {
                LogUtil.debug("上传头像失败");

                avatarDialog.dismiss();
            }
        });


    }

    /**
     * Batch dialog; progress callbacks read its current value and add to it.
     */
    MaterialDialog progressDialog;

    /**
     * Completions seen so far in the current batch; a callback that finds count - 1 here treats
     * itself as the last one.
     */
    private int finishedCount = 0;

    private int index = 0;


    /**
     * Starts one asynchronous upload per path into folder, naming each by the matching userKeys
     * entry, so userKeys needs at least as many entries as paths. When offline it reports failure
     * before any dialog is shown. The last completion, whether success or failure, calls onSuccess
     * with the URLs that did upload, so failed files are dropped rather than failing the batch.
     */
    public void uploadImages(String folder, ArrayList<String> userKeys, ArrayList<String> paths, Context context, final UploadFilesCallback callback) {

        final int count = paths.size();

        // These fields live on the singleton between calls, so each batch starts by resetting
        // them.
        finishedCount = 0;

        mTotalSize = 0;

        // One slot per input position, so URLs come out in path order whatever order the uploads
        // finish in; a failed file leaves an empty string in its slot.
        final String[] imageUrls = new String[count];

        uploadedUrls = new ArrayList<>(count);

        if (!NetworkUtils.isConnected()) {
            callback.onFailure("网络错误");
            return;
        }

        progressDialog = new MaterialDialog.Builder(context).title("上传图片").content("上传中...").progress(false, 100).canceledOnTouchOutside(false).cancelable(true).build();

        progressDialog.show();

        uploadedUrls = new ArrayList<>();

        progressDialog.setProgress(0);

        // Entry i holds the bytes of file i already credited to the bar, so each progress event
        // adds only the new part.
        uploadedSizes = new ArrayList<>();

        for (int i = 0; i < count; i++) {
            String type = "." + FileUtils.getFileExtension(paths.get(i));

            uploadedSizes.add(0L);
            final int index = i;
            // Read before the upload starts, and added to mTotalSize only if this file succeeds.
            final long size = new File(paths.get(i)).length();

            long timestamp = System.currentTimeMillis();

            ProgressCallback progressCallback = new ProgressCallback() {
                @Override
                public void onProgressUpdate(long progress, long total) {



                    // Several uploads run at once and all add to the shared dialog value, so they
                    // serialize on the OSSUtils monitor.
                    synchronized (OSSUtils.this) {
                    // Each file is worth 100 / count points, e.g. count 2, total 1000, 0 credited,
                    // progress 500: 500 * 100 / 1000 / 2 = 25.
                    int uploaded = (int) ((progress - uploadedSizes.get(index)) * 100 / total / count);

                    // The credited byte count advances only when at least one whole point was
                    // added, so small deltas lost to integer division carry over to the next
                    // event.
                    if (uploaded > 0) {
                        uploadedSizes.set(index, progress);
                    }



                    int currentProgress = progressDialog.getCurrentProgress();



                    currentProgress += uploaded;

                    progressDialog.setProgress(currentProgress);
                    }
                }
            };

            final String name = EncryptUtils.encryptMD5ToString(userKeys.get(i), "" + timestamp) + type;

            uploadFile(name, paths.get(i), folder, progressCallback, new UploadCallback() {
                @Override
                public void onSuccess() {
                    LogUtil.debug("上传附件成功");
                    // Success and failure callbacks lock the same monitor, so checking and
                    // incrementing the counter happen as one step.
                    synchronized (OSSUtils.this) {
                    mTotalSize += size;

                    // By the time this branch runs, every earlier callback has already filled its
                    // slot under this lock.
                    if (finishedCount == count - 1) {

                        progressDialog.setProgress(100);

                        imageUrls[index] = "https://static.example/" + folder + name;

                        // Copies every slot into the result list, then drops the empty slots left
                        // by failed files.
                        Collections.addAll(uploadedUrls, imageUrls);

                        uploadedUrls.remove(null);
                        uploadedUrls.removeAll(Collections.singleton(""));

                        // Dismissal waits 200 ms so the full bar shows briefly; callback.onSuccess
                        // runs immediately, without waiting for it.
                        progressDialog.getContentView().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.dismiss();
                            }
                        }, 200);


                        callback.onSuccess(uploadedUrls, mTotalSize);

                    } else {
                        finishedCount++;
                        imageUrls[index] = "https://static.example/" + folder + name;
                    }
                    }
                }

                @Override
                public void onFailure() {

                    LogUtil.debug("上传附件失败");
                    synchronized (OSSUtils.this) {

                    // The last completion was a failure, but the batch still reports through
                    // onSuccess with whatever URLs did upload.
                    if (finishedCount == count - 1) {
                        progressDialog.setProgress(100);

                        finishedCount = 0;

                        imageUrls[index] = "";
                        Collections.addAll(uploadedUrls, imageUrls);
                        uploadedUrls.remove(null);
                        uploadedUrls.removeAll(Collections.singleton(""));

                        callback.onSuccess(uploadedUrls, mTotalSize);

                        progressDialog.dismiss();


                    } else {
                        finishedCount++;
                        imageUrls[index] = "";

                        // After an earlier failure, the bar jumps to the finished share, e.g. 1 of
                        // 4 gives 25.
                        progressDialog.setProgress(finishedCount * 100 / count);
                    }
                    }
                }
            });

        }


    }

    /*
    使用阿里云直接上传
     */
    private OSS ossClient;
    /**
     * Result list for the current batch, handed to the UploadFilesCallback.
     */
    ArrayList<String> uploadedUrls;
    private ArrayList<Long> uploadedSizes;  //已经上传过的大小
    /**
     * Bytes of the files that uploaded successfully in the current batch.
     */
    private long mTotalSize;


    /**
     * Puts the file into bucket app-bucket under key folder + name, so folder needs its trailing
     * slash, e.g. "avatar/" + "ab12.jpg". Progress is forwarded unchanged, and completion maps to
     * callback.onSuccess or onFailure. The returned task can cancel the put, though callers in
     * this class do not keep it.
     */
    private OSSAsyncTask uploadFile(final String name, String path, final String folder, final ProgressCallback progressCallback, final UploadCallback callback) {

        PutObjectRequest put = new PutObjectRequest("app-bucket", folder + name, path);

        ObjectMetadata metadata = new ObjectMetadata();

        try {
            // A Content-MD5 header computed from the file lets OSS check the body it receives. If
            // hashing fails, the put proceeds without this metadata.
            metadata.setContentMD5(BinaryUtil.calculateBase64Md5(path));

            put.setMetadata(metadata);
        } catch (IOException e) {
            e.printStackTrace();
        }

        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                progressCallback.onProgressUpdate(currentSize, totalSize);
            }
        });

        OSSAsyncTask task = ossClient.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                Log.d("PutObject", "UploadSuccess");
                Log.d("ETag", result.getETag());
                Log.d("RequestId", result.getRequestId());

                callback.onSuccess();
            }

            @Override
            public void onFailure(PutObjectRequest requesr, ClientException clientExcepion, ServiceException serviceException) {
                // 请求异常
                if (clientExcepion != null) {
                    // 本地异常如网络异常等
                    clientExcepion.printStackTrace();
                }
                if (serviceException != null) {
                    // 服务异常
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());
                }

                // Reached for client and service errors alike, after whichever ones are present
                // have been logged.
                callback.onFailure();
            }
        });

        return task;
    }

    /**
     * Asks the app server to sign the OSS string-to-sign. blockingFirst holds the calling thread
     * until the reply arrives, and rethrows a request error as an exception.
     */
    private String fetchOssSign(String content) {
        return ApiClient.getInstance().createService(UserService.class).getOssSign(content)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .blockingFirst()
                .getSign();
    }

    /**
     * current and total are byte counts, as reported by the OSS SDK.
     */
    interface ProgressCallback {
        void onProgressUpdate(long current, long total);
    }

    interface UploadCallback {

        void onSuccess();

        void onFailure();
    }


    /**
     * Fetches the current profile and blocks until its first item arrives; uploadAvatar changes
     * only the avatar field before sending it back.
     */
    private UserEntity getUser() {
        return ApiClient.getInstance().createService(UserService.class).getInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .blockingFirst();
    }

    interface UpdateCallback {

        void onSuccess();

        void onFailure();
    }

    /**
     * Resubmits nickname, signature and sex along with the avatar, so the values from getUser go
     * back unchanged. A response with a null error code counts as success; a non-null error code
     * or a request error counts as failure. Both outcomes are delivered on the main thread.
     */
    private void updateUserAvatar(UserEntity userEntity, final UpdateCallback callback) {
        LogUtil.debug("修改用户信息");
        ApiClient.getInstance().createService(UserService.class)
                .updateInfo(userEntity.getNickname(), userEntity.getSignature(), userEntity.getSex(), userEntity.getAvatar())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseEntity>() {
                    @Override
                    public void accept(@NonNull BaseEntity baseEntity) throws Exception {
                        if (baseEntity.getErrorCode() == null) {
                            LogUtil.debug("返回头像地址成功");
                            callback.onSuccess();
                        } else {
                            callback.onFailure();
                            LogUtil.error("返回头像地址失败" + baseEntity.getError());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {

                        callback.onFailure();
                        LogUtil.error(throwable, "返回头像地址失败");
                    }
                });
    }
}
