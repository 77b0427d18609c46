// Stand-in for the Alibaba OpenIM SDK (a chat server's client; not served by any registry): only the members this app calls.
package com.alibaba.mobileim.kit.conversation;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.aop.AdviceBinder;
import com.alibaba.mobileim.aop.PointCutEnum;
import com.alibaba.mobileim.aop.custom.IMConversationListOperation;
import com.alibaba.mobileim.aop.custom.IMConversationListUI;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.LocalContactService;
import com.alibaba.mobileim.conversation.ConversationStore;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWCustomConversationBody;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWP2PConversationBody;
import com.alibaba.mobileim.kit.contact.YWContactHeadLoadHelper;
import com.alibaba.mobileim.ui.IYWConversationFragment;
import com.alibaba.mobileim.utility.IMSmilyCache;

import java.util.ArrayList;
import java.util.List;

/**
 * The conversation list page (YWIMKit.getConversationFragment): the kit's conversations in memory, pinned first,
 * shaped by the bound IMConversationListUI; taps and long presses go to the bound IMConversationListOperation.
 */
public class ConversationListFragment extends Fragment implements IYWConversationFragment {
    public static final String EXTRA_KIT_KEY = "extraKitKey";

    private YWIMKit mKit;
    private ConversationStore mStore;
    private IMConversationListUI mUI;
    private IMConversationListOperation mOperation;
    private final List<YWConversation> mConversations = new ArrayList<>();
    private final ConversationAdapter mAdapter = new ConversationAdapter();
    private final YWContactHeadLoadHelper mHeadLoadHelper = new YWContactHeadLoadHelper();
    private String mFilter = "";
    private EditText mSearchBox;
    private boolean mObserving;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            refreshAdapter();
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        mKit = YWAPI.findIMKit(args.getString(EXTRA_KIT_KEY));
        if (mKit != null) mStore = (ConversationStore) mKit.getConversationService();
        Object ui = AdviceBinder.getAdvice(PointCutEnum.CONVERSATION_FRAGMENT_UI_POINTCUT);
        mUI = ui instanceof IMConversationListUI ? (IMConversationListUI) ui : new IMConversationListUI(PointCutEnum.CONVERSATION_FRAGMENT_UI_POINTCUT);
        Object operation = AdviceBinder.getAdvice(PointCutEnum.CONVERSATION_FRAGMENT_OPERATION_POINTCUT);
        mOperation = operation instanceof IMConversationListOperation ? (IMConversationListOperation) operation
                : new IMConversationListOperation(PointCutEnum.CONVERSATION_FRAGMENT_OPERATION_POINTCUT);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        if (mUI.getCustomBackgroundResId() != 0) root.setBackgroundResource(mUI.getCustomBackgroundResId());

