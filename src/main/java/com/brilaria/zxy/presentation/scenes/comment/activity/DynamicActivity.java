/*
 * Lets the user write a post for a circle and either publish it through ArticlePresenter or keep
 * it as a local draft. A post can have text, up to nine pictures and an optional schedule.
 * startEvent builds the picture grid and the listeners, asks for storage access, then reads the
 * launching intent, which may open the picker at once or load a stored draft. Picked pictures pass
 * through takeSuccess, getNoCompressImages and onCompress into selectedCompressPicturePaths, which
 * holds one entry for each entry of selectedPicturePaths, in the same order, and which sendArticle
 * uploads. Leaving through the top bar or the back key goes to showBottomDialog, which can call
 * saveDraft, and the presenter reports a publish back through postSuccess or postFail.
 */
package com.brilaria.zxy.presentation.scenes.comment.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.blankj.utilcode.util.FileUtils;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.compress.CompressImage;
import com.jph.takephoto.compress.CompressImageImpl;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;
import com.tencent.stat.StatService;
import com.brilaria.hybridge.type.WritableHBMap;
import com.brilaria.zxy.R;
import com.brilaria.zxy.data.entity.ArticleEntity;
import com.brilaria.zxy.data.entity.BaseEntity;
import com.brilaria.zxy.data.entity.DynamicScheduleEntity;
import com.brilaria.zxy.data.entity.ImageEntity;
import com.brilaria.zxy.data.greendao.ArticleEntityDao;
import com.brilaria.zxy.data.greendao.ImageEntityDao;
import com.brilaria.zxy.data.model.EmotionModel;
import com.brilaria.zxy.modules.EventModule;
import com.brilaria.zxy.presentation.adapter.MenuItemAdapter;
import com.brilaria.zxy.presentation.presenters.ArticlePresenter;
import com.brilaria.zxy.presentation.presenters.contracts.ArticleContract;
import com.brilaria.zxy.presentation.scenes.comment.Base.BaseTakePictureActivity;
import com.brilaria.zxy.presentation.scenes.comment.CustomView.ItemTouchHelperCallback;
import com.brilaria.zxy.presentation.scenes.comment.Fragment.DynamicBarFragment;
import com.brilaria.zxy.presentation.scenes.comment.adapter.DragRecyclerViewAdapter;
import com.brilaria.zxy.presentation.scenes.comment.adapter.IconListViewAdapter;
import com.brilaria.zxy.presentation.scenes.home.HomeActivity;
import com.brilaria.zxy.presentation.scenes.tool.PermissionsRequest;
import com.brilaria.zxy.presentation.scenes.tool.SearchActivity;
import com.brilaria.zxy.presentation.widget.LineDividerItemDecoration;
import com.brilaria.zxy.presentation.widget.OnRecyclerItemClickListener;
import com.brilaria.zxy.presentation.widget.TopBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ExtensionFields;
import unnamed.DaoSessionHolder;
import unnamed.Alerter;
import unnamed.HybridUrls;
import unnamed.ScreenUtils;
import unnamed.EmoticonUtils;
import unnamed.ImageLauncher;
import unnamed.WebViewUtils;

/**
 * Serves as the presenter's view: mArticlePresenter reports the end of a publish through
 * postSuccess or postFail.
 */
public class DynamicActivity extends BaseTakePictureActivity implements ArticleContract.View{

    @BindView(R.id.editText)       EditText editText;
    @BindView(R.id.frameLayout)    FrameLayout frameLayout;
    @BindView(R.id.scrollView)     ScrollView scrollView;
    @BindView(R.id.chooseCircle)   LinearLayout chooseCircle;
    @BindView(R.id.circleText)     TextView circleText;
    @BindView(R.id.rcv_img)        RecyclerView recyclerView;
    @BindView(R.id.scheduleLayout) RelativeLayout scheduleLayout;
    @BindView(R.id.btnDeleteSchedule)
    ImageView btnDeleteSchedule;
    @BindView(R.id.listview)
    ListView listView;

    /**
     * Posted through EventModule by saveDraft, and only when an existing draft was edited.
     */
    public final static String REFRESH_DRAFT_EVENT = "refreshDrafts";

