/*
 * Shows a tip screen before the PAN card upload and either forwards to the upload page or reports
 * a cancel. start() opens it only with a non-null context and non-empty mid, putting mid and
 * isDebug into the intent. The upload button hands this activity's own intent, extras included, to
 * PanCardUploadActivity.launch and finishes. The back icon passes null to the shared
 * PanCardInfoListener, if one is set, before finishing.
 */
package com.lanreza.paysdk.pancard;

import app.fragment.FragmentHostActivity;
import app.util.SdkHolder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanreza.paysdk.PanCardInfoListener;
import com.lanreza.paysdk.R;

/**
 * Pancard tip page.
 */
public class PanCardTipActivity extends FragmentHostActivity implements View.OnClickListener {

    public TextView goUploadButton;
    public ImageView backIcon;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_go_to_upload) {
            Intent intent = getIntent();
            PanCardUploadActivity.launch(this, intent);
            finish();
        } else if (v.getId() == R.id.back_ic) {
            PanCardInfoListener listener = SdkHolder.instance.panCardListener;
            if (listener != null) {
                listener.onGetInfo(null);
            }
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nemo_pay_act_pan_card_upload_tip);

        goUploadButton = findViewById(R.id.btn_go_to_upload);
        backIcon = findViewById(R.id.back_ic);

        goUploadButton.setOnClickListener(this);
        backIcon.setOnClickListener(this);
    }

    public static void start(Context context, boolean isDebug, String mid) {
        // Example: start(ctx, true, "") or start(null, false, "m1") opens nothing.
        if (context != null && !TextUtils.isEmpty(mid)) {
            Intent data = new Intent(context, PanCardTipActivity.class);
            data.putExtra("mid", mid);
            data.putExtra("isDebug", isDebug);
            context.startActivity(data);
        }
    }
}
