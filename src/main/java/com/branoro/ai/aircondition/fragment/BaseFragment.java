/*
 * Base for the app's fragments. It reads up to three arguments into public fields, offers toast
 * and navigation helpers, prepares a progress dialog without showing it and fans updateView out to
 * child fragments. IBaseAction hooks such as refresh, initView and loadData are empty here for
 * subclasses to override. On detach it clears Fragment's internal child-manager field by
 * reflection.
 */
package com.branoro.ai.aircondition.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.inventor.R;
import com.branoro.ai.aircondition.common.FragmentTabManager;
import com.branoro.ac.oversea.common.IBaseAction;

import java.lang.reflect.Field;

/**
 * 所有Fragment的基类
 */
public class BaseFragment extends Fragment implements IBaseAction {
    /**
     * Argument keys shared with subclasses: ARG_PARAM1 and ARG_PARAM2 hold strings, and ARG_PARAM3
     * holds any bundle value.
     */
    public static final String ARG_PARAM1 = "param1";
    public static final String ARG_PARAM2 = "param2";
    public static final String ARG_PARAM3 = "param3";

    private ProgressDialog mInitDialog;

    public String mParam1;
    public String mParam2;
    /**
     * 传参数的内容
     */
    public Object mParam3;

    public static BaseFragment newInstance(String type, String tile, String provider) {
        BaseFragment fragment = new BaseFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, type);
        args.putString(ARG_PARAM2, tile);
        args.putString(ARG_PARAM3, provider);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Any exception while reading arguments is swallowed, leaving the fields already read set
        // and the rest null; the dialog is created either way.
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            try {
                mParam1 = getArguments().getString(ARG_PARAM1);
                mParam2 = getArguments().getString(ARG_PARAM2);
                // get returns the raw value, so a parcelable list stored by a subclass's
                // newInstance arrives here untyped.
                mParam3 = getArguments().get(ARG_PARAM3);
            } catch (Exception e) {

            }
        }
        initDialog();
    }

    @Override
    public void showToast(String content) {
        Toast.makeText(getContext(), content, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showToast(int content) {
        Toast.makeText(getContext(), content, Toast.LENGTH_SHORT).show();
    }

    /**
     * Posts to the UI thread so worker threads can show a toast; the fragment must be attached,
     * because getActivity() is dereferenced directly.
     */
    @Override
    public void postShowToast(final String content) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showToast(content);
            }
        });
    }

    @Override
    public void postShowToast(final int id) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showToast(id);
            }
        });
    }

    @Override
    public void printLog(String content) {
        // Routes to the two-argument overload with tag "MIDEA", which is empty here, so nothing is
        // logged unless a subclass overrides it.
        printLog("MIDEA", content);
    }

    @Override
    public void printLog(String tag, String log) {

    }

    /**
     * Builds the dialog with the current context but does not show it; callers reach it through
     * getInitDialog.
     */
    protected void initDialog() {

        mInitDialog = new ProgressDialog(getContext());
        mInitDialog.setMessage("正在初始化…");
        mInitDialog.setCanceledOnTouchOutside(false);
    }


    /**
     * Recursively calls updateView() on every child that is a BaseFragment, and a fragment without
     * children returns after an empty loop. Overloads such as updateView(boolean) are not reached
     * from here.
     */
    public void updateView() {
        if (getChildFragmentManager() == null || getChildFragmentManager().getFragments() == null) {

            return;
        }
        for (Fragment fg : getChildFragmentManager().getFragments()) {
            if (fg instanceof BaseFragment) {
                ((BaseFragment) fg).updateView();
            }
        }
    }



    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Default view for fragments that don't override this method.
        View view = inflater.inflate(R.layout.fragment_base_fragmetn, container, false);
        return view;
    }


    /**
     * Wraps the class in an Intent from the host activity and starts it through navigate(Intent).
     */
    public void navigate(Class clazz) {
        navigate(new Intent(getActivity(), clazz));
    }

    @Override
    public void refresh() {

    }


    @Override
    public void onDetach() {
        super.onDetach();
        // Sets Fragment's private mChildFragmentManager to null after detach. If the field is
        // missing or inaccessible, the exception is dropped and nothing changes.
        try {
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (Exception e) {

        }
    }

    public void navigate(Intent intent) {
        startActivity(intent);
    }




    /**
     * Tab manager attached from outside through setManager; nothing in this class reads it.
     */
    private FragmentTabManager mManager;

    public BaseFragment() {

    }

    @Override
    public void initView() {

    }

    @Override
    public void initBar() {

    }

    @Override
    public void loadData() {

    }

    public String getToken() {
        return "";
    }
    /*========================Others ========================*/


    public FragmentTabManager getManager() {
        return mManager;
    }

    public void setManager(FragmentTabManager mManager) {
        this.mManager = mManager;
    }

    public String getParam1() {
        return mParam1;
    }

    public void setParam1(String mParam1) {
        this.mParam1 = mParam1;
    }

    public String getParam2() {
        return mParam2;
    }

    public void setParam2(String mParam2) {
        this.mParam2 = mParam2;
    }

    public Object getParam3() {
        return mParam3;
    }

    public void setParam3(Object mParam3) {
        this.mParam3 = mParam3;
    }

    public ProgressDialog getInitDialog() {
        return mInitDialog;
    }

    public void setInitDialog(ProgressDialog initDialog) {
        this.mInitDialog = initDialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

}
