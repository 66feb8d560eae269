/*
 * Screen that lists regions a page at a time, filters them by a search keyword and lets the user
 * pick one. fetchRegionList posts each parsed response to UIHandler as message 0. handleMsg treats
 * a null model or a non-"0" error code as failure and otherwise passes the model to onSucceed,
 * which feeds the page into PageComponentProvider. Pull-to-refresh and the search action restart
 * at page 1, and load-more asks for the page after the provider's current index. A tapped region
 * is either returned to the caller as the activity result or, when the caller asked for
 * modification, first saved on the server and returned only after that succeeds.
 */
package com.branoro.air.ui.region;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.branoro.ac.oversea.beans.ResultModel;
import com.branoro.ac.oversea.tools.BaseRequestUtils;
import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.base.JBaseActivity;
import com.branoro.air.ui.component.adapter.decoration.RecyclerviewDrawItemDecoration;
import com.branoro.air.ui.component.page.PageComponentProvider;
import com.branoro.air.ui.component.page.bean.PageData;
import com.branoro.air.ui.component.recyclerView.protocol.IOnItemClickListener;
import com.branoro.air.ui.tools.Constant;
import com.branoro.ai.aircondition.tools.EncryptUtil;
import com.branoro.air.ui.tools.ViewShapeUtil;
import com.branoro.api.handler.ResponseIncludeErrorHandler;
import com.branoro.cons.Content;
import com.branoro.widget.searchbar.SearchEditText;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import cz.msebera.android.httpclient.message.BasicHeader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RegionListActivity extends JBaseActivity {
  
  /**
   * Intent extra keys shared with callers: code and name are read back from the result, the code
   * is also passed in as the current selection, and the modify flag chooses between returning the
   * pick and saving it on the server.
   */
  public static final String KEY_REGION_CODE = "KEY_REGION_CODE";
  public static final String KEY_REGION_NAME = "KEY_REGION_NAME";
  public static final String KEY_REGION_MODIFY = "KEY_REGION_MODIFY";
  
  private SearchEditText mSearchBar;
  private ViewGroup mContentContainer;
  
  private PageComponentProvider mPageComponentProvider;
  private RegionAdapter mRegionAdapter;
  
  /**
   * Both are read from the launching intent in loadData.
   */
  private boolean mIsNeedModify;
  private String mSelectedRegionCode;
  
  @Override
  public void handleMsg(Message msg) {
    super.handleMsg(msg);
    // Only message 0 is handled here, and it is the only one fetchRegionList posts.
    if (msg.what == 0) {
      ResultModel model = (ResultModel) msg.obj;
      // Failure covers a body that could not be parsed (model null, so no toast) as well as a
      // server error code, which is shown as a toast; in both cases the spinner and the list's
      // refresh or load-more state are stopped.
      if (model == null || !"0".equals(model.getErrCode())) {
        hideLoad();
        stopPageComponentLoading();
        if (model != null) {
          showToast(model.getErrMsg());
        }
      } else {
        onSucceed("", model);
      }
    }
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    setContentView(R.layout.activity_region_list_layout);
    super.onCreate(savedInstanceState);
  }
  
  @Override
  public void initBar() {
    super.initBar();
    initTopLeft(true, R.drawable.icon_back);
    initTitle(R.string.select_region);
    initTopRight(false, 0, 0);
  }
  
  @Override
  public void initView() {
    super.initView();
    
    mContentContainer = (ViewGroup) findViewById(R.id.container);
    mSearchBar = (SearchEditText) findViewById(R.id.search_bar);
    
    mRegionAdapter = new RegionAdapter();
    // Highlights the region code passed by the caller, as far as mSelectedRegionCode has been set
    // at this point.
    mRegionAdapter.setSelectedRegionCode(mSelectedRegionCode);
    
    mPageComponentProvider = new PageComponentProvider();
    mPageComponentProvider.initPageView(mContentContainer);
    mPageComponentProvider.initAdapter(mRegionAdapter);
    // Draws a divider of thickness 1 in light grey between rows.
    mPageComponentProvider.getRecyclerView()
        .addItemDecoration(new RecyclerviewDrawItemDecoration(this, R.color.grey_color_f3f3f4, 1));
    mPageComponentProvider.getRecyclerView().setOnItemClickListener(new IOnItemClickListener() {
      @Override
      public void onItemClick(RecyclerView parent, View itemView, int position, long itemId) {
        selectRegion(position);
      }
    });
    mPageComponentProvider.setOnRefreshListener(new OnRefreshListener() {
      @Override
      public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        refresh();
      }
    });
    mPageComponentProvider.setOnLoadMoreListener(new OnLoadMoreListener() {
      @Override
      public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        loadMore();
      }
    });
    
    
    new ViewShapeUtil.Builder(this)
        .setFillColor(getResources().getColor(
            R.color.grey_color_f3f3c7))
        .setRadius(17)
        .show(mSearchBar);
    mSearchBar.getSearchEditText().setHintTextColor(getResources().getColor(
        R.color.grey_color_666666));
    // Submitting from the keyboard reloads from page 1 with the typed keyword.
    mSearchBar.setEditorSearchListener(new SearchEditText.EditorSearchListener() {
      @Override
      public void onSearchAction() {
        refresh();
      }
    });
  }
  
  @Override
  public void loadData() {
    super.loadData();
    
    if (getIntent() != null) {
      Intent intent = getIntent();
      mIsNeedModify = intent.getBooleanExtra(KEY_REGION_MODIFY, false);
      mSelectedRegionCode = intent.getStringExtra(KEY_REGION_CODE);
    }
    showLoad();
    // The first load asks for page 1 with 20 items and no keyword; later loads use the provider's
    // page size.
    fetchRegionList(1, 20, "");
  }
  
  @Override
  public void refresh() {
    super.refresh();
    refreshRegion();
  }
  
  /**
   * 刷新
   */
  private void refreshRegion() {
    // Returns without fetching if initView has not yet created the provider or the search bar.
    if (mPageComponentProvider == null || mSearchBar == null) {
      return;
    }
    
    mPageComponentProvider.setPageIndex(1);
    fetchRegionList(mPageComponentProvider.getPageIndex(), mPageComponentProvider.getPageSize(),
        mSearchBar.getSearchEditText().getText().toString());
  }
  
  /**
   * 加载更多
   */
  private void loadMore() {
    // Requests the page after the provider's current index without advancing the index here,
    // reusing the current keyword so paging continues the filtered list; for example, index 2
    // requests page 3.
    fetchRegionList(mPageComponentProvider.getPageIndex() + 1, mPageComponentProvider
            .getPageSize(),
        mSearchBar.getSearchEditText().getText().toString());
  }
  
  private void updateListData(PageData pageData) {
    if (mPageComponentProvider == null) {
      return;
    }
    
    mPageComponentProvider.updatePageData(pageData);
  }
  
  private void stopPageComponentLoading() {
    if (mPageComponentProvider == null) {
      return;
    }
    
    mPageComponentProvider.stopLoading();
  }
  
  /**
   * 选择地域
   *
   * @param postion 列表位置
   */
  private void selectRegion(int postion) {
    try {
      // submitList returns the adapter's current items; an out-of-range position or an item that
      // is not a RegionBean throws and is caught below, so the tap does nothing.
      List data = mRegionAdapter.submitList();
      RegionBean regionBean = (RegionBean) data.get(postion);
      // In modify mode the choice is saved on the server, and the screen stays open until that
      // succeeds.
      if (mIsNeedModify) {
        setupRegion(regionBean.getRegionCode(), regionBean.getName());
      } else {
        Intent regionIntent = new Intent();
        regionIntent.putExtra(KEY_REGION_NAME, regionBean.getName());
        regionIntent.putExtra(KEY_REGION_CODE, regionBean.getRegionCode());
        setResult(RESULT_OK, regionIntent);
        finish();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  
  
  /**
   * 修改地域
   *
   * @param regionCode 地区区域码
   * @param regionName 地区名
   */
  private void setupRegion(String regionCode, String regionName) {
    showLoad();
    Map<String, String> paramMap = new HashMap<>();
    paramMap.put("appId", Constant.APPID);
    paramMap.put("regionCode", regionCode);
    paramMap.put("timeStamp", String.valueOf(System.currentTimeMillis()));
    paramMap.put("userEmail", Content.userInfo.getEmail());
    // Keys are sorted during serialization, and this one string is both hashed for the signature
    // header and sent as the body, so the signature covers exactly what is sent.
    String jsonStr = JSON.toJSONString(paramMap, SerializerFeature.MapSortField);
    String signature = EncryptUtil.sha(jsonStr);
    BasicHeader signatureHeader = new BasicHeader("signature", signature);
    BaseRequestUtils.request(this,
        "https://api.example/deviceinfo/oversea/app/region/set",
        new BasicHeader[]{signatureHeader}, jsonStr, new ResponseIncludeErrorHandler() {
          @Override
          public void DataReceive(String response) {
            hideLoad();
            ResultModel result = JSON.parseObject(response, ResultModel.class);
            // A body that parses to null only hides the spinner, and the screen stays open.
            if (result != null) {
              if ("0".equals(result.getErrCode())) {
                //修改成功后,重新拉取用户地区
                RegionHelper.fetchUserRegion();
                Intent regionIntent = new Intent();
                regionIntent.putExtra(KEY_REGION_NAME, regionName);
                regionIntent.putExtra(KEY_REGION_CODE, regionCode);
                setResult(RESULT_OK, regionIntent);
                finish();
              } else {
                // On a server error code the screen stays open, so the user can pick again.
                showToast(result.getErrMsg());
              }
            }
          }
          
          @Override
          public void onError(String errorMsg) {
            hideLoad();
            showToast(errorMsg);
          }
          
        });
    
  }
  
  /**
   * 拉取数据
   *
   * @param pageIndex 分页页数索引
   * @param pageSize  分页大小
   * @param keyword   查询的keyword
   */
  private void fetchRegionList(int pageIndex, int pageSize, String keyword) {
    Map<String, Object> paramMap = new HashMap<>();
    paramMap.put("page", pageIndex);
    paramMap.put("pageSize", pageSize);
    // Empty keywords are left out. A whitespace-only keyword such as "  " is not empty, so it is
    // sent trimmed to ""; "  Lyon " is sent as "Lyon".
    if (!TextUtils.isEmpty(keyword)) {
      paramMap.put("keyword", keyword.trim());
    }
    BaseRequestUtils.request(this,
        "https://api.example/region/oversea/app/region/list",
        JSON.toJSONString(paramMap),
        new ResponseIncludeErrorHandler() {
          @Override
          public void onError(String errorMsg) {
            // On a network error only the spinner is hidden, and no message is posted.
            hideLoad();
          }
          
          @Override
          public void DataReceive(String response) {
            ResultModel result = null;
            // A parse failure leaves result null, which handleMsg treats as a failed load without
            // a toast.
            try {
              result = JSON.parseObject(response, ResultModel.class);
            } catch (Exception e) {
              e.printStackTrace();
            }
            Message msg = new Message();
            msg.obj = result;
            msg.what = 0;
            // Handing the result to UIHandler moves the list update into handleMsg instead of the
            // network callback.
            UIHandler.sendMessageDelayed(msg, 0);
          }
        });
    
  }
  
  @Override
  public void onSucceed(String json, ResultModel result) {
    super.onSucceed(json, result);
    hideLoad();
    stopPageComponentLoading();
    // The result field holds a JSON page, decoded with Gson into PageData of RegionBean; the type
    // token keeps the generic element type.
    PageData<RegionBean> resultData = new Gson().fromJson(result.getResult(), new TypeToken<PageData<RegionBean>>() {
    }.getType());
    updateListData(resultData);
  }
}
