/*
 * Customizes a chat page of the IM SDK through overridden hook methods. It opens tapped links and
 * image messages, and shows long-press menus for deleting, copying and switching audio output. It
 * offers dial, contact and copy actions for tapped numbers, and replaces the reply bar with album
 * and camera buttons in one-to-one chats. Share messages get a custom card: getCustomViewType
 * picks type_01, then getCustomView builds the card and routes its click through packCallObject
 * and PackCallClickListener to PluginManager. The static in-call flag is shared state: the
 * long-press menu toggles it and useInCallMode reports it.
 */
package com.brilaria.zxy.utils.ywsdk.custom;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.IMChattingPageOperateion;
import com.alibaba.mobileim.aop.model.ReplyBarItem;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageBody;
import com.alibaba.mobileim.kit.contact.YWContactHeadLoadHelper;
import com.facebook.drawee.view.SimpleDraweeView;
import com.brilaria.zxy.R;
import com.brilaria.zxy.app.AppApplication;
import com.brilaria.zxy.utils.ywsdk.activity.ChattingActivity;
import com.brilaria.zxy.utils.ywsdk.custom.message.SharingMessageBody;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.HybridUrls;
import unnamed.PluginManager;
import unnamed.ImageLauncher;
import unnamed.AppContext;

/**
 * 自定义会话界面
 */
public class ChattingOperationCustom extends IMChattingPageOperateion {
    /**
     * Chat kit taken from AppContext in the constructor; every conversation lookup by a message's
     * conversation id goes through it, for image loading and for deletion.
     */
    private YWIMKit mIMKit;
    /**
     * Static, so all instances and all chat pages share one value. It lives only in memory,
     * starting at false on each process start. Only the long-press menu of subtype 2 messages
     * flips it, and useInCallMode returns it.
     */
    private static boolean mUserInCallMode = false;  // 是否使用听筒模式

    // 拍照获取图片方式
    private static final int TAKE_PHOTO_FROM_CAMERA = 1;
    /**
     * getPhoto switches on these two values; any other value falls to its default branch and does
     * nothing.
     */
    private static final int TAKE_PHOTO_FROM_ALBUM = 2;

    // 识别不同 viewType
    private final int typeCount = 1;
    /**
     * The single custom view type: getCustomViewType returns it for share messages, getCustomView
     * builds the share card for it, and typeCount, returned by getCustomViewTypeCount, counts it.
     */
    private final int type_01 = 0;

    // 自定义回复栏按钮 id
    private final int CUSTOM_ITEM_ID_CAMERA = 1;
    /**
     * Ids given to the album and camera buttons built in getCustomReplyBarItemList.
     */
    private final int CUSTOM_ITEM_ID_ALBUM = 2;

    public ChattingOperationCustom(Pointcut pointcut) {
        super(pointcut);
        // Keeps whatever kit AppContext holds at construction; later lookups reuse this reference
        // instead of asking AppContext again.
        mIMKit = AppContext.getInstance().getIMKit();
    }

    @Override
    public boolean onUrlClick(Fragment fragment, YWMessage message, String url, YWConversation conversation) {
        String uri = url;
        if (!uri.startsWith("http")) {
            uri = "http://" + uri;
        }
        Intent browseIntent = new Intent(Intent.ACTION_VIEW);
        browseIntent.setData(Uri.parse(uri));
        fragment.startActivity(browseIntent);
        return true;
    }

