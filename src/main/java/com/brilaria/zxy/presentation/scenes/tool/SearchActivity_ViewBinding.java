/*
 * Extends the base container's binding with the top bar and search bar of SearchActivity. The
 * super constructor binds the base fields first. unbind clears this class's fields before
 * delegating to the base, and a second unbind throws.
 */
package com.brilaria.zxy.presentation.scenes.tool;

import android.support.annotation.UiThread;
import android.view.View;

import com.brilaria.zxy.R;
import com.brilaria.zxy.presentation.base.BaseWebViewContainer_ViewBinding;
import com.brilaria.zxy.presentation.widget.SearchBar;
import com.brilaria.zxy.presentation.widget.TopBar;

import butterknife.internal.Utils;

public class SearchActivity_ViewBinding extends BaseWebViewContainer_ViewBinding {
  private SearchActivity target;

  @UiThread
  public SearchActivity_ViewBinding(SearchActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'mTopBar'", TopBar.class);
    target.mSearchBar = Utils.findRequiredViewAsType(source, R.id.search_bar, "field 'mSearchBar'", SearchBar.class);
  }

  @Override
  public void unbind() {
    SearchActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBar = null;
    target.mSearchBar = null;

    super.unbind();
  }
}
