/*
 * Shows whether each of two device types, "LEV01" and "FITBANDC", has a stored device record in
 * DBDeviceApi, and refreshes both labels on every resume. Tapping a label opens DetailActivity for
 * a bound device. For an unbound one it starts a scan screen for a result. A successful scan
 * toasts the returned "result" string and opens DetailActivity in calibration mode. The
 * KEY_IS_FIRST extra decides between a skip link that goes on to MainActivity and a plain back
 * button.
 */
package com.ixdevia.weilyne.lenoveUI.productL1;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.ixdevia.weilyne.R;
import com.ixdevia.weilyne.lenoveUI.main.MainActivity;
import com.ixdevia.weilyne.lenoveUI.productL1.capture.MipcaActivityCapture;
import com.ixdevia.weilyne.lenoveUI.productL1.detail.DetailActivity;
import com.ixdevia.weilyne.models.database.entity.BtDev;
import com.ixdevia.weilyne.servers.DBDeviceApi;
import com.jakewharton.rxbinding.view.RxView;

import dolphin.tools.util.LogUtil;
import dolphin.tools.util.ToastUtil;

public class ProductActivityL1 extends Activity {
    private boolean banded;
    Handler handler = new Handler();
    private TextView mTextView_State;
    private TextView mTextView_State2;
    private TextView mTextView_skip;
    /**
     * Request code sent with the scan screen and matched in onActivityResult.
     */
    private final int SCANNIN_GREQUEST_CODE = 1;
    public static final String KEY_IS_FIRST = "KEY_IS_FIRST";
    private boolean isfirst;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_l1);
        // Defaults to true when the extra is absent, giving the first-run layout with the skip
        // link.
        isfirst = getIntent().getBooleanExtra(KEY_IS_FIRST, true);
        initView();
        initData();
        initListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, and again on returning from the scan or detail
        // screens, so the labels reflect any device stored meanwhile.
        initData();
    }

    private void initView() {
        // On later visits the skip link is hidden and the back button just closes this screen.
        if (!isfirst) {
            findViewById(R.id.rl_skip).setVisibility(View.GONE);
            findViewById(R.id.ib_back).setVisibility(View.VISIBLE);
            RxView.clicks(findViewById(R.id.ib_back)).subscribe(aVoid -> finish());
        }
        mTextView_State = (TextView) findViewById(R.id.tv_state);
        mTextView_State2 = (TextView) findViewById(R.id.tv_state_band);
        mTextView_skip = (TextView) findViewById(R.id.tv_goto_main);
    }

    private void initData() {
        banded = false;
        BtDev device = DBDeviceApi.getDeviceByType(this, "LEV01");
        if (device != null) {
            mTextView_State.setText(getString(R.string.product_band));
        } else {
            mTextView_State.setText(getString(R.string.product_unband));
        }
        BtDev device2 = DBDeviceApi.getDeviceByType(this, "FITBANDC");
        if (device2 != null) {
            mTextView_State2.setText(getString(R.string.product_band));
        } else {
            mTextView_State2.setText(getString(R.string.product_unband));
        }
    }

    private void initListener() {
        RxView.clicks(mTextView_State).subscribe(aVoid -> gotoDetail("LEV01"));
        RxView.clicks(mTextView_State2).subscribe(aVoid -> gotoDetail("FITBANDC"));
        if (isfirst) {
            // The first-run skip opens MainActivity and finishes this screen so back does not
            // return here.
            RxView.clicks(findViewById(R.id.rl_skip)).subscribe(aVoid -> {
                Intent intent = new Intent(ProductActivityL1.this, MainActivity.class);
                startActivity(intent);
                ProductActivityL1.this.finish();
            });
        }
    }


    private void gotoDetail(String productor) {
        BtDev device = DBDeviceApi.getDeviceByType(this, productor);
        if (device != null) { // device bound
            Intent intent = new Intent(this, DetailActivity.class);
            startActivity(intent);
        } else { // not bound
            Intent intent = new Intent();
            intent.setClass(this, MipcaActivityCapture.class);
            // If the scan activity is already in the task, the activities above it are cleared and
            // it is reused.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The scan screen receives which device type it is pairing.
            intent.putExtra("productname", productor);
            startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
        }
    }

    private void gotoClibration() {
        Intent intent = new Intent(this, DetailActivity.class);
        intent.putExtra("TAG_CALIBRATION", true);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // data can be null, for example after a cancelled scan. Only the RESULT_OK branch below
        // reads its extras.
        LogUtil.i("get mac address ... :" + data);
        switch (requestCode) {
            case SCANNIN_GREQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    LogUtil.i("get mac address ... :" + bundle.getString("result"));
                    ToastUtil.shortShow(this, bundle.getString("result"));
                    // Calibration mode is requested through the TAG_CALIBRATION extra on
                    // DetailActivity.
                    gotoClibration();
                }
                break;
        }
    }

}
