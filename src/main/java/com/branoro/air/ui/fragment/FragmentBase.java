/*
 * Base fragment that reports visibility changes and owns a loading dialog. When the user-visible
 * hint is set, isVisible is updated and either onVisible (which runs lazyLoad) or onInvisible is
 * called; subclasses override these hooks and onClick. The loading dialog is built once in
 * onCreate, so showLoadDialog and dismissLoadDialog do nothing before then. Both navigate
 * overloads end in startActivity.
 */
package com.branoro.air.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.branoro.air.ui.R;

/**
 * 功能描述: fragment的基类
 */
public abstract class FragmentBase extends Fragment implements View.OnClickListener {
  
  public static final String ARG_PARAM1 = "param1";
  
  /**
   * Mirrors the latest user-visible hint and stays false until setUserVisibleHint is first called.
   */
  protected boolean isVisible;
  
  private Dialog myLoadingDialog;
  private Dialog mDialog;
  private Activity mActivity;
  
  
  /**
   * 获取fragment可见状态时的回调
   *
   * @param isVisibleToUser 是否可见
   */
  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    
    // Reads the hint back after super stored it, so the branch follows the value the fragment now
    // holds.
    if (getUserVisibleHint()) {
      isVisible = true;
      onVisible();
    } else {
      isVisible = false;
      onInvisible();
    }
  }
  
  
  /**
   * 可见状态
   */
  protected void onVisible() {
    // Runs on every switch to visible, not just the first, so a subclass that should load only
    // once must guard lazyLoad itself.
    lazyLoad();
  }
  
  /**
   * 初始化数据
   */
  protected void lazyLoad() {
  
  }
  
  /**
   * 不可见状态
   */
  protected void onInvisible() {
  
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mActivity = getActivity();
    String string = getResources().getString(R.string.Loading);
    // Built with the host activity as context and the localized loading text; this one dialog is
    // reused for the fragment's lifetime.
    myLoadingDialog = createLoadingDialog(getActivity(), string);
    
    
  }
  
  
  @Override
  public void onDestroy() {
    super.onDestroy();
    
    
  }
  
  @Override
  public void onClick(View v) {
  
  }
  
  
  /**
   * 显示加载动画
   */
  public void showLoadDialog() {
    // The isShowing check stops repeated calls from showing the dialog twice; a null dialog means
    // onCreate has not run yet.
    if (myLoadingDialog != null && !myLoadingDialog.isShowing()) {
      myLoadingDialog.show();
    }
  }
  
  
  /**
   * 隐藏加载动画
   */
  public void dismissLoadDialog() {
    if (myLoadingDialog != null && myLoadingDialog.isShowing()) {
      myLoadingDialog.dismiss();
    }
  }
  
  /**
   * 获取到上下文context 用于显示弹出动画
   */
  public Dialog createLoadingDialog(Context context, String msg) {
    LayoutInflater inflater = LayoutInflater.from(context);
    // Inflated with no parent, so the layout root's own size params are dropped; setContentView
    // below supplies wrap_content instead.
    View v = inflater.inflate(R.layout.myloadingdialog, null);// 得到加载view
    LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);// 加载布局
    TextView tipTextView = (TextView) v.findViewById(R.id.loadingmsg);// 提示文字
    tipTextView.setText(msg);// 设置加载信息
    
    Dialog loadingDialog = new Dialog(context, R.style
        .my_loading_dialog);// 创建自定义样式dialog
    
    // Taps outside the dialog are ignored, while the back key still cancels it.
    loadingDialog.setCanceledOnTouchOutside(false);
    loadingDialog.setCancelable(true);// 可以用“返回键”取消
    loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout
        .LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));// 设置布局
    return loadingDialog;
    
  }
  
  /**
   * 用于跳转到对应的Activity
   */
  public void navigate(Class activity) {
    // Builds an explicit intent from the host activity to the given class.
    navigate(new Intent(getActivity(), activity));
  }
  
  /**
   * 用于跳转到对应的intent
   */
  public void navigate(Intent intent) {
    startActivity(intent);
  }
}
