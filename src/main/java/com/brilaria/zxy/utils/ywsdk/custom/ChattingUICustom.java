/*
 * Customizes the IM SDK chat screen by overriding hooks of its chat page UI base class: message
 * bubbles, the title bar, image masking, input panel plugins, the record button and the voice
 * playback frames. The SDK calls onStart, which captures a flag from the intent, and
 * onInitFinished, which stores the chat service that the added smiley button later needs. The
 * title bar's more button opens a popup menu. That menu fetches the peer's uuid and nickname into
 * the shared simpleUser field. The shield, unshield, delete and profile actions only run once that
 * fetch has filled it. Shielding and unshielding first call a server use case and then update the
 * SDK's local blacklist.
 */
package com.brilaria.zxy.utils.ywsdk.custom;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.IMChattingBizService;
import com.alibaba.mobileim.aop.custom.IMChattingPageUI;
import com.alibaba.mobileim.aop.model.YWInputViewPlugin;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWP2PConversationBody;
import com.alibaba.mobileim.fundamental.widget.RecordButton;
import com.alibaba.mobileim.kit.chat.presenter.ChattingDetailPresenter;
import com.alibaba.mobileim.kit.chat.widget.ChattingReplayBar;
import com.alibaba.mobileim.utility.AccountInfoTools;
import com.alibaba.mobileim.utility.YWIMImageUtils;
import com.alibaba.wxlib.util.IMPrefsTools;
import com.brilaria.hybridge.type.WritableHBMap;
import com.brilaria.zxy.R;
import com.brilaria.zxy.app.AppApplication;
import com.brilaria.zxy.data.entity.BaseEntity;
import com.brilaria.zxy.data.entity.GetUserInfoEntity;
import com.brilaria.zxy.data.entity.UserEntity;
import com.brilaria.zxy.presentation.widget.TopBar;
import com.brilaria.zxy.utils.ywsdk.activity.ChattingActivity;

import java.util.List;

import unnamed.AddToBlackListUseCase;
import unnamed.AppContext;
import unnamed.ErrorHandlingObserver;
import unnamed.GetUserInfoUseCase;
import unnamed.HybridUrls;
import unnamed.PluginManager;
import unnamed.RemoveFromBlackListUseCase;

/**
 * 聊天页面自定义：
 * 1.聊天功能的title可以自定义；
 * 2.输入框Panel可以增加自定义的plugin或者覆盖原有的plugin。
 */

public class ChattingUICustom extends IMChattingPageUI {

    /**
     * Created lazily on the first checked smiley click, then reused for every later click on this
     * instance.
     */
    private CustomFaceViewFragment faceViewFragment;
    /**
     * Null until onInitFinished runs; the smiley click handler dereferences it without a check.
     */
    private IMChattingBizService chattingBizService;
    /**
     * Written only by onStart from the intent extra; false before that.
     */
    private boolean mIsMyComputerConv;

    /**
     * Holds the peer's uuid and nickname for this instance. It is filled once by the user info
     * request in showPopupMenu and read by every menu action.
     */
    private UserEntity simpleUser = new UserEntity();

    /**
     * Only forwards the pointcut to the SDK base class; all other state is filled later by the
     * hooks.
     */
    public ChattingUICustom(Pointcut pointcut) {
        super(pointcut);
    }

    /**
     * 设置气泡背景样式
     *
     * @param conversation 会话
     * @param msg          消息对象
     * @param isSelf       是否是当前用户
     * @return 气泡背景
     */
    @Override
    public int getMsgBackgroundResId(YWConversation conversation, YWMessage msg, boolean isSelf) {
        // The message subtype picks the bubble. Subtypes 0 and 2 use the left or right bubble by
        // isSelf, and 1 and 4 get the transparent background on both sides. Subtype 66 uses the
        // white bubble only for the user's own messages, while received ones share the normal left
        // bubble. Any other subtype gets the SDK default, so a new subtype needs its own case here
        // to be restyled.
        switch (msg.getSubType()) {
            case 0:
            case 2:
                if (isSelf) {
                    return R.drawable.bg_right_message;
                } else {
                    return R.drawable.bg_left_message;
                }
            case 1:
            case 4:
                return R.drawable.meaasge_transparent_bg;
            case 66:
                if (isSelf) {
                    return R.drawable.bg_right_message_white;
                } else {
                    return R.drawable.bg_left_message;
                }
            default:
                return super.getMsgBackgroundResId(conversation, msg, isSelf);

        }
    }

