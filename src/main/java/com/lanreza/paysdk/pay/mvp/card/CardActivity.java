/*
 * Screen for entering a new card or paying with a saved one, driven by a CardPresenter that reads
 * the intent set up by startAddCard or startEditCard. onCreate binds the views, attaches one
 * shared text watcher and one focus listener, then creates the presenter and lets it read the
 * intent. Every keystroke revalidates the whole form and enables or disables the save button
 * through the presenter's view. Save builds a PayTask.CardTask and starts it with a
 * CardPresenterDelegate. The screen finishes with result 20001 or 20002, which CardOptionActivity
 * acts on. The presenter field is always cast to CardPresenter, so any presenter given through
 * setPresenter must be one.
 */
package com.lanreza.paysdk.pay.mvp.card;

import app.pay.util.ClickGuard;
import app.util.Logger;
import app.net.PayUtils;
import app.pay.util.PayReportUtil;
import app.pay.order.PayTask;
import app.pay.base.AbstractBasePayActivity;
import app.pay.card.presenter.CardPresenter;
import app.pay.card.presenter.CardPresenterDelegate;
import app.pay.card.presenter.CardPresenterScope;
import app.pay.card.presenter.CardView;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lanreza.paysdk.PayServiceNative;
import com.lanreza.paysdk.R;
import com.lanreza.paysdk.pay.model.Card;
import com.lanreza.paysdk.pay.model.PayOrder;
import com.lanreza.paysdk.pay.widget.CardExpiryEditView;
import com.lanreza.paysdk.pay.widget.CardNumberEditView;

public class CardActivity extends AbstractBasePayActivity implements View.OnClickListener, CardView<CardPresenterScope> {

    public CardNumberEditView cardNumberView;
    public EditText nameInput;
    public CardExpiryEditView expiryView;
    public EditText cvvInput;

    public TextView numberTitle;
    public TextView expiryTitle;
    public TextView cvvTitle;

    public Button saveButton;
    public Button deleteButton;

    public CardPresenterScope presenter;

    /**
     * One watcher serves all four inputs, so it cannot tell which one changed; it revalidates
     * everything first, then uses the focused view to decide which title to reset.
     */
    public TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            handleTextChange();

            // With no focused view only the revalidation runs; the name input has no branch, so
            // edits to it never reset a title.
            View view = getCurrentFocus();
            if (null == view) {
                return;
            }

            int nViewId = view.getId();
            if (R.id.pay_et_card_number == nViewId) {
                PayUtils.resetFieldState(cardNumberView, numberTitle, R.string.pay_card_number_title);
            } else if (R.id.pay_et_card_expiry == nViewId) {
                PayUtils.resetFieldState(expiryView, expiryTitle, R.string.pay_card_valid_thru_title);
            } else if (R.id.pay_et_card_cvv == nViewId) {
                PayUtils.resetFieldState(cvvInput, cvvTitle, R.string.pay_card_cvv_title);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Validation runs only when a field loses focus, so an error title appears after the user
     * leaves a bad field and is cleared again by the text watcher on the next edit.
     */
    public View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                return;
            }

            int nViewId = v.getId();