    /**
     * Both request codes fit in 16 bits, and onActivityResult compares REQUEST_SCHEDULE against
     * the low 16 bits of the returned code.
     */
    public static final int REQUEST_SCHEDULE = 34561;
    public static final int REQUEST_CIRCLE = 34562;
    /**
     * Passed to the picker both when the intent asks for it and when the add cell of the grid is
     * tapped.
     */
    public static final int PICTURE_COUNT_LIMIT = 9;
    /**
     * Top bar title while an existing draft is edited; TAG_FOR_DYNAMIC is used for a new post.
     */
    private static final String TAG_FOR_DRAFT = "草稿";
    private static final String TAG_FOR_DYNAMIC = "发布内容";
    private static final HashMap<String, String> weekdays = new HashMap<>();
    static {
        weekdays.put("1", "周一");
        weekdays.put("2", "周二");
        weekdays.put("3", "周三");
        weekdays.put("4", "周四");
        weekdays.put("5", "周五");
        weekdays.put("6", "周六");
        weekdays.put("0", "周日");
    }
    /**
     * Index 0 is the prompt line, and indexes 1 to 3 match the save, discard and cancel positions
     * handled in showBottomDialog; the draft variant below uses the same layout.
     */
    private String[] dynamicBottomDialogText = {"是否保存草稿？", "保存", "不保存", "取消"};
    private String[] draftBottomDialogText = {"是否保存修改内容？", "保存", "不保存", "取消"};

    /**
     * "TakePhoto" makes takeCancel close the screen; takeSuccess sets it back to "Dynamic" so a
     * later cancel only refreshes the grid.
     */
    private String target = "Dynamic";  // "Draft", "TakePhoto"
    /**
     * Set while a publish is in progress; postSuccess shows the success alert only when this
     * dialog was created.
     */
    private Dialog loadingDialog;
    /**
     * -1 means a new post; any other value is the id of the local draft row being edited, and it
     * decides the title, the dialog text, whether postSuccess deletes the row and whether
     * saveDraft posts the refresh event.
     */
    private long  draftId = -1L;
    /**
     * Set by typing, picking pictures or choosing a circle; for a new post, showBottomDialog
     * closes without asking when it is still false.
     */
    private boolean isEditDraft= false;
    private String tag;
    /**
     * Width of one grid cell in pixels, computed in loadPicture.
     */
    private int itemWidth;

    private String circleName;
    /**
     * "" means no circle and blocks sendArticle; "default" is used when the intent or circle
     * result carries no id, and saveDraft stores it as "".
     */
    private String circleId = "";
    /**
     * Starts at 1 and is replaced by the draft's value; sendArticle and saveDraft use 3 while a
     * schedule is set.
     */
    private int type_id = 1;

    private boolean isSchedule = false;
    public String scheduleTitle = "";
    public String schedulePlace = "";
    /**
     * Start and end times are held in milliseconds: the schedule result gives seconds, and
     * sendArticle divides by 1000 again.
     */
    public long scheduleStartTime;
    public long scheduleEndTime;
    /**
     * Passed through unchanged from the schedule result into the extension fields and the draft's
     * schedule row.
     */
    public int scheduleStartDate;
    public int scheduleEndDate;
    /**
     * Filled from a loaded draft or rebuilt by saveDraft; null when no schedule is set.
     */
    public DynamicScheduleEntity scheduleEntity;
    /**
     * Image rows handed to the presenter by saveDraft; assigned only when at least one picture is
     * selected.
     */
    private List<ImageEntity> imageEntityList;

    private DynamicBarFragment dynamicBarFragment;
    private ArticlePresenter mArticlePresenter;
    private BottomSheetDialog dialog;


    private DragRecyclerViewAdapter adapter;
    /**
     * Original picture paths shown by the grid adapter; the string "add" stands for the
     * add-picture cell.
     */
    private final ArrayList<String> selectedPicturePaths = new ArrayList<>();
    /**
     * Paths that are viewed and uploaded, one for each entry of selectedPicturePaths and in the
     * same order: the compressed file where one exists, else the original path.
     */
    private final ArrayList<String> selectedCompressPicturePaths = new ArrayList<>();
    /**
     * Original path to compressed path for pictures already compressed, so that picking again only
     * compresses new pictures.
     */
    private final Map<String, String> originalToCompressMap = new HashMap<>();


    @Override
    protected int attachLayoutRes() {
        return R.layout.activity_dynamic;
    }

