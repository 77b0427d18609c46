/*
 * Search input that pushes the typed query and a per-type search history to a WebView page.
 * setWebView registers the page and the type, derives the history key and sends the current state.
 * After that, clearing the field, setting text or pressing Enter calls search, which sends the
 * text plus the stored history as JSON through InterfaceModule. Enter also runs querySearch, which
 * keeps a most-recent-first history of at most four entries in the KeyValueStore. The filter area
 * opens a CircleFilterPopup aligned to the arrow or to a view the caller chooses.
 */
package com.brilaria.zxy.presentation.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brilaria.zxy.R;
import com.brilaria.zxy.modules.InterfaceModule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.grandcentrix.tray.core.ItemNotFoundException;

import unnamed.AppSettings;
import unnamed.CircleFilterPopup;
import unnamed.JsonHelper;
import unnamed.KeyValueStore;

public class SearchBar extends RelativeLayout {

  public static final String TYPE_CIRCLE = "circle";

  public static final String TYPE_ARTICLE = "article";

  public static final String TYPE_USER = "user";

  public static final String TYPE_MINI_APP = "mini_app";

  private WebView mWebView;
  /**
   * Until setWebView is called, type is "default" and history_key is "search_history_default"; the
   * key is built only here and in setWebView, so both must change together.
   */
  private String type = "default";
  private String history_key = "search_history_" + type;

  private ImageButton mArrowIB, mClearIB;
  private TextView mFilterTitleTV;
  private RelativeLayout mFilterRL;
  private EditText mSearchET;
  private KeyValueStore preferences;
  private CircleFilterPopup mPopupMenu;
  private View.OnClickListener listener;

  private View mPopupMenuTopView;

  public SearchBar(Context context) {
    super(context);
    init();
  }

  public SearchBar(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public SearchBar(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  public SearchBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    init();
  }

  private void init() {
    LayoutInflater.from(getContext()).inflate(R.layout.widget_search_bar, this);
    preferences = AppSettings.getInstance().getStore();

    setBackground(getContext().getDrawable(R.drawable.bg_search_bar));

    mPopupMenu = new CircleFilterPopup(getContext());
    mSearchET = findViewById(R.id.search_et);
    mFilterRL = findViewById(R.id.filter);
    mFilterTitleTV = findViewById(R.id.filter_title);
    mArrowIB = findViewById(R.id.filter_arrow);
    mClearIB = findViewById(R.id.clear);

    // 文本输入区域
    mSearchET.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {


        if (s.length() == 0) {
          // 清空按钮
          mClearIB.setVisibility(View.INVISIBLE);
        } else {
          mClearIB.setVisibility(View.VISIBLE);
        }
      }

      @Override
      public void afterTextChanged(Editable s) {

      }
    });

