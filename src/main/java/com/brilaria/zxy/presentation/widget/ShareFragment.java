/*
 * Bottom-sheet share dialog that shows a four-column grid of share targets and hands each tap to a
 * SharePresenter. The presenter is attached through setPresenter and drives the dialog through
 * performShowView and performHideView. isNeedView and isOnlyExternal set flags that onCreateView
 * reads, so they take effect only if set before the view is built. Both the grid's item list and
 * the click mapping depend on mIsOnlyExternal, which drops the first target and shifts the
 * positions. Info is a Parcelable holder for the shared content's type, URLs, title and summary.
 */
package com.brilaria.zxy.presentation.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brilaria.zxy.R;
import com.brilaria.zxy.presentation.adapter.ShareFragmentRecyclerAdapter;
import com.brilaria.zxy.presentation.presenters.contracts.ShareContract;

import unnamed.SharePresenter;

public class ShareFragment extends BottomSheetDialogFragment implements ShareContract.View {

  public static final String TAG = "SHARE_FRAGMENT";

  /**
   * When false, onCreateView still builds the grid but returns null, so the dialog gets no content
   * view from this fragment.
   */
  private boolean mIsNeedView = true;
  /**
   * When true, the friends target is left out of the grid.
   */
  private boolean mIsOnlyExternal = false;

  public static class Info implements Parcelable {
    String type;
    String sourceUrl;
    String imageUrl;
    String title;
    String summary;

    public Info(@NonNull String type, @NonNull String sourceUrl, String imageUrl, String title, String summary) {
      this.type = type;
      this.sourceUrl = sourceUrl;
      this.imageUrl = imageUrl;
      this.title = title;
      this.summary = summary;
    }

    /**
     * Fields are read in the same order writeToParcel writes them; changing one order without the
     * other mixes up the strings.
     */
    Info(Parcel in) {
      type = in.readString();
      sourceUrl = in.readString();
      imageUrl = in.readString();
      title = in.readString();
      summary = in.readString();
    }

    @Override
    public int describeContents() {
      return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
      dest.writeString(type);
      dest.writeString(sourceUrl);
      dest.writeString(imageUrl);
      dest.writeString(title);
      dest.writeString(summary);
    }


    public static final Creator<Info> CREATOR = new Creator<Info>() {
      @Override
      public Info createFromParcel(Parcel in) {
        return new Info(in);
      }

      @Override
      public Info[] newArray(int size) {
        return new Info[size];
      }
    };

    public String getSourceUrl() {
      return sourceUrl;
    }

    public String getImageUrl() {
      return imageUrl;
    }

    public String getTitle() {
      return title;
    }

    public String getSummary() {
      return summary;
    }

    @Override
    public String toString() {
      return "Info{" +
        "type='" + type + '\'' +
        ", sourceUrl='" + sourceUrl + '\'' +
        ", imageUrl='" + imageUrl + '\'' +
        ", title='" + title + '\'' +
        ", summary='" + summary + '\'' +
        '}';
    }
  }

  private SharePresenter presenter;

  @Override
  public void setPresenter(ShareContract.Presenter presenter) {
    // Because of the cast, a presenter that is not a SharePresenter fails here with a
    // ClassCastException.
    this.presenter = (SharePresenter) presenter;
  }

  @NonNull
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    Dialog dialog = super.onCreateDialog(savedInstanceState);
    if (dialog.getWindow() != null) {
      // Applies the bottom-sheet animation style to the dialog window, when a window exists.
      dialog.getWindow().getAttributes().windowAnimations = R.style.MyBottomSheetDialogTheme;
    }
    return dialog;
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    LayoutInflater localInflater = LayoutInflater.from(getContext());
    View view = localInflater.inflate(R.layout.fragment_share, container, false);

    // set list
    RecyclerView recyclerView = view.findViewById(R.id.list_share_externally);
    // With four columns, eight items fill two rows, and seven leave one slot empty.
    GridLayoutManager gridLayoutManager = new GridLayoutManager(this.getContext(), 4);