    @Override
    protected void initTakePhotoData() {
        // Gets the picker, turns on compression and resets images to an empty list. The upload
        // callback in sendArticle later reads the uploaded names from images.
        mTakePhoto = getTakePhoto();
        CropOptions cropOptions = new CropOptions.Builder()
                .setAspectX(1).setAspectY(1)
                .setWithOwnCrop(false)
                .create();
        CompressConfig compressConfig = new CompressConfig.Builder()
                .setMaxSize(1920*1080)
                .setMaxPixel(800)
                .create();
        mTakePhoto.onEnableCompress(null, true);
        images = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base onCreate runs first, so the presenter is created after the layout and
        // startEvent are set up by the base class.
        super.onCreate(savedInstanceState);

        StatService.trackCustomEvent(this, "send_article", "send_article");
        EmotionModel.setManager(this);
        mArticlePresenter = new ArticlePresenter(this);
        mArticlePresenter.attachView(this);

        // Asks for real-name verification before posting; a negative answer calls the bar
        // fragment.
        PermissionsRequest.ensureRealNameAuth(this, new PermissionsRequest.AuthenticatedCallback() {
            @Override
            public void onClickPositiveButton() {

            }

            @Override
            public void onClickNegativeButton() {
                dynamicBarFragment.isInterceptBackPress();
            }
        });
    }