            if (R.id.pay_et_card_number == nViewId) {
                String cardNumber = cardNumberView.getTextTrim();
                PayUtils.updateFieldState(cardNumberView, cardNumber, numberTitle, R.string.pay_card_number_title, R.string.pay_card_number_title_error, PayUtils.isCardNumberValid(cardNumber));
            } else if (R.id.pay_et_card_expiry == nViewId) {
                String year = expiryView.getYear();
                String month = expiryView.getMonth();

                // The same string resource is passed for both the normal and the error title, so
                // only the validity flag differs between the two states.
                PayUtils.updateFieldState(
                        expiryView,
                        expiryView.getTextTrim(),
                        expiryTitle,
                        R.string.pay_card_valid_thru_title,
                        R.string.pay_card_valid_thru_title,
                        PayUtils.isExpiryValid(month, year));
            } else if (R.id.pay_et_card_cvv == nViewId) {
                String cvv = cvvInput.getText().toString().trim();
                PayUtils.updateFieldState(cvvInput, cvv, cvvTitle, R.string.pay_card_cvv_title, R.string.pay_card_cvv_title, PayUtils.isCvvValid(cvv));
            }
        }
    };

    /**
     * Returns silently when orderId is empty or activity is null, so the caller gets no activity
     * result; action 2 goes to the presenter through the intent.
     */
    public static void startAddCard(Activity activity, String orderId, int nReqCode) {
        if (TextUtils.isEmpty(orderId) || null == activity) {
            return;
        }

        Intent intent = new Intent(activity, CardActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("action", 2);
        activity.startActivityForResult(intent, nReqCode);
    }

    /**
     * Also requires a card, which travels as an intent extra with action 1; the result arrives in
     * the caller's onActivityResult under nReqCode.
     */
    public static void startEditCard(Activity activity, String orderId, Card card, int nReqCode) {
        if (TextUtils.isEmpty(orderId) || null == card || null == activity) {
            return;
        }

        Intent intent = new Intent(activity, CardActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("action", 1);
        intent.putExtra("card", card);
        activity.startActivityForResult(intent, nReqCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        cardNumberView = findViewById(R.id.pay_et_card_number);
        nameInput = findViewById(R.id.pay_et_card_name);
        expiryView = findViewById(R.id.pay_et_card_expiry);
        cvvInput = findViewById(R.id.pay_et_card_cvv);
        saveButton = findViewById(R.id.pay_btn_card_save);
        deleteButton = findViewById(R.id.pay_btn_card_delete);

        numberTitle = findViewById(R.id.pay_tv_card_number_title);
        expiryTitle = findViewById(R.id.pay_tv_card_expiry_title);
        cvvTitle = findViewById(R.id.pay_tv_card_cvv_title);

        saveButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);

        cardNumberView.addTextChangedListener(textWatcher);
        nameInput.addTextChangedListener(textWatcher);
        expiryView.addTextChangedListener(textWatcher);
        cvvInput.addTextChangedListener(textWatcher);

        cardNumberView.setOnFocusChangeListener(focusListener);
        expiryView.setOnFocusChangeListener(focusListener);
        cvvInput.setOnFocusChangeListener(focusListener);

        // A presenter already supplied through setPresenter is kept; otherwise a CardPresenter is
        // built here, and it must read the intent before the reporting below uses its mode and
        // orderId.
        if (null == presenter) {
            presenter = new CardPresenter(this, this);
        }
        ((CardPresenter) presenter).handleIntent(getIntent());

        if (null != presenter) {
            CardPresenter cardPresenter = (CardPresenter) presenter;
            // Saved-card mode reports a show event with SAVE_CARD_KEY and new-card mode with
            // ADD_CARD_KEY; onBackPressed uses the same pairing.
            if (cardPresenter.isDeleteAction()) {
                PayReportUtil.reportPayTypeShow(cardPresenter.activity, cardPresenter.orderId, PayReportUtil.ReportKey.SAVE_CARD_KEY);
            } else {
                PayReportUtil.reportPayTypeShow(cardPresenter.activity, cardPresenter.orderId, PayReportUtil.ReportKey.ADD_CARD_KEY);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != presenter) {
            presenter.onDestroy();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.nemo_pay_act_card;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();

        if (R.id.pay_btn_card_save == viewId) {
            // ClickGuard drops repeated taps, so a double tap cannot start two card tasks.
            if (ClickGuard.isFastClick()) {
                return;
            }

            String cardHolderName = nameInput.getText().toString().trim();
            String cardNumber = cardNumberView.getTextTrim();
            String expiryYear = expiryView.getYear();
            String expiryMonth = expiryView.getMonth();
            String cvvNumber = cvvInput.getText().toString().trim();

            if (null != presenter) {
                CardPresenter cardPresenter = (CardPresenter) presenter;
                if (null == cardPresenter.activity) {
                    Logger.error(cardPresenter.logTag, "submitCard fail, Activity null");
                } else {
                    // realPhone is false when no order is found; it only decides whether a newly
                    // entered card is saved, and saved cards always pass setSaveCard(true).
                    PayOrder order = PayServiceNative.getInstance().getOrder(cardPresenter.orderId);
                    boolean realPhone = order != null && order.isRealPhone();
                    PayTask.CardTask request = null;
                    Card card;
                    // The assignment inside the condition keeps the selected card in card; a saved
                    // card is validated on its number, card id and CVV only, so holder name and
                    // expiry are ignored.
                    if (cardPresenter.isDeleteAction() && null != (card = cardPresenter.selectedCard)) {
                        // a saved card only needs its id and the CVV
                        if (PayUtils.isPaymentFieldsValid(cardNumber, card.getCardId(), cvvNumber)) {
                            PayTask.CardTask.CardTaskBuilder builder = new PayTask.CardTask.CardTaskBuilder().setCardNumber(cardNumber);
                            builder.savedCardId = cardPresenter.selectedCard.getCardId();
                            request = builder.setSaveCard(true).setCvv(cvvNumber).build();
                        }
                    } else if (PayUtils.isCardInputValid(cardNumber, cardHolderName, expiryMonth, expiryYear, cvvNumber)) {
                        PayTask.CardTask.CardTaskBuilder builder = new PayTask.CardTask.CardTaskBuilder().setCardNumber(cardNumber);
                        builder.expiryMonth = expiryMonth;
                        builder.expiryYear = expiryYear;
                        builder.holderName = cardHolderName;
                        request = builder.setCvv(cvvNumber).setSaveCard(realPhone).build();
                    } else {
                        Logger.error(cardPresenter.logTag, "Card info error");
                    }
                    // request stays null when validation fails, so nothing starts; the saved-card
                    // branch logs nothing in that case.
                    if (null != request) {
                        request.start(cardPresenter.orderId, new CardPresenterDelegate(cardPresenter), cardPresenter.activity);
                    }
                }
            }
        } else if (R.id.pay_btn_card_delete == viewId) {
            // The fast-click guard is checked first, and deleteCard runs only when a presenter
            // exists.
            if (!ClickGuard.isFastClick() && null != presenter) {
                ((CardPresenter) presenter).deleteCard();
            }
        }
    }

    @Override
    public void setPresenter(CardPresenterScope presenter) {
        this.presenter = presenter;
    }

    /**
     * Switches the screen to saved-card mode: name and expiry are hidden, delete is shown, the
     * save label changes, the number is locked, and focus moves to the CVV. setText fires the
     * shared text watcher if it is already attached, so the save button state is recomputed.
     */
    @Override
    public void showMaskedCard(String cardNumber) {
        findViewById(R.id.pay_tv_card_name_title).setVisibility(View.GONE);
        nameInput.setVisibility(View.GONE);
        expiryTitle.setVisibility(View.GONE);
        expiryView.setVisibility(View.GONE);

        deleteButton.setVisibility(View.VISIBLE);
        saveButton.setText(R.string.pay_card_proceed);

        cardNumberView.setText(cardNumber);
        cardNumberView.setEnabled(false);
        cvvInput.requestFocus();

        setPageTitle(R.string.pay_history_card_title);
    }

    @Override
    public void showOrderError() {
        finish();
    }

    /**
     * Result 20002 makes CardOptionActivity finish as well.
     */
    @Override
    public void showAddCard() {
        setResult(20002);
        finish();
    }

    /**
     * handleTextChange calls this when the form is valid; here it only enables the save button.
     */
    @Override
    public void showCardList() {
        saveButton.setEnabled(true);
    }

    /**
     * handleTextChange calls this when the form is invalid; here it only disables the save button.
     */
    @Override
    public void showCardSelection() {
        saveButton.setEnabled(false);
    }

    /**
     * Unlocks the number field and restores the new-card title; the visibility changes made by
     * showMaskedCard stay as they are.
     */
    @Override
    public void showError() {
        cardNumberView.setEnabled(true);
        setPageTitle(R.string.pay_new_card_title);
    }

    @Override
    public void finishWithResult() {
        // Result 20001 makes CardOptionActivity reload its card list; the loading indicator is
        // hidden before the screen closes.
        setResult(20001);
        hideLoading();
        finish();
    }

    /**
     * Reads all five fields on every change and reports validity through the presenter's view
     * rather than this activity, so nothing changes while that view is null. For example, in
     * saved-card mode, typing a CVV that PayUtils accepts together with the number and card id
     * enables save, whatever the hidden fields hold.
     */
    private void handleTextChange() {
        String cardHolderName = nameInput.getText().toString().trim();
        String cardNumber = cardNumberView.getTextTrim();
        String expiryYear = expiryView.getYear();
        String expiryMonth = expiryView.getMonth();
        String cvvNumber = cvvInput.getText().toString().trim();

        if (null != presenter) {
            //只要存在改变就重新校验一下
            CardPresenter cardPresenter = (CardPresenter) presenter;
            if (null != cardPresenter.view) {
                if (cardPresenter.isDeleteAction() && null != cardPresenter.selectedCard) {
                    if (PayUtils.isPaymentFieldsValid(cardNumber, cardPresenter.selectedCard.getCardId(), cvvNumber)) {
                        cardPresenter.view.showCardList();
                    } else {
                        cardPresenter.view.showCardSelection();
                    }
                } else {
                    if (PayUtils.isCardInputValid(cardNumber, cardHolderName, expiryMonth, expiryYear, cvvNumber)) {
                        cardPresenter.view.showCardList();
                    } else {
                        cardPresenter.view.showCardSelection();
                    }
                }
            }
        }
    }

    @Override
    public String getOrderId() {
        // Returns null until a presenter exists.
        return null != presenter ? ((CardPresenter) presenter).orderId : null;
    }

    @Override
    public void onBackPressed() {
        // The back action runs before the report, which pairs its key with the mode the same way
        // onCreate does.
        super.onBackPressed();

        //统计用户返回操作
        if (null != presenter) {
            CardPresenter cardPresenter = (CardPresenter) presenter;
            if (cardPresenter.isDeleteAction()) {
                PayReportUtil.reportPayTypeBack(cardPresenter.activity, cardPresenter.orderId, PayReportUtil.ReportKey.SAVE_CARD_KEY);
            } else {
                PayReportUtil.reportPayTypeBack(cardPresenter.activity, cardPresenter.orderId, PayReportUtil.ReportKey.ADD_CARD_KEY);
            }
        }

    }
}