    int index = 0;
    SparseArray<ShareFragmentRecyclerAdapter.ShareItem> itemSparseArray = new SparseArray<>();
    ShareFragmentRecyclerAdapter.ShareItem friendsItem = new ShareFragmentRecyclerAdapter.ShareItem(R.string.share_to_friends, R.drawable.icon_share_friends);
    ShareFragmentRecyclerAdapter.ShareItem wxItem = new ShareFragmentRecyclerAdapter.ShareItem(R.string.share_to_wx, R.drawable.icon_share_weixin);
    ShareFragmentRecyclerAdapter.ShareItem timelineItem = new ShareFragmentRecyclerAdapter.ShareItem(R.string.share_to_timeline, R.drawable.icon_share_pengyouquan);
    ShareFragmentRecyclerAdapter.ShareItem qqItem = new ShareFragmentRecyclerAdapter.ShareItem(R.string.share_to_qq, R.drawable.icon_share_qq);
    ShareFragmentRecyclerAdapter.ShareItem qzoneItem = new ShareFragmentRecyclerAdapter.ShareItem(R.string.share_to_qzone, R.drawable.icon_share_qzone);
    ShareFragmentRecyclerAdapter.ShareItem weiboItem = new ShareFragmentRecyclerAdapter.ShareItem(R.string.share_to_weibo, R.drawable.icon_share_weibo);
    ShareFragmentRecyclerAdapter.ShareItem copyLinkItem = new ShareFragmentRecyclerAdapter.ShareItem(R.string.share_to_copy_link, R.drawable.icon_share_copylink);
    ShareFragmentRecyclerAdapter.ShareItem moreItem = new ShareFragmentRecyclerAdapter.ShareItem(R.string.share_to_more, R.drawable.icon_share_more);

    // Keys run from 0 with no gaps; the last append does not increment, so the highest key is 7,
    // or 6 when the friends item is left out.
    if (!mIsOnlyExternal) {
      itemSparseArray.append(index++, friendsItem);
    }
    itemSparseArray.append(index++, wxItem);
    itemSparseArray.append(index++, timelineItem);
    itemSparseArray.append(index++, qqItem);
    itemSparseArray.append(index++, qzoneItem);
    itemSparseArray.append(index++, weiboItem);
    itemSparseArray.append(index++, copyLinkItem);
    itemSparseArray.append(index, moreItem);

    ShareFragmentRecyclerAdapter.OnItemClickCallback callback = new ShareFragmentRecyclerAdapter.OnItemClickCallback() {
      @Override
      public void clickThis(int position) {
        // Case numbers follow the full eight-item list. Without the friends item, every position
        // is one lower, so adding one restores it: tapping position 0 gives pos 1, which calls
        // shareToWx(false).
        int pos = position;
        if (mIsOnlyExternal) {
          pos++;
        }
        switch (pos) {
          case 0:
            presenter.shareToContact(getActivity());
            break;
          case 1:
            // shareToWx and shareToQQ each serve two grid items, told apart by the boolean: false
            // for the first of the pair, true for the second.
            presenter.shareToWx(false);
            break;
          case 2:
            presenter.shareToWx(true);
            break;
          case 3:
            presenter.shareToQQ(false);
            break;
          case 4:
            presenter.shareToQQ(true);
            break;
          case 5:
            presenter.shareToWb();
            break;
          case 6:
            presenter.copyToClipboard();
            break;
          case 7:
            // shareToMore yields an Intent, which this fragment starts itself.
            startActivity(presenter.shareToMore());
            break;
          default:
            break;
        }
        // Runs after every tap, including positions that match no case, so the sheet is asked to
        // close whatever was chosen.
        presenter.hideView();
      }
    };

    ShareFragmentRecyclerAdapter adapter = new ShareFragmentRecyclerAdapter(itemSparseArray, callback);
    recyclerView.setHasFixedSize(true);
    recyclerView.setLayoutManager(gridLayoutManager);
    recyclerView.setAdapter(adapter);

    return (mIsNeedView ? view : null);
  }

  @Override
  public void performShowView(FragmentManager fragment) {
    // Skipping show when the fragment is already added avoids adding the same fragment to the
    // manager twice.
    if (!isAdded()) {
      this.show(fragment, TAG);
    }
  }

  @Override
  public void performHideView() {
    // Dismisses even after the host's state has been saved, where a plain dismiss would throw.
    dismissAllowingStateLoss();
  }

  @Override
  public void isNeedView(boolean isNeedView) {
    this.mIsNeedView = isNeedView;
  }

  @Override
  public void isOnlyExternal(boolean isOnlyExternal) {
    this.mIsOnlyExternal = isOnlyExternal;
  }
}