    @Override
    protected void startEvent() {
        // loadPicture must run before parseIntent, because parseIntent and initDraftData call
        // resetRecyclerView, which needs the adapter.
        super.startEvent();
        loadPicture();

        if (circleName != null) circleText.setText(circleName);
        setClickListener();

        ArrayList<String> stringList = new ArrayList<>();
        stringList.add(Manifest.permission.READ_EXTERNAL_STORAGE);

        // Storage read access is needed to show the pictures, so a refusal closes the screen.
        new PermissionsRequest(this, new PermissionsRequest.PermissionCallback() {
            @Override
            public void onSuccess(Context context) {

            }

            @Override
            public void onFail() {
                finish();
            }
        }).requestPermissions(stringList);

        parseIntent(getIntent());

        // Chosen after parseIntent because draftId is only set there.
        tag = draftId == -1 ? TAG_FOR_DYNAMIC : TAG_FOR_DRAFT;
        mTopBar.setText(tag, "取消", "发布");
        if (editText == null) editText = scrollView.findViewById(R.id.editText);
        if (dynamicBarFragment == null) dynamicBarFragment = new DynamicBarFragment();
        // The bar fragment is given the scroll view and text field before it is added into
        // frameLayout.
        dynamicBarFragment.attachToView(scrollView, editText);

        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.frameLayout, dynamicBarFragment)
                .commit();
    }

    private void setClickListener() {
        chooseCircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseCircle();
            }
        });

        mTopBar.setOnLeftTextClickListener(new TopBar.OnItemClickListener() {
            @Override
            public void onClick(View view) {
                // The bar fragment gets the first chance to handle the cancel; the save prompt
                // appears only when it does not consume it.
                if (!dynamicBarFragment.isInterceptBackPress()) {
                    showBottomDialog();
                }
            }
        });

        mTopBar.setOnRightTextClickListener(new TopBar.OnItemClickListener() {
            @Override
            public void onClick(View v) {
                sendArticle();
            }
        });

        btnDeleteSchedule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setScheduleLayoutVisibility(false);
            }
        });

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit counts, including text set by initDraftData, because the listener is
                // added before parseIntent runs.
                isEditDraft = true;
            }
        });
    }

    private void chooseCircle() {
        // Opens the circle search page; the chosen circle comes back in onActivityResult under
        // REQUEST_CIRCLE.
        Intent intent = new Intent(this, SearchActivity.class);
        intent.putExtra("search_type", "circle");
        intent.putExtra("url", HybridUrls.selectCircleUrl);
        startActivityForResult(intent, REQUEST_CIRCLE);
    }

    private void sendArticle() {
        // A circle is required: circleId must be non-empty and a name must be known.
        if (circleId.equals("") || circleName == null) {
            Alerter.showInfoTitle("请选择圈子");
            return;
        }

        final String content = editText.getText().toString();

        // Whitespace alone does not count as content; a post with no text is accepted only when it
        // has at least one picture.
        if (EmoticonUtils.removeWhitespace(content).length() == 0 && selectedCompressPicturePaths.size() == 0) {
            Alerter.showInfoTitle("内容不能为空");
            return;
        }
        final ArticleEntity article = new ArticleEntity(type_id, content, circleId);

        // A schedule post uses type 3, with the title on the article and the other details in the
        // extension fields. Times go out in seconds, for example 3600000 ms becomes "3600".
        if (isSchedule) {
            article.setType_id(3);

            ExtensionFields extension = new ExtensionFields();
            article.setTitle(scheduleTitle);
            extension.put("place", schedulePlace);
            extension.put("start_time", String.valueOf(scheduleStartTime/1000L));
            extension.put("end_time", String.valueOf(scheduleEndTime/1000L));
            extension.put("start_date", scheduleStartDate);
            extension.put("end_date", scheduleEndDate);

            article.setExtension_field(extension.toString());
        }

        article.setAllow_comment(dynamicBarFragment.isCommentable());

        // Drops the add-cell marker so it is neither counted nor uploaded.
        if (selectedCompressPicturePaths.contains("add")) {
            selectedCompressPicturePaths.remove("add");
        }

        if (selectedCompressPicturePaths.size() > 0) {
            // Each compressed file is uploaded under "content/" with its bare file name.
            final ArrayList<String> uploadNames = new ArrayList<>();
            for (int i=0; i<selectedCompressPicturePaths.size(); i++) {
                uploadNames.add(FileUtils.getFileName(selectedCompressPicturePaths.get(i)));
            }

            uploadImages("content/", uploadNames, selectedCompressPicturePaths, new UploadCallback() {
                @Override
                public void onSuccess() {
                    // Builds the images JSON by hand. For the names a.jpg and b.jpg it gives
                    // {"images":["a.jpg","b.jpg"]}. Nothing is sent when images is empty after the
                    // upload.
                    if (images.size() > 0) {
                        String imgsStr = "{\"images\":[\"" + images.get(0) + "\"";
                        for (int i = 1; i < images.size(); i++) {
                            imgsStr += ",\"" + images.get(i) + "\"";
                        }
                        imgsStr += "]}";
                        article.setImages(imgsStr);

                        // The loading dialog is created on the UI thread because this callback may
                        // run on another thread.
                        DynamicActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadingDialog = WebViewUtils.showLoadingDialog(DynamicActivity.this);
                            }
                        });

                        mArticlePresenter.saveArticle(article);
                    }
                }

                @Override
                public void onFail() {
                    DynamicActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Alerter.showInfoTitle("图片上传失败");
                        }
                    });
                }
            });
        } else {
            // Without pictures the article is sent at once, and the loading dialog is shown only
            // after the presenter call returns.
            mArticlePresenter.saveArticle(article);
            loadingDialog = WebViewUtils.showLoadingDialog(this);
        }
    }

    @Override
    public void takeSuccess(TResult result) {
        isEditDraft = true;
        // Replaces the selection with the picker's original paths, then compresses only the
        // pictures that have no compressed copy yet.
        ArrayList<TImage> timagelist = result.getImages();
        ArrayList<String> pathlist = new ArrayList<>();
        for (int i = 0; i < timagelist.size(); i++) {
            pathlist.add(timagelist.get(i).getOriginalPath());
        }
        selectedPicturePaths.clear();
        selectedPicturePaths.addAll(pathlist);

        ArrayList<TImage> noCompressImages = getNoCompressImages(timagelist);
        onCompress(noCompressImages);

        target = "Dynamic";
    }

    @Override
    public void takeFail(TResult result, String msg) {
        super.takeFail(result, msg);
        Toast.makeText(this, "Error:" + msg, Toast.LENGTH_SHORT).show();
        // Refreshes the grid so that the add cell, removed before the picker opened, is shown
        // again.
        resetRecyclerView();
    }

    @Override
    public void takeCancel() {
        super.takeCancel();
        // When the screen was opened only to take photos, cancelling the picker closes it.
        if (target.equals("TakePhoto")) {
            finish();
        } else {
            resetRecyclerView();
        }
    }

    private void loadPicture() {
        // Three columns share the screen width minus 30 dp. For example, a 1080 px screen at
        // density 3 gives (1080 - 90) / 3 = 330 px per cell.
        itemWidth = (ScreenUtils.getScreenWidth(this) - ScreenUtils.dp2px(this, 30)) / 3;

        adapter = new DragRecyclerViewAdapter(this, selectedPicturePaths, itemWidth, new DragRecyclerViewAdapter.ItemClickListener() {
            @Override
            public void onDelete(int position) {
                // Removes the same position from the compressed list so that the two lists stay in
                // step.
                selectedCompressPicturePaths.remove(position);
            }

            @Override
            public void onShowImage(int position) {
                // The add cell opens the picker with the current selection, minus the marker, as
                // already chosen pictures, up to nine in total.
                if (adapter.getItem(position).equals("add")) {
                    //添加图片
                    selectedPicturePaths.remove("add");
                    initTakePhotoData();
                    mTakePhoto.onPickMultipleWithCamera(PICTURE_COUNT_LIMIT, selectedPicturePaths);
                } else {
                    //看图
                    ArrayList<String> mPicList = new ArrayList<>();
                    // The viewer shows the compressed paths without the marker, starting at the
                    // tapped position.
                    mPicList.addAll(selectedCompressPicturePaths);
                    if (mPicList.contains("add")) mPicList.remove("add");
                    ImageLauncher.startImageViewer(DynamicActivity.this, mPicList, position, false);
                }
            }
        });

        recyclerView.setLayoutManager(new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        // Turns off change animations so that refreshed cells redraw in place without a
        // cross-fade.
        recyclerView.getItemAnimator().setChangeDuration(0);
        ((DefaultItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        // The drag callback gets both path lists along with the adapter.
        ItemTouchHelperCallback callback = new ItemTouchHelperCallback(adapter, selectedCompressPicturePaths, selectedPicturePaths);
        final ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(recyclerView);

        recyclerView.addOnItemTouchListener(new OnRecyclerItemClickListener(recyclerView) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {

            }

            @Override
            public void onItemLongClick(RecyclerView.ViewHolder vh) {
                //如果点击的是最后一个，无反应
                if (vh.getLayoutPosition() != (selectedPicturePaths.size() -1)) {
                    itemTouchHelper.startDrag(vh);
                }
            }
        });
    }

    @Override
    public void postSuccess(BaseEntity result){
        // A published draft is removed from local storage, and the home screen is flagged to
        // reload its content.
        if (draftId != -1) {
            DaoSessionHolder.getDaoSession().getArticleEntityDao().deleteByKey(draftId);
            HomeActivity.isNeedRefreshContent = true;
        }


        if (loadingDialog != null) {
            loadingDialog.dismiss();
            Alerter.showSuccessTitle("发布成功");
        }

        // RESULT_OK tells the caller that a post was published.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void postFail(String tip) {
        setResult(RESULT_CANCELED);
        // The screen stays open so the content can be sent again.
        if (loadingDialog != null) loadingDialog.dismiss();
        Alerter.showInfoTitle(tip);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EmotionModel.releaseManager();
        dynamicBarFragment.isInterceptBackPress();
    }

    @Override
    protected void parseIntent(Intent intent) {
        // "Draft" returns early, so its circle and pictures come from the stored row and not from
        // the intent extras.
        target = intent.getStringExtra("target");
        if (target != null) {
            switch (target) {
                case "Dynamic":
                    break;
                case "TakePhoto":
                    selectedPicturePaths.clear();
                    // Opens the multi-picker straight away, from an empty selection.
                    mTakePhoto.onPickMultiple(PICTURE_COUNT_LIMIT, selectedPicturePaths);
                    break;
                case "Draft":
                    // A missing article_id gives 0.
                    draftId = intent.getLongExtra("article_id", 0);
                    initDraftData(draftId);
                    return;
            }
        } else {
            target = "Dynamic";
        }

        circleId = intent.getStringExtra("circleId");
        // A launch without a circle uses "default", which sendArticle accepts only when a circle
        // name was also supplied.
        if (circleId == null) circleId = "default";
        circleName = intent.getStringExtra("circleName");

        String path = intent.getStringExtra("path");
        // A single picture passed in by path is used as both the original and the compressed
        // entry.
        if (path != null && !path.isEmpty()) {
            selectedPicturePaths.clear();
            selectedPicturePaths.add(path);
            selectedCompressPicturePaths.clear();
            selectedCompressPicturePaths.add(path);
            resetRecyclerView();
        }
    }

    private void initDraftData(Long draftId) {
        ArticleEntity draft = DaoSessionHolder.getDaoSession().getArticleEntityDao().queryBuilder()
                .where(ArticleEntityDao.Properties.idProperty.eq(draftId))
                .unique();

        // When no row matches, the screen stays open as a blank new post, with RESULT_CANCELED
        // set.
        if (draft == null) {
            setResult(RESULT_CANCELED);
            return;
        }

        type_id = draft.getType_id();
        editText.setText(draft.getContent());
        EmotionModel.setManager(this);
        // Turns emoticon codes in the restored text back into images.
        EmoticonUtils.replaceEmoticonsWithImages(editText);

        // Drafts saved without a circle store "", so circleId stays "" and a circle must be chosen
        // before sending.
        if (!draft.getCircle_id().equals("")) {
            circleId = draft.getCircle_id();
            circleName = draft.getCircle_name();
            circleText.setText(circleName);
        }

        if (dynamicBarFragment == null) dynamicBarFragment = new DynamicBarFragment();
        dynamicBarFragment.setCommentable(draft.getAllow_comment());

        // A stored schedule restores all six fields and shows the schedule panel.
        if (draft.getSchedule() != null) {
            scheduleEntity = draft.getSchedule();
            scheduleTitle = scheduleEntity.getTitle();
            schedulePlace = scheduleEntity.getPlace();
            scheduleStartDate = scheduleEntity.getStartDate();
            scheduleEndDate =scheduleEntity.getEndDate();
            scheduleStartTime = scheduleEntity.getStartTime();
            scheduleEndTime = scheduleEntity.getEndTime();
            isSchedule = true;

            setScheduleLayoutVisibility(true);
        }

        if (draft.getImages() != null) {
            List<ImageEntity> imageEntities = draft.getImageEntities();
            selectedPicturePaths.clear();
            selectedCompressPicturePaths.clear();
            // Stored image URLs serve as both original and compressed paths, so they are not
            // compressed again.
            for (int i=0; i<imageEntities.size(); i++) {
                selectedPicturePaths.add(imageEntities.get(i).getUrl());
                selectedCompressPicturePaths.add(imageEntities.get(i).getUrl());
            }
        }

        // Refreshes the grid adapter, building it if needed, so it shows the pictures loaded from
        // the draft.
        if (adapter == null) loadPicture(); else resetRecyclerView();
    }

    @Override
    public void onBackPressedSupport() {
        // Back behaves like the top bar's cancel text.
        if (!dynamicBarFragment.isInterceptBackPress()) showBottomDialog();
    }

    private void showBottomDialog() {
        // The prompt appears only when there is text other than whitespace, or a picture, to lose;
        // otherwise the screen simply closes.
        if (EmoticonUtils.removeWhitespace(editText.getText().toString()).length() != 0 || selectedCompressPicturePaths.size() > 0) {
            ArrayList<String> strings = new ArrayList<>();
            ArrayList<String> colors = new ArrayList<>();
            ArrayList<Integer> sizes = new ArrayList<>();

            if (draftId == -1) {
                strings.addAll(Arrays.asList(dynamicBottomDialogText));
                // An untouched new post closes without asking.
                if (!isEditDraft) {
                    setResult(RESULT_CANCELED);
                    finish();
                    return;
                }
            } else {
                strings.addAll(Arrays.asList(draftBottomDialogText));
            }
            for (int i = 0; i < 4; i++) {
                colors.add("");
                sizes.add(0);
            }
            // Index 2 ("don't save") is red and index 0, the prompt, uses size 12; the other
            // entries keep an empty colour and size 0.
            colors.set(2, "#e7120a");
            sizes.set(0, 12);

            dialog = new BottomSheetDialog(this);
            dialog.setCancelable(true);
            View dialogLayout = LayoutInflater.from(this).inflate(R.layout.widget_container_menu, null);
            RecyclerView recyclerView = dialogLayout.findViewById(R.id.menu_rv);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.addItemDecoration(new LineDividerItemDecoration(this));

            MenuItemAdapter adapter = new MenuItemAdapter(this, strings, colors, sizes, new MenuItemAdapter.ClickListener() {
                @Override
                public void onClick(int position) {
                    // Position 0 is the prompt line and does nothing; 1 saves the draft, 2
                    // discards and closes, 3 only closes the sheet.
                    switch (position) {
                        case 1:
                            saveDraft();
                            break;
                        case 2:
                            setResult(RESULT_CANCELED);
                            finish();
                            break;
                        case 3:
                            dialog.dismiss();
                            break;
                    }
                }
            });
            recyclerView.setAdapter(adapter);
            dialog.setContentView(dialogLayout);
            dialog.show();
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    private void saveDraft() {
        String content = editText.getText().toString();
        ArticleEntity draft;
        if (draftId == -1) {
            draft = new ArticleEntity(type_id, content);
        } else {
            // Editing an existing draft reloads its row and deletes its old image rows in one
            // transaction; the current pictures are then saved in their place.
            draft = DaoSessionHolder.getDaoSession().getArticleEntityDao().queryBuilder()
                    .where(ArticleEntityDao.Properties.idProperty.eq(draftId))
                    .unique();
            draft.setType_id(type_id);
            draft.setContent(content);

            List<ImageEntity> images = DaoSessionHolder.getDaoSession().getImageEntityDao().queryBuilder()
                    .where(ImageEntityDao.Properties.oid.eq(draft.getId()))
                    .list();
            DaoSessionHolder.getDaoSession().getImageEntityDao().deleteInTx(images);
        }
        // The "default" circle is stored as "", which initDraftData reads as no circle.
        if (!circleId.equals("default")){
            draft.setCircle_id(circleId);
            draft.setCircle_name(circleName);
        } else {
            draft.setCircle_id("");
            draft.setCircle_name("");
        }

        // scheduleEntity is rebuilt only while a schedule is set. Otherwise it is null and no
        // schedule is passed on.
        if (isSchedule) {
            draft.setType_id(3);
            draft.setTitle(scheduleTitle);
            scheduleEntity = new DynamicScheduleEntity(scheduleTitle, schedulePlace, scheduleStartTime, scheduleEndTime, scheduleStartDate, scheduleEndDate);
        }
        draft.setAllow_comment(dynamicBarFragment.isCommentable());

        // Removes the add-cell marker so it is not stored as an image.
        if (selectedPicturePaths.contains("add")) {
            selectedPicturePaths.remove("add");
        }
        // Clears the row's cached image list so that the next read returns the images saved now.
        draft.resetImageEntities();

        if (selectedPicturePaths.size() > 0) {
            imageEntityList = new ArrayList<>();
            for (int i=0; i<selectedPicturePaths.size(); i++) {
                String path = selectedPicturePaths.get(i);
                // Draft images keep the original paths, not the compressed ones, stored as both
                // name and URL.
                String name = FileUtils.getFileName(path);

                ImageEntity entity = new ImageEntity(name, path);
                imageEntityList.add(entity);
            }
        }

        mArticlePresenter.saveDraft(draft, scheduleEntity, imageEntityList);

        // Even a saved draft returns RESULT_CANCELED, because nothing was published.
        setResult(RESULT_CANCELED);
        if (draftId != -1) {
            WritableHBMap writableHBMap = new WritableHBMap.Impl();
            writableHBMap.putString("event", REFRESH_DRAFT_EVENT);
            EventModule.postTo(writableHBMap);
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1111) {
            dynamicBarFragment.isInterceptBackPress();
            finish();
        }

        // A chosen circle marks the post as edited; a result without an id falls back to
        // "default".
        if (requestCode == REQUEST_CIRCLE && resultCode == RESULT_OK) {
            isEditDraft = true;
            circleId = data.getStringExtra("circle_id");
            circleName = data.getStringExtra("circle_name");
            final boolean isNew = data.getBooleanExtra("is_new_created", false);

            if (circleId == null) circleId = "default";
            circleText.setText(circleName);

            if (isNew) {
                Toast.makeText(this, "圈子创建成功", Toast.LENGTH_SHORT).show();
            }
        } else if ((requestCode & 0xffff) == REQUEST_SCHEDULE && resultCode == RESULT_OK) {
            scheduleTitle = data.getStringExtra("title");
            // The schedule is applied only when the result carries a title.
            if (scheduleTitle != null) {
                isSchedule = true;

                schedulePlace = data.getStringExtra("place");

                scheduleStartTime = data.getIntExtra("start_time", 0);
                scheduleEndTime = data.getIntExtra("end_time", 0);
                scheduleStartDate = data.getIntExtra("start_date", 0);
                scheduleEndDate = data.getIntExtra("end_date", 0);

                // Seconds from the result become milliseconds, for example 3600 becomes 3600000,
                // because DateUtils formats milliseconds.
                scheduleStartTime = scheduleStartTime * 1000L;
                scheduleEndTime = scheduleEndTime * 1000L;

                setScheduleLayoutVisibility(true);
            }
        }
    }

    private void setScheduleLayoutVisibility(boolean visible) {
        if (visible) {
            ArrayList<Integer> iconList = new ArrayList<>();
            iconList.add(R.drawable.icon_schedule_title);
            iconList.add(R.drawable.icon_schedule_place);
            iconList.add(R.drawable.icon_schedule_time);

            ArrayList<String> itemList = new ArrayList<>();
            // The rows are title, place, start date with weekday, and "start -- end" times. Both
            // times are taken from scheduleStartTime and scheduleEndTime.
            itemList.add(scheduleTitle);
            itemList.add(schedulePlace);

            String dateItem = DateUtils.formatDateTime(this, scheduleStartTime, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR) + "  ";
            dateItem += DateUtils.formatDateTime(this, scheduleStartTime, DateUtils.FORMAT_SHOW_WEEKDAY);
            String timeItem = DateUtils.formatDateTime(this, scheduleStartTime, DateUtils.FORMAT_SHOW_TIME) + "  --  ";
            timeItem += DateUtils.formatDateTime(this, scheduleEndTime, DateUtils.FORMAT_SHOW_TIME);
            itemList.add(dateItem);
            itemList.add(timeItem);

            IconListViewAdapter adapter = new IconListViewAdapter(this, iconList, itemList);
            listView.setAdapter(adapter);
            listView.setBackground(new ColorDrawable(0x00000000));

            scheduleLayout.setVisibility(View.VISIBLE);

            // Tapping the panel or any of its rows asks the bar fragment to edit the schedule
            // again.
            scheduleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dynamicBarFragment.addSchedule();
                }
            });

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    dynamicBarFragment.addSchedule();
                }
            });
        } else {
            scheduleLayout.setVisibility(View.GONE);
            // Hiding the panel also clears the schedule fields, so sendArticle and saveDraft no
            // longer treat the post as a schedule.
            clearScheduleInfo();
        }
    }

    private void clearScheduleInfo() {
        isSchedule = false;
        scheduleTitle = "";
        schedulePlace = "";
        scheduleStartTime = 0;
        scheduleEndTime = 0;
        scheduleEndDate = 0;
        scheduleStartDate = 0;
        scheduleEntity = null;
    }

    private void resetRecyclerView() {
        // Needs the adapter built by loadPicture and lets it reload its paths.
        adapter.setPicturePaths();
    }

    private void onCompress(ArrayList<TImage> images) {
        // When every selected picture already has a compressed copy, only the compressed list is
        // rebuilt.
        if (images == null || images.size() <= 0) {
            //未选择图片，未执行压缩
            resetSelectCompressPictures();
            return;
        }
        // The progress dialog stays up until compression ends and cannot be closed by touching
        // outside it.
        final MaterialDialog alertDialog = new MaterialDialog.Builder(this)
                .content("正在压缩图片..")
                .progress(true, 100)
                .canceledOnTouchOutside(false)
                .build();
        alertDialog.show();
        //压缩
        CompressConfig config=new CompressConfig.Builder()
                .setMaxSize(1920*1080)
                .setMaxPixel(1200)
                .create();
        CompressImageImpl.of(this, config, images, new CompressImage.CompressListener() {
            @Override
            public void onCompressSuccess(ArrayList<TImage> images) {
                //更新map
                for (TImage image : images) {
                    // Records each new compressed file against its original so that later picks
                    // skip it.
                    originalToCompressMap.put(image.getOriginalPath(), image.getCompressPath());
                }
                resetSelectCompressPictures();
                alertDialog.dismiss();
            }

            @Override
            public void onCompressFailed(ArrayList<TImage> images, String msg) {
                //重置
                resetSelectCompressPictures();
                alertDialog.dismiss();
            }
        }).compress();
    }

    private void resetSelectCompressPictures() {
        // Appends without clearing, so getNoCompressImages, which clears the list, must run first.
        // The result has one entry for each original, in the same order.
        for (String originalPath : selectedPicturePaths) {
            String compressPath = originalToCompressMap.get(originalPath);
            selectedCompressPicturePaths.add(compressPath != null ? compressPath : originalPath);
        }
        resetRecyclerView();
    }

    private ArrayList<TImage> getNoCompressImages(ArrayList<TImage> images) {
        ArrayList<TImage> result = new ArrayList<>();
        Map<String, String> tmpMaps = new HashMap<>();
        // Keeps only the mappings for pictures still selected and returns the others. For example,
        // if A and B were compressed and the user now picks B and C, B's mapping stays and only C
        // is returned.
        tmpMaps.putAll(originalToCompressMap);
        //清空，重新添加
        originalToCompressMap.clear();
        selectedCompressPicturePaths.clear();
        if (images != null) {
            for (TImage image : images) {
                String originalPath = image.getOriginalPath();
                if (tmpMaps.containsKey(originalPath)) {
                    originalToCompressMap.put(originalPath, tmpMaps.get(originalPath));
                } else {
                    result.add(image);
                }
            }
        }
        return result;
    }
}
