package com.brilaria.zxy.presentation.scenes.schedule;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.blankj.utilcode.util.NetworkUtils;
import com.tencent.stat.StatService;
import com.brilaria.hybridge.type.WritableHBMap;
import com.brilaria.hybridge.view.HBBaseWebView;
import com.brilaria.zxy.R;
import com.brilaria.zxy.app.AppApplication;
import com.brilaria.zxy.data.entity.CurriculumEntity;
import com.brilaria.zxy.data.entity.GetCurriculumEntity;
import com.brilaria.zxy.data.greendao.CurriculumEntityDao;
import com.brilaria.zxy.modules.CurriculumModule;
import com.brilaria.zxy.presentation.scenes.common.WebViewActivity;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import unnamed.CurriculumQuery;
import unnamed.DaoSessionHolder;
import unnamed.ErrorHandlingObserver;
import unnamed.GetCurriculumUseCase;
import unnamed.WebViewUtils;
import unnamed.HybridUrls;
import unnamed.JsonHelper;
import unnamed.TopBarHelper;

/**
 * Web-view screen listing the user's curricula. Data reaches the page only after the JS bridge is
 * injected: it is fetched remotely when online, read locally otherwise, and read locally again if
 * the remote call fails.
 */
public class MySyllabusActivity extends WebViewActivity {
    // 标志当前是否已经展示了弹框
    private boolean mShowingAlert = false;

    @Override
    protected HBBaseWebView getWebView() {
        return new HBBaseWebView(this) {
            @Override
            public int containerLevel() {
                // The import page started from toImportCourse() is given the same container level,
                // 10.
                return 10;
            }
        };
    }