    @Override
    public boolean onMessageClick(final Fragment fragment, final YWMessage message) {
        // Subtype 1 messages open a viewer over every message returned by loadAllImageMessage,
        // positioned on the tapped one; other subtypes keep the default behaviour.
        if (message.getSubType() == 1) {
            // 获取会话以及消息加载器，准备加载会话图片消息
            YWConversation conversation = mIMKit.getConversationService().getConversationByConversationId(message.getConversationId());
            // The load is asynchronous, so the viewer opens from the callback; onError and
            // onProgress do nothing, so a failed load opens no viewer.
            conversation.getMessageLoader().loadAllImageMessage(new IWxCallback() {
                @Override
                public void onSuccess(Object... objects) {
                    if (objects == null) {
                        return;
                    }
                    List<YWMessage> messages = (List<YWMessage>) objects[0];
                    // An empty result still opens the viewer, with the tapped message as its only
                    // entry at position 0.
                    if (messages != null && messages.isEmpty()) {
                        messages.add(message);
                    }
                    if (messages == null) {
                        return;
                    }
                    ArrayList<String> messageUrlList = new ArrayList<>(messages.size());
                    // Stays 0 if no loaded message matches the tapped one, so the viewer then
                    // starts on the first image.
                    int position = 0;
                    for (int i = 0; i < messages.size(); i++) {
                        YWMessage iMsg = messages.get(i);
                        messageUrlList.add(iMsg.getContent());
                        // A match needs both id and time to agree. With three loaded messages
                        // where the second matches, position becomes 1 and the viewer opens on
                        // that image.
                        if (iMsg.getMsgId() == message.getMsgId() && iMsg.getTime() == message.getTime()) {
                            position = i;
                        }
                    }
                    // 打开大图
                    ImageLauncher.startImageViewer(fragment.getActivity(), messageUrlList, position, true);
                }

                @Override
                public void onProgress(int i) {

                }

                @Override
                public void onError(int i, String s) {

                }
            });
            // Returns true right away, before the load finishes, so the default click handling is
            // skipped even if the load later fails.
            return true;
        }
        return super.onMessageClick(fragment, message);
    }