    /**
     * 自定义聊天窗口Title部分<br>
     * 自定义后根据conversation适配文本<br>
     *
     * @param fragment     聊天窗口Fragment实例
     * @param context      标题栏Activity
     * @param inflater     视图填充器
     * @param conversation 当前会话
     * @return 自定义标题View
     */
    @Override
    public View getCustomTitleView(Fragment fragment, Context context, LayoutInflater inflater, final YWConversation conversation) {
        // The activity is read once here and captured by both click listeners below, so it must be
        // the activity hosting the fragment when the title is built.
        final FragmentActivity activity = fragment.getActivity();
        // A throwaway RelativeLayout parent with attachToRoot false lets the root's layout params
        // resolve without attaching the view; the caller places the returned view.
        View view = inflater.inflate(R.layout.view_chatting_title_bar, new RelativeLayout(context), false);
        /** 初始化view顶栏组件 */
        TopBar topBar = (TopBar) view.findViewById(R.id.top_bar);

        /** 初始化顶栏左侧按钮 */
        final AppCompatImageView backBtn = topBar.findViewById(R.id.left_icon);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setImageResource(R.drawable.icon_arrow_left);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back only works through ChattingActivity.onBackPressedSupport; in any other host
                // activity the button is visible but does nothing.
                if (activity instanceof ChattingActivity) {
                    ((ChattingActivity) activity).onBackPressedSupport();
                }
            }
        });

        /** 初始化顶栏标题部分 */
        TextView titleTextView = topBar.findViewById(R.id.title);

        // Only P2P conversations get a title; other conversation types keep whatever text the
        // layout provides.
        if (conversation.getConversationType() == YWConversationType.P2P) {
            YWP2PConversationBody body = (YWP2PConversationBody) conversation.getConversationBody();
            String showName = null;
            // Prefers the name on the conversation's own contact. If that is empty, it looks up
            // the profile by user id and app key through the contact service. If both are empty,
            // showName stays null and the title shows empty text.
            if (!TextUtils.isEmpty(body.getContact().getShowName())) {
                showName = body.getContact().getShowName();
            } else {
                YWIMKit ywimKit = AppContext.getInstance().getIMKit();
                IYWContact contact = ywimKit.getContactService().getContactProfileInfo(body.getContact().getUserId(), body.getContact().getAppKey());
                if (contact != null && !TextUtils.isEmpty(contact.getShowName())) {
                    showName = contact.getShowName();
                }
            }
            titleTextView.setText(showName);
        }

        /** 初始化顶栏右侧按钮 */
        final AppCompatImageView rightBtn = topBar.findViewById(R.id.right_icon);

        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setImageResource(R.drawable.icon_more);

        rightBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A new popup menu is built on every tap, so its item visibility is recomputed
                // from the blacklist state each time.
                showPopupMenu(activity, v, conversation);
            }
        });
        return view;
    }

    /**
     * Builds and shows the more menu for the peer of this conversation. userId is the short id
     * taken from the conversation id. The same id drives the blacklist check, the user info
     * request and the SDK blacklist calls, while the server use cases use simpleUser's uuid
     * instead.
     */
    private void showPopupMenu(final FragmentActivity context, View v, YWConversation conversation) {
        final YWIMKit imKit = AppContext.getInstance().getIMKit();
        final String userId = AccountInfoTools.getShortUserID(conversation.getConversationId());
        final PopupMenu popupMenu = new PopupMenu(context, v);
        popupMenu.getMenuInflater().inflate(R.menu.chatting_more_operations_menu, popupMenu.getMenu());
        // When the peer is already blacklisted, unshield is shown and shield hidden; otherwise the
        // visibility from the menu resource stays.
        if (imKit.getContactService().isBlackContact(userId, imKit.getIMCore().getAppKey())) {
            popupMenu.getMenu().findItem(R.id.menu_operation_unshield_user).setVisible(true);
            popupMenu.getMenu().findItem(R.id.menu_operation_shield_user).setVisible(false);
        }
        // The menu appears before user info arrives. Until the asynchronous request fills
        // simpleUser, the click listener below rejects every item.
        popupMenu.show();
        // The request is made only while no uuid is cached, so after the first success later menu
        // opens reuse the stored uuid and nickname.
        if (TextUtils.isEmpty(simpleUser.getUuid())) {
            new GetUserInfoUseCase().executeWith(new ErrorHandlingObserver() {
                @Override
                public void onNext(Object o) {
                    saveUserInfo((GetUserInfoEntity) o);
                }

                // Keeps only uuid and nickname. The uuid keys the blacklist requests and the
                // profile page data, and the nickname becomes that page's title.
                public void saveUserInfo(GetUserInfoEntity entity) {
                    super.onNext(entity);
                    simpleUser.setUuid(entity.getUuid());
                    simpleUser.setNickname(entity.getNickname());
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                }

            }, new GetUserInfoUseCase.GetUserInfoRequest(userId));
        }
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final MenuItem item) {
                // Every item, including delete all messages, is gated on the uuid; returning false
                // reports the click as unhandled.
                if (TextUtils.isEmpty(simpleUser.getUuid())) {
                    return false;
                } else {
                    switch (item.getItemId()) {
                        case R.id.menu_operation_shield_user:
                            // Shielding runs in two steps: the server use case keyed by uuid,
                            // then, only on its success, the SDK blacklist keyed by the short user
                            // id. A server error toasts failure and leaves the SDK list untouched.
                            // An SDK error toasts failure after the server call has already
                            // succeeded.
                            new AddToBlackListUseCase().executeWith(new ErrorHandlingObserver(true) {
                                @Override
                                public void onNext(Object o) {
                                    handleShieldSuccess((BaseEntity) o);
                                }

                                public void handleShieldSuccess(BaseEntity entity) {
                                    super.onNext(entity);
                                    imKit.getContactService().addBlackContact(userId, "YOUR_APP_KEY", new IWxCallback() {
                                        @Override
                                        public void onSuccess(Object... result) {
                                            // item is the shield entry that was tapped. Hiding it
                                            // and revealing unshield mirrors the swap done when
                                            // the menu opens, for this popup instance only.
                                            item.setVisible(false);
                                            popupMenu.getMenu().findItem(R.id.menu_operation_unshield_user).setVisible(true);
                                            Toast.makeText(context, R.string.tip_shield_user_success, Toast.LENGTH_SHORT).show();
                                        }

                                        @Override
                                        public void onError(int errCode, String description) {
                                            Toast.makeText(context, R.string.tip_shield_user_fail, Toast.LENGTH_SHORT).show();
                                        }

                                        @Override
                                        public void onProgress(int progress) {
                                            //暂时不做任何操作
                                        }
                                    });
                                }

                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);
                                    Toast.makeText(context, R.string.tip_shield_user_fail, Toast.LENGTH_SHORT).show();
                                }
                            }, new AddToBlackListUseCase.AddToBlackListRequest(simpleUser.getUuid()));
                            break;
                        case R.id.menu_operation_unshield_user:
                            // Mirrors shielding with the remove use case followed by
                            // removeBlackContact, with the same ordering and failure toasts.
                            new RemoveFromBlackListUseCase().executeWith(new ErrorHandlingObserver(true) {
                                @Override
                                public void onNext(Object o) {
                                    handleUnshieldSuccess((BaseEntity) o);
                                }

                                public void handleUnshieldSuccess(BaseEntity entity) {
                                    super.onNext(entity);
                                    imKit.getContactService().removeBlackContact(userId, "YOUR_APP_KEY", new IWxCallback() {
                                        @Override
                                        public void onSuccess(Object... result) {
                                            // item here is the unshield entry, so success swaps
                                            // visibility back to show shield.
                                            item.setVisible(false);
                                            popupMenu.getMenu().findItem(R.id.menu_operation_shield_user).setVisible(true);
                                            Toast.makeText(context, R.string.tip_unshield_user_success, Toast.LENGTH_SHORT).show();
                                        }

                                        @Override
                                        public void onError(int errCode, String description) {
                                            Toast.makeText(context, R.string.tip_unshield_user_fail, Toast.LENGTH_SHORT).show();
                                        }

                                        @Override
                                        public void onProgress(int progress) {
                                            //暂时不做任何操作
                                        }
                                    });
                                }

                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);
                                    Toast.makeText(context, R.string.tip_unshield_user_fail, Toast.LENGTH_SHORT).show();
                                }
                            }, new RemoveFromBlackListUseCase.RemoveFromBlackListRequest(simpleUser.getUuid()));
                            break;
                        case R.id.menu_operation_delete_all_message:
                            // Deletes every message of this conversation through its message
                            // loader, with no confirmation step.
                            conversation.getMessageLoader().deleteAllMessage();
                            break;
                        case R.id.menu_operation_check_personal_information:
                            // Opens the peer's profile page through the hybrid plugin bridge,
                            // using the cached uuid and nickname.
                            String userUUid = simpleUser.getUuid();
                            String userNickname = simpleUser.getNickname();

                            // The nested maps produce arguments {plugin, method, parameters},
                            // where parameters holds page_roof_align, data, url and a top_bar map.
                            // For example, uuid "u1" yields data "user_uuid=u1", and the nickname
                            // becomes top_bar's title.
                            WritableHBMap writableConfigMap = new WritableHBMap.DefaultWritableHBMap();
                            writableConfigMap.putString("page_roof_align", "normal");
                            writableConfigMap.putString("data", "user_uuid=" + userUUid);
                            writableConfigMap.putString("url", HybridUrls.userHomeUrl);
                            WritableHBMap writableTopBarMap = new WritableHBMap.DefaultWritableHBMap();
                            writableTopBarMap.putString("title", userNickname);
                            writableTopBarMap.putString("left_icon", "back");
                            writableTopBarMap.putString("right_icon", "more");
                            writableConfigMap.putHBMap("top_bar", writableTopBarMap);

                            WritableHBMap writableArgumentsMap = new WritableHBMap.DefaultWritableHBMap();
                            writableArgumentsMap.putString("plugin", "Interface");
                            writableArgumentsMap.putString("method", "navigateTo");
                            writableArgumentsMap.putHBMap("parameters", writableConfigMap);
                            // The whole argument map is passed as its toString form, so callPlugin
                            // receives a string rather than the map object.
                            PluginManager.getInstance().callPlugin(context, writableArgumentsMap.toString());
                            break;
                    }
                    // Returns true for every item id once the uuid is known, including ids without
                    // a case.
                    return true;
                }
            }
        });
    }


    /**
     * 用气泡背景对图片进行遮罩处理
     *
     * @param leftBitmap 处理之前的bitmap
     * @return 处理之后的bitmap
     */
    @Override
    public Bitmap processBitmapOfLeftImageMsg(Bitmap leftBitmap) {
        //构造接收消息图片边框的Bitmap
        Bitmap output = Bitmap.createBitmap(leftBitmap.getWidth(),
                leftBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        // The bubble comes from the SDK image cache or is decoded from the resource. Its
        // nine-patch chunk lets it stretch to the image size while keeping its edges.
        Bitmap bubbleBitmap = YWIMImageUtils.getFromCacheOrDecodeResource(R.drawable.image_background);
        // 产生可拉伸的NinePatch对象
        NinePatch bubbleNinePatch = new NinePatch(bubbleBitmap, bubbleBitmap.getNinePatchChunk(), null);
        //构造接收消息图片Canvas
        Canvas canvas = new Canvas(output);
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, leftBitmap.getWidth(), leftBitmap.getHeight());
        // The stretched bubble is drawn first and becomes the destination whose alpha defines the
        // final shape.
        bubbleNinePatch.draw(canvas, new RectF(0, 0, leftBitmap.getWidth(), leftBitmap.getHeight()));
        //设置图片的mask效果
        canvas.drawARGB(0, 0, 0, 0);
        // SRC_ATOP draws image pixels only where the bubble has alpha and keeps the bubble's
        // alpha, so the photo takes the bubble outline and everything outside stays transparent.
        // Source and destination rects are equal, so there is no scaling.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        canvas.drawBitmap(leftBitmap, rect, rect, paint);
        return output;
    }

    /**
     * 用气泡背景对图片进行遮罩处理
     *
     * @param rightBitmap 处理之前的bitmap
     * @return 处理之后的bitmap
     */
    @Override
    public Bitmap processBitmapOfRightImageMsg(Bitmap rightBitmap) {
        //构造发送消息图片边框的Bitmap
        Bitmap output = Bitmap.createBitmap(rightBitmap.getWidth(),
                rightBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        // Uses the same image_background drawable as the left variant, so sent and received images
        // share one outline.
        Bitmap bubbleBitmap = YWIMImageUtils.getFromCacheOrDecodeResource(R.drawable.image_background);
        // 产生可拉伸的NinePatch对象
        NinePatch bubbleNinePatch = new NinePatch(bubbleBitmap, bubbleBitmap.getNinePatchChunk(), null);
        //构造发送消息图片Canvas
        Canvas canvas = new Canvas(output);
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, rightBitmap.getWidth(), rightBitmap.getHeight());
        bubbleNinePatch.draw(canvas, new RectF(0, 0, rightBitmap.getWidth(), rightBitmap.getHeight()));
        //设置图片的mask效果
        canvas.drawARGB(0, 0, 0, 0);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        canvas.drawBitmap(rightBitmap, rect, rect, paint);
        return output;
    }

    /**
     * 修改左侧头像imageView和正文内容之外的区域
     *
     * @param fragment     聊天窗口的Fragment
     * @param conversation 当前聊天的会话
     * @param msg          当前需要处理的消息
     * @param parentView   消息所在的整体父view
     */
    @Override
    public void modifyLeftItemParentViewAfterSetValue(YWMessage msg, RelativeLayout parentView, Fragment fragment, YWConversation conversation) {
    }

    /**
     * 修改右侧头像imageView和正文内容之外的区域
     *
     * @param fragment     聊天窗口的Fragment
     * @param conversation 当前聊天的会话
     * @param msg          当前需要处理的消息
     * @param parentView   消息所在的整体父view
     */
    @Override
    public void modifyRightItemParentViewAfterSetValue(YWMessage msg, RelativeLayout parentView, Fragment fragment, YWConversation conversation) {
    }

    /**
     * 文件保存图片路径
     */
    @Override
    public String getImageSavePath(Fragment fragment, YWMessage message) {

        // 切换保存路径
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + AppApplication.getInstance().getResources().getString(R.string.app_name) ;
    }

    /**
     * 自定义输入框面板plugin效果
     *
     * @param fragment     聊天窗口的Fragment
     * @param conversation 当前会话
     * @param listDatas    当前plugin列表
     * @return 自定义输入框面板plugin列表
     */
    @Override
    public List<YWInputViewPlugin> adjustCustomInputViewPlugins(Fragment fragment, YWConversation conversation, List<YWInputViewPlugin> listDatas) {
        // A null or empty list is returned as it is, with no smiley button added.
        if (listDatas != null && listDatas.size() > 0) {
            for (YWInputViewPlugin yWInputViewPlugin : listDatas) {
                // The plugin with id 2 is hidden through setNeedHide rather than removed, so it
                // stays in the list.
                if (yWInputViewPlugin.getId() == 2) {
                    yWInputViewPlugin.setNeedHide(true);
                }
            }
            //新增一个自定义表情按钮并设置到第四个按钮的位置，实现自定义表情面板的效果。
            View view = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.view_chatting_plugin_custom_smiley, null);
            // The new plugin gets id 4, and setIndex below places it; its view is inflated without
            // a parent.
            YWInputViewPlugin smileyPlugin = new YWInputViewPlugin(view, 4);
            final AppCompatCheckBox smileyButton = (AppCompatCheckBox) view.findViewById(R.id.btn_smiley);

            smileyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //展开或者隐藏回复栏面板
                    if (smileyButton.isChecked()) {
                        // Relies on chattingBizService being set by onInitFinished before any
                        // click. Only a ChattingReplayBar can host the face panel; with any other
                        // reply bar, checking the button does nothing.
                        if (chattingBizService.getChattingReplyBar() instanceof ChattingReplayBar) {
                            // The fragment is built once with this button and reply bar, and is
                            // reused on later clicks even if either changes.
                            if (faceViewFragment == null) {
                                faceViewFragment = CustomFaceViewFragment.newInstance(smileyButton, (ChattingReplayBar) chattingBizService.getChattingReplyBar());
                            }
                            // Panel height comes from the stored keyboard height. A positive value
                            // such as 820 is used as it is; 0 or a negative value falls back to
                            // 600.
                            int height = IMPrefsTools.getIntPrefs(fragment.getContext(), "replybar_keybord_height");
                            if (height > 0) {
                                chattingBizService.getChattingReplyBar().showReplyFragment(faceViewFragment, height);
                            } else {
                                chattingBizService.getChattingReplyBar().showReplyFragment(faceViewFragment, 600);
                            }
                        }
                    } else {
                        // Unchecking returns to the keyboard and is not gated by the reply bar
                        // type check above.
                        chattingBizService.getChattingReplyBar().showKeyboard();
                    }
                }
            });
            smileyPlugin.setIndex(3);
            // Appends to the caller's own list and returns that same list, so the caller sees the
            // mutation.
            listDatas.add(smileyPlugin);
        }

        return listDatas;
    }

    /**
     * 聊天页面初始化完成
     *
     * @param service 当前PCP的出口， 自定义聊天面板可以调用此处的方法
     */
    @Override
    public void onInitFinished(IMChattingBizService service) {
        // Stores the service; the smiley click handler is its only reader here.
        this.chattingBizService = service;
    }

    /**
     * 修改聊天文本内容的颜色
     *
     * @param defaultColor
     * @return 返回自定义后的文本颜色
     */
    @Override
    public int getCustomTextColor(YWConversation conversation, boolean isReceiveMsg, int defaultColor) {
        // Passes the default color through unchanged for every conversation.
        return super.getCustomTextColor(conversation, isReceiveMsg, defaultColor);
    }

    @Override
    public void onStart(Fragment fragment, Intent arg, ChattingDetailPresenter presenter) {
        super.onStart(fragment, arg, presenter);
        // Reads the flag from the starting intent, which must be non-null, and falls back to false
        // when the extra is absent.
        mIsMyComputerConv = arg.getBooleanExtra("extraMyComputer", false);
    }

    /**
     * Reports the flag captured by onStart, or false if onStart has not run.
     */
    public boolean isMyComputerConv() {
        return mIsMyComputerConv;
    }

    @Override
    public int getDefaultHeadImageResId() {
        // The same avatar drawable is returned for every contact.
        return R.drawable.default_user_profile_picture;
    }

    @Override
    public int getRoundRectRadius() {
        // Radius 0 goes with isNeedRoundRectHead returning false below.
        return 0;
    }

    @Override
    public boolean isNeedRoundRectHead() {
        return false;
    }

    @Override
    public void onItemClick(IYWContact target, YWMessage message, Bitmap bitmap, String digest) {
        // Delegates unchanged to the SDK handling.
        super.onItemClick(target, message, bitmap, digest);
    }

    /**
     * 增加自定义表情和预览图背景
     *
     * @return 返回图片资源id
     */
    @Override
    public int getFaceViewBgResId() {
        // Returns 0 rather than a drawable id, whatever the state.
        return 0;
    }

    /**
     * 增加背景图
     */
    @Override
    public int getChattingBackgroundResId() {
        // Returns 0 rather than a drawable id for every conversation.
        return 0;
    }

    /**
     * 自定义更多选中按钮的背景资源Id
     */
    @Override
    public int getExpandViewCheckedBgResId() {
        // Paired with the unchecked drawable below; neither depends on the conversation.
        return R.drawable.button_plus_cheked;
    }

    /**
     * 自定义更多未选中按钮的背景资源Id
     */
    @Override
    public int getExpandViewUnCheckedBgResId() {
        return R.drawable.button_plus_uncheked;
    }

    /**
     * 自定义发送按钮的背景资源ID
     */
    @Override
    public int getSendButtonBgId() {
        // A fixed drawable, independent of conversation or input state.
        return R.drawable.button_send_background;
    }

    /**
     * 自定义语音输入状态下按钮的背景资源ID
     */
    @Override
    public int getVoiceViewBgResId() {
        // Paired with getKeyboardViewBgResId for the two input modes.
        return R.drawable.button_voice;
    }

    /**
     * 自定义键盘输入状态下按钮的背景资源ID
     */
    @Override
    public int getKeyboardViewBgResId() {
        return R.drawable.button_keyboard;
    }

    /**
     * 自定义绘制录音按钮
     */
    @Override
    public void onCustomDrawRecordButton(Canvas canvas, RecordButton button) {

        // Repaints the whole button on each call: a white fill, then a gray rounded rect, then a
        // white rounded rect on top. Together they leave a 4 px gray ring.
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setColor(Color.parseColor("#FFFFFF"));
        paint.setStrokeWidth(3);
        RectF rect = new RectF(0, 0, button.getWidth(), button.getHeight());
        canvas.drawRect(rect, paint);

        // Inset 24 px horizontally and 6 px vertically; a 300x100 button gives 24..276 by 6..94.
        RectF rect2 = new RectF(24, 6, button.getWidth() - 24, button.getHeight() - 6);
        paint.setColor(Color.parseColor("#606060"));
        canvas.drawRoundRect(rect2, 12, 12, paint);

        // Inset 4 px more on each side than the gray rect, so the same button gives 28..272 by
        // 10..90, leaving the ring visible.
        RectF rect3 = new RectF(28, 10, button.getWidth() - 28, button.getHeight() - 10);
        paint.setColor(Color.parseColor("#FFFFFF"));
        canvas.drawRoundRect(rect3, 9, 9, paint);

        // Text color and label are reset on every draw, so the label follows isLongPress at draw
        // time.
        button.setTextColor(Color.parseColor("#333333"));

        if (button.isLongPress()) {
            button.setText("松开 结束");
        } else {
            button.setText("按住 说话");
        }
    }

    /**
     * 自定义录音动画
     */
    @Override
    public void onSetAudioContentImage(ImageView iv, int newVolume, int isLeftRote) {
        // Only isLeftRote values 0 and 1 are handled; any other value leaves the current image
        // unchanged.
        if (isLeftRote == 0) {
            switch (newVolume) {
                // Volume 0 and 1 use the first two right frames; 2, 3 and every other value,
                // negatives included, show the third frame.
                case 0:
                    iv.setImageResource(R.drawable.right_audio_1_);
                    break;
                case 1:
                    iv.setImageResource(R.drawable.right_audio_2_);
                    break;
                case 2:
                    iv.setImageResource(R.drawable.right_audio_3_);
                    break;
                case 3:
                    iv.setImageResource(R.drawable.right_audio_3_);
                    break;
                default:
                    iv.setImageResource(R.drawable.right_audio_3_);
                    break;
            }
        } else if (isLeftRote == 1) {
            // Volume 0 uses audio_0 rather than a left frame, and values above 3 or below 0 show
            // the third left frame.
            switch (newVolume) {
                case 0:
                    iv.setImageResource(R.drawable.audio_0);
                    break;
                case 1:
                    iv.setImageResource(R.drawable.left_audio_1_);
                    break;
                case 2:
                    iv.setImageResource(R.drawable.left_audio_2_);
                    break;
                case 3:
                    iv.setImageResource(R.drawable.left_audio_3_);
                    break;
                default:
                    iv.setImageResource(R.drawable.left_audio_3_);
                    break;
            }
        }
    }

    /**
     * 隐藏回复bar
     */
    @Override
    public boolean needHideChattingReplyBar(YWConversation arg1) {
        // The reply bar stays visible for every conversation.
        return false;
    }

    /**
     * 隐藏标题
     */
    @Override
    public boolean needHideTitleView(Fragment arg1, YWConversation arg2) {
        // The title is never hidden, so getCustomTitleView is always relied on.
        return false;
    }

    @Override
    public boolean needAlignReplyBar() {
        // Returns true for every chat page.
        return true;
    }

    @Override
    public boolean needShowName(YWConversation conversation, boolean isReceiveMsg) {
        // Sender names are hidden for every conversation and direction.
        return false;
    }

    /**
     * 附加View
     *
     * @param fragment
     * @param arg1
     * @return
     */
    @Override
    public View getChattingFragmentCustomViewAdvice(Fragment fragment, Intent arg1) {
        // No extra view; this matches isUseChattingCustomViewAdvice returning false below.
        return null;
    }

    /**
     * 是否已经使用了CustomViewAdvice
     *
     * @param fragment
     * @param intent
     * @return
     */
    @Override
    public boolean isUseChattingCustomViewAdvice(Fragment fragment, Intent intent) {
        // Kept false, consistent with the null view returned above.
        return false;
    }

    /**
     * 消息长按菜单列表
     *
     * @param contact
     * @param msg
     * @return 菜单列表
     */
    @Override
    public List<String> getMenuList(IYWContact contact, YWMessage msg) {
        // Returns null for every contact and message rather than a custom list.
        return null;
    }

    @Override
    public int getCustomChattingReplyBarHeight() {
        // Returns 0 for every chat page rather than a custom height.
        return 0;
    }

    /**
     * 图片预览标题的点击事件
     */
    @Override
    public boolean onImagePreviewTitleButtonClick(Fragment arg1,
                                                  YWMessage ywMessage) {
        // Returns false for every click, so the preview title button is left to the SDK.
        return false;
    }
}