    mClearIB.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        // Clearing runs search again, so the page receives empty text along with the stored
        // history.
        mSearchET.setText("");
        search();
      }
    });

    mFilterRL.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        showPopupMenu();
      }
    });


    //setup a hardware-Enter-key listener
    mSearchET.setOnKeyListener(new OnKeyListener() {
      @Override
      public boolean onKey(View v, int keyCode, KeyEvent keyEvent) {
        // Acting only on ACTION_DOWN runs one query per Enter press, not a second one on key-up;
        // returning false leaves the event to the EditText's own handling.
        if ((keyEvent.getAction() == KeyEvent.ACTION_DOWN) &&
          (keyCode == KeyEvent.KEYCODE_ENTER)) {
          InputMethodManager imm = (InputMethodManager)getContext().getSystemService(
            Context.INPUT_METHOD_SERVICE);
          imm.hideSoftInputFromWindow(mSearchET.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
          querySearch();
        }
        return false;
      }
    });
  }

  /**
   * @param popupMenuTopView 如果不为null，则弹出菜单对齐到该View，否则对齐到箭头
   */
  public void setPopupMenuTopAlign(View popupMenuTopView) {
    mPopupMenuTopView = popupMenuTopView;
  }

  private void showPopupMenu() {
    if (mPopupMenuTopView == null) {
      mPopupMenu.show2(mArrowIB);
    } else {
      mPopupMenu.show2(mPopupMenuTopView);
    }
  }

  public void setFilterMenuVisibility(int visibility) {
    // Only the three View visibility constants are handled, and any other value changes nothing.
    // Hiding in either form first dismisses an open popup so it does not stay over a hidden
    // filter.
    switch (visibility) {
      case View.VISIBLE:
        mArrowIB.setVisibility(View.VISIBLE);
        mFilterRL.setVisibility(View.VISIBLE);
        mFilterTitleTV.setVisibility(View.VISIBLE);
        break;
      case View.INVISIBLE:
        mPopupMenu.dismiss();
        mArrowIB.setVisibility(View.INVISIBLE);
        mFilterRL.setVisibility(View.INVISIBLE);
        mFilterTitleTV.setVisibility(View.INVISIBLE);
        break;
      case View.GONE:
        mPopupMenu.dismiss();
        mArrowIB.setVisibility(View.GONE);
        mFilterRL.setVisibility(View.GONE);
        mFilterTitleTV.setVisibility(View.GONE);
        break;
    }
  }


  public void querySearch() {
    // search runs before the history is updated, so the page receives the history as it stood
    // before this query.
    search();
    String history = "[]";
    try {
      history = preferences.getString(history_key);
      // Stored history counts as absent when it is null, "[]" or empty. In that case the else
      // branch stores just the current query, or writes the read value back unchanged if the query
      // is empty.
      if (history != null && !history.equals("[]") && !history.equals("")) {
        List<String> historyList = new JsonHelper().fromJson(history, ArrayList.class);
        historyList.remove("");
        // 产生空位置
        int size = historyList.size();
        // Shift in place: with [a,b,c], the last item is duplicated to give [a,b,c,c], the loop
        // copies down the first four slots to give [a,a,b,c], and slot 0 then becomes "" as a
        // placeholder.
        historyList.add(size, historyList.get(size - 1));
        // 最多只能有4项
        for (int i = Math.min(size + 1, 4) - 1; i > 0; i--) {
          historyList.set(i, historyList.get(i - 1));
        }
        historyList.set(0, "");
        //之前查询过的，先删掉
        String nowQuery = mSearchET.getText().toString();
        // A repeated query is moved up, not duplicated: with ["",a,b,c] and query b, slots 2 and 1
        // shift to give ["","",a,c], slot 0 gets b, and removing the first "" leaves [b,a,c].
        if (historyList.contains(nowQuery)) {
          int j = historyList.indexOf(nowQuery);
          for (int i = j; i > 0; i--) {
            historyList.set(i, historyList.get(i - 1));
          }

        }
        //填进去
        historyList.set(0, nowQuery);
        //删除未填入的空位
        historyList.remove("");
        //多于四项要删掉
        if (historyList.size() > 4) {
          for (int i = historyList.size() - 1; i >= 4; i--) {
            historyList.remove(i);
          }
        }
        history = new JsonHelper().toJson(historyList);
      } else {
        List<String> historyList = new ArrayList<>();
        // 第一次使用，直接填入
        if (!mSearchET.getText().toString().equals("")) {
          historyList.add(0, mSearchET.getText().toString());
          history = new JsonHelper().toJson(historyList);
        }
      }
      preferences.put(history_key, history);
    } catch (ItemNotFoundException e) {
      e.printStackTrace();
      // 第一次使用，直接填入
      if (!mSearchET.getText().toString().equals("")) {
        List<String> historyList = new ArrayList<>();
        historyList.add(0, mSearchET.getText().toString());
        history = new JsonHelper().toJson(historyList);
      }
      preferences.put(history_key, history);
    }
  }

  private void search() {
    if (mWebView != null) {
      Map<String, Object> map = new HashMap<>();
      map.put("text", mSearchET.getText().toString());
      // With no stored key, js stays "[]", so an empty history list is sent.
      String js = "[]";
      try {
        js = preferences.getString(history_key);
      } catch (ItemNotFoundException e) {
        e.printStackTrace();
      }
      List<String> array = new JsonHelper().fromJson(js, ArrayList.class);
      array.remove("");
      map.put("history", array);
      String json = new JsonHelper().toJson(map);
      InterfaceModule.search(mWebView, json);
    }
  }

  public void setWebView(WebView mWebView, String type) {
    this.mWebView = mWebView;
    this.type = type;
    // The key has to be rebuilt here because it was derived from the old type; for example, type
    // "article" gives "search_history_article", which keeps each type's history apart.
    history_key = "search_history_" + type;
    // init search data
    search();
  }

  public WebView getWebView() {
    return mWebView;
  }

  public EditText getSearchEdit() {
    return mSearchET;
  }

  public void setSearchText(String s) {
    mSearchET.setText(s);
    search();
  }

  public String getType() {
    return type;
  }
}