        if (!mUI.needHideTitleView(this)) {
            View title = mUI.getCustomConversationListTitle(this, context, inflater);
            if (title == null) {
                TextView text = new TextView(context);
                text.setGravity(Gravity.CENTER);
                text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                text.setPadding(0, dp(12), 0, dp(12));
                text.setText("消息");
                title = text;
            }
            root.addView(title);
        }
        if (mUI.enableSearchConversations(this)) {
            mSearchBox = new EditText(context);
            mSearchBox.setHint("搜索");
            mSearchBox.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    mFilter = s.toString().trim();
                    refreshAdapter();
                }
            });
            View searchView = mUI.getCustomSearchView(this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSearchBox.setVisibility(View.VISIBLE);
                    mSearchBox.requestFocus();
                }
            });
            if (searchView != null) {
                mSearchBox.setVisibility(View.GONE);
                root.addView(searchView);
            }
            root.addView(mSearchBox);
        }

        FrameLayout body = new FrameLayout(context);
        ListView list = new ListView(context);
        list.setAdapter(mAdapter);
        body.addView(list);
        View empty = mUI.getCustomEmptyViewInConversationUI(context);
        if (empty == null) {
            TextView text = new TextView(context);
            text.setGravity(Gravity.CENTER);
            text.setText("暂无会话");
            empty = text;
        }
        body.addView(empty, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        list.setEmptyView(empty);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mOperation.onItemClick(ConversationListFragment.this, mConversations.get(position));
            }
        });
        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                return mOperation.onConversationItemLongClick(ConversationListFragment.this, mConversations.get(position));
            }
        });
        root.addView(body, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshAdapter();
        mUI.onInitFinished(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mUI.onActivityCreated(savedInstanceState, this);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mStore != null && !mObserving) {
            mStore.registerObserver(mObserver);
            ((LocalContactService) mKit.getContactService()).registerObserver(mObserver);
            mObserving = true;
        }
        refreshAdapter();
    }

    @Override
    public void onResume() {
        super.onResume();
        mUI.onResume(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mObserving) {
            mStore.unregisterObserver(mObserver);
            ((LocalContactService) mKit.getContactService()).unregisterObserver(mObserver);
            mObserving = false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mUI.onDestroy(this);
    }

    @Override
    public void refreshAdapter() {
        mConversations.clear();
        if (mStore != null) {
            for (YWConversation conversation : mStore.getConversationList()) {
                if (mFilter.isEmpty() || name(conversation).contains(mFilter)) mConversations.add(conversation);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    private String name(YWConversation conversation) {
        String name = mOperation.getConversationName(this, conversation);
        if (!TextUtils.isEmpty(name)) return name;
        if (conversation.getConversationBody() instanceof YWP2PConversationBody) {
            IYWContact contact = ((YWP2PConversationBody) conversation.getConversationBody()).getContact();
            if (!TextUtils.isEmpty(contact.getShowName())) return contact.getShowName();
            IYWContact profile = mKit.getContactService().getContactProfileInfo(contact.getUserId(), contact.getAppKey());
            if (profile != null && !TextUtils.isEmpty(profile.getShowName())) return profile.getShowName();
            return contact.getUserId();
        }
        if (conversation.getConversationBody() instanceof YWCustomConversationBody) {
            return ((YWCustomConversationBody) conversation.getConversationBody()).getIdentity();
        }
        return conversation.getConversationId();
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private class ConversationAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mConversations.size();
        }

        @Override
        public Object getItem(int position) {
            return mConversations.get(position);
        }

        @Override
        public long getItemId(int position) {
            return mConversations.get(position).getConversationId().hashCode();
        }

        @Override
        public int getViewTypeCount() {
            return Math.max(0, mUI.getCustomItemViewTypeCount()) + 1;
        }

        @Override
        public int getItemViewType(int position) {
            int custom = Math.max(0, mUI.getCustomItemViewTypeCount());
            int type = mUI.getCustomItemViewType(mConversations.get(position));
            return type >= 0 && type < custom ? type : custom;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            YWConversation conversation = mConversations.get(position);
            int type = getItemViewType(position);
            if (type < Math.max(0, mUI.getCustomItemViewTypeCount())) {
                View custom = conversation.getConversationType() == YWConversationType.Custom
                        ? mUI.getCustomView(parent.getContext(), conversation, convertView, parent) : null;
                if (custom == null) {
                    custom = mUI.getCustomItemView(ConversationListFragment.this, conversation, convertView, position, mHeadLoadHelper, parent);
                }
                if (custom != null) return custom;
            }
            return defaultRow(conversation, parent.getContext());
        }
    }

    private View defaultRow(YWConversation conversation, Context context) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(dp(12), dp(10), dp(12), dp(10));
        if (conversation.isTop()) {
            String color = mUI.getCustomTopConversationColor();
            try {
                row.setBackgroundColor(Color.parseColor(color != null ? color : "#f2f2f2"));
            } catch (IllegalArgumentException e) {
                row.setBackgroundColor(Color.parseColor("#f2f2f2"));
            }
        }
        String name = name(conversation);
        int defaultHead = mOperation.getConversationDefaultHead(this, conversation);
        View head;
        if (defaultHead != 0) {
            android.widget.ImageView image = new android.widget.ImageView(context);
            image.setImageResource(defaultHead);
            head = image;
        } else {
            TextView initial = new TextView(context);
            initial.setGravity(Gravity.CENTER);
            initial.setBackgroundColor(Color.LTGRAY);
            initial.setText(name.isEmpty() ? "?" : name.substring(0, 1));
            head = initial;
        }
        row.addView(head, new LinearLayout.LayoutParams(dp(44), dp(44)));

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setPadding(dp(10), 0, dp(10), 0);
        TextView titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        titleView.setSingleLine(true);
        titleView.setText(name);
        View customTitle = mUI.getCustomConversationTitleView(this, conversation, null, titleView);
        texts.addView(customTitle != null ? customTitle : titleView);
        TextView contentView = new TextView(context);
        contentView.setSingleLine(true);
        contentView.setEllipsize(TextUtils.TruncateAt.END);
        YWMessage last = mStore.getLastMessage(conversation);
        if (last != null) {
            String summary = last.getMessageBody() != null && last.getMessageBody().getSummary() != null
                    ? last.getMessageBody().getSummary() : last.getContent();
            contentView.setText(IMSmilyCache.getInstance().getSmilySpan(context, summary == null ? "" : summary,
                    (int) (contentView.getTextSize() * 1.2f), false));
        }
        texts.addView(contentView);
        row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

        int unread = conversation.getUnreadCount();
        if (unread > 0) {
            TextView badge = new TextView(context);
            badge.setTextColor(Color.WHITE);
            badge.setBackgroundColor(Color.RED);
            badge.setPadding(dp(6), 0, dp(6), 0);
            badge.setText(unread > 99 ? "99+" : String.valueOf(unread));
            row.addView(badge);
        }
        return row;
    }
}
