/*
 * Collects a PAN card's name, number, birth date, state and picture. On submit it sends a filled
 * PanCardInfo to the listener held in SdkHolder and then closes the host activity. Taps on the
 * date, state and picture views ask the host PanCardUploadActivity to open its pickers; their
 * answers come back through callback, which stores each value and shows it. The back path reports
 * null instead. The host activity is cast on every click, so the page only works inside
 * PanCardUploadActivity.
 */
package app.pancard.upload;

import app.fragment.BaseFragment;
import app.util.SdkHolder;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanreza.paysdk.PanCardInfoListener;
import com.lanreza.paysdk.R;
import com.lanreza.paysdk.pancard.PanCardUploadActivity;
import com.lanreza.paysdk.pancard.model.PanCardInfo;

/**
 * The PAN card info page: name, number, birth date, state and picture. The date, state and picture
 * pages come back through callback. Submit hands the info to the host's listener; leaving without
 * submitting hands null.
 */
public class UploadFragment extends BaseFragment implements View.OnClickListener {
    public EditText nameEdit;
    public EditText numberEdit;
    public TextView birthText;
    public TextView stateText;
    public ImageView picImage;
    /**
     * birthday, state and picPath are filled only through callback; while any of them is empty,
     * submit is refused.
     */
    public String birthday;
    public String state;
    public String picPath;

    /**
     * Each method updates both the stored value and its view, so the views must exist, meaning
     * onViewCreated has run, before the host delivers a result.
     */
    public UploadCallback callback = new UploadCallback() {
        @Override
        public void onStateSelected(String value) {
            state = value;
            stateText.setText(value);
        }

        @Override
        public void onBirthdaySelected(String value) {
            birthday = value;
            birthText.setText(value);
        }

        @Override
        public void onResult(String imagePath) {
            picPath = imagePath;
            // Decodes the whole file at full size; a path that is not a readable image gives null
            // and leaves the image view empty.
            picImage.setImageBitmap(BitmapFactory.decodeFile(imagePath));
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.nemo_pay_pan_card_info_frm, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Stored for onClick, which casts it to the host activity type.
        hostActivity = getActivity();
        nameEdit = view.findViewById(R.id.pan_card_name_et);
        numberEdit = view.findViewById(R.id.pan_card_number_et);
        birthText = view.findViewById(R.id.pan_card_birth_tv);
        stateText = view.findViewById(R.id.pan_card_state_tv);
        picImage = view.findViewById(R.id.pan_card_pic_im);
        view.findViewById(R.id.back_ic).setOnClickListener(this);
        view.findViewById(R.id.pan_card_submit_btn).setOnClickListener(this);
        birthText.setOnClickListener(this);
        stateText.setOnClickListener(this);
        picImage.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        PanCardUploadActivity activity = (PanCardUploadActivity) hostActivity;
        int id = v.getId();
        if (id == R.id.back_ic) {
            activity.onBackPressed();
        } else if (id == R.id.pan_card_birth_tv) {
            activity.showBirthDatePicker();
        } else if (id == R.id.pan_card_state_tv) {
            activity.showStateList();
        } else if (id == R.id.pan_card_pic_im) {
            activity.showMenuFragment();
        } else if (id == R.id.pan_card_submit_btn) {
            PanCardInfo info = new PanCardInfo();
            // Trimmed, so a name or number made only of spaces counts as empty.
            info.name = nameEdit.getText().toString().trim();
            info.panNumber = numberEdit.getText().toString().trim();
            info.birthday = birthday;
            info.state = state;
            info.pancard = picPath;
            // All five values are required; the toast is the only feedback, and the listener is
            // not called.
            if (TextUtils.isEmpty(info.name) || TextUtils.isEmpty(info.panNumber) || TextUtils.isEmpty(birthday)
                    || TextUtils.isEmpty(state) || TextUtils.isEmpty(picPath)) {
                Toast.makeText(activity, R.string.pan_card_info_incomplete, Toast.LENGTH_SHORT).show();
                return;
            }
            // Reported before finish, so the listener gets the info while the activity is still
            // open.
            report(info);
            activity.finish();
        }
    }

    /**
     * Called when back leaves the upload page: the host learns that no info was given. Returns
     * false so the page still closes.
     */
    @Override
    public boolean handleBackPressed() {
        report(null);
        return false;
    }

    public void report(PanCardInfo info) {
        PanCardInfoListener listener = SdkHolder.instance.panCardListener;
        // With no listener registered, the result is dropped without notice.
        if (listener != null) {
            listener.onGetInfo(info);
        }
    }
}