    @Override
    public boolean onMessageLongClick(final Fragment fragment, final YWMessage message) {
        final Activity context = fragment.getActivity();
        // With no host activity there is nothing to show a dialog on, so the long press is
        // reported as consumed.
        if (context == null) {
            return true;
        }
        final MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        // This unbraced if covers the whole if/else below, so a null message builds no menu and
        // reaches the return below as false.
        if (message != null)
            if (message.getSubType() == 66 || message.getSubType() == 17) {
                return true;
            } else {
                // Delete is always offered; copy only for subtype 0; the audio output toggle only
                // for subtype 2, labelled with the mode it would switch to.
                List<String> itemLabels = new ArrayList<>();
                itemLabels.add("删除消息");
                if (message.getSubType() == 0) {
                    itemLabels.add("复制");
                }
                if (message.getSubType() == 2) {
                    itemLabels.add(mUserInCallMode ? "使用扬声器模式" : "使用听筒模式");
                }
                final String[] items = new String[itemLabels.size()];
                itemLabels.toArray(items);
                // Looked up before the dialog opens; if it is null, choosing delete does nothing.
                final YWConversation conversation = mIMKit.getConversationService().getConversationByConversationId(message.getConversationId());
                builder.items(items)
                        .itemsColorRes(R.color.textMain)
                        .itemsCallback(new MaterialDialog.ListCallback() {
                            @Override
                            public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                                // Items are matched by label text, not position, since the menu
                                // length varies with the subtype.
                                if (which < items.length) {
                                    if ("删除消息".equals(items[which])) {
                                        if (conversation != null) {
                                            conversation.getMessageLoader().deleteMessage(message);
                                        }
                                    } else if ("复制".equals(items[which])) {
                                        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                                        String content = message.getMessageBody().getContent();
                                        // Empty or null content leaves the clipboard untouched.
                                        if (TextUtils.isEmpty(content)) {
                                            return;
                                        }
                                        if (clipboard != null) {
                                            // Failures from setPrimaryClip are printed and
                                            // swallowed, so the menu never crashes on copy.
                                            try {
                                                clipboard.setPrimaryClip(ClipData.newPlainText(null, content));
                                            } catch (NullPointerException e) {
                                                e.printStackTrace();
                                            } catch (IllegalStateException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    } else if ("使用扬声器模式".equals(items[which]) || "使用听筒模式".equals(items[which])) {
                                        // Flips the shared flag; useInCallMode reports the new
                                        // value, and the next menu shows the opposite label.
                                        mUserInCallMode = !mUserInCallMode;
                                    }
                                }
                            }
                        });
                builder.show();
            }
        // The menu is shown for every non-null message outside subtypes 66 and 17, but the press
        // counts as consumed only for subtypes 0 to 4; other subtypes return false after showing
        // it.
        return message != null &&
                (message.getSubType() == 0 ||
                        message.getSubType() == 4 ||
                        message.getSubType() == 1 ||
                        message.getSubType() == 3 ||
                        message.getSubType() == 2);
    }


    @Override
    public boolean onNumberClick(final Activity activity, final String phoneNumber, final View anchorView) {
        // Three fixed actions for a tapped phone number; the selection callback matches them by
        // label text.
        List<String> itemLabels = new ArrayList<>();
        itemLabels.add("呼叫");
        itemLabels.add("添加到手机通讯录");
        itemLabels.add("复制到剪贴板");
        final String[] items = new String[itemLabels.size()];
        itemLabels.toArray(items);
        final MaterialDialog dialog = new MaterialDialog.Builder(activity)
                .items(items)
                .itemsColorRes(R.color.textMain)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                        if (TextUtils.equals(items[which], "呼叫")) {
                            Intent intentDial = new Intent(Intent.ACTION_DIAL);
                            // ACTION_DIAL only fills the dialer with the number; the user still
                            // places the call.
                            intentDial.setData(Uri.parse("tel:" + phoneNumber));
                            activity.startActivity(intentDial);
                        } else if (TextUtils.equals(items[which], "添加到手机通讯录")) {

                            Intent intentAddContact = new Intent(Intent.ACTION_INSERT_OR_EDIT);
                            intentAddContact.setType("vnd.android.cursor.item/person");
                            intentAddContact.setType("vnd.android.cursor.item/contact");
                            intentAddContact.setType("vnd.android.cursor.item/raw_contact");
                            // The number is passed under the "phone" extra so the contact editor
                            // opens with it filled in.
                            intentAddContact.putExtra("phone", phoneNumber);
                            activity.startActivity(intentAddContact);

                        } else if (TextUtils.equals(items[which], "复制到剪贴板")) {
                            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                            if (clipboard != null) {
                                try {
                                    clipboard.setPrimaryClip(ClipData.newPlainText(null, phoneNumber));
                                } catch (NullPointerException e) {
                                    e.printStackTrace();
                                } catch (IllegalStateException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                })
                .dismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        // Redraws the tapped number's view once the dialog closes.
                        anchorView.invalidate();
                    }
                })
                .build();
        // The dialog was just built, so this check passes and the dialog is shown each time.
        if (!dialog.isShowing()) {
            dialog.show();
        }
        return true;
    }

    @Override
    public boolean useInCallMode(Fragment fragment, YWMessage ywMessage) {
        // Reports the flag toggled from the long-press menu, for the SDK to read when it plays an
        // audio message.
        return mUserInCallMode;
    }

    @Override
    public boolean showDefaultBarItems(YWConversation conversation) {
        // False, so the reply bar carries only the items returned by getCustomReplyBarItemList.
        return false;
    }

    @Override
    public List<ReplyBarItem> getCustomReplyBarItemList(final Fragment fragment, YWConversation conversation, List<ReplyBarItem> replyBarItemList) {
        // Built fresh on each call; the incoming replyBarItemList is not copied into it.
        List<ReplyBarItem> replyBarItems = new ArrayList<>();
        YWConversationType conType = conversation.getConversationType();
        // Only one-to-one conversations get buttons; every other conversation type gets an empty
        // list.
        if (conType == YWConversationType.P2P) {
            ReplyBarItem chooseImgBtn = new ReplyBarItem();
            chooseImgBtn.setItemId(CUSTOM_ITEM_ID_ALBUM);
            chooseImgBtn.setItemImageRes(R.drawable.plugin_openalbum);
            chooseImgBtn.setItemLabel("选择图片");
            chooseImgBtn.setOnClicklistener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getPhoto(TAKE_PHOTO_FROM_ALBUM, fragment.getActivity());
                }
            });
            // The album button goes first at index 0 and the camera button at index 1, fixing
            // their order in the bar.
            replyBarItems.add(0, chooseImgBtn);

            ReplyBarItem takePhotoBtn = new ReplyBarItem();
            takePhotoBtn.setItemId(CUSTOM_ITEM_ID_CAMERA);
            takePhotoBtn.setItemImageRes(R.drawable.plugin_takephoto);
            takePhotoBtn.setItemLabel("拍照");
            takePhotoBtn.setOnClicklistener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getPhoto(TAKE_PHOTO_FROM_CAMERA, fragment.getActivity());
                }
            });
            replyBarItems.add(1, takePhotoBtn);
        }
        return replyBarItems;
    }

    /**
     * 相机相关模块
     *
     * @param requestType 照片获取方式
     */
    private void getPhoto(int requestType, FragmentActivity activity) {
        // Both branches need the hosting FragmentActivity, passed from fragment.getActivity() at
        // click time.
        switch (requestType) {
            // 通过相机
            case TAKE_PHOTO_FROM_CAMERA: {
                // Permissions are requested, and the camera activity is started only once camera
                // permission is held.
                getPermissions(activity);
                // The permission request is asynchronous, so on a first tap without camera
                // permission this check fails and nothing starts; the user must tap again after
                // granting.
                if (Build.VERSION.SDK_INT >= 23 && ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {
                    break;
                }
                Intent intent = new Intent();
                intent.setAction("com.brilaria.zxy.presentation.scenes.comment.activity.CameraActivity.MY_CAMERA");
                intent.putExtra("target", "Chatting");
                // The camera screen is reached by an implicit intent action, and "target" tells it
                // the request comes from chatting. This class's onActivityResult returns false
                // without reading request code 618.
                activity.startActivityForResult(intent, 618);
                break;
            }
            // 通过图库
            case TAKE_PHOTO_FROM_ALBUM: {
                // The picker comes from ChattingActivity, so album clicks do nothing when another
                // activity hosts the chat.
                if (activity instanceof ChattingActivity) {
                    ChattingActivity chattingActivity = (ChattingActivity) activity;
                    chattingActivity.getTakePhoto().onPickMultiple(9, new ArrayList<>());
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * 检查权限申请
     */
    private void getPermissions(FragmentActivity activity) {
        // Runtime checks apply only from API 23. If any one of the three permissions is missing,
        // all three are requested together under request code 100.
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO)
                            != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA)
                            != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.RECORD_AUDIO,
                                Manifest.permission.CAMERA}, 100);
            }
        }
    }

    @Override
    public View getCustomUrlView(Fragment fragment, YWMessage ywMessage, String s, YWConversation ywConversation) {
        return null;
    }

    @Override
    public boolean needHideHead(int i) {
        return super.needHideHead(i);
    }

    @Override
    public boolean needHideName(int i) {
        return super.needHideName(i);
    }


    @Override
    public int getMessageShowAtLeftOrRight(Fragment fragment, YWMessage message, YWConversation conversation, String userId) {
        return 0;
    }

    @Override
    public boolean enableDoubleClickEnlargeMessageText(Fragment fragment) {
        return true;
    }

    @Override
    public String getCustomTimeString(Fragment fragment, YWConversation conversation, String s) {
        return "";
    }

    /**
     * Must count the custom types that getCustomViewType can return; here only type_01.
     */
    @Override
    public int getCustomViewTypeCount() {
        return typeCount;
    }

    @Override
    public boolean onSendButtonClick(Fragment fragment, YWConversation con, String text) {
        return false;
    }

    @Override
    public YWMessage ywMessageToSendWhenOpenChatting(Fragment fragment, YWConversation con, boolean forceSend) {
        return null;
    }

    @Override
    public String messageToSendWhenOpenChatting(Fragment fragment, YWConversation conversation) {
        return null;
    }

    @Override
    public int getFastReplyResId(YWConversation conversation) {
        return 0;
    }

    @Override
    public boolean onFastReplyClick(Fragment fragment, YWConversation conversation) {
        return false;
    }

    @Override
    public int getRecordResId(YWConversation conversation) {
        return 0;
    }

    @Override
    public boolean onRecordItemClick(Fragment fragment, YWConversation conversation) {
        return false;
    }

    @Override
    public String getSystemMessageContent(Fragment fragment, YWConversation conversation, String content) {
        return "";
    }

    @Override
    public boolean onActivityResult(int request, int response, Intent data, List<YWMessage> messageList) {
        return false;
    }


    @Override
    public int getCustomViewType(YWMessage message) {
        int viewType;
        // Subtype 8 always keeps the default view type, whatever its summary.
        if (message.getSubType() == 8){
            viewType = super.getCustomViewType(message);
            return viewType;
        }
        if (message.getSubType() == 66 || message.getSubType() == 17) {
            String summary = message.getMessageBody().getSummary();
            if (!TextUtils.isEmpty(summary)) {
                String sum = summary;
                // The switch compares the summary's hash code, then confirms with equals. Only a
                // summary exactly equal to "[分享]" on a subtype 66 or 17 message yields type_01.
                switch (sum.hashCode()) {
                    case 23514461:
                        if (sum.equals("[分享]")) {
                            viewType = type_01;
                            return viewType;
                        }
                        break;
                }
            }
        }
        // Every message that does not match a share card falls back to the SDK's view type.
        viewType = super.getCustomViewType(message);
        return viewType;
    }

    /**
     * 需要自定义的view改造
     *
     * @param message  当前消息
     * @return View 显示的view
     */
    @Override
    public View getCustomView(final Fragment fragment, final YWMessage message, View convertView,
                              int viewType, YWContactHeadLoadHelper helper) {

        final YWMessageBody ywMessageBody = message.getMessageBody();

        // Only share cards are built here; all other view types, and share cards that hit a null
        // pointer, go to the SDK's view.
        if (viewType == type_01) {

            // Unpacks the message content into its share payload; the card's fields are then read
            // from its share info JSON.
            final SharingMessageBody sharingMessageBody = SharingMessageBody.unpack(ywMessageBody.getContent());

            try {
                JSONObject shareInfo = sharingMessageBody.getShareInfo();
                // optString yields an empty string for missing keys, so the empty checks below
                // catch both missing and blank fields.
                final String type = shareInfo.optString("type");
                String titleStr = shareInfo.optString("title");
                String summary = shareInfo.optString("content");
                String imgUrl = shareInfo.optString("image_url");
                String label = shareInfo.optString("label");
                // An absent "hb_call" object leaves the card without a click action.
                JSONObject callJson = shareInfo.optJSONObject("hb_call");

                final SharingViewHolder sharingViewHolder;

                // A recycled view carries its holder as the tag; a new one is inflated and its
                // child views are looked up only once.
                if (convertView != null) {
                    sharingViewHolder = (SharingViewHolder) convertView.getTag();
                } else {
                    sharingViewHolder = new SharingViewHolder();
                    convertView = View.inflate(fragment.getActivity(),R.layout.view_chatting_message_sharing, null);
                    sharingViewHolder.sharingView = (ConstraintLayout) convertView.findViewById(R.id.sharing_view);
                    sharingViewHolder.title = (TextView) convertView.findViewById(R.id.title);
                    sharingViewHolder.contentText = (TextView) convertView.findViewById(R.id.content_text);
                    sharingViewHolder.contentImage = (SimpleDraweeView) convertView.findViewById(R.id.content_img);
                    sharingViewHolder.labelText = (TextView) convertView.findViewById(R.id.label);
                    convertView.setTag(sharingViewHolder);
                }

                // Each empty text field falls back to a default string resource, so the card never
                // shows a blank title, summary or label.
                if (TextUtils.isEmpty(titleStr)) {
                    sharingViewHolder.title.setText(R.string.share_native_title);
                } else {
                    sharingViewHolder.title.setText(titleStr);
                }
                if (TextUtils.isEmpty(summary)) {
                    sharingViewHolder.contentText.setText(R.string.share_default_summary);
                } else {
                    sharingViewHolder.contentText.setText(summary);
                }
                if (TextUtils.isEmpty(label)) {
                    sharingViewHolder.labelText.setText(R.string.share_native_label);
                } else {
                    sharingViewHolder.labelText.setText(label);
                }
                sharingViewHolder.contentImage.setImageURI(imgUrl);
                // Clears listeners left over from a recycled view, so a card without a call cannot
                // fire a previous message's action.
                sharingViewHolder.sharingView.setOnClickListener(null);
                sharingViewHolder.sharingView.setOnLongClickListener(null);

                // Without a call object or a type, the card is returned display-only, with no
                // click and no long-click menu.
                if (callJson == null || TextUtils.isEmpty(type)) {
                    return convertView;
                }

                String url = HybridUrls.pagesBaseUrl;

                try {
                    // Adds the base pages URL to the call parameters under "original_url"; a
                    // failure here is printed and the call is still packed.
                    callJson.put("original_url", url);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // packCallObject returns null on a JSON error, which leaves the card without a
                // click listener.
                String call = packCallObject(type, callJson);
                if (!TextUtils.isEmpty(call)) {
                    sharingViewHolder.sharingView.setOnClickListener(new PackCallClickListener(call));
                }

                // The card's long press offers only deletion, through the same conversation lookup
                // as the message long-press menu.
                sharingViewHolder.sharingView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        final MaterialDialog.Builder builder = new MaterialDialog.Builder(v.getContext());
                        List<String> itemLabels = new ArrayList<>();
                        itemLabels.add("删除消息");
                        final String[] items = new String[itemLabels.size()];
                        itemLabels.toArray(items);
                        final YWConversation conversation = mIMKit.getConversationService().getConversationByConversationId(message.getConversationId());
                        builder.items(items)
                                .itemsColorRes(R.color.textMain)
                                .itemsCallback(new MaterialDialog.ListCallback() {
                                    @Override
                                    public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                                        if (which < items.length) {
                                            if ("删除消息".equals(items[which])) {
                                                if (conversation != null) {
                                                    conversation.getMessageLoader().deleteMessage(message);
                                                }
                                            }
                                        }
                                    }
                                });
                        builder.show();
                        return true;
                    }
                });

                return convertView;
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        return super.getCustomView(fragment, message, convertView, viewType, helper);
    }

    /**
     * Caches the share card's child views; stored as the inflated view's tag so recycled views
     * skip the lookups.
     */
    class SharingViewHolder {
        ConstraintLayout sharingView;
        TextView title;
        TextView contentText;
        SimpleDraweeView contentImage;
        TextView labelText;

        private SharingViewHolder() {
        }
    }


    class PackCallClickListener implements View.OnClickListener {

        /**
         * The packed call JSON built by packCallObject, handed to PluginManager on each click.
         */
        private String content;

        private PackCallClickListener(@NonNull String content) {
            this.content = content;
        }

        @Override
        public void onClick(View v) {
            // Content equal to "参数有误" is shown as a toast instead of being sent to PluginManager.
            if (content.equals("参数有误")) {
                Toast.makeText(AppApplication.getInstance(), content, Toast.LENGTH_SHORT).show();
            } else {
                PluginManager.getInstance().callPlugin(v.getContext(), content);
            }
        }
    }


    /**
     * Wraps the call parameters for PluginManager under "parameters", with plugin "Interface".
     * Type "article_share" gives method "navigateTo"; any other type gives "openCircle". Returns
     * null if a put fails.
     */
    private String packCallObject(@NonNull String type, JSONObject callJson) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("parameters", callJson);
            jsonObject.put("plugin", "Interface");
            if (type.equals("article_share")) {
                jsonObject.put("method", "navigateTo");
            } else {
                jsonObject.put("method", "openCircle");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return jsonObject.toString();
    }
}