    private void attachObserver() {
        // Stored in a static field, so only the most recently attached instance receives
        // curriculum events; onDestroy() clears it.
        CurriculumModule.mCurriculumObserver1 = new Observer() {

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Object o) {
                handleCurriculumEvent((CurriculumModule.CurriculumEvent) o);
            }

            public void handleCurriculumEvent(CurriculumModule.CurriculumEvent curriculumEvent) {
                // Only the create event is acted on; every other event is ignored.
                switch (curriculumEvent) {
                    case create:
                        finish();
                        showAlert(getResources().getString(R.string.schedule_create_new_curriculum),
                                getResources().getString(R.string.schedule_import_curriculum),
                                new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        toImportCourse();
                                        dialog.dismiss();
                                    }
                                });
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        };
    }

    @Override
    protected void onDestroy() {
        // The static field holds an anonymous observer that references this activity, so it is
        // cleared here to stop the module keeping a destroyed activity.
        CurriculumModule.mCurriculumObserver1 = null;
        super.onDestroy();
    }

    @Override
    protected void startEvent() {
        mLoadUrl = HybridUrls.myCourseTableUrl;
        // 初始化导航条
        mTopBar.setVisibility(View.VISIBLE);
        mTopBar.setLeftIcon(getDrawable(R.drawable.icon_arrow_left));
        mTopBar.setTitle("所有课表");
        mTopBar.setRightTextColor("#00b7ee");
        mTopBar.setRightText("管理");

        // The observer is registered before super.startEvent() runs.
        attachObserver();
        super.startEvent();
    }

    @Override
    protected void doAfterInjectJS() {
        super.doAfterInjectJS();
        // Either branch ends in renderCurriculum(), because a remote failure falls back to
        // getLocal().
        if (NetworkUtils.isConnected()) {
            getRemote();
        } else {
            getLocal();
        }
    }

    private void getRemote() {
        new GetCurriculumUseCase().execute(new ErrorHandlingObserver<GetCurriculumEntity>(true) {
            @Override
            public void onNext(GetCurriculumEntity getCurriculumEntity) {
                handleRemoteCurriculum(getCurriculumEntity);
            }

            public void handleRemoteCurriculum(GetCurriculumEntity getCurriculumEntity) {
                // The base observer's handling runs before anything is rendered or stored.
                super.onNext(getCurriculumEntity);
                List<CurriculumEntity> curriculumList = getCurriculumEntity.getCurriculumList();
                // The remote list is rendered and saved as received; entries with status 3 are not
                // dropped here, unlike in getLocal().
                renderCurriculum(curriculumList);
                // Saves the whole list in one transaction after the page already has it.
                DaoSessionHolder.getDaoSession().getCurriculumEntityDao().saveInTx(curriculumList);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                getLocal();
            }
        });
    }

    private void getLocal() {
        CurriculumQuery<CurriculumEntity> query = DaoSessionHolder.getDaoSession().getCurriculumEntityDao().queryBuilder();

        // Only the current user's curricula, in ascending createTime order.
        List<CurriculumEntity> curriculumList = query
                .where(CurriculumEntityDao.Properties.uuid.eq(AppApplication.getCurrentUser().getUuid()))
                .orderBy(CurriculumEntityDao.Properties.createTime).list();

        // The loop walks this copy and removes from the original, so removals never shift the
        // indices being read. Example: [a(1), b(3), c(3)] leaves [a].
        ArrayList<CurriculumEntity> cloneCurriculum = new ArrayList<>();
        cloneCurriculum.addAll(curriculumList);

        // 去掉状态为 3 的课表
        for (int index = 0, len = cloneCurriculum.size(); index < len; index++) {
            CurriculumEntity curriculumEntity = cloneCurriculum.get(index);
            if (curriculumEntity.getStatus() == 3) {
                curriculumList.remove(curriculumEntity);
            }
        }

        // Posted on the top bar, so it runs on the UI thread 200 ms later rather than
        // synchronously as in the remote path.
        mTopBar.postDelayed(new Runnable() {
            @Override
            public void run() {
                renderCurriculum(curriculumList);
            }
        }, 200);
    }

    private void renderCurriculum(List<CurriculumEntity> curriculumList) {
        JsonHelper jsonHelper = new JsonHelper();
        String adjustCurriculum = jsonHelper.toJson(curriculumList);
        CurriculumModule.renderCurriculum(mWebView, adjustCurriculum);
    }

    /**
     * The flag allows at most one dialog at a time. It is reset only by the two button callbacks,
     * so while it stays true every later call is ignored.
     */
    private void showAlert(String title, String content, final MaterialDialog.SingleButtonCallback positiveCallback) {
        if (!mShowingAlert) {
            mShowingAlert = true;
            new MaterialDialog.Builder(this)
                    .b(title)
                    .c(content)
                    .a(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // The caller's action runs before the flag is released.
                            positiveCallback.onClick(dialog, which);
                            mShowingAlert = false;
                        }
                    })
                    .e("取消")
                    .h(false)
                    .b(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            mShowingAlert = false;
                        }
                    })
                    .aq();
        }
    }

    /**
     * Opens the import page. Its top-bar settings are cached under the same key that is passed as
     * "top_bar_key", so the two values must match.
     */
    private void toImportCourse() {
        Intent intent = new Intent(this, WebViewActivity.class);

        intent.putExtra("url", HybridUrls.importCourseHtmlUrl);
        intent.putExtra("http_headers", WebViewUtils.buildSignedParams());
        intent.putExtra("page_type", false);
        intent.putExtra("container_level", 10);
        // A millisecond timestamp used as the key; two launches in the same millisecond would
        // share one cache entry.
        String timestamp = String.valueOf(System.currentTimeMillis());
        intent.putExtra("top_bar_key", timestamp);

        WritableHBMap topBar = new WritableHBMap.DefaultWritableHBMap();
        topBar.putString("left_icon", "back");
        topBar.putString("title", "导入课程");

        TopBarHelper.cachePageParams(timestamp, topBar);

        StatService.trackCustomEvent(this, "import_course");
        startActivity(intent);
    }
}
