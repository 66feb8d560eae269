/*
 * Shows a screen where the user picks one of three device kinds from a list, or opens a QR-code
 * scanner instead. Each choice starts another activity and then finishes this one, so it never
 * stays on the back stack. onCreate sizes the action bar, then initData builds the list entries
 * and the item-click listener, and then initView binds them to the ListView. initData must run
 * before initView, because initView reads the list and listener fields that initData fills.
 */
package com.branoro.ai.aircondition.activities;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.inventor.R;
import com.branoro.ai.aircondition.common.Constants;
import com.branoro.ai.aircondition.common.MainListAdapter;
import com.branoro.ai.aircondition.common.MainListItem;
import com.branoro.ai.aircondition.fragment.ActionBarBackFragment;
import com.zbar.lib.CaptureActivity;

import java.util.ArrayList;

/**
 * 选择设备类型引导配网
 */

public class AddDeviceMethodActivity extends FragmentActivity {

    /**
     * Fragment found in the layout by id; it owns the title, back button and right-hand text of
     * the header.
     */
    private ActionBarBackFragment mBackFragment;
    private ListView deviceList;
    private View scanQRCode;
    private ArrayList<MainListItem> list;
    private AdapterView.OnItemClickListener mOnItemClickListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_device_method);
        initActionBar();
        initData();
        initView();
    }

    /**
     * Header height is Constants.getTopMargin() plus the pixel size of 44dp. For example, a top
     * margin of 24px plus a 44dp value of 132px gives a height of 156px.
     */
    private void initActionBar() {
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.bar_parent);
        ViewGroup.LayoutParams layoutParams = frameLayout.getLayoutParams();
        layoutParams.height = Constants.getTopMargin() + this.getResources().getDimensionPixelSize(R.dimen.height_44dp);
        frameLayout.setLayoutParams(layoutParams);
        FragmentManager fm = getSupportFragmentManager();
        mBackFragment = (ActionBarBackFragment) fm.findFragmentById(R.id.bar_fragment);
        mBackFragment.getTvTitle().setText(R.string.add_device_method);
        mBackFragment.getTvTitle().setTextColor(getResources().getColor(R.color.common_black));
        mBackFragment.getBackButton().setText(R.string.action_bar_back);
        mBackFragment.getTvBarRight().setText(R.string.action_bar_quit);
        // The right-hand quit text is hidden with GONE, but its click listener is still attached
        // and would finish the screen if it were shown.
        mBackFragment.getTvBarRight().setVisibility(View.GONE);
        mBackFragment.getTvBarRight().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * The list order is the contract with the switch below: position 0, 1 and 2 pick the SSID/type
     * pair for the first, second and third entry. Reordering these adds therefore changes which
     * pair each row sends.
     */
    public void initData() {
        list = new ArrayList<MainListItem>();
        list.add(new MainListItem(R.drawable.air_add_device_ac, getString(R.string.air_device_ac), false, true));
        list.add(new MainListItem(R.drawable.air_add_device_hum, getString(R.string.air_device_hum), false, true));
        list.add(new MainListItem(R.drawable.air_add_device_dehum, getString(R.string.air_device_dehum), false, true));
        mOnItemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                switch (position) {
                    case 0:
                        // Only the SSID and type strings reach the next screen; the entry name is
                        // passed as an argument but is not put into the intent.
                        startConfigActivity("net_ac_XXXX", "0xAC", list.get(position).getStrName());
                        break;
                    case 1:
                        startConfigActivity("net_fd_XXXX", "0xFD", list.get(position).getStrName());
                        break;
                    case 2:
                        startConfigActivity("net_a1_XXXX", "0xA1", list.get(position).getStrName());
                        break;
                    case 3:
                        startConfigActivity("net_ad_XXXX", "0xAD", list.get(position).getStrName());
                        break;
                    default:
                        break;
                }
            }
        };
    }

    public void initView() {
        deviceList = (ListView) findViewById(R.id.device_list);
        scanQRCode = findViewById(R.id.layout_scan_code);
        // Choosing the scanner also finishes this activity, so pressing back from the scanner does
        // not return here.
        scanQRCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddDeviceMethodActivity.this, CaptureActivity.class);
                AddDeviceMethodActivity.this.startActivity(intent);
                finish();
            }
        });
        // The adapter gets the list built in initData; if that list were null, setAdapter would
        // receive no data.
        deviceList.setAdapter(new MainListAdapter(this, list));
        deviceList.setOnItemClickListener(mOnItemClickListener);
    }


    /**
     * The extra keys "deviceSSID" and "deviceType" are what AddDeviceConfigActivity must read;
     * renaming them on one side breaks the hand-off.
     */
    private void startConfigActivity(String ssid, String type, String name) {
        Intent intent = new Intent(this, AddDeviceConfigActivity.class);
        intent.putExtra("deviceSSID", ssid);
        intent.putExtra("deviceType", type);
        startActivity(intent);
        finish();
    }
}
