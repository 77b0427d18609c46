/*
 * Shows a drop-down PopupWindow listing fixed circle categories in a RecyclerView; tapping a row
 * shows a toast with its label. The window, view and adapter are built on the first show2 call and
 * reused afterwards. dismiss does nothing when the window is not showing.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.brilaria.zxy.R;
import com.brilaria.zxy.presentation.adapter.SearchCircleFilterAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CircleFilterPopup {
    private Context mContext;
    private PopupWindow popupWindow;
    private View rootView;
    private RecyclerView filterList;
    private SearchCircleFilterAdapter adapter;

    /**
     * Labels are shown in this order; initData copies them into mData.
     */
    private String[] titles = new String[]{
            "全部圈子","校园","兴趣","社会","站务","其他"
    };
    private List<String> mData;

    public CircleFilterPopup(Context context) {
        mContext = context;
    }

    private void initPopup() {
        // Inflated with a null parent, so the root's size comes from the PopupWindow dimensions
        // given next.
        rootView = LayoutInflater.from(mContext).inflate(R.layout.view_circle_filter, null);
        popupWindow = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The later setOutsideTouchable(true) is the setting that holds. The non-null transparent
        // background is what lets an outside touch dismiss the window.
        popupWindow.setOutsideTouchable(false);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        // Focusable, so the popup takes key input and the back key can dismiss it.
        popupWindow.setFocusable(true);

        setupRecyclerView(mContext);
    }

    // 初始化分类菜单
    private void setupRecyclerView(Context context) {
        initData();
        filterList = (RecyclerView) rootView.findViewById(R.id.circle_rv);
        filterList.setLayoutManager(new LinearLayoutManager(context));
        // initPopup runs at most once per instance, so this branch creates the adapter on that
        // single call.
        if (adapter == null) {
            adapter = new SearchCircleFilterAdapter(mContext,mData, new SearchCircleFilterAdapter.ClickListener() {
                @Override
                public void onClick(int position) {
                    // mData is read at click time, so it reflects the list built by the latest
                    // initData call.
                    Toast.makeText(mContext, mData.get(position), Toast.LENGTH_SHORT).show();
                }
            });
            filterList.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    private void initData() {
        // Builds a new list on each call; the adapter keeps whichever list it was created with.
        mData = new ArrayList<>();
        mData.addAll(Arrays.asList(titles));
    }

    public void show2(View view) {
        if (popupWindow == null) {
            initPopup();
        }
        if (popupWindow != null && !popupWindow.isShowing()) {
            // The four-argument overload passes gravity 0 and needs API 19 or later.
            popupWindow.showAsDropDown(view, 0, 0, 0);
        }
    }

    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

}
