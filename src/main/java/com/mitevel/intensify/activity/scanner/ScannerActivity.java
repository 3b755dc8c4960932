package com.mitevel.intensify.activity.scanner;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.mitevel.intensify.R;
import com.mitevel.intensify.fragments.account.AccountFragment;

/**
 * Reads one barcode with the camera and returns its text to AccountFragment under
 * AccountFragment.BARCODE_SCANNER_RESULT with RESULT_OK. The caller asks for the camera permission
 * before opening this screen; Back returns RESULT_CANCELED.
 */
public class ScannerActivity extends Activity implements BarcodeCallback {

    @BindView(R.id.scanner_view)
    DecoratedBarcodeView scanner_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scanner);
        ButterKnife.bind(this);
        scanner_view.decodeSingle(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        scanner_view.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        scanner_view.pause();
    }

    /**
     * Called on the main thread with the first code the camera decodes.
     */
    @Override
    public void barcodeResult(BarcodeResult result) {
        Intent data = new Intent();
        data.putExtra(AccountFragment.BARCODE_SCANNER_RESULT, result.getText());
        setResult(RESULT_OK, data);
        finish();
    }
}
